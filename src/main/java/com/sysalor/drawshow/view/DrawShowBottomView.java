/*
 * Calls the flag listener after every layout and every scroll change, so the arrows stay right
 * even before the user scrolls. Touches reach the scroll listener in two ways: when a drag is
 * intercepted from a child button, and when a down lands here directly. Either listener may be
 * unset, and then nothing is reported to it.
 */
package com.sysalor.drawshow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The scrollable tool bar of the drawing screen. It reports which scroll arrows apply
 * (-1 at the left end, 1 at the right end, 0 in between) and each touch that scrolls it.
 */
public class DrawShowBottomView extends HorizontalScrollView {

    public interface OnArwShowFlag {
        void onFlag(int flag);
    }

    public interface OnScrollTouchListener {
        void onScrollTouch();
    }

    private OnArwShowFlag arwShowFlag;
    private OnScrollTouchListener scrollTouchListener;

    public DrawShowBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setOnArwShowFlag(OnArwShowFlag listener) {
        arwShowFlag = listener;
    }

    public void setOnScrollTouchListener(OnScrollTouchListener listener) {
        scrollTouchListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reporting after layout covers the first show and any change in the content's width.
        reportFlag(getScrollX());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        reportFlag(l);
    }

    /** Called when a drag over the tool buttons turns into a scroll. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // super returns true once a drag passes the touch slop and the scroll view takes the
        // gesture from the child under the finger.
        boolean scrolling = super.onInterceptTouchEvent(ev);
        if (scrolling && scrollTouchListener != null) {
            scrollTouchListener.onScrollTouch();
        }
        return scrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the down is reported. It arrives here when no child took it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && scrollTouchListener != null) {
            scrollTouchListener.onScrollTouch();
        }
        return super.onTouchEvent(ev);
    }

    private void reportFlag(int scrollX) {
        if (arwShowFlag == null || getChildCount() == 0) {
            return;
        }
        // The scroll range is content width minus viewport width: 900 of content in a 600 view
        // gives 300, and scrollX 300 reports 1.
        int maxScroll = getChildAt(0).getWidth() - getWidth();
        // This is tested first, so when the content fits (range 0 or less) the view at rest
        // reports -1.
        if (scrollX <= 0) {
            arwShowFlag.onFlag(-1);
        } else if (scrollX >= maxScroll) {
            arwShowFlag.onFlag(1);
        } else {
            arwShowFlag.onFlag(0);
        }
    }
}
