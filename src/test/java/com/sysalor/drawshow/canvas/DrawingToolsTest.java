/*
 * Drives the drawing screen through its tool buttons, bars and simulated finger strokes, then
 * reads the canvas back as a JSON array of shapes to check each shape's type, width, colours and
 * alphas. Every test opens a new drawing before its first stroke. A tool click only changes how
 * the strokes after it are recorded, so the order of clicks and strokes decides what lands at each
 * index.
 */
package com.sysalor.drawshow.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.SeekBar;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DrawActivity;
import com.sysalor.drawshow.util.PreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DrawingToolsTest extends CanvasTestCase {

    // J21: the main screen's "new drawing" opens a blank canvas; each tool draws its own shape
    @Test
    public void newDrawingWithEachTool() throws Exception {
        open(newDrawingIntent(), 2);
        // A blank canvas has no shapes, and undo and save stay off until the first stroke.
        assertEquals(0, shapes().length());
        assertFalse(activity.findViewById(R.id.btn_undo).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_save).isEnabled());

        // The first stroke uses the default pencil and is stored as splines at index 0.
        stroke(40, 40, 140, 90);
        assertTrue(activity.findViewById(R.id.btn_undo).isEnabled());
        assertTrue(activity.findViewById(R.id.btn_save).isEnabled());
        click(R.id.toolsLine);
        stroke(40, 100, 140, 120);
        click(R.id.toolsCircle);
        stroke(40, 130, 90, 180);
        click(R.id.toolsSquare);
        stroke(100, 130, 150, 180);
        click(R.id.btn_pen_blend);
        stroke(40, 200, 140, 220);
        // Unlike toolsCircle, this tool stores its circle2p with an opaque black fill, which index
        // 5 checks below.
        click(R.id.shape_shixin_circle);
        stroke(40, 230, 90, 280);
        // The eraser stroke goes over the first one and is stored as splines whose line colour is
        // white.
        click(R.id.btn_erase_blend);
        stroke(40, 40, 140, 90);
        click(R.id.btn_filling);
        stroke(200, 40, 260, 100);
        click(R.id.btn_floodfill);
        stroke(300, 400, 301, 400);

        JSONArray shapes = shapes();
        // There is one entry per stroke above, in stroke order, so adding or reordering a click or
        // stroke means editing this array too.
        String[] types = {"splines", "line", "circle2p", "rect", "splines", "circle2p", "splines", "filling", "floodfill"};
        assertEquals(types.length, shapes.length());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], shapes.getJSONObject(i).getString("type"));
        }
        // the pencil draws black 2 wide; the brush 10 wide with a fill; the eraser in white
        assertEquals(2, shapes.getJSONObject(0).getInt("width"));
        // The pencil stores a fill of 0, while the solid circle at index 5 stores opaque black.
        assertEquals(0, shapes.getJSONObject(0).getInt("fill"));
        assertEquals(10, shapes.getJSONObject(4).getInt("width"));
        // These hex literals are negative ints in Java (0xFF000000 is -16777216), the same signed
        // value getInt returns for an opaque colour.
        assertEquals(0xFF000000, shapes.getJSONObject(5).getInt("fill"));
        assertEquals(0xFFFFFFFF, shapes.getJSONObject(6).getInt("line"));
    }

    @Test
    public void widthAndAlphaBarsEyedropperAndFixButton() throws Exception {
        open(newDrawingIntent(), 2);
        SeekBar width = (SeekBar) activity.findViewById(R.id.seekbar_pen_width);
        SeekBar alpha = (SeekBar) activity.findViewById(R.id.seekbar_color_alpha);
        // The alpha bar is off for the default pencil and turns on only when the brush is chosen.
        assertFalse(alpha.isEnabled());

        click(R.id.btn_pen_blend);
        assertTrue(alpha.isEnabled());
        // Bar progress is mapped, not copied: width progress 12 is stored as width 4, alpha
        // progress 10 reads back as line alpha 30, and progress 250 gives fillAlpha 250 but
        // lineAlpha 230.
        width.setProgress(12);
        alpha.setProgress(10);
        assertEquals(30, core().getContext(false).getLineAlpha());
        alpha.setProgress(250);
        stroke(40, 40, 140, 90);
        JSONObject brush = shapes().getJSONObject(0);
        assertEquals(4, brush.getInt("width"));
        assertEquals(230, brush.getInt("lineAlpha"));
        assertEquals(250, brush.getInt("fillAlpha"));

        click(R.id.btn_pen);
        // Going back to the pencil turns the alpha bar off and resets it to 0.
        assertFalse(alpha.isEnabled());
        assertEquals(0, alpha.getProgress());

        // the eyedropper takes the colour under the finger (the blank canvas is white)
        assertEquals(0xFF000000, core().getContext(false).getLineColor().getARGB());
        click(R.id.btn_color_picker);
        // The drag from (200, 300) to (210, 310) picks from blank canvas, so the line colour goes
        // from black to white.
        drag(activity.findViewById(R.id.color_picker_background), 200, 300, 210, 310);
        assertEquals(0xFFFFFFFF, core().getContext(false).getLineColor().getARGB());

        // The fix button is a toggle: the first click hides the bottom tools and the save button,
        // and the second shows them again.
        click(R.id.btn_fix);
        assertEquals(View.GONE, activity.findViewById(R.id.bottomTools).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_save).getVisibility());
        click(R.id.btn_fix);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomTools).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_save).getVisibility());
    }

    @Test
    public void floodFillTipsShowUntilConfirmed() throws Exception {
        open(newDrawingIntent(), 2);
        click(R.id.btn_floodfill);
        // The tips dialog is found by its fragment tag, and confirming it stores use_filling_tips
        // as true.
        DialogFragment tips = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UseFillingTipsDialog");
        assertNotNull(tips);
        ((AlertDialog) tips.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(PreferenceUtil.getBoolean(activity, "use_filling_tips", false));

        // Picking another tool first makes the next flood-fill click a fresh selection, which no
        // longer shows the tips.
        click(R.id.btn_pen);
        click(R.id.btn_floodfill);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("UseFillingTipsDialog"));
    }

    // J23: undo and redo step through the strokes
    @Test
    public void undoAndRedo() throws Exception {
        open(newDrawingIntent(), 2);
        stroke(40, 40, 140, 90);
        stroke(40, 100, 140, 150);
        assertFalse(activity.findViewById(R.id.btn_redo).isEnabled());

        click(R.id.btn_undo);
        assertEquals(1, shapes().length());
        assertTrue(activity.findViewById(R.id.btn_redo).isEnabled());
        click(R.id.btn_undo);
        assertEquals(0, shapes().length());
        // With every shape undone, undo and save are both off again, as on a fresh canvas.
        assertFalse(activity.findViewById(R.id.btn_undo).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_save).isEnabled());
        click(R.id.btn_redo);
        assertEquals(1, shapes().length());
        assertTrue(activity.findViewById(R.id.btn_undo).isEnabled());
    }

    @Test
    public void undoStaysOffUntilTheFirstLoad() throws Exception {
        // Unlike the other tests, the activity is set up directly instead of through open, and the
        // canvas is taken by hand from the container's first child; the stroke is still recorded,
        // yet undo and save stay off.
        activity = Robolectric.buildActivity(DrawActivity.class, newDrawingIntent()).setup().get();
        canvas = (rhcad.touchvg.view.SFGraphView) ((android.view.ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        stroke(40, 40, 140, 90);
        assertEquals(1, shapes().length());
        assertFalse(activity.findViewById(R.id.btn_undo).isEnabled());
        assertFalse(activity.findViewById(R.id.btn_save).isEnabled());
    }
}
