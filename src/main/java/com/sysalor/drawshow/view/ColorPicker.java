/*
 * Draws an HSV color picker: a hue ring around the view center with a saturation/value square
 * inside it, each with a draggable handle. The picked color lives in hue (degrees), saturation,
 * brightnessOffset (1 minus the HSV value) and hueAngle (the ring handle's angle in radians).
 * Touches and setColor change these fields, and onDraw renders from them. onMeasure must run
 * before drawing or touching, because it sets the ring and square geometry and clears the cached
 * shaders that the draw methods rebuild lazily. After each change, selectedColorPaint is recolored
 * and, if a listener is set, it receives Color.HSVToColor of the current state.
 */
package com.sysalor.drawshow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 调色器*/
public class ColorPicker extends View {
    /** 色相环颜色*/
    private int[]               hueColors;
    /** 颜色块*/
    private RectF               squareRect    = new RectF();
    /** 画笔*/
    private Paint               squarePaint;
    /** 渐变*/
    private Shader              verticalShader, horizontalShader, hueShader;
    /**
     * Stroke paint for the ring; onMeasure sets its width to ringWidth, and drawHueRing gives it
     * the sweep gradient.
     */
    private Paint               huePaint;
    /** 色相环边框画笔*/
    private Paint               ringBorderPaint;
    /** 选择的画笔*/
    private Paint               selectedColorPaint;
    /**
     * White outline drawn over the filled handle of the square.
     */
    private Paint selectorStrokePaint;
    /**
     * White outline of the ring handle.
     */
    private Paint               huePointerPaint;
    /** 色相*/
    private float               hue           = 0;
    /** 饱和度*/
    private float               saturation    = 0;
    /** 明暗*/
    private float               brightnessOffset   = 0;
    /**
     * Angle in radians of the ring handle, as returned by Math.atan2, so it lies in (-π, π];
     * screen y grows downward, so positive angles run clockwise from 3 o'clock.
     */
    private float               hueAngle      = 0;
    /**
     * Both radii are 5% of the width after onMeasure, and each grows by 10 while its handle is
     * being dragged.
     */
    private float hueHandleRadius;
    private float squareHandleRadius;
    /** 半径宽度值*/
    private float               ringRadius, ringWidth;
    /** 颜色回调*/
    private OnColorChangedListener colorListener;

    /**
     * Sizes taken straight from the measure specs in onMeasure.
     */
    private float               viewWidth, viewHeight;
    /** 是否手动移动色相*/
    private boolean             draggingHue, draggingSquare;
    /**
     * Offset from the ring handle's center to the finger at ACTION_DOWN; each move subtracts it,
     * so grabbing the handle off-center doesn't make it jump.
     */
    private float touchOffsetX, touchOffsetY;
    /**
     * Gates tap-to-jump on the ring band in ACTION_DOWN; grabbing the handle itself ignores it.
     */
    private boolean             hueTouchEnabled = true;

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Paints are built here from the initial fields, so selectedColorPaint starts as hue 0,
        // saturation 0, value 1, which is white.
        initPaints();
    }
    /**
     * Maps an angle in radians to the point ringRadius away from the view center, which is where
     * the ring handle sits; coordinates are truncated to whole pixels.
     */
    private Point hueToPoint(float hue) {
        final float centerX = viewWidth * .5f;
        final float centerY = viewHeight * .5f;
        final double radian = hue;
        final Point point = new Point();
        point.x = (int) (centerX + (float) (ringRadius * Math.cos(radian)));
        point.y = (int) (centerY + (float) (ringRadius * Math.sin(radian)));
        return point;
    }
    /**
     * Maps fractions of the square's width and height to a pixel point inside squareRect; (0, 0)
     * is the top-left corner and (1, 1) the bottom-right.
     */
    private Point fractionToPoint(float x, float y) {
        final RectF rect = squareRect;
        final float h = rect.height();
        final float w = rect.width();
        final Point point = new Point();
        point.x = (int) (x * w + rect.left);
        point.y = (int) (y * h + rect.top);
        return point;
    }
    private void initPaints() {
        hueColors = buildHueColors();

        squarePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        squarePaint.setDither(true);
        squarePaint.setFilterBitmap(true);

        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        huePaint.setStyle(Paint.Style.STROKE);
        huePaint.setDither(true);
        huePaint.setFilterBitmap(true);

        ringBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringBorderPaint.setColor(Color.WHITE);
        ringBorderPaint.setShadowLayer(3, 0, 0, 0x50000000);
        ringBorderPaint.setDither(true);
        ringBorderPaint.setStrokeWidth(6);
        ringBorderPaint.setStyle(Paint.Style.STROKE);
        ringBorderPaint.setFilterBitmap(true);

        selectedColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedColorPaint.setColor(Color.HSVToColor(new float[] { hue, saturation, 1 - brightnessOffset }));
        selectedColorPaint.setDither(true);
        selectedColorPaint.setShadowLayer(3, 2.0f, 2.0f, 0x50000000);
        selectedColorPaint.setStyle(Paint.Style.FILL);
        selectedColorPaint.setFilterBitmap(true);

        selectorStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectorStrokePaint.setColor(Color.WHITE);
        selectorStrokePaint.setShadowLayer(3, 2.0f, 2.0f, 0x50000000);
        selectorStrokePaint.setDither(true);
        selectorStrokePaint.setStrokeWidth(2);
        selectorStrokePaint.setStyle(Paint.Style.STROKE);
        selectorStrokePaint.setFilterBitmap(true);

        huePointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        huePointerPaint.setColor(Color.WHITE);
        huePointerPaint.setDither(true);
        huePointerPaint.setShadowLayer(3, 2.0f, 2.0f, 0x50000000);
        huePointerPaint.setStrokeWidth(3);
        huePointerPaint.setStyle(Paint.Style.STROKE);
        huePointerPaint.setFilterBitmap(true);
    }
    private void drawSaturationValue(Canvas canvas) {
        final RectF r = squareRect;

        // Built from squareRect as it is at the first draw after a measure. It runs white at the
        // top to black at the bottom.
        if (null == verticalShader) {
            verticalShader = new LinearGradient(r.left, r.top, r.left, r.bottom, 0xffffffff, 0xff000000, Shader.TileMode.CLAMP);
        }
        final int opaqueHueColor = Color.HSVToColor(new float[]{hue, 1.f, 1.f});

        // Rebuilt on every draw because its right-hand color follows the current hue. Multiplying
        // it with the white-to-black vertical gradient makes saturation rise to the right and
        // value fall downward.
        horizontalShader = new LinearGradient(r.left, r.top, r.right, r.top, 0xffffffff, opaqueHueColor, Shader.TileMode.CLAMP);
        final ComposeShader shader = new ComposeShader(verticalShader, horizontalShader, PorterDuff.Mode.MULTIPLY);
        squarePaint.setShader(shader);
        canvas.drawRect(r, squarePaint);

        // brightnessOffset is 1 minus the value, so the handle's vertical fraction is 0 at the
        // white top and 1 at the black bottom.
        final Point point = fractionToPoint(saturation, brightnessOffset);

        canvas.drawCircle(point.x, point.y, squareHandleRadius, selectedColorPaint);
        canvas.drawCircle(point.x, point.y, squareHandleRadius, selectorStrokePaint);
    }
    /**
     * Converts an atan2 angle into an HSV hue: first into degrees in [0, 360), then mirrored,
     * because the ring's hues decrease clockwise. For example, π/2 (below the center) gives 90 and
     * then 270; -π/2 (above) gives 270 and then 90; 0 gives 0 and then 360.
     */
    private float toHueDegrees(float hueAngle) {
        float hue;
        if (hueAngle >= 0)
            hue = (float) (hueAngle * 180.0f / Math.PI);
        else
            hue = (float) (hueAngle * 180.0f / Math.PI) + 360;

        hue = 360 - hue;
        return hue;
    }

    private void drawHueRing(Canvas canvas) {

        // Created centred on the view size seen at the first draw after a measure.
        if (null == hueShader) {
            hueShader = new SweepGradient(viewWidth * 0.5f, viewHeight * 0.5f, hueColors, null);
        }
        huePaint.setShader(hueShader);
        // The stroke is centered on ringRadius, so the colored band spans ringRadius ±
        // ringWidth/2; the white border below is drawn at its outer edge.
        final RectF oval = new RectF(viewWidth * 0.5f - ringRadius, viewHeight * 0.5f - ringRadius, viewWidth * 0.5f + ringRadius, viewHeight * 0.5f + ringRadius);
        canvas.drawOval(oval, huePaint);
        canvas.drawCircle(viewWidth * 0.5f, viewHeight * 0.5f, ringRadius + ringWidth * 0.5f, ringBorderPaint);

        final Point point = hueToPoint(hueAngle);
        canvas.drawCircle(point.x, point.y, hueHandleRadius, huePointerPaint);
    }
    /**
     * Builds 361 fully saturated colors whose hue steps down from 360 to 0. SweepGradient spaces
     * them evenly clockwise from 3 o'clock, so the hue at a clockwise angle of θ degrees is 360 -
     * θ, matching toHueDegrees.
     */
    private int[] buildHueColors() {
        final int[] result = new int[361];
        int i = result.length - 1;
        int index = 0;
        while (i >= 0) {
            result[index] = Color.HSVToColor(new float[]{i, 1.f, 1.f});
            i -= 1;
            index += 1;
        }
        return result;
    }
    /**
     * Inverse of toHueDegrees: turns a hue in degrees into a handle angle between -π and π. Hue 90
     * becomes π/2, then (2π - π/2) mod 2π = 3π/2, which is shifted to -π/2. Hue 270 first becomes
     * -π/2, then 5π/2 mod 2π = π/2, which is kept.
     */
    private float normalizeAngle(float hue) {
        final float hsvHue = (hue >= 0 && hue <= 180)
                             ? (float) (hue * Math.PI / 180.0f)
                             : (float) ((hue - 360) * Math.PI / 180.0f);
        double hueAngle = (float) (2 * Math.PI - hsvHue) % (float) (2 * Math.PI);

        hueAngle = hueAngle >= Math.PI && hueAngle <= 2 * Math.PI ? hueAngle - (float) (2 * Math.PI) : hueAngle;
        return (float) hueAngle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring is drawn first, then the square, which in a square view lies inside the ring
        // band's inner edge.
        drawHueRing(canvas);
        drawSaturationValue(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Clearing the cached shaders makes the next draw rebuild them for the new center and
        // square.
        hueShader = null;
        verticalShader = null;

        hueHandleRadius = viewWidth * 0.05f;
        squareHandleRadius = viewWidth * 0.05f;

        // For a 1000 × 1000 px view, the ring band spans 335 to 485 px from the center and the
        // handles have radius 50. The square runs from 300 to 700, so its corners sit about 283 px
        // from the center, inside the band.
        ringRadius = viewWidth * 0.41f;
        ringWidth = viewWidth * 0.15f;
        huePaint.setStrokeWidth(ringWidth);

        squareRect.set(viewWidth * 0.3f, viewHeight * 0.3f, viewWidth * 0.7f, viewHeight * 0.7f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps the parent from intercepting the gesture; interception is allowed again only when
        // ACTION_DOWN or ACTION_MOVE falls through to the end.
        getParent().requestDisallowInterceptTouchEvent(true);

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                final Point point = hueToPoint(hueAngle);
                // Hit test on the box of side 2 × hueHandleRadius around the ring handle; it is
                // tried before the square and the ring band, so the handle wins where they
                // overlap.
                if (x >= (point.x - hueHandleRadius) && x <= (point.x + hueHandleRadius) && y >= (point.y - hueHandleRadius) && y <= (point.y + hueHandleRadius)) {
                    touchOffsetX = x - point.x;
                    touchOffsetY = y - point.y;
                    draggingHue = true;
                    hueHandleRadius = hueHandleRadius + 10;
                } else if (squareRect.contains(x, y)) {
                    draggingSquare = true;
                    // Both fractions stay within [0, 1] because contains() has just accepted the
                    // point; hue is re-derived from the current ring angle.
                    saturation = (x - squareRect.left) / (squareRect.right - squareRect.left);
                    brightnessOffset = (y - squareRect.top) / (squareRect.bottom - squareRect.top);
                    hue = toHueDegrees(hueAngle);
                    squareHandleRadius = squareHandleRadius + 10;
                } else {
                    final double dis = Math.sqrt((x - viewWidth / 2) * (x - viewWidth / 2) + (y - viewHeight / 2) * (y - viewHeight / 2));
                    // The distance must fall inside the band ringRadius ± ringWidth/2, which is
                    // 335 to 485 px for a 1000 px view.
                    if (dis <= ringRadius + ringWidth * 0.5 && dis >= ringRadius - ringWidth * 0.5 && hueTouchEnabled) {
                        hueHandleRadius = hueHandleRadius + 10;
                        // The offsets are zeroed so the handle jumps to the touch point instead of
                        // keeping an earlier grab offset.
                        touchOffsetX = 0;
                        touchOffsetY = 0;
                        hueAngle = (float) Math.atan2(y - viewHeight * 0.5f - touchOffsetY, x - viewWidth * 0.5f - touchOffsetX);
                        hue = toHueDegrees(hueAngle);
                        draggingHue = true;
                    } else {
                        // touch outside the ring and the square is not consumed
                        break;
                    }
                }
                // The HSV value is 1 - brightnessOffset; the same color is sent to the listener.
                selectedColorPaint.setColor(Color.HSVToColor(new float[] { hue, saturation, 1 - brightnessOffset }));
                if (null == colorListener) {
                    invalidate();
                } else {
                    colorListener.onColorChanged(Color.HSVToColor(new float[] { hue, saturation, 1 - brightnessOffset }));
                    invalidate();
                }
                return true;

            case MotionEvent.ACTION_MOVE:

                if (draggingHue) {
                    // Subtracting the grab offset gives the angle of the handle's center rather
                    // than of the finger.
                    hueAngle = (float) Math.atan2(y - viewHeight * 0.5f - touchOffsetY, x - viewWidth * 0.5f - touchOffsetX);
                    hue = toHueDegrees(hueAngle);
                } else if (draggingSquare) {
                    // Clamping pins the handle to the square's edge when the finger leaves it; for
                    // example, x = 250 with a square from 300 to 700 becomes 300, giving
                    // saturation 0.
                    if (x < squareRect.left) {
                        x = squareRect.left;
                    }
                    if (x > squareRect.right) {
                        x = squareRect.right;
                    }
                    if (y < squareRect.top) {
                        y = squareRect.top;
                    }
                    if (y > squareRect.bottom) {
                        y = squareRect.bottom;
                    }
                    saturation = (x - squareRect.left) / (squareRect.right - squareRect.left);
                    brightnessOffset = (y - squareRect.top) / (squareRect.bottom - squareRect.top);
                } else {
                    break;
                }
                selectedColorPaint.setColor(Color.HSVToColor(new float[] { hue, saturation, 1 - brightnessOffset }));
                if (null == colorListener) {
                    invalidate();
                } else {
                    colorListener.onColorChanged(Color.HSVToColor(new float[] { hue, saturation, 1 - brightnessOffset }));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                // The listener is not called here, because the state has not changed since the
                // last ACTION_DOWN or ACTION_MOVE, which already reported this color.
                endDrag();
                selectedColorPaint.setColor(Color.HSVToColor(new float[] { hue, saturation, 1 - brightnessOffset }));
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                invalidate();
                if (null != colorListener) {
                    // On cancel, the current color is reported again.
                    colorListener.onColorChanged(Color.HSVToColor(new float[] { hue, saturation, 1 - brightnessOffset }));
                }
                return true;
            default:
                // Other actions are consumed and change nothing.
                return true;
        }

        // Reached only through a break. Returning false from ACTION_DOWN means this view receives
        // no further events of that gesture.
        getParent().requestDisallowInterceptTouchEvent(false);
        return false;
    }

    /** Ends a drag: the grown handle shrinks back and nothing is dragged any more. */
    private void endDrag() {
        // Each flag is set only by the ACTION_DOWN branch that also added 10 to that handle's
        // radius, so the growth is removed once; clearing both flags stops a repeated call from
        // shrinking the handle again.
        if (draggingHue) {
            hueHandleRadius = hueHandleRadius - 10;
        }
        if (draggingSquare) {
            squareHandleRadius = squareHandleRadius - 10;
        }

        draggingHue = false;
        draggingSquare = false;
    }

    // Set the current color
    public void setColor(String color) {
        // Any parse failure falls back to white: hue 0, saturation 0, brightnessOffset 0.
        int newColor = Color.WHITE;
        try {
            newColor = Color.parseColor(color);
        } catch (Exception e) {
            newColor = Color.WHITE;
        }
        float[] colorRgb = new float[3];
        Color.colorToHSV(newColor, colorRgb);

        // For example, "#FF0000" gives HSV (0, 1, 1): hue 0, saturation 1, brightnessOffset 0 and
        // hueAngle 0. The ring handle then sits at 3 o'clock and the square handle at the
        // top-right corner.
        hue = colorRgb[0];
        saturation = colorRgb[1];
        brightnessOffset = 1 - colorRgb[2];

        hueAngle = normalizeAngle(hue);

        selectedColorPaint.setColor(Color.HSVToColor(new float[] { hue, saturation, 1 - brightnessOffset }));
        if (null != colorListener) {
            colorListener.onColorChanged(Color.HSVToColor(new float[] { hue, saturation, 1 - brightnessOffset }));
        }
        invalidate();
    }

    /**
     * Passing null turns the callbacks off.
     */
    public void setOnColorChangedListener(OnColorChangedListener listener) {
        colorListener = listener;
    }

    /**
     * Receives the picked color as an ARGB int built from the current hue, saturation and value.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }
}
