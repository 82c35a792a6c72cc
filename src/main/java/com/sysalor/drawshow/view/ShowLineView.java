package com.sysalor.drawshow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the current stroke shown beside the width and alpha seek bars: a horizontal line
 * across the view in the given width, colour and alpha. mode is the seek bar that asked
 * (1 width, 4 alpha); both draw the same sample line.
 */
public class ShowLineView extends View {

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShowLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void showWidth(float width, int color, int mode) {
        showAlpha(width, color, mode, 255);
    }

    public void showAlpha(float width, int color, int mode, int alpha) {
        linePaint.setStrokeWidth(Math.max(width, 1f));
        linePaint.setColor(color);
        linePaint.setAlpha(alpha);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = linePaint.getStrokeWidth() / 2 + getPaddingLeft();
        float y = getHeight() / 2f;
        canvas.drawLine(inset, y, getWidth() - inset, y, linePaint);
    }
}
