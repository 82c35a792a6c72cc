package com.sysalor.drawshow.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.util.ColorPalette;
import com.sysalor.drawshow.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ColorPickerTest extends CanvasTestCase {

    /** Taps view, a row of list or a view inside one, at its centre. */
    static void tap(RecyclerView list, View view) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationOnScreen(at);
        list.getLocationOnScreen(origin);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(0, action == MotionEvent.ACTION_UP ? 50 : 0, action, x, y, 0);
            event.offsetLocation(-origin[0], -origin[1]);
            list.dispatchTouchEvent(event);
        }
        idle();
    }

    /** The row at position, once the list has laid out its data (on the next frame). */
    static View row(RecyclerView list, int position) {
        idleFor(50);
        return list.getLayoutManager().findViewByPosition(position);
    }

    // J22: a colour picked from a group is confirmed, drawn with and kept in the history
    @Test
    public void pickColourFromGroup() throws Exception {
        open(newDrawingIntent(), 2);
        click(R.id.btn_color_pallete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView groups = (RecyclerView) dialog.findViewById(R.id.colorRecycler);
        RecyclerView firstGroup = (RecyclerView) row(groups, 0).findViewById(R.id.recyclerView);
        tap(firstGroup, row(firstGroup, 1));
        dialog.findViewById(R.id.confirmColor).performClick();
        idle();

        int red = 0xFFFF6E75;
        assertEquals(red, core().getContext(false).getLineColor().getARGB());
        stroke(40, 40, 140, 90);
        assertEquals(red, shapes().getJSONObject(0).getInt("line"));
        assertEquals(String.valueOf(red), PreferenceUtil.getString(activity, "color_history", ""));
    }

    // J22: a tap on the hue ring gives that hue
    @Test
    public void tapOnTheHueRingPicksItsHue() throws Exception {
        open(newDrawingIntent(), 2);
        click(R.id.btn_color_pallete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View picker = dialog.findViewById(R.id.colorpicker);
        float w = picker.getWidth();
        float h = picker.getHeight();
        // the square's top right corner (full colour), then the ring left of the centre (hue 180)
        drag(picker, w * 0.69f, h * 0.31f, w * 0.69f, h * 0.31f);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, w * 0.09f, h / 2, 0));
        }
        dialog.findViewById(R.id.confirmColor).performClick();
        idle();
        float[] hsv = new float[3];
        Color.colorToHSV(core().getContext(false).getLineColor().getARGB(), hsv);
        assertEquals(180, hsv[0], 1);
    }

    @Test
    public void historySlotsAndCustomGroup() throws Exception {
        open(newDrawingIntent(), 2);
        ColorPalette.addColorHistory(activity, 0xFF2196F3);
        click(R.id.btn_color_pallete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView groups = (RecyclerView) dialog.findViewById(R.id.colorRecycler);
        // the history grid sits beside the groups (whose rows hold grids of the same id)
        ViewGroup content = (ViewGroup) groups.getParent();
        RecyclerView history = (RecyclerView) content.getChildAt(content.indexOfChild(groups) + 1);
        assertEquals(16, history.getAdapter().getItemCount());
        // the grey placeholder slot is ignored; a history slot gives its colour
        tap(history, row(history, 1));
        dialog.findViewById(R.id.confirmColor).performClick();
        idle();
        assertEquals(Color.WHITE, core().getContext(false).getLineColor().getARGB());
        click(R.id.btn_color_pallete);
        tap(history, row(history, 1));
        dialog.findViewById(R.id.confirmColor).performClick();
        idle();
        assertEquals(0xFF2196F3, core().getContext(false).getLineColor().getARGB());

        // "add group" offers the server's palettes; the chosen one is kept as the custom group
        click(R.id.btn_color_pallete);
        tap(groups, row(groups, 0).findViewById(R.id.iv_close));
        Dialog groupDialog = ShadowDialog.getLatestDialog();
        RecyclerView offered = (RecyclerView) groupDialog.findViewById(R.id.RecyclerView);
        waitUntil("server palettes", () -> offered.getAdapter().getItemCount() == 6);
        tap(offered, row(offered, 3));
        assertFalse(groupDialog.isShowing());
        assertEquals(2, groups.getAdapter().getItemCount());
        assertTrue(PreferenceUtil.getString(activity, "colorGroup", "").contains("Basic"));

        groups.scrollToPosition(0);
        tap(groups, row(groups, 0).findViewById(R.id.iv_close));
        assertEquals(1, groups.getAdapter().getItemCount());
        assertEquals("", PreferenceUtil.getString(activity, "colorGroup", ""));
    }
}
