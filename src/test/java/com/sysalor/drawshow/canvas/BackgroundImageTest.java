/*
 * Tests for the drawing screen's background button. pickPicture() presses it and checks that it
 * starts the material library for result, with request code 1 and the isFromDraw flag. It then has
 * the library pick a 40 x 20 PNG written to a temporary file, and hands the library's result back
 * to the drawing activity. The tests then read the engine's shapes and the bgSid kept in the
 * working folder's addition.json.
 */
package com.sysalor.drawshow.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.MaterialibraryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class BackgroundImageTest extends CanvasTestCase {

    /** Opens the material library from the background button and picks a 40 x 20 picture there. */
    private ShadowActivity.IntentForResult pickPicture() throws Exception {
        click(R.id.btn_bg);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MaterialibraryActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.requestCode);
        assertTrue(pick.intent.getBooleanExtra("isFromDraw", false));

        File png = File.createTempFile("picture", ".png");
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        MaterialibraryActivity library = Robolectric.buildActivity(MaterialibraryActivity.class, pick.intent).setup().get();
        library.onMaterialPicked(Uri.fromFile(png), 4);
        // Forwards the library's own result code and intent, as the system does when a
        // started-for-result activity returns.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        idle();
        return pick;
    }

    private int savedBgSid(String folder) throws Exception {
        return readJson(new File(folder, "addition.json")).getInt("bgSid");
    }

    // J26: a picture from the library goes in as the background; the button then removes it
    @Test
    public void insertAndRemoveBackground() throws Exception {
        android.content.Intent intent = newDrawingIntent();
        // Waits for two load signals: the file load, and the end of record playback for a recorded
        // drawing.
        open(intent, 2);
        String folder = intent.getStringExtra("workingFolder");
        pickPicture();

        // The background is the drawing's only shape, so it sits at index 0.
        JSONObject image = shapes().getJSONObject(0);
        assertEquals("image", image.getString("type"));
        JSONArray rect = image.getJSONArray("pts");
        // The difference between the third and first pts values is 130 within 0.5, not the
        // picture's 40-pixel width.
        assertEquals(130, rect.getDouble(2) - rect.getDouble(0), 0.5);
        // addition.json records the image shape's id as bgSid.
        assertEquals(image.getInt("id"), savedBgSid(folder));

        // With a background in place, the same button removes the shape and resets bgSid to 0.
        click(R.id.btn_bg);
        assertEquals(0, shapes().length());
        assertEquals(0, savedBgSid(folder));
    }

    @Test
    public void undoingTheBackgroundOffersTheLibraryAgain() throws Exception {
        open(newDrawingIntent(), 2);
        pickPicture();
        // Undo removes the image, and the button then starts the library again instead of removing
        // anything.
        click(R.id.btn_undo);
        assertEquals(0, shapes().length());
        click(R.id.btn_bg);
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
