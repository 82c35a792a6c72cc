/*
 * A ScaleGestureDetector sees every touch before the list handles it, so it scrolls as usual. The
 * detector multiplies the scale factors over one pinch and judges the total only when the pinch
 * ends. pinchScale is reset at each pinch start and read at its end. A pinch that ends without a
 * set listener reports nothing.
 */
package com.sysalor.drawshow.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A RecyclerView that reports two-finger pinches: ZOOM_IN (7) when the fingers spread apart,
 * ZOOM_OUT (8) when they close. One report per pinch.
 */
public class TouchRecyclerView extends RecyclerView {

    public static final int ZOOM_IN = 7;
    public static final int ZOOM_OUT = 8;

    public interface OnPinchListener {
        void onPinch(int direction);
    }

    private OnPinchListener listener;
    private float pinchScale;
    private final ScaleGestureDetector scaleDetector;

    public TouchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                pinchScale = 1f;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the last event, so the product is the total change:
                // 1.1 then 1.1 gives 1.21, above 1.2, so ZOOM_IN.
                pinchScale *= detector.getScaleFactor();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (listener == null) {
                    return;
                }
                // A pinch ending between 0.8 and 1.2 reports nothing, so small finger movements do
                // not zoom.
                if (pinchScale > 1.2f) {
                    listener.onPinch(ZOOM_IN);
                } else if (pinchScale < 0.8f) {
                    listener.onPinch(ZOOM_OUT);
                }
            }
        });
    }

    public void setListener(OnPinchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored and every event still goes to super, so taps and
        // scrolling work during and after a pinch.
        scaleDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
