package com.sysalor.drawshow.thirdparty.messagetipreddots;

import android.content.Context;
import android.util.TypedValue;

/**
 * Measures for the red-dot views. Status bar height and dp are in util.ScreenUtil and
 * util.BitmapUtils.
 */
public class StatusBarUtil {

    public static float spToPx(Context context, int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /** Straight-line distance between (x1, y1) and (x2, y2). */
    public static double getDistance(float x1, float y1, float x2, float y2) {
        return Math.hypot(x2 - x1, y2 - y1);
    }
}
