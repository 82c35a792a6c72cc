/*
 * Tests turning a recorded local work into an animated GIF, and the bitmap cache behind its
 * frames. LocalWorks writes a work to disk and the gallery's work menu leads to it.
 * ConvertGifActivity then runs until a GIF file exists both in the work's folder and in the shared
 * DrawShow directory. Separate tests check that the cache evicts by size without recycling, and
 * that leaving before the GIF is done needs a confirmation.
 */
package com.sysalor.drawshow.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.ConvertGifActivity;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.BitmapCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;

public class ConvertGifTest extends AppTestCase {

    /**
     * Returns the first file named DrawShow_*.gif in dir. It returns null when the directory
     * cannot be listed or has no match, and with several matches the listing order decides which
     * one comes back.
     */
    private static File gifIn(String dir) {
        File[] gifs = new File(dir).listFiles((d, name) -> name.startsWith("DrawShow_") && name.endsWith(".gif"));
        return gifs == null || gifs.length == 0 ? null : gifs[0];
    }

    // J31: "Make GIF" on a recorded work replays it into frames and encodes an animated GIF beside it.
    @Test
    public void makeGifEncodesTheRecordedWork() throws Exception {
        String folder = LocalWorks.recordedWork("20240301_100000", 3);
        Intent intent = PlaybackTest.fromWorkMenu("Make GIF");
        assertEquals(ConvertGifActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(folder, intent.getStringExtra("archivePath"));
        assertEquals(3, intent.getIntExtra("tutorialPartCnt", 0));

        ConvertGifActivity gif = Robolectric.buildActivity(ConvertGifActivity.class, intent).setup().get();
        // runUntil moves the main looper's clock, which the conversion needs in order to progress;
        // both copies must exist before the file is read.
        PlaybackTest.runUntil("the GIF", () -> gifIn(folder) != null && gifIn(StoragePaths.drawShowDir) != null);

        // The first six bytes of a GIF file are its signature. Reading exactly six and comparing
        // them shows the output really is a GIF, not just a file with the right name.
        byte[] head = new byte[6];
        try (FileInputStream in = new FileInputStream(gifIn(folder))) {
            assertEquals(6, in.read(head));
        }
        assertEquals("GIF89a", new String(head, "US-ASCII"));
        // One frame picture is written per part into the work's GIF folder, so with 3 parts the
        // last one is 3.png.
        assertTrue(new File(StoragePaths.getGifPath(folder), "3.png").isFile());
        View screen = gif.getWindow().getDecorView();
        // Drawing the whole window into an off-screen bitmap runs the screen's draw code after
        // conversion without a real display.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        // Once the GIF is finished, back closes the screen at once with no confirmation, unlike in
        // the last test.
        gif.onBackPressed();
        assertTrue(gif.isFinishing());
    }

    // J31 check: the frame cache holds about 2 MB; older frames drop out, and one that is still shown is not recycled.
    @Test
    public void frameCacheDropsOldFramesWithoutRecyclingThem() {
        BitmapCache cache = new BitmapCache();
        // Each 512 × 512 ARGB_8888 bitmap takes 512 × 512 × 4 = 1,048,576 bytes, about 1 MB. The
        // third put therefore exceeds the cache's limit and drops the oldest entry, 1.png.
        Bitmap first = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        cache.putBitmap("1.png", first);
        cache.putBitmap("2.png", Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888));
        cache.putBitmap("3.png", Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888));
        assertNull(cache.getBitmap("1.png"));
        // The evicted bitmap must stay usable, because a view may still be drawing it.
        assertFalse(first.isRecycled());
    }

    // J31 check: leaving before the GIF is done asks for confirmation first.
    @Test
    public void backBeforeTheGifIsDoneAsksFirst() throws Exception {
        String folder = LocalWorks.recordedWork("20240301_100001", 2);
        Intent intent = new Intent().putExtra("archivePath", folder).putExtra("tutorialId", 0).putExtra("tutorialPartCnt", 2);
        ConvertGifActivity gif = Robolectric.buildActivity(ConvertGifActivity.class, intent).setup().get();
        // Back is pressed straight after setup, with no looper run in between, so the GIF cannot
        // be finished yet.
        gif.onBackPressed();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        assertEquals(gif.getString(R.string.gif_terminate_tip), shadowOf(ask).getTitle().toString());
        assertFalse(gif.isFinishing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle lets the work posted by the positive button run before finishing is checked.
        idle();
        assertTrue(gif.isFinishing());
    }
}
