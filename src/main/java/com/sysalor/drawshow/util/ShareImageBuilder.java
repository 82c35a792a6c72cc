/*
 * Builds a shareable image of an artwork. The setters collect bitmaps, the user name, the file
 * name and two flags, and build returns an Observable that renders on subscription. Rendering
 * inflates a layout with the artwork, a region-specific watermark, the avatar and the name, and
 * scales the artwork to the layout's design width. It then lays the view out off screen, captures
 * it and saves it under the draw-show directory, emitting the saved path once. setSourceBitmap and
 * setFileName must be called before subscribing.
 */
package com.sysalor.drawshow.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.SubscriptionHolder;
import com.sysalor.drawshow.storage.StoragePaths;

import rx.Observable;

public class ShareImageBuilder {
    private Bitmap headBitmap;
    private String userName;
    private Bitmap sourceBitmap;
    private String fileName;

    private Context context;
    private boolean showWatermark;
    private boolean hideUserInfo;

    public ShareImageBuilder(Context context) {
        this.context = context;
    }

    /**
     * Layout at the target size, an exact measure, then layout at the measured size give the
     * detached view real bounds, which capturing it needs.
     */
    private void layoutView(View view, int width, int height) {
        view.layout(0, 0, width, height);
        int measuredWidth = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int measuredHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(measuredWidth, measuredHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private void renderShareImage(rx.Subscriber subscriber) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.share_water_mask, null);
        BaseViewHolder helper = new BaseViewHolder(rootView);
        helper.setImageResource(R.id.tv_watermask, App.isChinaVersion?R.mipmap.share_water_mask_cn:R.mipmap.share_water_mask_gp)
                .setText(R.id.tv_name, !TextUtils.isEmpty(userName) ? userName : "");
        ImageView imageView = helper.getView(R.id.iv_submit);
        float designWidth = context.getResources().getDimension(R.dimen.x320);
        float bitmapWidth = sourceBitmap.getWidth();
        // Keeps the aspect ratio at the design width. If x320 resolves to 640 px, a 1000 × 1500
        // bitmap gets 1500 / 1000 × 640 = 960 px.
        float targetHeight = sourceBitmap.getHeight() / bitmapWidth * designWidth;
        // Only a positive height is applied to the image view; otherwise it keeps the layout's own
        // height.
        if (targetHeight > 0) {
            imageView.getLayoutParams().height = (int) targetHeight;
        }
        imageView.setImageBitmap(sourceBitmap);
        helper.setImageBitmap(R.id.headView,
                headBitmap != null ? headBitmap : BitmapFactory.decodeResource
                        (context.getResources(), R.mipmap.headicon1005));
        LogUtil.logVerbose("SharePic",""+targetHeight);

        layoutView(rootView, (int) context.getResources().getDimension(R.dimen.x320), (int) targetHeight);
        // With both flags set, the untouched source bitmap is saved and the laid-out view is not
        // captured.
        if(showWatermark && hideUserInfo){
            String localPath = StoragePaths.drawShowDir + fileName;
            BitmapUtils.saveBitmapToPath(localPath, sourceBitmap);
            subscriber.onNext(localPath);
            return;
        }
        // showWatermark alone hides the watermark view, hideUserInfo alone hides the avatar and
        // name, and neither flag leaves everything shown. The views become invisible rather than
        // gone, so the measured layout still holds without another pass.
        if (showWatermark && !hideUserInfo) {
            helper.getView(R.id.tv_watermask).setVisibility(View.INVISIBLE);
        } else if (!showWatermark && hideUserInfo){
            helper.getView(R.id.headView).setVisibility(View.INVISIBLE);
            helper.getView(R.id.tv_name).setVisibility(View.INVISIBLE);
        }
        LogUtil.logVerbose("SharePic",""+targetHeight);
        // The capture reflects the visibility set just above.
        Bitmap bitmap = BitmapUtils.captureView(rootView);
        String path = StoragePaths.drawShowDir + fileName;
        BitmapUtils.saveBitmapToPath(path, bitmap);
        subscriber.onNext(path);
    }

    public ShareImageBuilder setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        return this;
    }

    public ShareImageBuilder setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public ShareImageBuilder setHideUserInfo(boolean hideUserInfo) {
        this.hideUserInfo = hideUserInfo;
        return this;
    }

    public Observable<String> build() {
        // Nothing renders until subscription, and each subscription renders and saves the file
        // again.
        return Observable.create((Observable.OnSubscribe<String>) subscriber -> renderShareImage(subscriber));
    }

    public void execute(SubscriptionHolder holder, ApiSubscriber<String> subscriber) {
        // The holder keeps the subscription, so the work can be stopped together with the holder's
        // other subscriptions.
        RxUtils.subscribeWithHolder(holder, build(), subscriber);
    }

    public ShareImageBuilder setHeadBitmap(Bitmap headBitmap) {
        this.headBitmap = headBitmap;
        return this;
    }

    public ShareImageBuilder setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ShareImageBuilder setShowWatermark(boolean showWatermark) {
        this.showWatermark = showWatermark;
        return this;
    }
}
