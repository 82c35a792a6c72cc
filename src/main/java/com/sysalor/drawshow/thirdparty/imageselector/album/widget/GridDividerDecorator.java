/*
 * Adds the same inset on all four sides of every grid item, so neighbouring items end up two
 * insets apart.
 */
package com.sysalor.drawshow.thirdparty.imageselector.album.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysalor.drawshow.util.BitmapUtils;

/**
 * A thin gap around every cell of the album grid.
 */
public class GridDividerDecorator extends RecyclerView.ItemDecoration {
    private final int halfGap;

    public GridDividerDecorator(Context context) {
        // Each side gets half of 2 dp, so cells sit 2 dp apart. If halving gives 0, for example
        // when 2 dp is 1 px, Math.max keeps it at 1 px.
        halfGap = Math.max(1, BitmapUtils.dpToPx(context, 2) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfGap, halfGap, halfGap, halfGap);
    }
}
