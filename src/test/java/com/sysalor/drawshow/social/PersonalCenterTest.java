/*
 * Tests the signed-in user's own centre: its tabs, its header links, and the header-background
 * change from a gallery pick through the crop screen to an upload. The crop test plays each step
 * by hand. It reads each started intent and feeds a result back through the shadow's
 * receiveResult. It runs UCropActivity itself and passes that activity's result on, then compares
 * the cropped file with the bytes the server stored. The failure test skips the real crop and
 * answers with an empty output file, expecting a failure toast and the file's removal. Guest taps
 * and header links are checked by the intent each click starts.
 */
package com.sysalor.drawshow.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.EditProfileActivity;
import com.sysalor.drawshow.activity.ListActivity;
import com.sysalor.drawshow.activity.ModifyHeadDecorationActivity;
import com.sysalor.drawshow.activity.PersonalCenterActivity;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.storage.StoragePaths;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

public class PersonalCenterTest extends AppTestCase {

    // J50: my centre shows my name and three tabs; the header picture goes through the crop screen to the server
    @Test
    public void changesBackgroundThroughCrop() throws Exception {
        String name = unique("Centre");
        String me = signIn(name);
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        waitUntil("profile", () -> name.equals(text(activity, R.id.tv_userName)));
        // The three pager pages are the centre's tabs.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());

        activity.findViewById(R.id.iv_match_header).performClick();
        Intent pick = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A red 640×480 PNG is written into the temp dir so that the crop screen has a real image
        // to open.
        File picked = new File(StoragePaths.getTempDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Handing back the file's Uri as the pick result makes the centre start the crop screen
        // next.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent crop = nextStartedActivity(activity);
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // The confirm control is reached by its position in the crop screen's layout, not by id,
        // so this path depends on that view order.
        ViewGroup bar = (ViewGroup) ((ViewGroup) cropper.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(2).performClick();
        // Waits until the crop screen is finishing, after which its result code and intent are
        // read.
        waitUntil("crop", cropper::isFinishing);
        ShadowActivity cropShadow = shadowOf(cropper);
        assertEquals(Activity.RESULT_OK, cropShadow.getResultCode());
        // The crop result is passed back to the centre, which uploads the cropped file.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, cropShadow.getResultIntent());

        File cropped = new File(UCrop.getOutput(cropShadow.getResultIntent()).getPath());
        waitUntil("upload", () -> string(R.string.submit_1).equals(toast()));
        // getCustBgImg returns the stored name under data.bgImg. Prefixed with teacher/, that name
        // fetches the server's copy for a byte comparison.
        Map<?, ?> bg = (Map<?, ?>) serverCall("mobile/custInfo/getCustBgImg", "custId", me, "bgCustId", me).get("data");
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), server.getFile("teacher/" + bg.get("bgImg")));
    }

    @Test
    public void failedUploadDeletesCropAndGuestCannotPick() throws Exception {
        // a guest's tap on the header does nothing
        PersonalCenterActivity guestView = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        guestView.findViewById(R.id.iv_match_header).performClick();
        assertNull(nextStartedActivity(guestView));

        signIn(unique("Empty"));
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        activity.findViewById(R.id.iv_match_header).performClick();
        // any.png is never written, because only the crop intent that the centre starts next is
        // needed.
        shadowOf(activity).receiveResult(nextStartedActivity(activity), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(StoragePaths.getTempDir(), "any.png"))));
        Intent crop = nextStartedActivity(activity);
        // the crop screen answers with an empty picture: the server refuses it
        File empty = new File(UCrop.getOutput(crop).getPath());
        // createNewFile returns false if the file already exists, so either way an empty file is
        // in place.
        assertTrue(empty.createNewFile() || empty.exists());
        // Copying the crop intent's extras into the result gives it the output Uri that
        // UCrop.getOutput reads, so the centre uploads the empty file.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtras(crop));
        waitUntil("failure toast", () -> string(R.string.upload_text25).equals(toast()));
        // The refused upload leaves no cropped file behind.
        assertFalse(empty.exists());
    }

    @Test
    public void headerLinksOpenListsProfileEditAndDecoration() throws Exception {
        signIn(unique("Links"));
        PersonalCenterActivity activity = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        click(activity.findViewById(R.id.tv_fansCount));
        Intent fans = nextStartedActivity(activity);
        assertEquals(ListActivity.class.getName(), fans.getComponent().getClassName());
        // The fans link passes a menusBean whose URL contains type=1.
        assertTrue(((MenusConfigBean.MenusBean) fans.getSerializableExtra("menusBean")).getNewUrl().contains("type=1"));
        click(activity.findViewById(R.id.tv_follow_text));
        assertEquals(ListActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
        click(activity.findViewById(R.id.headView));
        assertEquals(ModifyHeadDecorationActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
        // the toolbar's own item listener handles the settings item
        click(activity.findViewById(R.id.dots));
        assertEquals(EditProfileActivity.class.getName(), nextStartedActivity(activity).getComponent().getClassName());
    }
}
