/*
 * Draws the path that the supplied PathContainer returns onto the given canvas with the caller's
 * paint. The path is fetched again on every draw call and kept in the path field.
 */
package com.sysalor.drawshow.curve;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.sysalor.drawshow.callback.CanvasDrawer;
import com.sysalor.drawshow.callback.PathContainer;

public class CurveRenderer implements CanvasDrawer {

	private float curveWidth = 40;
	private float curveHeight = 45;

	Path path;
	/**
	 * 提供要绘制的路径.
	 */
	protected PathContainer source = null;

	public CurveRenderer(PathContainer source){
		this.source = source;
	}


	/**
	 * 外部调用接口.
	 */
	@Override
	public void draw(Canvas canvas, Paint paint) {
		path = source.getPath();
		canvas.drawPath(path,paint);
	}

	@Override
	public String toString() {
		return "curv";
	}
}
