/*
 * Draws a draggable badge dot: a circle at a fixed center, a second circle under the finger, and a
 * curved neck between them that thins as the finger moves away. A caller sets it up with
 * configure, feeds finger positions through setTouchPoint, and on release calls advance. advance
 * either shakes the dot back or, once the neck has shrunk to minScale or less, plays a five-frame
 * burst. Both endings hide the view and set the shared AppConfig touchEnabled flag back to true. A
 * touch point of (0,0) counts as no touch.
 */
package com.sysalor.drawshow.thirdparty.messagetipreddots;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.AppConfig;
import com.sysalor.drawshow.util.BitmapUtils;

public class BounceCircle extends View {
    private Context context;
    private Paint paint;
    private TextPaint textPaint;
    private Path path;
    private int radius;
    private float centerX;
    private float centerY;
    private float touchX;
    private float touchY;
    /**
     * Neck thickness factor: 1 at the center, falling linearly to 0 at baseDistance and going
     * negative beyond it.
     */
    private float scale = 1f;
    private float minScale = 0.2f;
    /**
     * Holds 100 in dp until initPaints converts it to pixels with BitmapUtils.dpToPx.
     */
    private int baseDistance = 100;
    private int initialRadius;
    private Paint.FontMetrics fontMetrics;
    private float textBaseline;
    private String text;

    private boolean visible = true;
    private int duration = 200;
    private int repeatCount = 1;

    private int frameIndex;
    private int frameCount = 5;
    private int frameDelay = 60;
    private Bitmap[] bitmaps;
    private int bitmapWidth;
    private int bitmapHeight;
    private boolean animating;

    private FinishListener finishListener;
    private View originView;

    public BounceCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        text = "1";
        initPaints();
    }

    private void updateScale(float distance) {
        // Example: with baseDistance 300 px and the finger 240 px away, scale = (300 - 240) / 300
        // = 0.2, exactly minScale. onDraw still draws the center circle and neck, but advance pops
        // rather than shakes.
        scale = (baseDistance - distance) / baseDistance;
    }

    private void drawBounce(Canvas canvas) {
        path.reset();
        float distance = (float) StatusBarUtil.getDistance(centerX, centerY, touchX, touchY);
        // (offsetX, offsetY) is the unit vector perpendicular to the line from center to touch
        // point. Multiplied by radius, it gives the two edge points on each circle.
        float offsetX = (touchY - centerY) / distance;
        float offsetY = (centerX - touchX) / distance;
        // The center-side ends are narrowed by scale while the touch side keeps the full radius.
        // Both curves bend through the midpoint between the centers, which forms a waist.
        path.moveTo(centerX - radius * offsetX * scale, centerY - radius * offsetY * scale);
        path.lineTo(centerX + radius * offsetX * scale, centerY + radius * offsetY * scale);
        path.quadTo((centerX + touchX) / 2, (centerY + touchY) / 2, touchX + radius * offsetX, touchY + radius * offsetY);
        path.lineTo(touchX - radius * offsetX, touchY - radius * offsetY);
        path.quadTo((centerX + touchX) / 2, (centerY + touchY) / 2, centerX - radius * offsetX * scale, centerY - radius * offsetY * scale);
        canvas.drawPath(path, paint);
    }

    private void initPaints() {
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.colorAccent));
        paint.setAntiAlias(true);
        baseDistance = BitmapUtils.dpToPx(context, baseDistance);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);

        path = new Path();
    }

    private void loadBitmaps() {
        if (bitmaps == null) {
            bitmaps = new Bitmap[frameCount];
            // The array has frameCount slots and exactly five frames are decoded here, so
            // frameCount and this list have to agree.
            bitmaps[0] = BitmapFactory.decodeResource(getResources(), R.mipmap.pop1);
            bitmaps[1] = BitmapFactory.decodeResource(getResources(), R.mipmap.pop2);
            bitmaps[2] = BitmapFactory.decodeResource(getResources(), R.mipmap.pop3);
            bitmaps[3] = BitmapFactory.decodeResource(getResources(), R.mipmap.pop4);
            bitmaps[4] = BitmapFactory.decodeResource(getResources(), R.mipmap.pop5);
            // Every frame is drawn centered using the first frame's size.
            bitmapWidth = bitmaps[0].getWidth();
            bitmapHeight = bitmaps[0].getHeight();
        }
    }

    private void recycleBitmaps() {
        if (bitmaps != null && bitmaps.length != 0) {
            for (int i = 0; i < bitmaps.length; i++) {
                Bitmap bitmap = bitmaps[i];
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                    bitmaps[i] = bitmap;
                }
            }
            // Nulling the array makes the next loadBitmaps decode the frames again.
            bitmaps = null;
        }
    }

    public void advance() {
        if (scale > minScale) {
            // shake reads touchX and touchY for its start offset, so it has to run before they are
            // zeroed below.
            shake(repeatCount);
            touchX = 0;
            touchY = 0;
            scale = 1.0f;
        } else {
            // Hides the dot and sets animating, so onDraw skips the circles and draws burst frames
            // from frameIndex.
            visible = false;
            animating = true;
            loadBitmaps();
        }
        invalidate();
    }

    public void setTouchPoint(float x, float y) {
        touchX = x;
        touchY = y;
        updateScale((float) StatusBarUtil.getDistance(x, y, centerX, centerY));
        invalidate();
    }

    public void shake(int repeat) {
        // Starts offset by one twentieth of the vector from touch to center and swings back to 0.
        // Example: center x 100 and touch x 300 give a start of -10 px. CycleInterpolator(repeat)
        // makes the motion oscillate.
        Animation animation = new TranslateAnimation((centerX - touchX) / 20, 0, (centerY - touchY) / 20, 0);
        animation.setInterpolator(new CycleInterpolator(repeat));
        animation.setDuration(duration);
        startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (originView != null) {
                    originView.setVisibility(View.VISIBLE);
                }
                setVisibility(View.INVISIBLE);
                AppConfig.getInstance().touchEnabled = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     *
     * @param radius 圆的半径
     * @param centerX 圆心的x坐标
     * @param centerY 圆心的y坐标
     * @param content 显示的文字
     */
    public void configure(int radius, float centerX, float centerY, String content) {
        this.visible = true;
        this.radius = radius;
        this.centerX = centerX;
        this.centerY = centerY;
        this.text = content;
        initialRadius = radius;

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(StatusBarUtil.spToPx(context, 13));
        fontMetrics = textPaint.getFontMetrics();
        // Equals (-ascent - descent) / 2, the shift that centers glyphs vertically on a y
        // coordinate. Example: ascent -30 and descent 8 give 30 - 19 = 11.
        textBaseline = -fontMetrics.ascent - (-fontMetrics.ascent + fontMetrics.descent) / 2f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (visible) {
            if (scale >= minScale) {
                canvas.drawCircle(centerX, centerY, radius * scale, paint);
            }
            // A (0,0) touch point means no drag is active, so the second circle and the neck are
            // drawn only while a touch point is set.
            if (touchX != 0 && touchY != 0) {
                canvas.drawCircle(touchX, touchY, radius, paint);
                if (scale >= minScale) {
                    drawBounce(canvas);
                }
            }
            if (touchX != 0 && touchY != 0) {
                canvas.drawText(text, touchX, touchY + textBaseline, textPaint);
            } else {
                canvas.drawText(text, centerX, centerY + textBaseline, textPaint);
            }
        }
        if (animating) {
            if (frameIndex < frameCount) {
                // The listener fires while the second frame is drawn, once the burst is already
                // visible.
                if (frameIndex == 1) {
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                }
                canvas.drawBitmap(bitmaps[frameIndex], touchX - bitmapWidth / 2, touchY - bitmapHeight / 2, null);
                frameIndex++;
                // The first step redraws at once. Each later frame waits frameDelay ms, so with
                // five frames about 4 × 60 = 240 ms pass before the cleanup pass.
                if (frameIndex == 1) {
                    invalidate();
                } else {
                    postInvalidateDelayed(frameDelay);
                }
            } else {
                // Resetting frameIndex and the touch point lets the next drag start clean.
                // touchEnabled is restored here for the burst path, as shake's end listener does
                // for the bounce path.
                animating = false;
                frameIndex = 0;
                recycleBitmaps();
                setVisibility(View.INVISIBLE);
                touchX = 0;
                touchY = 0;
                AppConfig.getInstance().touchEnabled = true;
            }
        }
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setOrginView(View view) {
        originView = view;
    }

    public interface FinishListener {
        void onFinish();
    }
}
