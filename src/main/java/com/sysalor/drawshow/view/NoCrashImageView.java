package com.sysalor.drawshow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.sysalor.drawshow.util.LogUtil;

/**
 * An ImageView whose draw survives a bitmap that was recycled under it (for example one returned
 * to Glide's pool while still shown): the frame is skipped instead of crashing the app.
 */
public class NoCrashImageView extends AppCompatImageView {

    public NoCrashImageView(Context context) {
        super(context);
    }

    public NoCrashImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            LogUtil.logWarning("NoCrashImageView", e.getMessage());
        }
    }
}
