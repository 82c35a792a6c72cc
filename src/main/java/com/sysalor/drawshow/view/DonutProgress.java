/*
 * Each setter stores its value and invalidates, and onDraw redraws the whole widget from those
 * fields: a faint full ring as the track, a blue arc over it and the text centred. Drawing uses
 * the square of the shorter side, anchored at the top-left corner.
 */
package com.sysalor.drawshow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with progress / max, with a text in its centre.
 */
public class DonutProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private float progress;
    /**
     * setMax skips values of zero or below, so max stays positive and the division in onDraw is
     * safe.
     */
    private int max = 100;
    private String text = "";

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public void setText(String text) {
        // null becomes "" because drawText needs a non-null string.
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are inset by half the stroke so the ring's outer edge meets the square's
        // edge.
        float inset = ringPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        ringBounds.set(inset, inset, size - inset, size - inset);
        ringPaint.setColor(0x66FFFFFF);
        // The full track is drawn first and the progress arc over it.
        canvas.drawArc(ringBounds, 0, 360, false, ringPaint);
        ringPaint.setColor(0xFF3498DB);
        // -90 starts at the top. Progress is capped at max, so anything over max gives a full
        // ring: progress 25 of 100 sweeps 90 degrees.
        canvas.drawArc(ringBounds, -90, 360f * Math.min(progress, max) / max, false, ringPaint);
        // ascent is negative and descent positive, so subtracting half their sum centres the
        // glyphs vertically on the square's middle.
        float baseline = size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, size / 2, baseline, textPaint);
    }
}
