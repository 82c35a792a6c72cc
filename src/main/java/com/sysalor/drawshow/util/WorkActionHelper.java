/*
 * Carries out actions on a work item and its author: opening reply, work-detail and user-center
 * activities, following the author, favouriting the work, deleting it after confirmation, and
 * preparing the share screen. Follow, favourite and delete share one pattern: an optional
 * NewCheckDialog confirmation, then an ApiClient call tied to the caller's SubscriptionHolder.
 * Each result arrives in an ApiSubscriber that treats "000" as success. Follow and favourite
 * require UserSession.isCurrentUserTeacher(); other users get the upload_text23 toast. Several
 * methods cast their Context to BaseActivity or Activity, so they must be called with one. The
 * single lazily created instance holds no state.
 */
package com.sysalor.drawshow.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.activity.LoginActivity;
import com.sysalor.drawshow.activity.OthersCenterActivity;
import com.sysalor.drawshow.activity.PersonalCenterActivity;
import com.sysalor.drawshow.activity.ReplyDetailAcvtivity;
import com.sysalor.drawshow.activity.ShareCenterActivity;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.base.SubscriptionHolder;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.ReviewInfoBean;
import com.sysalor.drawshow.bean.ShareImageBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.callback.OnToggleListener;
import com.sysalor.drawshow.dialog.LoadingDialog;
import com.sysalor.drawshow.dialog.NewCheckDialog;
import com.sysalor.drawshow.service.ServiceEvents.RefreshEvent;

public class WorkActionHelper {
    private static WorkActionHelper instance;

    public static WorkActionHelper getInstance() {
        if (instance == null) {
            instance = new WorkActionHelper();
        }

        return instance;
    }

    /**
     * 回复点击跳转回复详情页
     *
     * @param submitId  作品id
     * @param bean      回复内容实体
     * @param onlyLook  是否只看该用户
     * @param position  回复位置
     */
    public void openReplyDetail(Context context, String submitId, ReviewInfoBean.ListBean bean, boolean onlyLook, int position, boolean isMessage) {
        Intent intent = new Intent(context, ReplyDetailAcvtivity.class);
        intent.putExtra("ReviewInfoBean", bean);
        intent.putExtra("flag", isMessage);
        // submitId goes under the key submitName, the same key that
        // TutorialActionHelper.openTutorialReply fills with a tutorial name.
        intent.putExtra("submitName", submitId);
        intent.putExtra("Position", position);
        intent.putExtra("IsOnlyLook", onlyLook);
        // The cast requires context to be a BaseActivity; its currentPageName becomes prePageName.
        intent.putExtra("prePageName", ((BaseActivity) context).currentPageName);
        context.startActivity(intent);
    }

    /**
     * 点击跳作品详情页
     *
     * @param submitId 作品id
     */
    public void openSubmitDetail(Context context, String submitId) {
        Intent intent = new Intent(context, DetailActivity.class);
        // Pairs submitId with IsSubmit true; TutorialActionHelper.openTutorialDetail sends
        // IsSubmit false with a full TutorialBean instead.
        intent.putExtra("submitId", submitId);
        intent.putExtra("IsSubmit", true);
        intent.putExtra("prePageName", ((BaseActivity) context).currentPageName);
        context.startActivity(intent);
    }


    //跳到userCenter页面
    public void openUserCenter(Activity activity, String userId) {
        LogUtil.logVerbose("item userId", userId);
        // getId() is joined to "" so ids compare as strings: id 42 matches userId "42" but not
        // "042".
        String currentUserId = App.getInstance().getCurrentUser().getCustInfo().getId() + "";
        // The checks run in order. A non-teacher tapping their own id goes to LoginActivity, and a
        // teacher tapping their own id gets PersonalCenterActivity. Any other id opens
        // OthersCenterActivity with that id.
        if (!UserSession.isCurrentUserTeacher() && currentUserId.equals(userId)) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        } else if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(userId)) {
            Intent intent = new Intent(activity, PersonalCenterActivity.class);
            intent.putExtra("custId", currentUserId);
            intent.putExtra("prePageName", ((BaseActivity) activity).currentPageName);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, OthersCenterActivity.class);
            intent.putExtra("custId", userId);
            intent.putExtra("prePageName", ((BaseActivity) activity).currentPageName);
            activity.startActivity(intent);
        }
    }

    public void openUserCenterWithPrePage(Context context, String pageName, String userId) {
        // Makes the same three-way choice as openUserCenter, but the caller supplies pageName, so
        // context need not be a BaseActivity.
        String currentUserId = App.getInstance().getCurrentUser().getCustInfo().getId() + "";
        if (!UserSession.isCurrentUserTeacher() && currentUserId.equals(userId)) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("prePageName", pageName);
            context.startActivity(intent);
        } else if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(userId)) {
            Intent intent = new Intent(context, PersonalCenterActivity.class);
            intent.putExtra("custId", currentUserId);
            intent.putExtra("prePageName", pageName);
            // setFlags replaces any flags already on the intent. FLAG_ACTIVITY_CLEAR_TOP brings an
            // existing instance of the target to the front and finishes the activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, OthersCenterActivity.class);
            intent.putExtra("custId", userId);
            intent.putExtra("prePageName", pageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }

    public void resetImageView(ImageView img) {

    }

    /**
     * 关注（已关注时先通过dialog确认）
     *
     * @param bean      点击的项目
     */
    public void followUser(FragmentManager fm,
                           SubscriptionHolder holder,
                           final WorkBean.ListBean bean,
                           final boolean needEvent,
                           final OnToggleListener listener) {
        // When bean.isFollow() is true, the request waits until the user confirms a check_5
        // dialog; otherwise doFollow runs at once.
        if (bean.isFollow()) {
            NewCheckDialog dialog = new NewCheckDialog();
            dialog.setTitle(App.getInstance().getString(R.string.check_5))
                    .setOkListener(v -> confirmFollow(dialog, holder, bean, needEvent, listener, v));
            dialog.show(fm, "followUser");
        } else {
            doFollow(holder, bean, needEvent, listener);
        }
    }

    /**
     * 关注不需要dialog
     *
     * @param bean      点击的项目
     */
    public void follow(SubscriptionHolder holder, final WorkBean.ListBean bean, final OnToggleListener listener) {
        // Same path as followUser for a bean that is not followed, but it never asks for
        // confirmation and never posts a RefreshEvent.
        doFollow(holder, bean, false, listener);
    }

    /**
     * 关注
     *
     * @param bean      点击的项目
     */
    public void doFollow(SubscriptionHolder holder, final WorkBean.ListBean bean,
                         final boolean needEvent,
                         final OnToggleListener listener) {
        if (!UserSession.isCurrentUserTeacher()) {
            ToastUtil.makeText(R.string.upload_text23).show();
            return;
        }

        // The listener gets true before the request. Only a "005" reply later sends false; network
        // errors and other codes leave it as it is.
        listener.onListener(true);

        // The author is identified by bean.getCreateCustId(), and isFollow() is sent as it stands
        // when the call is made.
        ApiClient.getInstance()
                .setFriend(holder, bean.isFollow(), bean.getCreateCustId(), new ApiSubscriber<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("000".equals(baseBean.getSuccess())) {
                            // Read when the response arrives, so the message follows the bean's
                            // isFollow() flag at that moment.
                            int toastRes = bean.isFollow() ? R.string.follow_success : R.string.follow_cancel;
                            if (needEvent) {
                                // Posted to the default EventBus only when needEvent is set, so
                                // any RefreshEvent subscriber on that bus is notified.
                                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
                            }
                            ToastUtil.makeText(toastRes).show();
                        } else if ("005".equals(baseBean.getSuccess())) {
                            ToastUtil.makeText(R.string.submit_8).show();
                            listener.onListener(false);
                        }
                    }
                });
    }

    /**
     * 确认后关注
     */
    private void confirmFollow(NewCheckDialog dialog,
                               SubscriptionHolder holder, final WorkBean.ListBean bean,
                               final boolean needEvent,
                               final OnToggleListener listener, View v) {
        // Closes the confirmation first, then takes the same path as a direct follow.
        dialog.dismiss();
        doFollow(holder, bean, needEvent, listener);
    }

    /**
     * 收藏
     *
     * @param bean      点击的项目
     */
    public void collect(SubscriptionHolder holder, final WorkBean.ListBean bean, final OnToggleListener listener) {
        if (!UserSession.isCurrentUserTeacher()) {
            ToastUtil.makeText(R.string.upload_text23).show();
            return;
        }

        // Mirrors TutorialActionHelper.collectTutorial, but calls collectWork with the work id.
        // The listener gets true up front, and no reply sends false.
        listener.onListener(true);
        ApiClient.getInstance().collectWork(holder, bean.isFavorited(),
                bean.getId(), new ApiSubscriber<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("000".equals(baseBean.getSuccess())) {
                            int toastRes = bean.isFavorited() ? R.string.collect_success : R.string.collect_cancel;
                            ToastUtil.makeText(toastRes).show();
                        }
                    }
                });
    }

    public void showCheckDialog(Context context,
                                SubscriptionHolder holder,
                                FragmentManager fm,
                                final String submitId,
                                OnToggleListener onToggleListener) {
        NewCheckDialog dialog = new NewCheckDialog();
        // OK leads to submitReport, which runs the deleteShareImages request for submitId.
        dialog.setOkListener(v -> submitReport(context, dialog, holder, submitId, onToggleListener, v))
                .setTitle(App.getInstance().getString(R.string.check_1));
        // Skips showing the dialog while the activity is finishing; context must be an Activity
        // for this check.
        if (!((Activity) context).isFinishing()) {
            dialog.show(fm, "delete");
        }
    }

    private void submitReport(Context context,
                              NewCheckDialog dialog,
                              SubscriptionHolder holder,
                              String submitId,
                              OnToggleListener listener,
                              View v) {
        if (!((Activity)context).isFinishing()) {
            dialog.dismiss();
        }
        // The loading dialog is shown before the request and closed on every reply or error,
        // unless the activity is finishing by then.
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessageRes(R.string.submit_5);
        loadingDialog.refreshMessage();
        loadingDialog.show();
        ApiClient.getInstance().deleteShareImages(holder, submitId, new ApiSubscriber<BaseBean>() {
            @Override
            public void onNext(BaseBean baseBean) {
                if ("000".equals(baseBean.getSuccess())) {
                    // Only a "000" reply tells the listener true; other replies send it nothing.
                    listener.onListener(true);
                    // Returning here while the activity finishes skips dismiss() on a window that
                    // is already going away.
                    if (((Activity)context).isFinishing()) {
                        return;
                    }
                } else {
                    if (((Activity)context).isFinishing()) {
                        return;
                    }
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs first, then the same finishing check as in onNext guards the
                // dismiss.
                super.onError(e);
                if (!((Activity)context).isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 进入分享页
     */
    public void shareWork(Context context, WorkBean.ListBean workBean) {
        // Only status "1" can be shared; any other status calls judgmentSubmitStatusAndToast on
        // the bean, and nothing opens.
        boolean isSubmitPass = "1".equals(workBean.getStatus());
        if (!isSubmitPass) {
            workBean.judgmentSubmitStatusAndToast();
            return;
        }

        ShareImageBean shareImageBean = new ShareImageBean();
        // Unlike a tutorial share, the avatar and user name come from the work. The thumbnail is
        // built from getMinFileName(), while the full image uses getFileName().
        shareImageBean.setHeadUrl(ResourceUrls.getUserAvatarUrl(workBean.getImage()));
        shareImageBean.setWidth(workBean.getWidth());
        shareImageBean.setHeight(workBean.getHeight());
        shareImageBean.setImageName(workBean.getName() + workBean.getId() + ".png");
        shareImageBean.setTime(DateUtil.formatDateDots(workBean.getCreateTime()));
        shareImageBean.setImagePath(ResourceUrls.getWorkImageUrl(workBean.getFileName()));
        shareImageBean.setUserName(workBean.getUserName());
        // Type 1001 marks a work share, where TutorialActionHelper.shareTutorial uses 1000.
        shareImageBean.setShareType(1001);
        shareImageBean.setFileType("png");
        shareImageBean.setFileId(workBean.getId());
        shareImageBean.setThumbnail(ResourceUrls.getWorkImageUrl(workBean.getMinFileName()));

        Intent intent = new Intent(context, ShareCenterActivity.class);
        intent.putExtra("shareImageBean", shareImageBean);
        context.startActivity(intent);
    }

}
