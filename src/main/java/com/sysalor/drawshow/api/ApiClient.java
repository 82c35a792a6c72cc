/*
 * Wraps the app's server calls. Each public method fills a parameter map, mostly with appType from
 * App.sessionCounter and the version code under both verCode and version. It gets a Retrofit
 * interface from the network-layer ApiClient and passes the Observable to RxUtils, either bound to
 * a SubscriptionHolder or through subscribeIfNetworkAvailable. Several calls add a doOnNext step
 * that, when getSuccess() is "000", writes the returned or edited user into App and saves it
 * through UserStore, so the in-memory and stored user match. Uploads build OkHttp multipart parts,
 * some wrapped in a ProgressRequestBody and delayed by a timer. The splash flow fetches two
 * configurations, saves images through writeDownloadFile, and records or clears their JSON in
 * preferences.
 */
package com.sysalor.drawshow.api;

import android.content.Context;
import android.text.TextUtils;

import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.SubscriptionHolder;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.ChatDetailListBean;
import com.sysalor.drawshow.bean.CltAndFavtBean;
import com.sysalor.drawshow.bean.ColorBean;
import com.sysalor.drawshow.bean.HeadDecorationBean;
import com.sysalor.drawshow.bean.LabelsBean;
import com.sysalor.drawshow.bean.MaterialLibraryBean;
import com.sysalor.drawshow.bean.MessageBean;
import com.sysalor.drawshow.bean.MsgCheckResultBean;
import com.sysalor.drawshow.bean.ReplyBean;
import com.sysalor.drawshow.bean.ReviewInfoBean;
import com.sysalor.drawshow.bean.SplashAdBean;
import com.sysalor.drawshow.bean.TutorialPraiseBean;
import com.sysalor.drawshow.bean.UseHelpSortBean;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.bean.UserCenterBackgroundBean;
import com.sysalor.drawshow.bean.VipBean;
import com.sysalor.drawshow.bean.VipBillingBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.manager.progress.ProgressListener;
import com.sysalor.drawshow.manager.progress.ProgressRequestBody;
import com.sysalor.drawshow.service.ServiceEvents.ReviewEvent;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.DeviceInfo;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.HashUtil;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.MapUtils;
import com.sysalor.drawshow.util.NetworkUtil;
import com.sysalor.drawshow.util.PreferenceUtil;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.UserSession;
import com.sysalor.drawshow.util.UserStore;
import com.sysalor.drawshow.util.ZipUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

/**
 * Holds no state besides the singleton, and each method builds a new parameter map per call. The
 * network-layer class has the same simple name, so it is always written with its full package
 * name. Most methods read App.getInstance().getCurrentUser().getCustInfo().getId(). If
 * getCurrentUser() or getCustInfo() returns null, that chain throws NullPointerException before
 * any request is built.
 */
public class ApiClient {

    /**
     * Private, so instances come only from getInstance().
     */
    private ApiClient() {
    }

    /**
     * Filled lazily by getInstance(). It is public and non-final, so code elsewhere can read or
     * replace it directly.
     */
    public static ApiClient instance;

    /**
     * Creates the instance on the first call and returns that same object on each later call.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Unlike most methods here, it returns the Observable without subscribing, so nothing is sent
     * until the caller subscribes. The page size is fixed at 12. custId is read from App's current
     * user and toCustId is the id argument; nextPage goes out as pageNo unchanged.
     */
    public Observable<ChatDetailListBean> getChatDetails(String id, int nextPage) {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", App.sessionCounter);
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("toCustId", id);
        params.put("pageNo", nextPage);
        params.put("pageSize", 12);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        return com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getUserChatList(params);
    }

    /**
     * Fire-and-forget. The empty ApiSubscriber overrides nothing, so the response is not acted on.
     * subscribeIfNetworkAvailable takes no SubscriptionHolder, so this request is not tied to any
     * holder's lifetime.
     */
    public void recordTutorialView(int dataId) {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", App.sessionCounter);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        params.put("tutorialId", dataId);
        Observable<BaseBean> observable = com.sysalor.drawshow.manager.network.ApiClient.createMainApi().uploadUseTutorialLog(params);
        RxUtils.subscribeIfNetworkAvailable(observable, new ApiSubscriber<BaseBean>() {
        });
    }

    /**
     * Starts two requests here, the guide image and the start advert, and neither waits for the
     * other. Each uses its own file name and preference key, so they never touch each other's
     * cache. onError is not overridden in either subscriber, so a failed request leaves the
     * previous file and preference as they were.
     */
    public void loadSplashAndAd(Context context) {
        // 请求开屏作品图
        getInstance().fetchGuideImage(new ApiSubscriber<SplashAdBean>() {
            @Override
            public void onNext(SplashAdBean splashAdBean) {
                // Decision table. "000" with a non-empty URL starts a download to "splash.i" and
                // saves the bean as JSON under "spalsh_image". "000" with an empty URL, or any
                // other success value, deletes the cached file and removes that preference.
                if ("000".equals(splashAdBean.getSuccess())) {
                    LogUtil.logVerbose("SPLASH", "开屏作品请求成功....");
                    if (!TextUtils.isEmpty(splashAdBean.getUrl())) {
                        // The download runs asynchronously, while the JSON is saved right after it
                        // starts, so the preference can exist before the file is written.
                        // writeDownloadFile copies into a ".0" temp file and renames it only after
                        // the whole body has been read.
                        LogUtil.logVerbose("SPLASH", "开屏作品已配置开始下载....");
                        // 若果图片路径不为空, 则开始下载缓存到本地
                        getInstance().downloadToFile(splashAdBean.getUrl(), "splash.i", new ApiSubscriber<ResponseBody>() {
                        });
                        // 保存请求结果到本地
                        PreferenceUtil.putString(context, "spalsh_image", new Gson().toJson(splashAdBean));
                    } else {
                        LogUtil.logVerbose("SPLASH", "开屏作品已取消配置， 删除本地图片....");
                        // 如果图片路径为空，则删除缓存的图片
                        FileUtils.deletePath(StoragePaths.getSplashDir() + "splash.i");
                        PreferenceUtil.remove(context, "spalsh_image");
                    }
                } else {
                    // Any success value other than "000" clears the cached image and its
                    // preference, the same as an empty URL.
                    LogUtil.logVerbose("SPLASH", "没有配置作品图， 删除本地文件....");
                    FileUtils.deletePath(StoragePaths.getSplashDir() + "splash.i");
                    PreferenceUtil.remove(context, "spalsh_image");
                }
            }
        });

        // 请求开屏广告图
        getInstance().fetchStartAd(new ApiSubscriber<SplashAdBean>() {
            @Override
            public void onNext(SplashAdBean splashAdBean) {
                // Same decision table as the guide image above, but with the file "splashad.i" and
                // the key "spalsh_ad".
                if ("000".equals(splashAdBean.getSuccess())) {
                    LogUtil.logVerbose("SPLASH", "广告请求成功");
                    if (!TextUtils.isEmpty(splashAdBean.getUrl())) {
                        LogUtil.logVerbose("SPLASH", "广告图存在开始下载...");
                        getInstance().downloadToFile(splashAdBean.getUrl(), "splashad.i", new ApiSubscriber<ResponseBody>() {
                        });
                        PreferenceUtil.putString(context, "spalsh_ad", new Gson().toJson(splashAdBean));
                    } else {
                        LogUtil.logVerbose("SPLASH", "广告图已取消配置， 开始删除...");
                        FileUtils.deletePath(StoragePaths.getSplashDir() + "splashad.i");
                        PreferenceUtil.remove(context, "spalsh_ad");
                    }
                } else {
                    LogUtil.logVerbose("SPLASH", "请求广告图失败， 删除本地文件....");
                    FileUtils.deletePath(StoragePaths.getSplashDir() + "splashad.i");
                    PreferenceUtil.remove(context, "spalsh_ad");
                }
            }
        });
    }

    /**
     * Unlike most calls, this one includes languageCode. The subscriber is passed straight
     * through, so the caller decides how to use the bean; loadSplashAndAd is one such caller.
     */
    public void fetchGuideImage(ApiSubscriber<SplashAdBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("languageCode", DeviceInfo.getLanguage2());
        params.put("appType", App.sessionCounter);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        Observable<SplashAdBean> observable = com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getAppGuidImage(params);
        RxUtils.subscribeIfNetworkAvailable(observable, subscriber);
    }

    /**
     * Sends materialId to putDownloadCnt. The empty ApiSubscriber ignores the response, but
     * subscribing through the holder still ties the request to that holder.
     */
    public void recordMaterialDownload(SubscriptionHolder holder, int materialId) {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", App.sessionCounter);
        params.put("materialId", materialId);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().putDownloadCnt(params), new ApiSubscriber<BaseBean>() {
        });
    }

    /**
     * parentId is sent under the key repayCommentId, next to tutorialId. Paging comes from the
     * caller's nextPage and pageSize, and no user id is sent.
     */
    public void getTutorialReplies(SubscriptionHolder holder, int tutorialId, int parentId, int nextPage, int pageSize, ApiSubscriber<ReplyBean> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", nextPage);
        params.put("pageSize", pageSize);
        params.put("tutorialId", tutorialId);
        params.put("repayCommentId", parentId);
        params.put("appType", App.sessionCounter);
        params.put("version", DeviceInfo.getVersionCode());
        params.put("verCode", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getCommentInfo(params), subscriber);
    }

    /**
     * pageNo and pageSize come straight from the caller; no user id is part of this request.
     */
    public void getMaterialLibrary(SubscriptionHolder holder, int nextPage, int pageSize, ApiSubscriber<MaterialLibraryBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", App.sessionCounter);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        params.put("pageNo", nextPage);
        params.put("pageSize", pageSize);
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getMaterialList(params), subscriber);
    }

    /**
     * Unlike most methods, custId comes from the userId argument rather than from App. flag is
     * passed through unchanged, and the caller's subscriber receives the MessageBean.
     */
    public void getMessages(SubscriptionHolder holder, int currentPage, int pageSize, String userId, String flag, ApiSubscriber<MessageBean> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", currentPage);
        params.put("pageSize", pageSize);
        params.put("custId", userId);
        params.put("appType", App.sessionCounter);
        params.put("flag", flag);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getMessageList(params), subscriber);
    }

    /**
     * Takes a plain rx.Subscriber instead of an ApiSubscriber, so the caller supplies all of its
     * own handling, including onError. Language code and paging go along with appType.
     */
    public void getLabels(SubscriptionHolder holder, int pageNo, int pageSize, rx.Subscriber<LabelsBean> subscriber) {
        DrawShowApi api = com.sysalor.drawshow.manager.network.ApiClient.createMainApi();
        Map<String, Object> params = new HashMap<>();
        params.put("appType", App.sessionCounter);
        params.put("languageCode", DeviceInfo.getLanguage2());
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("version", DeviceInfo.getVersionCode());
        params.put("verCode", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, api.getLabelList(params), subscriber);
    }

    /**
     * Sends decorationId as dataId to putVipUserPrivilege. This method does not touch the cached
     * user in App or UserStore.
     */
    public void wearHeadDecoration(SubscriptionHolder holder, int decorationId, ApiSubscriber<BaseBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("dataId", decorationId);
        params.put("appType", App.sessionCounter);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().putVipUserPrivilege(params), subscriber);
    }

    /**
     * tutorialId and content are turned into strings with + "", so a null content goes out as the
     * text "null". repayCommentId is put only for a non-empty parentId; otherwise that key is
     * absent from the map.
     */
    public void addComment(SubscriptionHolder holder, int tutorialId, String content, String parentId, ApiSubscriber<BaseBean> subscriber) {
        DrawShowApi api = com.sysalor.drawshow.manager.network.ApiClient.createMainApi();
        Map<String, Object> params = new HashMap<>();
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("tutorialId", tutorialId + "");
        params.put("content", content + "");
        if (!TextUtils.isEmpty(parentId)) {
            params.put("repayCommentId", parentId);
        }
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        params.put("appType", App.sessionCounter);
        RxUtils.subscribeWithHolder(holder, api.uploadCommentInfo(params), subscriber);
    }

    /**
     * The password is passed through HashUtil.encrypt before it enters the map, and device and
     * locale details are added beside it. MapUtils.removeEmptyEntries then drops whatever entries
     * it treats as empty. As a result, fields a caller leaves empty, such as the third-party
     * values on an email login, can be left out of the request.
     */
    public void login(SubscriptionHolder holder, int loginType, String email, String password, String thirdPartyNo, String thirdPartyType, String thirdPartyUserName, ApiSubscriber<UserBean> subscriber) {
        String passwordEncode = HashUtil.encrypt(password);
        DrawShowApi api = com.sysalor.drawshow.manager.network.ApiClient.createMainApi();
        Map<String, Object> params = new HashMap<>();
        params.put("loginType", loginType);
        params.put("email", email);
        params.put("password", passwordEncode);
        params.put("thirdPartyNo", thirdPartyNo);
        params.put("thirdPartyType", thirdPartyType);
        params.put("thirdPartyUserName", thirdPartyUserName);
        params.put("androidId", DeviceInfo.getAndroidId(App.getContext()));
        params.put("mac", DeviceInfo.getWlanMacAddress());
        params.put("imei", DeviceInfo.getDeviceId(App.getContext()));
        params.put("simId", DeviceInfo.getSubscriberId(App.getContext()));
        params.put("deviceName", DeviceInfo.getDeviceModel());
        params.put("androidVer", android.os.Build.VERSION.RELEASE);
        params.put("sdkVer", DeviceInfo.getSdkVersion());
        params.put("lcd", DeviceInfo.getScreenSize());
        params.put("netType", NetworkUtil.getNetType());
        params.put("languageCode", DeviceInfo.getLanguage2());
        params.put("countryCode", DeviceInfo.getCountry2());
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        params.put("appType", App.sessionCounter);
        MapUtils.removeEmptyEntries(params);
        Observable<UserBean> observable = api.login(params);
        // doOnNext runs cacheUser before the subscriber's onNext. So by the time the caller sees a
        // "000" bean, that user is already in App and saved through UserStore.
        RxUtils.subscribeWithHolder(holder, observable.doOnNext(ApiClient::cacheUser), subscriber);
    }

    /**
     * Posts a ReviewEvent with the caller's isLike, position and bean when the request completes.
     * onNext does not check getSuccess(), so a non-"000" response still completes and still posts
     * the event. onError is not overridden, so a failed request posts nothing.
     */
    public void setCommentPraise(SubscriptionHolder holder, int commentId, boolean isLike, int position, ReviewInfoBean.ListBean replyBean) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("appType", App.sessionCounter);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().commentLike(params), new ApiSubscriber<BaseBean>() {
            @Override
            public void onCompleted() {
                EventBus.getDefault().post(new ReviewEvent(isLike, position, replyBean));
            }
        });
    }

    /**
     * Runs inside login's doOnNext. Only a "000" response replaces the current user and is saved,
     * so a failed login leaves the previous user in place.
     */
    private static void cacheUser(UserBean responseBean) {
        if ("000".equals(responseBean.getSuccess())) {
            App.getInstance().setCurrentUser(responseBean);
            UserStore.saveUser(responseBean);
        }
    }

    /**
     * Sends only custId to deleteVipUserPrivilege, with no decoration id. The cached user is not
     * changed here.
     */
    public void removeHeadDecoration(SubscriptionHolder holder, ApiSubscriber<BaseBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("appType", App.sessionCounter);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().deleteVipUserPrivilege(params), subscriber);
    }

    /**
     * uploadShareImageId is concatenated with "", so a null id is sent as "null". onNext is
     * overridden with an empty body, so the response is dropped.
     */
    public void recordWorkClick(SubscriptionHolder holder, String uploadShareImageId) {
        Map<String, Object> params = new HashMap<>();
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("uploadShareImageId", uploadShareImageId + "");
        params.put("appType", App.sessionCounter);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().putShareImageClickCnt(params), new ApiSubscriber<BaseBean>() {
            @Override
            public void onNext(BaseBean BaseBean) {
                // do nothing
            }
        });
    }

    /**
     * custId comes from the caller, not from App. The try/catch swallows any exception thrown
     * while building the map or subscribing, so the caller gets no signal of it. Errors emitted by
     * the Observable itself go to the subscriber, not to this catch.
     */
    public void recordWorkDownload(SubscriptionHolder holder, String custId, int uploadShareImageId) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("custId", custId);
            params.put("uploadShareImageId", uploadShareImageId);
            params.put("appType", App.sessionCounter);
            params.put("verCode", DeviceInfo.getVersionCode());
            params.put("version", DeviceInfo.getVersionCode());
            RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().putShareImageDowloadCnt(params), new ApiSubscriber<Object>() {
            });
        } catch (Exception e) {
        }
    }

    /**
     * appType is put twice. A HashMap keeps only the later value, so the request carries
     * App.sessionCounter and the appType argument does not reach it. pageSize is the string "12"
     * rather than an int.
     */
    public void searchWorks(SubscriptionHolder holder, String query, int appType, int pageNo, ApiSubscriber<WorkBean> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("searchKey", query);
        params.put("appType", appType);
        params.put("pageNo", pageNo);
        params.put("pageSize", "12");
        params.put("appType", App.sessionCounter);
        params.put("version", DeviceInfo.getVersionCode());
        params.put("verCode", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getUploadShareImageSearchKey(params), subscriber);
    }

    /**
     * Both ids are turned into strings with + "", so a null currentUserId is sent as "null". The
     * caller's subscriber receives the getIsLike result.
     */
    public void getTutorialPraise(SubscriptionHolder holder, String currentUserId, int dataId, ApiSubscriber<TutorialPraiseBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", App.sessionCounter);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        params.put("custId", currentUserId + "");
        params.put("tutorialId", dataId + "");
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getIsLike(params), subscriber);
    }

    /**
     * Records a page visit. pageId is sent as pageCode and beginTime as time, with country and
     * language codes; the key "contryCode" is sent as spelled. onNext only writes the message to
     * the debug log. onError is overridden to log as well, so failures are not passed on. There is
     * no "version" key, only verCode.
     */
    public void logBehavior(SubscriptionHolder holder, String pageName, int pageId, Long beginTime) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("contryCode", DeviceInfo.getCountry2());
        params.put("languageCode", DeviceInfo.getLanguage2());
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId() + "");
        params.put("pageName", pageName);
        params.put("pageCode", pageId);
        params.put("time", beginTime);
        params.put("appType", App.sessionCounter);
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().putUsePageLog(params), new ApiSubscriber<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                LogUtil.logDebug("行为统计成功", baseBean.getMsg());
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.logDebug("行为统计失败", "");
            }
        });
    }

    /**
     * custId is the id argument and userId is the current user's id. The try/catch only covers
     * building the map and subscribing.
     */
    public void getUserProfile(SubscriptionHolder holder, String userOrTargetId, ApiSubscriber<UserBean> subscriber) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("appType", App.sessionCounter);
            params.put("verCode", DeviceInfo.getVersionCode());
            params.put("version", DeviceInfo.getVersionCode());
            params.put("custId", userOrTargetId);
            params.put("userId", App.getInstance().getCurrentUser().getCustInfo().getId());
            Observable<UserBean> observable = com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getUserInfo(params);
            // When the returned profile's id equals the current user's id, the cached user is
            // replaced and saved; any other profile leaves the cache alone. If the current id is
            // null, equals throws inside doOnNext and RxJava routes that error to the subscriber's
            // onError.
            RxUtils.subscribeWithHolder(holder, observable.doOnNext(userBean -> {
                        String currentCustomerId = App.getInstance().getCurrentUser().getCustInfo().getId();

                        if (userBean != null && userBean.getCustInfo() != null && currentCustomerId.equals(userBean.getCustInfo().getId())) {
                            App.getInstance().setCurrentUser(userBean);
                            UserStore.saveUser(userBean);
                        }
                    }
            ), subscriber);
        } catch (Exception e) {
        }
    }

    /**
     * messageIds is sent as one string, in whatever format the caller builds; a null value is sent
     * as "null". The response is ignored, and exceptions thrown while building or subscribing are
     * swallowed.
     */
    public void markMessagesRead(SubscriptionHolder holder, String custId, String messageIds) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("appType", App.sessionCounter);
            params.put("verCode", DeviceInfo.getVersionCode());
            params.put("version", DeviceInfo.getVersionCode());
            params.put("custId", custId + "");
            params.put("messageIds", messageIds + "");
            Observable<BaseBean> observable = com.sysalor.drawshow.manager.network.ApiClient.createMainApi().uploadReadedMessage(params);
            RxUtils.subscribeWithHolder(holder, observable, new ApiSubscriber<BaseBean>() {
            });
        } catch (Exception e) {
        }
    }

    /**
     * On "000", doOnNext copies the userName and sign arguments into the cached user and saves it;
     * nothing from the response is stored. Because of the + "", a null name is sent to the server
     * as "null" but stored locally as null.
     */
    public void updateProfile(SubscriptionHolder holder, String userName, String sign, ApiSubscriber<BaseBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("userName", userName + "");
        params.put("signature", sign + "");
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        params.put("appType", App.sessionCounter);
        Observable<BaseBean> observable = com.sysalor.drawshow.manager.network.ApiClient.createMainApi().updateName(params);
        RxUtils.subscribeWithHolder(holder, observable.doOnNext(baseBean -> {
            if ("000".equals(baseBean.getSuccess())) {
                UserBean userBean = App.getInstance().getCurrentUser();
                userBean.getCustInfo().setUserName(userName);
                userBean.getCustInfo().setSignature(sign);
                App.getInstance().setCurrentUser(userBean);
                UserStore.saveUser(userBean);
            }
        }), subscriber);
    }

    /**
     * Like login, it sends the hashed password and device details. userType is fixed at 1 and both
     * third-party fields are empty strings. No removeEmptyEntries call runs here, so those empty
     * strings stay in the map. Only verCode is put, with no "version" key. cacheUserWithType runs
     * before the subscriber's onNext.
     */
    public void registerUser(SubscriptionHolder holder, String username, String email, String password, ApiSubscriber<UserBean> subscriber) {
        String passwordEncoded = HashUtil.encrypt(password);
        Map<String, Object> params = new HashMap<>();
        params.put("androidId", DeviceInfo.getAndroidId(App.getContext()));
        params.put("mac", DeviceInfo.getWlanMacAddress());
        params.put("imei", DeviceInfo.getDeviceId(App.getContext()));
        params.put("deviceName", DeviceInfo.getDeviceModel());
        params.put("simId", DeviceInfo.getSubscriberId(App.getContext()));
        params.put("androidVer", android.os.Build.VERSION.RELEASE);
        params.put("sdkVer", DeviceInfo.getSdkVersion());
        params.put("lcd", DeviceInfo.getScreenSize());
        params.put("netType", NetworkUtil.getNetType());
        params.put("countryCode", DeviceInfo.getCountry2());
        params.put("custName", username);
        params.put("password", passwordEncoded);
        params.put("email", email);
        params.put("userType", 1);
        params.put("thirdPartyNo", "");
        params.put("thirdPartyType", "");
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("appType", App.sessionCounter);
        Observable<UserBean> observable = com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getUserRegister(params);
        RxUtils.subscribeWithHolder(holder, observable.doOnNext(ApiClient::cacheUserWithType), subscriber);
    }

    /**
     * Checks the bean and its cust info for null as well as the "000" value. It then sets userType
     * to "1" on the response object before caching it, so the stored user carries that type
     * whatever the server returned.
     */
    private static void cacheUserWithType(UserBean responseBean) {
        if (responseBean != null && responseBean.getCustInfo() != null && "000".equals(responseBean.getSuccess())) {
            responseBean.getCustInfo().setUserType("1");
            App.getInstance().setCurrentUser(responseBean);
            UserStore.saveUser(responseBean);
        }
    }

    /**
     * putBill takes positional arguments, so this order must match its parameters. The order is:
     * product id, order id, token, current user id, price, sku, version code, a fixed package-name
     * string, version code again, then appType.
     */
    public void createVipOrder(SubscriptionHolder holder, String productId, String orderId, String token, String price, String sku, ApiSubscriber<VipBillingBean> subscriber) {
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().putBill(productId, orderId, token, App.getInstance().getCurrentUser().getCustInfo().getId(), price, sku, DeviceInfo.getVersionCode(), "com.example.drawtutor", DeviceInfo.getVersionCode(), App.sessionCounter), subscriber);
    }

    /**
     * Target of uploadZipFile's flatMap. It receives the timer tick as time, but builds the
     * request from the parts list alone.
     */
    private static Observable<BaseBean> uploadMultipart(List<MultipartBody.Part> parts, Long time) {
        DrawShowApi api = com.sysalor.drawshow.manager.network.ApiClient.createMainApi();
        return api.uploadShareImage(parts);
    }

    /**
     * Zips first. If ZipUtils.zipTutorial throws, the exception goes straight to
     * subscriber.onError and no timer or request is started. Otherwise the archive becomes a file
     * part that reports progress, followed by appType, verCode, version and the caller's fields. A
     * caller key that repeats one of those names is added as a second part, not a replacement.
     */
    public void uploadZipFile(SubscriptionHolder holder, String tempPath, String zipFileDir, String zipFileName, HashMap<String, String> stringHashMap, ProgressListener progressListener, ApiSubscriber subscriber) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder("--------------------------------------------------------------")
                .setType(MultipartBody.FORM);
        try {
            ZipUtils.zipTutorial(tempPath, zipFileDir, zipFileName);
        } catch (Exception e) {
            subscriber.onError(e);
            return;
        }

        // The ".zip" suffix is added here, so callers pass the name without it. For example,
        // tempPath "/t" and zipFileName "a" read the file /t/a.zip.
        File zipFile = new File(tempPath, zipFileName + ".zip");
        LogUtil.logVerbose("zip: ", zipFile.getPath());
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), zipFile);
        // Only the file part is wrapped, so progressListener hears about bytes written for the
        // archive and not for the text fields.
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(fileBody, progressListener);
        multipartBuilder.addFormDataPart("file", zipFile.getName(), progressRequestBody);
        multipartBuilder.addFormDataPart("appType", App.sessionCounter + "");
        multipartBuilder.addFormDataPart("verCode", DeviceInfo.getVersionCode() + "");
        multipartBuilder.addFormDataPart("version", DeviceInfo.getVersionCode() + "");
        // A null or empty map adds nothing. Keys are added in HashMap iteration order, which is
        // not the caller's insertion order.
        if (stringHashMap != null && stringHashMap.size() > 0) {
            for (String key : stringHashMap.keySet()) {
                multipartBuilder.addFormDataPart(key, stringHashMap.get(key));
            }
        }
        List<MultipartBody.Part> requestBody = multipartBuilder.build().parts();
        // Observable.timer emits once after two seconds, and flatMap swaps that tick for the
        // upload Observable. The HTTP call therefore starts two seconds after subscription, and if
        // the subscription is unsubscribed before then, the upload never starts.
        RxUtils.subscribeWithHolder(holder, Observable.timer(2, TimeUnit.SECONDS)
                        .flatMap(time -> uploadMultipart(requestBody, time))
                , subscriber);
    }

    /**
     * The file part and the appType, verCode and version parts are added only when filePath is
     * non-empty; the caller's fields are added either way. If filePath is empty and the map is
     * null or empty, the builder has no parts. OkHttp's build() then throws IllegalStateException
     * on the caller's thread.
     */
    public void uploadFileWithParams(SubscriptionHolder holder, String filePath, HashMap<String, String> stringHashMap, ProgressListener progressListener, ApiSubscriber<BaseBean> subscriber) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder("--------------------------------------------------------------")
                .setType(MultipartBody.FORM);

        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(fileBody, progressListener);
            multipartBuilder.addFormDataPart("file", file.getName(), progressRequestBody);
            multipartBuilder.addFormDataPart("appType", App.sessionCounter + "");
            multipartBuilder.addFormDataPart("verCode", DeviceInfo.getVersionCode() + "");
            multipartBuilder.addFormDataPart("version", DeviceInfo.getVersionCode() + "");
        }

        if (stringHashMap != null && stringHashMap.size() > 0) {
            for (String key : stringHashMap.keySet()) {
                multipartBuilder.addFormDataPart(key, stringHashMap.get(key));
            }
        }
        // The parts are built now and sent after the same two-second timer as uploadZipFile,
        // through uploadMultipartBatch to the uploadShareImage endpoint.
        List<MultipartBody.Part> requestBody = multipartBuilder.build().parts();
        RxUtils.subscribeWithHolder(holder, Observable.timer(2, TimeUnit.SECONDS)
                        .flatMap(time -> uploadMultipartBatch(requestBody, time))
                , subscriber);

    }

    /**
     * Same body as uploadMultipart: both post the parts to uploadShareImage and leave the tick
     * value out of the request.
     */
    private static Observable<BaseBean> uploadMultipartBatch(List<MultipartBody.Part> parts, Long time) {
        DrawShowApi api = com.sysalor.drawshow.manager.network.ApiClient.createMainApi();
        return api.uploadShareImage(parts);
    }

    /**
     * tutorialId is put only for a non-empty dataId, so with no id the request carries just the
     * user and the common keys. Takes a plain rx.Subscriber, so the caller handles errors.
     */
    public void getCollections(SubscriptionHolder holder, String dataId, rx.Subscriber<CltAndFavtBean> subscriber) {
        DrawShowApi api = com.sysalor.drawshow.manager.network.ApiClient.createMainApi();
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(dataId)) {
            params.put("tutorialId", dataId);
        }
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("appType", App.sessionCounter);
        params.put("version", DeviceInfo.getVersionCode());
        params.put("verCode", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, api.getCollectCount(params), subscriber);
    }

    /**
     * collect picks the endpoint name. This method sends type "1"; collectTutorial sends type "0"
     * and is otherwise the same.
     */
    public void collectWork(SubscriptionHolder holder, boolean collect, String dataId, ApiSubscriber<BaseBean> subscriber) {
        String apiName = collect ? "putCollect" : "putCancelCollect";
        Map<String, Object> params = new HashMap<>();
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("dataId", dataId);
        params.put("type", "1");
        params.put("appType", App.sessionCounter);
        params.put("version", DeviceInfo.getVersionCode());
        params.put("verCode", DeviceInfo.getVersionCode());
        // The endpoint name travels as an argument to getCustCollect. For example, collect true
        // and dataId "7" call "putCollect" with dataId "7".
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getCustCollect(apiName, params), subscriber);
    }

    /**
     * The id becomes a path value with ".zip" appended. For example, dataId "42" becomes "42.zip",
     * and a null dataId gives "null.zip". No user id is sent and the response is ignored.
     */
    public void recordTutorialDownload(String dataId) {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", App.sessionCounter);
        params.put("version", DeviceInfo.getVersionCode());
        params.put("verCode", DeviceInfo.getVersionCode());
        RxUtils.subscribeIfNetworkAvailable(com.sysalor.drawshow.manager.network.ApiClient.createMainApi().putDownloadCount(dataId + ".zip", params), new ApiSubscriber<BaseBean>() {
        });
    }

    /**
     * If the in-memory user's id is "0", the user saved in UserStore is loaded into App first, and
     * that user's id is then sent as custId. pushId is sent under type.
     */
    public void pushToken(String token, String pushId) {
        if ("0".equals(App.getInstance().getCurrentUser().getCustInfo().getId())) {
            App.getInstance().setCurrentUser(UserStore.loadUser());
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        // A null or empty token is sent as an empty string, under the key "tocken" as spelled.
        params.put("tocken", TextUtils.isEmpty(token) ? "" : token);
        params.put("appType", App.sessionCounter);
        params.put("languageCode", DeviceInfo.getLanguage2());
        params.put("type", pushId);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeIfNetworkAvailable(com.sysalor.drawshow.manager.network.ApiClient.createMainApi().uploadTocken(params), new ApiSubscriber<BaseBean>() {
        });
    }

    /**
     * Both text fields get + "", so null becomes "null". The caller's subscriber receives the
     * result, and no holder is involved.
     */
    public void submitFeedback(String feedback, String email, ApiSubscriber<BaseBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("content", feedback + "");
        params.put("contact", email + "");
        params.put("countryCode", DeviceInfo.getCountry2());
        params.put("languageCode", DeviceInfo.getLanguage2());
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        params.put("appType", App.sessionCounter);
        RxUtils.subscribeIfNetworkAvailable(com.sysalor.drawshow.manager.network.ApiClient.createMainApi().uploadFeedback(params), subscriber);
    }

    /**
     * Records a share with a fixed package-name string, the platform name and the share type from
     * the caller, next to the current user and tutorial. The response is ignored.
     */
    public void recordTutorialShare(String tutorialId, String shareName, String type) {
        DrawShowApi api = com.sysalor.drawshow.manager.network.ApiClient.createMainApi();
        Map<String, Object> params = new HashMap<>();
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("packageName", "com.example.drawtutor");
        params.put("tutorialId", tutorialId);
        params.put("appType", App.sessionCounter);
        params.put("sharePlatform", shareName);
        params.put("shareType", type);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeIfNetworkAvailable(api.uploadShareLog(params), new ApiSubscriber<BaseBean>() {
        });
    }

    /**
     * Both passwords are passed through HashUtil.encrypt before they go into the map. No holder is
     * used, so the request is not tied to any lifetime.
     */
    public void changePassword(String email, String oldPassword, String newPassword, ApiSubscriber<BaseBean> subscriber) {
        String oldPasswordCoded = HashUtil.encrypt(oldPassword);
        String passwordEncoded = HashUtil.encrypt(newPassword);
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("password", oldPasswordCoded + "");
        params.put("newpassword", passwordEncoded + "");
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        params.put("appType", App.sessionCounter);
        Observable<BaseBean> observable = com.sysalor.drawshow.manager.network.ApiClient.createMainApi().updatePassword(params);
        // On "000", newPassword is set on the cached user's cust info and the user is saved
        // through UserStore; setCurrentUser is not called here.
        RxUtils.subscribeIfNetworkAvailable(observable.doOnNext(baseBean -> {
            if ("000".equals(baseBean.getSuccess())) {
                UserBean currentUser = App.getInstance().getCurrentUser();
                currentUser.getCustInfo().setPassword(newPassword);
                UserStore.saveUser(currentUser);
            }
        }), subscriber);
    }

    /**
     * sessionId is passed to getSessionAction apart from the map. The verification code is turned
     * into a string with + "", so null becomes "null", and the new password is hashed.
     */
    public void resetPassword(String sessionId, String emailVerifyCode, String email, String password, ApiSubscriber<BaseBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("verificationCode", emailVerifyCode + "");
        params.put("email", email);
        params.put("newpassword", HashUtil.encrypt(password));
        params.put("appType", App.sessionCounter);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeIfNetworkAvailable(com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getSessionAction(sessionId, params), subscriber);
    }

    /**
     * Marks messages of one numeric type for the current user through putMarkReadedMessage. The
     * response is ignored.
     */
    public void markMessagesReadByType(SubscriptionHolder holder, int messageType) {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", App.sessionCounter);
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("type", messageType);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().putMarkReadedMessage(params), new ApiSubscriber<BaseBean>() {
        });
    }

    /**
     * Each of the five target ids is put only when non-empty, so a report carries whichever of
     * comment, tutorial, work, work comment or chat the caller filled in. The request goes to the
     * tipffsCnt endpoint.
     */
    public void submitReport(String commentId, String tutorialId, String workId, String workCommentId, String chatId, String email, String content, ApiSubscriber<BaseBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("custId", "" + App.getInstance().getCurrentUser().getCustInfo().getId());
        if (!TextUtils.isEmpty(commentId)) {
            params.put("commentId", commentId);
        }
        if (!TextUtils.isEmpty(tutorialId)) {
            params.put("tutorialId", tutorialId);
        }
        if (!TextUtils.isEmpty(workId)) {
            params.put("uploadShareImageId", workId);
        }
        if (!TextUtils.isEmpty(workCommentId)) {
            params.put("uploadShareImageCommentId", workCommentId);
        }
        if (!TextUtils.isEmpty(chatId)) {
            params.put("chatId", chatId);
        }
        // email is prefixed with "", so null becomes "null". A null or empty content becomes ""
        // instead.
        params.put("email", "" + email);
        params.put("content", TextUtils.isEmpty(content) ? "" : content);
        params.put("languageCode", DeviceInfo.getLanguage2());
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        params.put("appType", App.sessionCounter);
        RxUtils.subscribeIfNetworkAvailable(com.sysalor.drawshow.manager.network.ApiClient.createMainApi().tipffsCnt(params), subscriber);
    }

    /**
     * Uploads at most one crash file per three-day window. The last attempt time comes from the
     * "logTime" preference, which defaults to 0, so the first call passes the time check.
     */
    public void uploadCrashLogs() {
        long lastTime = PreferenceUtil.getLong(App.getContext(), "logTime", 0);
        // 3 * 24 * 60 * 60 * 1000 = 259,200,000, which fits in int arithmetic before it widens to
        // long.
        long timeInterval = 3 * 24 * 60 * 60 * 1000; // 3 days

        // Example: the last attempt was two days ago, so 172,800,000 < 259,200,000 and the method
        // returns with nothing sent or written.
        if (System.currentTimeMillis() - lastTime < timeInterval) {
            return;
        }

        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("version", DeviceInfo.getVersionCode() + "");
        multipartBuilder.addFormDataPart("appType", App.sessionCounter + "");
        multipartBuilder.addFormDataPart("verCode", DeviceInfo.getVersionCode() + "");
        multipartBuilder.addFormDataPart("device", DeviceInfo.getDeviceModel() + "");
        multipartBuilder.addFormDataPart("custId", App.getInstance().getCurrentUser().getCustInfo().getId() + "");
        multipartBuilder.addFormDataPart("sysVersion", DeviceInfo.getSdkVersion());

        boolean fileExist = false;

        // A missing crash directory returns before any request or preference write.
        File file = new File(StoragePaths.getRootDir() + File.separator + "crash");

        if (!file.exists()) {
            return;
        }
        // Only the first entry that listFiles returns is used. File.listFiles defines no order, so
        // which file that is is not fixed. A null result, an empty array or a zero-length first
        // file all end in the return below.
        File[] files = file.listFiles();
        if (null != files && files.length > 0) {
            if (files[0].length() > 0) {
                RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), files[0]);
                multipartBuilder.addFormDataPart("file", files[0].getName(), fileBody);
                fileExist = true;
            }
        }

        if (!fileExist) {
            return;
        }
        List<MultipartBody.Part> requestBody = multipartBuilder.build().parts();
        DrawShowApi api = com.sysalor.drawshow.manager.network.ApiClient.createMainApi();
        // logTime is written before the request is made, so a failed upload still waits the full
        // three days before the next try.
        PreferenceUtil.putLong(App.getContext(), "logTime", System.currentTimeMillis());
        // Every response, whatever its success value, runs FileUtils.deletePath on the crash
        // directory with false. The empty ApiSubscriber ignores the bean.
        RxUtils.subscribeIfNetworkAvailable(api.uploadErrorLogFile(requestBody).doOnNext(baseBean -> {
            FileUtils.deletePath(StoragePaths.getRootDir() + File.separator + "crash", false);
        }), new ApiSubscriber<BaseBean>() {
        });
    }

    /**
     * tutorialId is sent as a string. The same uploadLike request goes out on each call, and the
     * response is ignored.
     */
    public void likeTutorial(int dataId) {
        DrawShowApi api = com.sysalor.drawshow.manager.network.ApiClient.createMainApi();
        Map<String, Object> params = new HashMap<>();
        params.put("tutorialId", "" + dataId);
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        params.put("appType", App.sessionCounter);
        RxUtils.subscribeIfNetworkAvailable(api.uploadLike(params), new ApiSubscriber<BaseBean>() {
        });
    }

    /**
     * Uses the same "0" reload as pushToken. If the in-memory id is "0", the stored user replaces
     * App's user and that user's id is sent; otherwise the current id is used as is.
     */
    public void checkMessages(ApiSubscriber<MsgCheckResultBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        String custId = App.getInstance().getCurrentUser().getCustInfo().getId();

        // If UserStore.loadUser() returns null or a user without cust info, the getCustInfo()
        // chain two lines down throws.
        if ("0".equals(custId)) {
            UserBean userBean = UserStore.loadUser();
            App.getInstance().setCurrentUser(userBean);
            params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        } else {
            params.put("custId", custId);
        }
        params.put("appType", App.sessionCounter);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeIfNetworkAvailable(com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getNoReadSystemMessageCnt(params), subscriber);
    }

    /**
     * Reply page for a shared work. worksId is sent as uploadShareImageId and pid as
     * repayCommentId, and no user id is sent.
     */
    public void getUploadReplies(SubscriptionHolder holder, int worksId, int pid, int nextPage, int pageSize, ApiSubscriber<ReplyBean> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", nextPage);
        params.put("pageSize", pageSize);
        params.put("uploadShareImageId", worksId);
        params.put("repayCommentId", pid);
        params.put("appType", App.sessionCounter);
        params.put("version", DeviceInfo.getVersionCode());
        params.put("verCode", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getShareImageComment(params), subscriber);
    }

    /**
     * A page of the top-level reviews of a tutorial or a work, with the current user's likes.
     */
    public void getReviews(SubscriptionHolder holder, boolean tutorial, int dataId, int nextPage, int pageSize, ApiSubscriber<ReviewInfoBean> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNo", nextPage);
        params.put("pageSize", pageSize);
        // Example: tutorial true puts dataId under tutorialId; false puts it under
        // uploadShareImageId. repayCommentId is fixed at 0 here, while the reply methods send a
        // real parent id under the same key.
        params.put(tutorial ? "tutorialId" : "uploadShareImageId", dataId);
        params.put("repayCommentId", 0);
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("appType", App.sessionCounter);
        params.put("version", DeviceInfo.getVersionCode());
        params.put("verCode", DeviceInfo.getVersionCode());
        DrawShowApi api = com.sysalor.drawshow.manager.network.ApiClient.createMainApi();
        // The same map goes to one of two endpoints, chosen by the same flag that chose the key
        // above.
        RxUtils.subscribeWithHolder(holder, tutorial ? api.getTutorialReviews(params) : api.getShareImageReviews(params), subscriber);
    }

    /**
     * Paged list from getBadges, with paging from the caller and no user id.
     */
    public void getHeadDecorations(SubscriptionHolder holder, int nextPage, int pageSize, ApiSubscriber<HeadDecorationBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", nextPage);
        params.put("pageSize", pageSize);
        params.put("appType", App.sessionCounter);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getBadges(params), subscriber);
    }

    /**
     * Unlike addComment, worksId and feedback are put as given without + "", so a null feedback
     * stays null in the map. repayCommentId is put only for a non-empty parentId.
     */
    public void addShareComment(SubscriptionHolder holder, int worksId, String feedback, String parentId, ApiSubscriber<BaseBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("uploadShareImageId", worksId);
        params.put("content", feedback);
        if (!TextUtils.isEmpty(parentId)) {
            params.put("repayCommentId", parentId);
        }
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        params.put("appType", App.sessionCounter);
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().putShareImageComment(params), subscriber);
    }

    /**
     * Same completion behaviour as setCommentPraise, but through putShareImageLike. The event is
     * posted whatever the success value, and nothing is posted on error.
     */
    public void setShareCommentLike(SubscriptionHolder holder, int commentId, boolean isLike, int position, ReviewInfoBean.ListBean replyBean) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("appType", App.sessionCounter);
        params.put("version", DeviceInfo.getVersionCode());
        params.put("verCode", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().putShareImageLike(params), new ApiSubscriber<BaseBean>() {
            @Override
            public void onCompleted() {
                EventBus.getDefault().post(new ReviewEvent(isLike, position, replyBean));
            }
        });
    }

    /**
     * Palette list requested with the language code; no user id is sent.
     */
    public void getColors(SubscriptionHolder holder, ApiSubscriber<ColorBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", App.sessionCounter);
        params.put("languageCode", DeviceInfo.getLanguage2());
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getPalettes(params), subscriber);
    }

    /**
     * appType comes only from the argument here, and no user id is sent. pageSize is the string
     * "12".
     */
    public void searchTutorials(SubscriptionHolder holder, String query, int appType, int pageNo, ApiSubscriber<WorkBean> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("searchKey", query);
        params.put("appType", appType);
        params.put("pageNo", pageNo);
        params.put("pageSize", "12");
        params.put("version", DeviceInfo.getVersionCode());
        params.put("verCode", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getSearchTutorial(params), subscriber);
    }

    /**
     * Paged with the string "12". The current user's id is sent next to the search key.
     */
    public void searchUsers(SubscriptionHolder holder, String query, int nextPage, ApiSubscriber<UserBean> subscriber) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("searchKey", query);
        params.put("appType", App.sessionCounter);
        params.put("pageNo", nextPage);
        params.put("pageSize", "12");
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getSearchKey(params), subscriber);
    }

    /**
     * Builds its own Retrofit on App.apiBaseUrl with a new OkHttp client on every call, rather
     * than using the shared manager.network.ApiClient one.
     */
    public void sendEmailCode(SubscriptionHolder holder, String email, ApiSubscriber<BaseBean> subscriber) {
        // All three timeouts are 60 seconds on this client, which is built fresh on each call.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60, TimeUnit.SECONDS);
        builder.readTimeout(60, TimeUnit.SECONDS);
        builder.writeTimeout(60, TimeUnit.SECONDS);

        // Gson conversion and the RxJava call adapter are registered, so sendVerificationCode can
        // return an rx Observable of BaseBean like the other calls.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(App.apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(builder.build())
                .build();

        // Only email and the common keys are sent; no user id is needed to request the code.
        Map<String, Object> params = new HashMap<>();
        params.put("email", email);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        params.put("appType", App.sessionCounter);
        RxUtils.subscribeWithHolder(holder, retrofit.create(DrawShowApi.class).sendVerificationCode(params), subscriber);
    }

    /**
     * sessionId is passed to getSessionInfo apart from the map. The code and email go out as
     * given.
     */
    public void verifyEmailCode(SubscriptionHolder holder, String sessionId, String emailVerifyCode, String email, ApiSubscriber<BaseBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", App.sessionCounter);
        params.put("verificationCode", emailVerifyCode);
        params.put("email", email);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getSessionInfo(sessionId, params), subscriber);
    }

    /**
     * putBillState takes positional arguments in an order different from putBill. After product,
     * order and token come price, the version code, sku, the version code again, then appType. No
     * user id or package name is passed.
     */
    public void createVipOrderByToken(SubscriptionHolder holder, String productId, String orderId, String token, String price, String sku, ApiSubscriber<VipBillingBean> subscriber) {
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().putBillState(productId, orderId, token, price, DeviceInfo.getVersionCode(), sku, DeviceInfo.getVersionCode(), App.sessionCounter), subscriber);
    }

    public void collectTutorial(SubscriptionHolder holder, boolean collect, String dataId, ApiSubscriber<BaseBean> subscriber) {
        String apiName = collect ? "putCollect" : "putCancelCollect";
        Map<String, Object> params = new HashMap<>();
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("dataId", dataId);
        params.put("type", "0");
        params.put("appType", App.sessionCounter);
        params.put("version", DeviceInfo.getVersionCode());
        params.put("verCode", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getCustCollect(apiName, params), subscriber);
    }

    /**
     * Counts a share of a work for the current user. It is fire-and-forget and uses no holder.
     */
    public void recordWorkShare(String workId) {
        Map<String, Object> params = new HashMap<>();
        params.put("uploadShareImageId", workId);
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        params.put("appType", App.sessionCounter);
        RxUtils.subscribeIfNetworkAvailable(com.sysalor.drawshow.manager.network.ApiClient.createMainApi().putShareImageShareCnt(params), new ApiSubscriber<BaseBean>() {
        });
    }

    /**
     * Uses the secondary API with the full URL. writeDownloadFile runs in doOnNext before the
     * subscriber's onNext, so the file is written, or the temp file removed, by then. The body's
     * stream is read and closed during that write.
     */
    public void downloadToFile(String url, String fileName, ApiSubscriber<ResponseBody> subscriber) {
        Observable<ResponseBody> observable = com.sysalor.drawshow.manager.network.ApiClient.createSecondaryApi().getAdByUrl(url)
                .doOnNext(adBody -> writeDownloadFile(url, fileName, adBody));
        RxUtils.subscribeIfNetworkAvailable(observable, subscriber);
    }

    /**
     * Sends workId as a string to putShareImageLikeCnt. The same request goes out on each call,
     * and the response is ignored.
     */
    public void likeWork(int workId) {
        Map<String, Object> params = new HashMap<>();
        params.put("uploadShareImageId", "" + workId);
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        params.put("appType", App.sessionCounter);
        RxUtils.subscribeIfNetworkAvailable(com.sysalor.drawshow.manager.network.ApiClient.createMainApi().putShareImageLikeCnt(params), new ApiSubscriber<BaseBean>() {
        });
    }

    /**
     * Start-advert counterpart of fetchGuideImage: same keys, a different endpoint, and a
     * subscriber passed through unchanged.
     */
    public void fetchStartAd(ApiSubscriber<SplashAdBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("version", DeviceInfo.getVersionCode());
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("languageCode", DeviceInfo.getLanguage2());
        params.put("appType", App.sessionCounter);
        RxUtils.subscribeIfNetworkAvailable(com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getAppStartAdvert(params), subscriber);
    }

    /**
     * Help categories requested by language from getToolImageHelp; the caller's subscriber gets
     * the result.
     */
    public void getUseHelpSort(SubscriptionHolder holder, ApiSubscriber<UseHelpSortBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", App.sessionCounter);
        params.put("languageCode", DeviceInfo.getLanguage2());
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getToolImageHelp(params), subscriber);
    }

    /**
     * type is sent as status. pageSize is the int 12, and only version is put, with no verCode
     * key.
     */
    public void getUserWorks(SubscriptionHolder holder, String type, int nextPage, ApiSubscriber<WorkBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("status", type);
        params.put("pageNo", nextPage);
        params.put("pageSize", 12);
        params.put("appType", App.sessionCounter);
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getShareTutorials(params), subscriber);
    }

    /**
     * The file part is named "Filedata", unlike "file" in the other uploads. On a "000" response,
     * the cached user's image is set from the response.
     */
    public void uploadAvatar(SubscriptionHolder holder, String compressFilePath, ApiSubscriber<BaseBean> subscriber) {
        DrawShowApi api = com.sysalor.drawshow.manager.network.ApiClient.createMainApi();
        File file = new File(compressFilePath);
        // No ProgressRequestBody and no timer here, so the upload starts on subscription and
        // reports no progress.
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("custId", App.getInstance().getCurrentUser().getCustInfo().getId() + "");
        multipartBuilder.addFormDataPart("appType", App.sessionCounter + "");
        multipartBuilder.addFormDataPart("verCode", DeviceInfo.getVersionCode() + "");
        multipartBuilder.addFormDataPart("version", DeviceInfo.getVersionCode() + "");
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        multipartBuilder.addFormDataPart("Filedata", file.getName(), fileBody);

        // The image value comes from the response's getImage(), not from the local file path.
        RxUtils.subscribeWithHolder(holder, api.uploadImage(multipartBuilder.build().parts()).doOnNext(baseBean -> {
            if ("000".equals(baseBean.getSuccess())) {
                UserBean userBean = App.getInstance().getCurrentUser();
                userBean.getCustInfo().setImage(baseBean.getImage());
                App.getInstance().setCurrentUser(userBean);
                UserStore.saveUser(userBean);
            }
        }), subscriber);
    }

    /**
     * isFocused picks the endpoint name passed to getCustFriends: true gives "putFriend" and false
     * gives "putCancelFriend". id is sent as attentionCustId.
     */
    public void setFriend(SubscriptionHolder holder, boolean isFocused, String id, ApiSubscriber<BaseBean> subscriber) {
        DrawShowApi api = com.sysalor.drawshow.manager.network.ApiClient.createMainApi();
        String apiName = isFocused ? "putFriend" : "putCancelFriend";
        Map<String, Object> params = new HashMap<>();
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("attentionCustId", id);
        params.put("appType", App.sessionCounter);
        params.put("version", DeviceInfo.getVersionCode());
        params.put("verCode", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, api.getCustFriends(apiName, params), subscriber);
    }

    /**
     * custId is the id argument. updateVipInfo writes the result into App's current user, whatever
     * id was requested. The empty subscriber otherwise ignores the bean.
     */
    public void getVipInfo(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("custId", id);
        params.put("appType", App.sessionCounter);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeIfNetworkAvailable(com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getVipInfo(params).doOnNext(ApiClient::updateVipInfo), new ApiSubscriber<VipBean>() {
        });
    }

    /**
     * Applies only on "000" and only when UserSession.isCurrentUserTeacher() returns true; in any
     * other case the cached user is left unchanged.
     */
    private static void updateVipInfo(VipBean vipBean) {
        if ("000".equals(vipBean.getSuccess())) {
            UserBean user = App.getInstance().getCurrentUser();
            // 如果是老师
            if (UserSession.isCurrentUserTeacher()) {
                user.setVipInfo(vipBean.getVipInfo());
                App.getInstance().setCurrentUser(user);
                UserStore.saveUser(user);
            }
        }
    }

    /**
     * Passes the response straight to the caller's subscriber; nothing is stored here.
     */
    public void getCookie(SubscriptionHolder holder, ApiSubscriber<BaseBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", App.sessionCounter);
        params.put("version", DeviceInfo.getVersionCode());
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("languageCode", DeviceInfo.getLanguage2());
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getCookie(params), subscriber);
    }

    /**
     * Same shape as uploadAvatar, but the file part is named "file", custId is added without + "",
     * and the cached user is not updated.
     */
    public void uploadBackgroundImage(SubscriptionHolder holder, String filePath, ApiSubscriber<BaseBean> subscriber) {
        DrawShowApi api = com.sysalor.drawshow.manager.network.ApiClient.createMainApi();
        File file = new File(filePath);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        multipartBuilder.addFormDataPart("appType", App.sessionCounter + "");
        multipartBuilder.addFormDataPart("version", DeviceInfo.getVersionCode() + "");
        multipartBuilder.addFormDataPart("verCode", DeviceInfo.getVersionCode() + "");
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        multipartBuilder.addFormDataPart("file", file.getName(), fileBody);
        RxUtils.subscribeWithHolder(holder, api.uploadBgImg(multipartBuilder.build().parts()), subscriber);
    }

    public void getLabelConfig(SubscriptionHolder holder, ApiSubscriber<LabelsBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", App.sessionCounter);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        params.put("languageCode", DeviceInfo.getLanguage2());
        // Runs after every put, so whatever entries MapUtils treats as empty are left out of the
        // request.
        MapUtils.removeEmptyEntries(params);
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getActivAndRecomLabels(params), subscriber);
    }

    /**
     * custId is the current user and bgCustId is the id argument.
     */
    public void getUserBackground(SubscriptionHolder holder, String id, ApiSubscriber<UserCenterBackgroundBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("bgCustId", id);
        params.put("appType", App.sessionCounter);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getCustBgImg(params), subscriber);
    }

    /**
     * ids is sent as one string under uploadShareImageIds; null becomes "null".
     */
    public void deleteShareImages(SubscriptionHolder holder, String ids, ApiSubscriber<BaseBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("uploadShareImageIds", ids + "");
        params.put("appType", App.sessionCounter);
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().deleteShareImage(params), subscriber);
    }

    /**
     * Detail of one shared work, requested with the current user's id next to it.
     */
    public void getSharedWork(SubscriptionHolder holder, String id, ApiSubscriber<WorkBean> subscriber) {
        Map<String, Object> params = new HashMap<>();
        params.put("appType", App.sessionCounter);
        params.put("uploadShareImageId", id);
        params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
        params.put("verCode", DeviceInfo.getVersionCode());
        params.put("version", DeviceInfo.getVersionCode());
        RxUtils.subscribeWithHolder(holder, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getUploadShareImageDetail(params), subscriber);
    }

    /**
     * Streams the body into the splash directory as fileName + ".0", using 1 KB reads. It then
     * deletes any existing file of that name and renames the temp file onto it. Example:
     * "splashad.i" is written as "splashad.i.0" and ends as "splashad.i". fileheadLoadUrl is only
     * logged.
     */
    private void writeDownloadFile(String fileheadLoadUrl, String fileName, ResponseBody body) {
        LogUtil.logVerbose(this.getClass().getSimpleName(), "开始下载..." + fileheadLoadUrl);
        InputStream is = null;
        byte[] buf = new byte[1024];
        int len;
        FileOutputStream fos = null;
        // The ".0" suffix keeps the partial download apart from the name that loadSplashAndAd
        // deletes and that readers look for.
        File file = new File(StoragePaths.getSplashDir() + fileName + ".0");
        // 储存下载文件的目录
        try {
            is = body.byteStream();
            fos = new FileOutputStream(file);
            // read returns -1 at the end of the stream. Each chunk of up to 1024 bytes is written
            // and flushed before the next read.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                fos.flush();
            }
            // The old target is deleted before the rename, so between the two steps neither the
            // old nor the new file exists under the final name.
            if (file.exists()) {
                File file1 = new File(StoragePaths.getSplashDir() + fileName);
                if (file1.exists()) {
                    file1.delete();
                }
                // If renameTo returns false, no exception is thrown. The ".0" file stays on disk
                // and the old target has already been deleted.
                if (file.renameTo(file1)) {
                    file.delete();
                }
            }
        } catch (Exception e) {
            // Removes the partial temp file. The exception is not rethrown, so doOnNext still
            // passes the body on to the subscriber.
            FileUtils.deletePath(StoragePaths.getSplashDir() + fileName + ".0");
        } finally {
            // Both streams are closed here whether the copy succeeded or not. Close failures are
            // ignored, so they never replace an earlier outcome.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
