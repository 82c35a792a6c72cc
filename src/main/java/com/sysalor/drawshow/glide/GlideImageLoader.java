/*
 * Banner image loader that casts each image path to String and passes it to
 * ImageLoader2.loadImageOptional with zero sizes and false.
 */
package com.sysalor.drawshow.glide;

import android.content.Context;
import android.widget.ImageView;

import com.sysalor.drawshow.util.ImageLoader2;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageLoader2.loadImageOptional(imageView, 0, 0, (String) path, false);
    }
}
