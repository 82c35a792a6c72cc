/*
 * Wraps Glide requests for ImageView targets. Each method returns silently when the view is null,
 * builds RequestOptions for error and placeholder images, disk caching, target size and
 * transitions, and loads into the view through the view's own context. The shorter methods fix
 * some arguments and forward to the fuller variants.
 */
package com.sysalor.drawshow.util;

import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.glide.GlideApp;

/**
 * 加载图片
 */

public class ImageLoader2 {

    /**
     * Loads a local drawable resource with a cross-fade; no crop or transformation is set here.
     */
    public static void loadCircleImage(ImageView iv, int resourceId) {
        if (iv == null) {
            return;
        }
        GlideApp.with(iv.getContext())
                .load(resourceId)
                .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true)))
                .into(iv);
    }

    public static void loadImage(ImageView iv,int errorResourceId,int placeHolder, String url){
        // Forwards with a 0.6 thumbnail multiplier, so Glide first shows a version at 60% of the
        // target size while the full image loads.
        loadImageThumbnail(iv,errorResourceId,placeHolder,url,0.6f);
    }
    public static void loadImageThumbnail(ImageView iv,int errorResourceId,int placeHolder, String url,float size){
        if(iv==null){
            return;
        }
        // circleCrop makes the result round; dontAnimate drops the transition, so the image
        // replaces the placeholder without a fade; DiskCacheStrategy.ALL caches both the source
        // data and the transformed result.
        RequestOptions options=new RequestOptions().error(errorResourceId)//error 占位图
                .circleCrop()
                .placeholder(placeHolder)//加载成功之前占位图
                .diskCacheStrategy(DiskCacheStrategy.ALL)//设置缓存
                .dontAnimate();

        GlideApp.with(iv.getContext())
                .load(url)
                .apply(options)
                .thumbnail(size)
                .into(iv);
    }
    public static void loadImageWithErrorPlaceholder(ImageView iv,String url){
        // Passes isRound as true, which in loadImageOptional only selects the cross-fade path; no
        // crop is applied.
        loadImageOptional(iv, R.mipmap.error_image,R.mipmap.empty_photo,url,true);
    }

    public static void loadImageOptional(ImageView iv,int errorResourceId,int placeHolder, String url,boolean isRound){
        if(iv==null){
            return;
        }
        RequestOptions options=new RequestOptions().error(errorResourceId)
                .placeholder(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);//设置缓存
        // isRound only chooses between a cross-fade and Glide's default transition; the same
        // options apply in both branches.
        if(isRound) {
            // 淡入过渡
            RequestBuilder tag = GlideApp.with(iv.getContext())
                    .load(url)
                    .transition(DrawableTransitionOptions.withCrossFade(new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true)));
            tag.apply(options).into(iv);
        }else{
            GlideApp.with(iv.getContext())
                    .load(url)
                    .apply(options)
                    .into(iv);

        }

    }
    public static void loadImageSized(ImageView iv, String url,String signature){
        // A size of {0, 0} means the original image size, and the signature string becomes part of
        // Glide's cache key.
        loadImageWithSignature(iv, new int[]{0, 0}, url, signature);
    }
    /**
     * size needs at least two entries; a 0 in either slot becomes Target.SIZE_ORIGINAL for that
     * dimension, so {200, 0} asks for width 200 at the original height.
     */
    public static void loadImageResized(ImageView iv,int[] size, String url){
        if(iv==null){
            return;
        }
        RequestOptions options=new RequestOptions()
                .error(R.mipmap.error_image)
                .placeholder(R.mipmap.image_placeholder)
                .override(size[0]==0?Target.SIZE_ORIGINAL:size[0],size[1]==0?Target.SIZE_ORIGINAL:size[1])
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        GlideApp.with(iv.getContext())
                .load(url)
                .centerCrop()
                .apply(options)
                .into(iv);
    }
    /**
     * time is wrapped in an ObjectKey signature, so a new value makes Glide miss its caches and
     * fetch again, while the same value reuses them; size follows the same zero-means-original
     * rule as loadImageResized.
     */
    public static void loadImageWithSignature(ImageView iv,int[] size,String url, String time ){
        if(iv==null){
            return;
        }
        RequestOptions options=new RequestOptions()
                .centerCrop()
                .signature(new ObjectKey(time))//增加签名
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(size[0]==0?Target.SIZE_ORIGINAL:size[0],size[1]==0?Target.SIZE_ORIGINAL:size[1]);
        GlideApp.with(iv.getContext())
                .load(url)
                .apply(options)
                .into(iv);
    }

}
