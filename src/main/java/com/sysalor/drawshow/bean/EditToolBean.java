package com.sysalor.drawshow.bean;

import android.graphics.Color;

/**
 * Current settings of each drawing tool. Colours are ARGB, alphas 0..255 (seek bar progress),
 * widths ZoomLevels values and shape types TouchVG command names ("splines", "line", "rect",
 * "circle2p"). The eraser draws white lines.
 */
public class EditToolBean {
    public int mPencilColor = Color.BLACK;
    public int mBrushColor = Color.BLACK;
    public int mFillingColor = Color.BLACK;
    public int mFloodFillColor = Color.BLACK;
    public int mEraseBlendColor = Color.WHITE;

    public int mPencilAlpha = 255;
    public int mPencilAlphaA = 255;
    public int mBrushAlpha = 255;
    public int mBrushAlphaA = 255;
    public int mFillingAlpha = 255;
    public int mFloodFillAlpha = 255;
    public int mEraseBlendAlpha = 255;

    public float mPencilWidth = 2;
    public float mPencilWidthA = 2;
    public float mBrushWidth = 10;
    public float mBrushWidthA = 10;
    public float mEraseWidth = 10;
    public float mEraseBlendWidth = 10;

    public String mPencilShapeType = "splines";
    public String mBrushShapeType = "splines";

    // line styles: 0 solid
    public int mPencilStyle = 0;
    public int mBrushStyle = 0;

    public boolean mDisplayTools = true;
    public EditToolSelectType mEditToolSelectType = EditToolSelectType.Pencil;
    public RecordState mRecordState = RecordState.STOP;
}
