/*
 * Handles user actions on a tutorial item. It packs the tutorial into a ShareImageBean for
 * ShareCenterActivity, opens the reply-detail and tutorial-detail activities with the extras they
 * read, and toggles the favourite through ApiClient. The reply and detail methods cast the context
 * to BaseActivity to pass its currentPageName as prePageName, so they need a BaseActivity. The
 * single instance is created on the first getInstance() call and holds no state.
 */
package com.sysalor.drawshow.util;

import android.content.Context;
import android.content.Intent;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.activity.ReplyDetailAcvtivity;
import com.sysalor.drawshow.activity.ShareCenterActivity;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.base.SubscriptionHolder;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.ReviewInfoBean;
import com.sysalor.drawshow.bean.ShareImageBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.callback.OnToggleListener;

public class TutorialActionHelper {
    private static TutorialActionHelper instance;

    public static TutorialActionHelper getInstance() {
        if (instance == null) {
            instance = new TutorialActionHelper();
        }

        return instance;
    }

    public void shareTutorial(Context context, WorkBean.ListBean tutorial) {
        ShareImageBean shareImageBean = new ShareImageBean();
        shareImageBean.setTime(DateUtil.formatDateDots(tutorial.getCreateTime()));
        shareImageBean.setImagePath(ResourceUrls.getLessonSnapshotUrl(tutorial.getFileName()));
        shareImageBean.setWidth(tutorial.getWidth());
        shareImageBean.setHeight(tutorial.getHeight());
        // Type 1000 marks a tutorial share, while WorkActionHelper.shareWork uses 1001. The image
        // name joins name and id, so name "Cat" and id 7 give "Cat7.png".
        shareImageBean.setShareType(1000);
        shareImageBean.setFileType("png");
        // The author shown is the fixed label "Studio", not a user taken from the bean.
        shareImageBean.setUserName("Studio");
        shareImageBean.setFileId(tutorial.getId());
        shareImageBean.setImageName(tutorial.getName() + tutorial.getId() + ".png");
        shareImageBean.setThumbnail(ResourceUrls.getLessonThumbnailUrl(tutorial.getFileName()));

        Intent intent = new Intent(context, ShareCenterActivity.class);
        intent.putExtra("shareImageBean", shareImageBean);
        context.startActivity(intent);
    }

    public void openTutorialReply(Context context, WorkBean.ListBean tutorial, ReviewInfoBean.ListBean bean, boolean onlyLook, int position, boolean isMessage) {
        Intent intent = new Intent(context, ReplyDetailAcvtivity.class);
        intent.putExtra("ReviewInfoBean", bean);
        intent.putExtra("flag", isMessage);
        intent.putExtra("submitName", tutorial.getName());
        intent.putExtra("tutorial", tutorial);
        intent.putExtra("Position", position);
        intent.putExtra("IsOnlyLook", onlyLook);
        // Sends the tutorial name as submitName along with the whole tutorial bean;
        // WorkActionHelper.openReplyDetail passes only an id under that key.
        intent.putExtra("prePageName", ((BaseActivity) context).currentPageName);
        context.startActivity(intent);
    }

    public void collectTutorial(SubscriptionHolder holder, WorkBean.ListBean tutorial, OnToggleListener listener) {
        if (!UserSession.isCurrentUserTeacher()) {
            ToastUtil.makeText(R.string.upload_text23).show();
            return;
        }

        // The listener gets true before the request is sent. Non-teachers get the upload_text23
        // toast and return before this point, so their listener is never called.
        listener.onListener(true);
        // The current isFavorited() value is sent with the id, so the request depends on the
        // bean's state at the moment of the tap.
        ApiClient.getInstance().collectTutorial(holder, tutorial.isFavorited(),
                tutorial.getId(), new ApiSubscriber<BaseBean>() {
                    @Override
                    public void onNext(BaseBean baseBean) {
                        if ("000".equals(baseBean.getSuccess())) {
                            // isFavorited() is read again when the response arrives, so the
                            // message follows the bean's flag at that moment. A code other than
                            // "000" shows nothing and never sends false to the listener.
                            int toastRes = tutorial.isFavorited() ? R.string.collect_success : R.string.collect_cancel;
                            ToastUtil.makeText(toastRes).show();
                        }
                    }
                });
    }

    public void openTutorialDetail(Context context, WorkBean.ListBean tutorial) {
        Intent intent = new Intent(context, DetailActivity.class);
        // Sends IsSubmit false with the full TutorialBean, whereas
        // WorkActionHelper.openSubmitDetail sends IsSubmit true with only a submitId.
        intent.putExtra("IsSubmit", false);
        intent.putExtra("TutorialBean", tutorial);
        intent.putExtra("prePageName", ((BaseActivity) context).currentPageName);
        context.startActivity(intent);
    }

}
