/*
 * Tests replaying a recorded work in the preview screen, and provides helpers that the GIF test
 * reuses. fromWorkMenu reaches a work through the gallery's menu. runUntil advances the looper
 * clock while it waits in real time. core pulls the drawing core out of a screen's graph view, so
 * the test can read the parts played and the extents drawn.
 */
package com.sysalor.drawshow.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.PreviewPlaybackActivity;
import com.sysalor.drawshow.ui.gallery.TimeGalleryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import rhcad.touchvg.core.GiCoreView;
import rhcad.touchvg.core.MgCoreView;
import rhcad.touchvg.view.SFGraphView;

public class PlaybackTest extends AppTestCase {

    /** Opens the gallery, taps the only work and picks a menu item; returns the started intent. */
    static Intent fromWorkMenu(String item) throws Exception {
        TimeGalleryActivity gallery = Robolectric.buildActivity(TimeGalleryActivity.class).setup().get();
        RecyclerView list = (RecyclerView) gallery.findViewById(R.id.recyclerView);
        // More than one item means the date header plus at least one work. Row 1 is then the first
        // work, since row 0 is the header.
        waitUntil("the gallery", () -> list.getAdapter().getItemCount() > 1);
        // Laying out the list gives its children bounds, which the tap needs to aim at a row's
        // centre.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        LocalWorks.tap(list, list.getChildAt(1), false);
        clickInDialog(item);
        return nextStartedActivity(gallery);
    }

    /** Runs the main looper with its clock moving until the condition holds. */
    static void runUntil(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The deadline is in real time, about 20 seconds, however far the looper clock has moved.
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before any idling, so one that already holds returns at once; a
        // null or false result keeps the loop going.
        while (!Boolean.TRUE.equals(condition.call())) {
            idleFor(100);
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // The short real sleep lets background threads make progress between rounds.
            Thread.sleep(10);
        }
    }

    static GiCoreView core(Activity activity) {
        // Expects the container's first child to be an SFGraphView; any other view makes the cast
        // throw a ClassCastException.
        return ((SFGraphView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0)).coreView();
    }

    // J30: Preview replays the recorded strokes part by part; back is ignored while playing.
    @Test
    public void previewReplaysTheRecordedStrokes() throws Exception {
        String folder = LocalWorks.recordedWork("20240201_100000", 3);
        Intent intent = fromWorkMenu("Preview");
        assertEquals(PreviewPlaybackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(folder, intent.getStringExtra("tutorialPath"));

        PreviewPlaybackActivity preview = Robolectric.buildActivity(PreviewPlaybackActivity.class, intent).setup().get();
        GiCoreView core = core(preview);
        // Waits until all three parts are loaded and forward is enabled. No extent in the playing
        // document yet means nothing has been drawn.
        runUntil("the record", () -> core.getPlayPartCnt(false) == 3 && preview.findViewById(R.id.imgbtn_forward).isEnabled());
        assertTrue(core.getExtent(MgCoreView.AcquireType.kPlayingDoc) == null);

        preview.findViewById(R.id.imgbtn_forward).performClick();
        // One press of forward plays exactly one part, so the step reads 1/3 and the playing
        // document now has an extent.
        runUntil("one part", () -> "1/3".equals(text(preview, R.id.textview_step)));
        assertNotNull(core.getExtent(MgCoreView.AcquireType.kPlayingDoc));

        preview.findViewById(R.id.playOrPause).performClick();
        // Back during playback is ignored, so the screen must not finish.
        preview.onBackPressed();
        assertFalse(preview.isFinishing());
        runUntil("the last part", () -> "3/3".equals(text(preview, R.id.textview_step))
                && preview.findViewById(R.id.imgbtn_backward).isEnabled());
        // At the last part forward is disabled, while backward is enabled.
        assertFalse(preview.findViewById(R.id.imgbtn_forward).isEnabled());
        idle();
        // Once playback has stopped, back finishes the screen.
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
    }
}
