package com.sysalor.drawshow.bean;

/**
 * The drawing tool in use. The "A" variants are the second (alternative) pencil, brush and
 * eraser settings; EraseB is the blending eraser.
 */
public enum EditToolSelectType {
    Pencil, PencilA, Brush, BrushA, EraseA, EraseB, Filling, Floodfill
}
