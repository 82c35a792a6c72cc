/*
 * Callback that paints onto a supplied Canvas using a supplied Paint.
 */
package com.sysalor.drawshow.callback;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface CanvasDrawer {

    void draw(Canvas canvas, Paint paint);

}
