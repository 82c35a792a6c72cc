/*
 * Shows a filled circle with a short message at its center and turns a press on it into drag
 * callbacks. On the first size change it fixes the radius at half the width and centers the circle
 * in the view. A press is accepted only while AppConfig's touchEnabled flag is true, and accepting
 * it sets the flag false. This class never sets the flag back to true.
 */
package com.sysalor.drawshow.thirdparty.messagetipreddots;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.AppConfig;
import com.sysalor.drawshow.util.ScreenUtil;

public class RoundNumber extends View {
    private Context context;
    private Paint paint;
    private TextPaint textPaint;
    private int color;
    private int radius;
    private float centerX;
    private float centerY;
    private int initialRadius;
    private Paint.FontMetrics fontMetrics;
    private float textBaseline;
    private String message;

    private boolean firstLayout = true;
    private TouchListener clickListener;

    public RoundNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        message = "1";
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundNumber);
        // Index 0 is the first attribute of the RoundNumber styleable; colorAccent is the fallback
        // when the layout sets none.
        color = array.getColor(0, this.context.getResources().getColor(R.color.colorAccent));
        array.recycle();
        initPaints();
    }

    private void initPaints() {
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
    }

    public String getMessage() {
        return message;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX, centerY, radius, paint);
        canvas.drawText(message, centerX, centerY + textBaseline, textPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only once, so later size changes keep the first radius and text metrics.
        if (firstLayout) {
            firstLayout = false;
            // Example: a 40 px wide view gets radius 20 and center (20, 20) in its own
            // coordinates; the height is not used.
            radius = w / 2;
            int[] location = new int[2];
            getLocationOnScreen(location);
            centerX = radius;
            centerY = radius;
            initialRadius = radius;

            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(StatusBarUtil.spToPx(context, 13));
            fontMetrics = textPaint.getFontMetrics();
            textBaseline = -fontMetrics.ascent - (-fontMetrics.ascent + fontMetrics.descent) / 2f;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false while the flag is off means this view gets no further events for
                // that gesture. Otherwise it returns true and keeps the gesture, even without a
                // listener.
                if (AppConfig.getInstance().touchEnabled) {
                    if (clickListener != null) {
                        AppConfig.getInstance().touchEnabled = false;
                        // Keeps the parent from intercepting, so a scrolling container cannot take
                        // over the drag.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        clickListener.onPress();
                    }
                } else {
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (clickListener != null) {
                    // Raw screen coordinates minus the status bar height. The cast requires the
                    // view's context to be an Activity; otherwise it throws ClassCastException.
                    clickListener.onMove(event.getRawX(), event.getRawY() - ScreenUtil.getStatusBarHeight((Activity) context));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (clickListener != null) {
                    // Lets the parent intercept again once the finger lifts or the gesture is
                    // cancelled.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    clickListener.onRelease();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setClickListener(TouchListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public interface TouchListener {

        void onPress();

        void onMove(float x, float y);

        void onRelease();
    }
}
