/*
 * Draws the image through a circular clip sized to the shorter side of the view, then strokes the
 * border ring on top, outside the clip. setBorderColor recolours the ring and redraws.
 */
package com.sysalor.drawshow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An ImageView clipped to a circle, with a ring of borderColor drawn around its edge.
 */
public class CircleImageView extends AppCompatImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        // 4dp in pixels, e.g. 12px at density 3.
        borderPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(0xFFFFFFFF);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // The path is reused every frame, so it is cleared first or the circles would pile up.
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // save and restore keep the clip to the image only, so later drawing is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        // Shrinking the radius by half the stroke keeps the whole ring inside the circle: radius
        // 50 with a 12px stroke draws from 38 to 50.
        canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
    }
}
