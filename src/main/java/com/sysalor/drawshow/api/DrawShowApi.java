/*
 * Declares the app's HTTP endpoints as a Retrofit interface, where each method maps to one server
 * path and returns an RxJava 1 Observable that emits the response after a converter turns it into
 * a bean. Most calls POST a form-encoded body built from a caller-supplied map, a few GET a full
 * URL the caller composes, and the multipart methods upload files as prebuilt parts. Paths that
 * start with a slash resolve against the host root, and those without one resolve under the base
 * URL's path. With Retrofit's RxJava adapter, a request goes out only when the returned Observable
 * is subscribed.
 */
package com.sysalor.drawshow.api;

import com.sysalor.drawshow.bean.BannerBean;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.ChatDetailListBean;
import com.sysalor.drawshow.bean.ChatListBean;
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
import com.sysalor.drawshow.bean.TutorialsSortBean;
import com.sysalor.drawshow.bean.UseHelpSortBean;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.bean.UserCenterBackgroundBean;
import com.sysalor.drawshow.bean.VipBean;
import com.sysalor.drawshow.bean.VipBillingBean;
import com.sysalor.drawshow.bean.WorkBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Retrofit builds the implementation from these annotations, so the interface holds no state.
 * Several different methods map to the same path and differ only in which bean the response is
 * converted into.
 */
public interface DrawShowApi {

  /**
   * Each map entry becomes one form field. Values are turned into strings when the request is
   * built, and Retrofit rejects a null key or null value in a field map with an
   * IllegalArgumentException.
   */
  @FormUrlEncoded
  @POST("DrawShow/mobile/login")
  Observable<UserBean> login(@FieldMap Map<String, Object> params);

  /**
   *获取登入获取注册用户
   */
  @FormUrlEncoded
  @POST("DrawShow/mobile/getUserRegister")
  Observable<UserBean> getUserRegister(@FieldMap Map<String, Object> params);

  /**
   * The caller's string fills the last path segment, so this one method can reach any endpoint
   * directly under the mobile path. The value is percent-encoded, so a slash in it is escaped
   * instead of adding a segment.
   */
  @GET("DrawShow/mobile/{jsessionId}")
  Observable<BaseBean> getSessionInfo(@Path(value = "jsessionId") String jsessionId,
      @QueryMap Map<String, Object> params);
  /**
   * Maps to exactly the same GET path and query handling as getSessionInfo. The two calls send
   * identical requests for identical arguments.
   */
  @GET("DrawShow/mobile/{jsessionId}")
  Observable<BaseBean> getSessionAction(@Path(value = "jsessionId") String jsessionId,
      @QueryMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/uploadShareLog")
  Observable<BaseBean> uploadShareLog(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/uploadLike")
  Observable<BaseBean> uploadLike(@FieldMap Map<String, Object> params);
  /**
   * Like the other counter and like calls, the result is only the base bean, so a caller learns
   * success or failure and gets no new count back.
   */
  @FormUrlEncoded
  @POST("DrawShow/mobile/uploadImage/putShareImageShareCnt")
  Observable<BaseBean> putShareImageShareCnt(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/uploadImage/putShareImageLikeCnt")
  Observable<BaseBean> putShareImageLikeCnt(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/uploadCommentInfo")
  Observable<BaseBean> uploadCommentInfo(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/uploadImageComment/putShareImageComment")
  Observable<BaseBean> putShareImageComment(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/sendVerificationCode")
  Observable<BaseBean> sendVerificationCode(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/updatePassword")
  Observable<BaseBean> updatePassword(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/updateName")
  Observable<BaseBean> updateName(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/uploadFeedback")
  Observable<BaseBean> uploadFeedback(@FieldMap Map<String, Object> params);

  /**
   * The path segment is used exactly as it stands and is not expanded here.
   */
  @FormUrlEncoded
  @POST("DrawShow/mobile/comment/tipffsCnt")
  Observable<BaseBean> tipffsCnt(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/appUseLog/putUsePageLog")
  Observable<BaseBean> putUsePageLog(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/label/getActivAndRecomLabels")
  Observable<LabelsBean> getActivAndRecomLabels(@FieldMap Map<String, Object> params);


  @GET
  Observable<TutorialsSortBean> getTutorialsSortByUrl(@Url String url);

  /**
   * The leading slash makes this path resolve from the host root, so any path component in the
   * configured base URL is dropped for this call only.
   */
  @FormUrlEncoded
  @POST("/DrawShow/appConfig/getToolImageHelp")
  Observable<UseHelpSortBean> getToolImageHelp(@FieldMap Map<String, Object> params);

  @GET
  Observable<WorkBean> getWorkByUrl(@Url String url);//获取作品信息

  /**
   * Returns the same bean as getWorkByUrl, so search results and URL-fetched works can be handled
   * by the same code.
   */
  @FormUrlEncoded
  @POST("DrawShow/mobile/tutorial/getSearchTutorial")
  Observable<WorkBean> getSearchTutorial(@FieldMap Map<String, Object> params);//获取作品信息

  @FormUrlEncoded
  @POST("DrawShow/mobile/material/getMaterialList")
  Observable<MaterialLibraryBean> getMaterialList(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/material/putDownloadCnt")
  Observable<BaseBean> putDownloadCnt(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/uploadUseTutorialLog")
  Observable<BaseBean> uploadUseTutorialLog(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/comment/commentLike")
  Observable<BaseBean> commentLike(@FieldMap Map<String, Object> params);


  @FormUrlEncoded
  @POST("DrawShow/mobile/uploadImageComment/putShareImageLike")
  Observable<BaseBean> putShareImageLike(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/custInfo/uploadTocken")
  Observable<BaseBean> uploadTocken(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/getIsLike")
  Observable<TutorialPraiseBean> getIsLike(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/getCommentInfo")
  Observable<ReplyBean> getCommentInfo(@FieldMap Map<String, Object> params);

  //获取我的信息
  @FormUrlEncoded
  @POST("DrawShow/mobile/custInfo/getUserInfo")
  Observable<UserBean> getUserInfo(@FieldMap Map<String, Object> params);

  @Multipart
  @POST("DrawShow/mobile/uploadImage")
  Observable<BaseBean> uploadImage(@Part List<MultipartBody.Part> parts);

  /**
   * Uses a root-relative path, unlike uploadImage, so the two uploads can reach different prefixes
   * when the base URL has a path.
   */
  @Multipart
  @POST("/DrawShow/mobile/uploadImage/uploadShareImage")
  Observable<BaseBean> uploadShareImage(@Part List<MultipartBody.Part> parts);


  @Multipart
  @POST("DrawShow/mobile/errorLog/uploadErrorLogFile")
  Observable<BaseBean> uploadErrorLogFile(@Part List<MultipartBody.Part> parts);

  @FormUrlEncoded
  @POST("DrawShow/mobile/uploadImage/getCollectCount")
  Observable<CltAndFavtBean> getCollectCount(@FieldMap Map<String, Object> params);

  @GET
  Observable<WorkBean> getShareImageByUrl(@Url String url);//获取作品信息


  @FormUrlEncoded
  @POST("DrawShow/mobile/custInfo/getSearchKey")
  Observable<UserBean> getSearchKey(@FieldMap Map<String, Object> params);


  /**
   * The whole address comes from the caller, and the response is read as a user bean.
   */
  @GET
  Observable<UserBean> getUserByUrl(@Url String url);

  @FormUrlEncoded
  @POST("/DrawShow/mobile/custInfo/getUserChatList")
  Observable<ChatDetailListBean> getUserChatList(@FieldMap Map<String, Object> params);
  /**
   * Posting a chat returns the detail-list bean, so the caller can refresh the conversation from
   * this one response.
   */
  @FormUrlEncoded
  @POST("/DrawShow/mobile/custInfo/putChat")
  Observable<ChatDetailListBean> putChat(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("/DrawShow/mobile/custInfo/getChatList")
  Observable<ChatListBean> getChatList(@FieldMap Map<String, Object> params);
  @FormUrlEncoded
  @POST("/DrawShow/mobile/custInfo/putDeleteChat")
  Observable<BaseBean> putDeleteChat(@FieldMap Map<String, Object> params);

  /**
   * The friends endpoint name is chosen per call through the path segment, and the query map
   * supplies its parameters as URL query pairs.
   */
  @GET("DrawShow/mobile/custFriends/{path}")
  Observable<BaseBean> getCustFriends(@Path(value = "path") String path, @QueryMap Map<String, Object> params);

  /**
   * Same pattern as getCustFriends, but under the collect prefix.
   */
  @GET("DrawShow/mobile/custCollect/{path}")
  Observable<BaseBean> getCustCollect(@Path(value = "path") String path, @QueryMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/custInfo/putVipUserPrivilege")
  Observable<BaseBean> putVipUserPrivilege(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/custInfo/deleteVipUserPrivilege")
  Observable<BaseBean> deleteVipUserPrivilege(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("/DrawShow/mobile/custInfo/putMarkReadedChat")
  Observable<BaseBean> putMarkReadedChat(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/label/getLabelList")
  Observable<LabelsBean> getLabelList(@FieldMap Map<String, Object> params);

  @Multipart
  @POST("DrawShow/mobile/custInfo/uploadBgImg")
  Observable<BaseBean> uploadBgImg(@Part List<MultipartBody.Part> parts);

  @FormUrlEncoded
  @POST("DrawShow/mobile/custInfo/getCustBgImg")
  Observable<UserCenterBackgroundBean> getCustBgImg(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/uploadImage/deleteShareImage")
  Observable<BaseBean> deleteShareImage(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/uploadImage/putShareImageDowloadCnt")
  Observable<BaseBean> putShareImageDowloadCnt(@FieldMap Map<String, Object> params);//作品下载数

  @FormUrlEncoded
  @POST("DrawShow/mobile/uploadImage/putShareImageClickCnt")
  Observable<BaseBean> putShareImageClickCnt(@FieldMap Map<String, Object> params);//作品点击数

  /**
   * The caller picks the counter endpoint via the path segment. This sits outside the mobile
   * prefix, unlike putDownloadCnt.
   */
  @GET("DrawShow/downloadCnt/{path}")
  Observable<BaseBean> putDownloadCount(@Path(value = "path") String path, @QueryMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/appConfig/getAppGuidImage")
  Observable<SplashAdBean> getAppGuidImage(@FieldMap Map<String, Object> params);


  @FormUrlEncoded
  @POST("DrawShow/mobile/custInfo/getVipInfo")
  Observable<VipBean> getVipInfo(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/badgeInfo/getBadges")
  Observable<HeadDecorationBean> getBadges(@FieldMap Map<String, Object> params);//头像挂件列表


  @FormUrlEncoded
  @POST("/DrawShow/mobile/uploadImage/getShareTutorials")
  Observable<WorkBean> getShareTutorials(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/appConfig/getPalettes")
  Observable<ColorBean> getPalettes(@FieldMap Map<String, Object> params);//配色板颜色列表


  /**
   * Only the check-result bean comes back, so a caller can show an unread badge without fetching
   * the message list.
   */
  @FormUrlEncoded
  @POST("DrawShow/message/getNoReadSystemMessageCnt")
  Observable<MsgCheckResultBean> getNoReadSystemMessageCnt(@FieldMap Map<String, Object> params);
  @FormUrlEncoded
  @POST("DrawShow/message/uploadReadedMessage")
  Observable<BaseBean> uploadReadedMessage(@FieldMap Map<String, Object> params);
  @FormUrlEncoded
  @POST("DrawShow/message/getMessageList")
  Observable<MessageBean> getMessageList(@FieldMap Map<String, Object> params);
  @FormUrlEncoded
  @POST("DrawShow/message/putMarkReadedMessage")
  Observable<BaseBean> putMarkReadedMessage(@FieldMap Map<String, Object> params);


  /**
   * The method annotation is indented with a tab, and that has no effect on the request.
   */
  @FormUrlEncoded
 	@POST("/DrawShow/appConfig/getAppStartAdvert")
  Observable<SplashAdBean> getAppStartAdvert(@FieldMap Map<String, Object> params);

  /**
   * Uses explicit fields instead of a map. A null String argument such as receiverCustId is left
   * out of the body rather than sent empty, and the int arguments are sent as their decimal text,
   * so version 3 becomes the field value 3.
   */
  @FormUrlEncoded
  @POST("/DrawShow/product/putBill")
  Observable<VipBillingBean> putBill(@Field("saleMarket") String saleMarket, @Field("productCode") String productCode,
      @Field("price") String price, @Field("custId") String custId, @Field("receiverCustId") String receiverCustId,
      @Field("billDesc") String billDesc,@Field("version") int version,@Field("packageName")  String packageName,
      @Field("verCode") int verCode,@Field("appType") int appType);

  /**
   * Reports a bill's outcome back to the server, matched by the billId the caller got from a
   * putBill response.
   */
  @FormUrlEncoded
  @POST("/DrawShow/product/putBillState")
  Observable<VipBillingBean> putBillState(@Field("billId") String billId, @Field("orderId") String orderId,
      @Field("billState") String billState, @Field("token") String  token, @Field("version") int version,
      @Field("purchaseTime") String purchaseTime,@Field("verCode") int verCode,@Field("appType") int appType);

  @GET
  Observable<BannerBean> getBannerByUrl(@Url String url);

  /**
   * Returns only the base bean. Any cookie the server sets lives in response headers, which this
   * signature does not expose.
   */
  @FormUrlEncoded
  @POST("/DrawShow/appConfig/getCookie")
  Observable<BaseBean> getCookie(@FieldMap Map<String, Object> params);

  @FormUrlEncoded
  @POST("DrawShow/mobile/uploadImage/getUploadShareImageSearchKey")
  Observable<WorkBean> getUploadShareImageSearchKey(@FieldMap Map<String, Object> params);
  @FormUrlEncoded
  @POST("/DrawShow/mobile/uploadImage/getUploadShareImageDetail")
  Observable<WorkBean> getUploadShareImageDetail(@FieldMap Map<String, Object> params);
  /**
   * The same comment endpoint is also mapped by getShareImageReviews, and the two differ only in
   * the bean used to read the response.
   */
  @FormUrlEncoded
  @POST("DrawShow/mobile/uploadImageComment/getShareImageComment")
  Observable<ReplyBean> getShareImageComment(@FieldMap Map<String, Object> params);
  @FormUrlEncoded
  @POST("DrawShow/mobile/uploadImageComment/getShareImageComment")
  Observable<ReviewInfoBean> getShareImageReviews(@FieldMap Map<String, Object> params);
  /**
   * Uses the same path as getCommentInfo but reads the reply as a review bean, so the server's
   * single response must fit both beans.
   */
  @FormUrlEncoded
  @POST("DrawShow/mobile/getCommentInfo")
  Observable<ReviewInfoBean> getTutorialReviews(@FieldMap Map<String, Object> params);

  /**
   * Returns the raw body instead of a converted bean, so the caller must read and close the
   * ResponseBody itself.
   */
  @GET
  Observable<ResponseBody> getAdByUrl(@Url String url);

}
