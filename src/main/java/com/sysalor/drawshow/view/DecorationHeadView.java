/*
 * Stacks two equally sized image views in a RelativeLayout: a head image scaled down (0.66 by
 * default) and a decoration image added after it, so the decoration draws on top and frames the
 * head. The side length comes from the DecorationHeadView styleable and both children are built in
 * the constructor. Images load by URL through ImageLoader2; a head load without a default resource
 * takes one from BitmapUtils.randomHeadIcon.
 */
package com.sysalor.drawshow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.util.BitmapUtils;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.LogUtil;

/**
 * the head view with decoration image
 */

public class DecorationHeadView extends RelativeLayout {

    private ImageView headView;
    private ImageView decorationView;
    private float size;
    /**
     * Scaling is about the view's center, so with size 100 and 0.66 the head shows as about 66 px
     * inside the 100 px decoration.
     */
    private float headScale = 0.66f;
    private LayoutParams headParams;
    private LayoutParams decorationParams;

    public DecorationHeadView(Context context) {
        this(context, null);
    }

    public DecorationHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DecorationHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Every constructor comes here, to read the size and build the child views.
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.DecorationHeadView);
        // getDimension converts the attribute to pixels; the fallback of 100 is already in pixels.
        size = attributes.getDimension(0, 100);
        attributes.recycle();
        setupViews();
    }

    private void setupViews() {
        createHeadView();
        createDecorationView();
    }

    private void createHeadView() {
        headView = new ImageView(getContext());
        headParams = new LayoutParams((int) size, (int) size);
        headView.setLayoutParams(headParams);

        headView.setScaleX(headScale);
        headView.setScaleY(headScale);
        // Added before the decoration, so the decoration is drawn over it.
        addView(headView);
    }

    private void createDecorationView() {
        decorationView = new ImageView(getContext());
        decorationParams = new LayoutParams((int) size, (int) size);
        decorationView.setLayoutParams(decorationParams);

        addView(decorationView);
    }

    public void loadHeadImage(String url) {
        LogUtil.logVerbose("head Url", url);
        // The default resource is picked afresh on every call, so repeated loads may fall back to
        // different icons.
        loadHeadImage(url, BitmapUtils.randomHeadIcon());
    }

    public void loadHeadImage(String url, int defautRes) {
        LogUtil.logVerbose("head Url", url);
        ImageLoader2.loadImage(headView, 0, defautRes, url );
    }

    public void loadHeadAndDecoration(String headUrl, String decorationUrl) {
        loadHeadImage(headUrl);
        loadDecorationImage(decorationUrl);
    }

    public void loadDecorationImage(String url) {
        ImageLoader2.loadImageOptional(decorationView, 0, 0, url , true);
    }

    public ImageView getDecorationView() {
        return decorationView;
    }

    public ImageView getHeadView() {
        return headView;
    }

    public float getSize() {
        return size;
    }

    public void setHeadScale(float headScale) {
        // Stores the value and applies it to headView when it exists.
        this.headScale = headScale;
        if (headView != null) {
            headView.setScaleX(headScale);
            headView.setScaleY(headScale);
        }
    }
}
