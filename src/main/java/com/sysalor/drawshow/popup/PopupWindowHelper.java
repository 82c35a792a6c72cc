/*
 * Applies popup settings to a PopupWindow: content from a layout resource or an existing view,
 * size, outside-touch dismissal, animation, and dimming of the host activity by changing its
 * window alpha. PopupParams holds the builder's options, and apply pushes them in order: content
 * first, because the dim listener is attached to contentView, then size, touch handling, dimming
 * and animation. setBackgroundAlpha casts the context to Activity, so the helper needs an Activity
 * context.
 */
package com.sysalor.drawshow.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.AnimRes;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupWindowHelper {
    private Context context;
    private PopupWindow popupWindow;
    private int layoutResId;
    private Window window;
    private View customView;
    /**
     * Package-private so that CustomPopupWindow can read and measure the resolved content.
     */
    View contentView;

    public PopupWindowHelper(Context context, PopupWindow popupWindow) {
        this.context = context;
        this.popupWindow = popupWindow;
    }

    private void applyContentView() {
        // A layout resource takes precedence over a custom view; if neither is set, contentView
        // keeps its earlier value.
        if (layoutResId != 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            contentView = inflater.inflate(layoutResId, null);
        } else if (customView != null) {
            contentView = customView;
        }
        popupWindow.setContentView(contentView);
    }

    /**
     * 设置屏幕透明度
     */
    public void setBackgroundAlpha(float bgAlpha) {
        // The alpha applies to the whole activity window. Example: 0.8 shows the activity at 80%
        // opacity behind the popup, and 1.0 restores it.
        window = ((Activity)context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha;
        window.setAttributes(lp);
    }

    public void setContentLayout(@LayoutRes int layoutId) {
        customView = null;
        layoutResId = layoutId;
        applyContentView();
    }

    public void setSize(int width, int height) {
        // If either dimension is 0, both become WRAP_CONTENT. Example: (300, 0) gives a
        // wrap-content width and height. PopupParams defaults both to 0, so built popups wrap
        // their content.
        if (width == 0 || height == 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            popupWindow.setWidth(width);
        }
        popupWindow.setHeight(height);
    }

    public void setContentView(View contentView) {
        layoutResId = 0;
        customView = contentView;
        applyContentView();
    }

    public void setOutsideDismissable(boolean outsideDismissable) {
        // A background drawable is set so that outside touches can dismiss the window on platform
        // versions that require one; focusable also lets the back key close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(outsideDismissable);
        popupWindow.setFocusable(outsideDismissable);
    }

    public void setAnimationStyle(@AnimRes int animStyle) {
        popupWindow.setAnimationStyle(animStyle);        
    }

    static class PopupParams {
        /**
         * Defaults to true, so popups close on outside touch unless the builder turns it off.
         */
        public boolean outsideDismissable = true;
        public int layoutResId;
        public boolean hasAlpha;
        public float alpha;
        public boolean hasAnimation;
        public int animationStyle;
        public int width;
        public int height;
        public Context context;
        public View contentView;

        public PopupParams(Context context) {
            this.context = context;
        }

        public void apply(PopupWindowHelper helper) {
            // A supplied view wins over a layout resource; with neither set, build fails with
            // IllegalArgumentException.
            if (contentView != null) {
                helper.setContentView(contentView);
            } else if (layoutResId != 0) {
                helper.setContentLayout(layoutResId);
            } else {
                throw new IllegalArgumentException("PopupView' s contentView is null");
            }

            helper.setSize(width, height);
            helper.setOutsideDismissable(outsideDismissable);
            if (hasAlpha) {
                // Dim the activity window each time the popup's content is attached, i.e. shown.
                final float dimAlpha = alpha;
                // The listener is added once per build and fires on every attach, so each showing
                // dims the activity again. Restoring the alpha is left to
                // CustomPopupWindow.dismiss, not to detach.
                helper.contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        helper.setBackgroundAlpha(dimAlpha);
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
            }
            if (hasAnimation) {
                helper.setAnimationStyle(animationStyle);
            }
        }
    }
}
