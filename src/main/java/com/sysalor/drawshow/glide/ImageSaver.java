/*
 * Downloads an image URL through Glide as a file, then copies it into the DrawShow folder under
 * the storage root using the set file name. If watermarking is on, it also writes a watermarked
 * bitmap to the same folder and name. Callers set url, fileName and the watermark options with the
 * chained setters before calling subscribe or createObservable. Nothing runs until the observable
 * is subscribed, and the saved path is then emitted.
 */
package com.sysalor.drawshow.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.SubscriptionHolder;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.BitmapUtils;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.RxUtils;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

/**
 * 图片保存
 */

public class ImageSaver {
    /**
     * Only a starting value; saveImage recomputes it after making sure the storage root is set.
     */
    private String savePath = StoragePaths.getRootDir() + "DrawShow/";
    private String fileName;
    private String url;
    private String watermarkText;
    private boolean addWatermark;

    /**
     * Subscribers get at most one onNext from this method, followed by onCompleted. Failures are
     * printed and passed to onError.
     */
    private void saveImage(Subscriber subscriber) {
        try {
            if (TextUtils.isEmpty(StoragePaths.getRootDir())) {
                // Initialises storage paths when the root is still empty, so the folder path is
                // built from a real root.
                StoragePaths.init();
            }
            savePath = StoragePaths.getRootDir() + "DrawShow/";
            // get() blocks the calling thread until the download ends, so the observable must be
            // subscribed off the main thread.
            File image = GlideApp.with(App.getContext())
                    .asFile()
                    .load(url)
                    .submit()
                    .get();

            // If the downloaded file is missing, no path is emitted, but onCompleted still runs.
            if (image.exists()) {
                FileUtils.copyFile(image.getPath(), savePath + fileName);

                Bitmap bitmap = BitmapFactory.decodeFile(savePath + fileName);
                if (addWatermark) {
                    Bitmap watermarkBitmap = BitmapUtils.addWatermark(App.getContext(), bitmap, null, 3, 3, watermarkText);
                    // Writes with the same folder and name that is emitted below.
                    BitmapUtils.saveBitmapToDirectory(watermarkBitmap, savePath, fileName);
                }
                subscriber.onNext(savePath + fileName);
            }
            subscriber.onCompleted();
        } catch (Exception e) {
            e.printStackTrace();
            // Failures from the download, copy, decode or watermark steps all end here, and no
            // path is emitted.
            subscriber.onError(e);
        }
    }

    public ImageSaver subscribe(SubscriptionHolder subscriptionHolder, ApiSubscriber<String> subscriber) {
        // Binds the subscription to the holder so that RxUtils can manage it.
        RxUtils.subscribeWithHolder(subscriptionHolder, createObservable(), subscriber);
        return this;
    }

    public ImageSaver setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public ImageSaver setAddWatermark(boolean addWatermark) {
        this.addWatermark = addWatermark;
        return this;
    }

    public Observable<String> createObservable() {
        // Each subscription calls saveImage again, so the image is downloaded and saved once per
        // subscriber.
        return Observable.create((Observable.OnSubscribe<String>) subscriber -> saveImage(subscriber));
    }

    public ImageSaver setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageSaver setWatermarkText(String watermarkText) {
        this.watermarkText = watermarkText;
        return this;
    }
}
