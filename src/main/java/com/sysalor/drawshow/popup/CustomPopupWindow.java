/*
 * A PopupWindow whose setup is delegated to a PopupWindowHelper. PopupBuilder collects options in
 * PopupParams, and build creates the window, applies the params to its helper and measures the
 * content with unconstrained specs. After that, getWidth and getHeight report the content's
 * measured size rather than the window's configured size. dismiss also resets the host activity
 * window's alpha to 1, undoing the dimming applied when the content attaches.
 */
package com.sysalor.drawshow.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {
    private PopupWindowHelper helper;

    public CustomPopupWindow(Context context) {
        helper = new PopupWindowHelper(context, this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores full opacity on every dismiss; the helper casts its context to Activity, so the
        // window must be created with an Activity context.
        helper.setBackgroundAlpha(1.0f);
    }

    @Override
    public int getHeight() {
        // Returns 0 until measureView has run, which build does before returning.
        return helper.contentView.getMeasuredHeight();
    }

    @Override
    public int getWidth() {
        return helper.contentView.getMeasuredWidth();
    }

    public void setItemClickListener(int id, View.OnClickListener listener) {
        // The id must exist in the content view; findViewById returns null otherwise and the call
        // throws.
        helper.contentView.findViewById(id).setOnClickListener(listener);
    }

    public void measureView(View view) {
        // UNSPECIFIED specs with size 0 let the view take its own desired size, with no parent
        // limit.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    public interface OnViewInflatedListener {
        void onInflated(View view);
    }

    public static class PopupBuilder {
        private final PopupWindowHelper.PopupParams params;
        private OnViewInflatedListener listener;

        public PopupBuilder(Context context) {
            params = new PopupWindowHelper.PopupParams(context);
        }

        /**
         * The value becomes the activity window's alpha, not a dimming fraction: 0.8f shows the
         * activity at 80% opacity and 1.0f leaves it unchanged.
         */
        public PopupBuilder setDimAmount(float darkAmount) {
            params.hasAlpha = true;
            params.alpha = darkAmount;
            return this;
        }

        /**
         * This setter and setContentView each clear the other's value, so the last one called
         * decides the content.
         */
        public PopupBuilder setLayoutRes(int layoutResId) {
            params.layoutResId = layoutResId;
            params.contentView = null;
            return this;
        }

        public PopupBuilder setContentView(View view) {
            params.contentView = view;
            params.layoutResId = 0;
            return this;
        }

        public PopupBuilder setOutsideTouchable(boolean touchable) {
            params.outsideDismissable = touchable;
            return this;
        }

        public CustomPopupWindow build() {
            CustomPopupWindow popupWindow = new CustomPopupWindow(params.context);
            params.apply(popupWindow.helper);
            // Only resource content triggers the callback, since a supplied view is already in the
            // caller's hands.
            if (listener != null && params.layoutResId != 0) {
                listener.onInflated(popupWindow.helper.contentView);
            }
            popupWindow.measureView(popupWindow.helper.contentView);
            return popupWindow;
        }

    }

}
