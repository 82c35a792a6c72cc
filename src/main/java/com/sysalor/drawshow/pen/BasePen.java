/*
 * Base for drawing pens. The constructor builds a round-jointed, anti-aliased Paint from the
 * width, color and style, then creates a CurveRenderer given this pen as its PathContainer, then a
 * fresh Path. draw hands the canvas and the paint to the current CanvasDrawer. setDrawer swaps
 * that drawer, and setPath swaps the Path that the drawer can read through getPath.
 */
package com.sysalor.drawshow.pen;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.sysalor.drawshow.callback.CanvasDrawer;
import com.sysalor.drawshow.callback.PathContainer;
import com.sysalor.drawshow.curve.CurveRenderer;

public abstract class BasePen implements PathContainer {
    protected float                               strokeWidth;
    protected Paint.Style                         style;
    private   Path                                path     = null;
    protected Paint                               paint    = null;
    //抽象类的引用对象
    protected CanvasDrawer                        shape    = null;

    protected BasePen(float strokeWidth, int color, Paint.Style style) {
        // initPaint runs first so subclass constructors can use paint right after super.
        initPaint(strokeWidth, color, style);
        //创建shape具体对象
        shape = new CurveRenderer(this);
        path = new Path();
    }

    @Override
    public Path getPath() {
        return path;
    }

    /**
     * Each call builds a new Paint, so filters or alpha set on the old one are lost.
     */
    protected void initPaint(float strWidth, int color, Paint.Style style) {
        paint = new Paint();
        paint.setStrokeWidth(strWidth);
        paint.setColor(color);
        this.strokeWidth = strWidth;
        this.style = style;
        //防抖动与抗锯齿
        paint.setDither(true);
        paint.setAntiAlias(true);
        //填充样式
        paint.setStyle(style);
        //两根小画笔画的线的连接处的样式
        paint.setStrokeJoin(Paint.Join.ROUND);
        //线帽的样式
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /************************
     * 开始绘制 图形
     *********************************/
    public void draw(Canvas canvas) {
        // A null canvas draws nothing.
        if (canvas != null) {
            //调用具体的绘制图形
            shape.draw(canvas, paint);
        }
    }

    public void setPath(Path path) {
        this.path = path;
    }

    @Override
    public void setDrawer(CanvasDrawer drawer) {
        this.shape = drawer;
    }

}
