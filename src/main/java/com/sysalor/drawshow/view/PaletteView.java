/*
 * onDraw fills a disc in the current colour and strokes a ring around it, both through one layer
 * whose alpha depends on isEnabled. setFillColor changes the disc colour and redraws.
 */
package com.sysalor.drawshow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The palette button of the drawing screen: a disc in the current colour inside a grey ring.
 * Drawn faded while disabled.
 */
public class PaletteView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.BLACK);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        ringPaint.setColor(Color.LTGRAY);
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Taking off the full stroke width (4px at density 2) keeps the ring inside the view with
        // room to spare.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        int alpha = isEnabled() ? 255 : 90;
        // Drawing into one offscreen layer and compositing it at 90 of 255 fades fill and ring
        // together, so where they overlap the result is not faded twice. The restore below
        // composites the layer.
        canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), alpha);
        canvas.drawCircle(cx, cy, radius, fillPaint);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        canvas.restore();
    }
}
