/*
 * Robolectric tests for splash start-up: storage permission handling, guest login and lesson
 * unpacking, the saved advert and splash image shown in turn, and the first-run guide. Before
 * launch, tests set preferences and write images into the splash directory with seed. They then
 * start SplashActivity through launchSplash with the two permission results and advance the main
 * looper with idleFor to pass its timed steps. The "firstIn" preference picks the route: absent,
 * the guide is shown; "1-1.0", or the malformed "1", leads straight to MainActivity. started()
 * reads the next launched activity, so each call consumes one queued intent.
 */
package com.sysalor.drawshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.MainActivity;
import com.sysalor.drawshow.activity.SplashActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.fragments.GuideFragment;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SplashTest extends AppTestCase {

    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    /** A saved advert or splash image, as MainActivity's refresh leaves them (J03). */
    static void seed(String prefKey, String json, String file) throws Exception {
        // The preference holds the display settings (displayTime in seconds, http as the advert
        // link), and the file holds the picture; writeFile stores a real PNG so it can be decoded.
        PreferenceUtil.putString(App.getContext(), prefKey, json);
        writeFile(StoragePaths.getSplashDir() + file);
    }

    private static void waitForCountdown(SplashActivity splash) throws Exception {
        // The skip view exists only once the advert is showing, so the null check comes first; at
        // the start of a 3-second countdown its text is the skip label followed by " 3".
        waitUntil("countdown", () -> splash.findViewById(R.id.tv_skip) != null
                && text(splash, R.id.tv_skip).equals(splash.getString(R.string.ad_skip) + " 3"));
    }

    /**
     * Returns null when nothing was started, so tests can assert both that an activity started and
     * that none did.
     */
    private static String started(SplashActivity splash) {
        Intent next = nextStartedActivity(splash);
        return next == null ? null : next.getComponent().getClassName();
    }

    // J02
    @Test
    public void advertCountsDownAndSkipShowsSplashImageThenMain() throws Exception {
        // "1-1.0" marks the guide as seen, so the splash image leads straight to MainActivity.
        PreferenceUtil.putString(App.getContext(), "firstIn", "1-1.0");
        seed("spalsh_ad", "{\"displayTime\":\"3\",\"http\":\"\"}", "splashad.i");
        seed("spalsh_image", "{\"displayTime\":\"2\"}", "splash.i");
        SplashActivity splash = launchSplash(GRANTED, GRANTED).get();
        waitForCountdown(splash);
        // a second tap on skip within a second is ignored
        click(splash.findViewById(R.id.tv_skip));
        // (ButterKnife's own guard lets a second tap through from the next frame on)
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        click(splash.findViewById(R.id.tv_skip));
        // The single accepted tap hides the advert fragment in FLGuide and shows the splash image;
        // no activity has started yet.
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.FLGuide).isHidden());
        assertNull(nextStartedActivity(splash));
        // The splash image's displayTime of 2 becomes 2000 ms, after which MainActivity starts
        // exactly once, as the following null check shows.
        idleFor(2000);
        assertEquals(MainActivity.class.getName(), started(splash));
        assertNull(nextStartedActivity(splash));
    }

    @Test
    public void tappingAdvertWithLinkOpensMainAndTheLink() throws Exception {
        seed("spalsh_ad", "{\"displayTime\":\"3\",\"http\":\"http://localhost/promo\"}", "splashad.i");
        SplashActivity splash = launchSplash(GRANTED, GRANTED).get();
        waitForCountdown(splash);
        click(splash.findViewById(R.id.iv_adImage));
        Intent chooser = nextStartedActivity(splash); // the latest first
        // The link goes out wrapped in a chooser, and the inner view intent carries the advert's
        // http value as its data.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://localhost/promo", view.getDataString());
        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void tapOnSplashImageOpensMainOnce() throws Exception {
        PreferenceUtil.putString(App.getContext(), "firstIn", "1-1.0");
        seed("spalsh_image", "{\"displayTime\":\"3\"}", "splash.i");
        ActivityController<SplashActivity> controller = launchSplash(GRANTED, GRANTED);
        SplashActivity splash = controller.get();
        // A tap on the splash image skips the wait and opens MainActivity at once.
        click(splash.findViewById(R.id.foregroud));
        assertEquals(MainActivity.class.getName(), started(splash));
        // Destroying the splash before its 3 s timer ends must cancel that timer: idling past it
        // starts no second MainActivity.
        controller.pause().stop().destroy();
        idleFor(3000);
        assertNull(nextStartedActivity(splash));
    }

    // J01
    @Test
    public void grantedStorageLogsInGuestUnpacksLessonsAndGoesOn() throws Exception {
        SplashActivity splash = launchSplash(GRANTED, GRANTED).get();
        // Guest login is asynchronous; the id reads "0" until the server assigns the guest
        // account, and that account's user type is still "0".
        waitUntil("guest account", () -> !"0".equals(App.getInstance().getCurrentUser().getCustInfo().getId()));
        assertEquals("0", App.getInstance().getCurrentUser().getCustInfo().getUserType());
        File lessons = new File(StoragePaths.getTeacherLessonsDir());
        waitUntil("lessons", () -> new File(lessons, "info.properties").exists());
        // every file of the preset lessons asset is unpacked
        try (ZipInputStream zip = new ZipInputStream(splash.getAssets().open("z.zip"))) {
            // Every entry name in the z.zip asset, directories included, must exist under the
            // lessons directory.
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                assertTrue(entry.getName(), new File(lessons, entry.getName()).exists());
            }
        }
        // The properties file written by the unpacking is read back, and lite_version must be "1".
        Properties props = StoragePaths.loadProperties(lessons.getPath());
        assertEquals("1", props.getProperty("lite_version"));
        // a fresh install has no splash image: 2 s later the first-run guide is shown
        idleFor(2000);
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.FLGuide) instanceof GuideFragment);
    }

    // J01: a later start, with storage already granted, asks for nothing and goes on
    @Test
    public void grantedStorageIsNotAskedForAgain() {
        // Built without launchSplash, so no permission results are fed; the null last request
        // shows that no permission was asked for.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        idleFor(2000);
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.FLGuide) instanceof GuideFragment);
    }

    // J04
    @Test
    public void guideEnterOpensMainAndIsNotShownAgain() {
        SplashActivity splash = launchSplash(GRANTED, GRANTED).get();
        idleFor(2000);
        click(splash.findViewById(R.id.btn_guide_enter));
        assertEquals(MainActivity.class.getName(), started(splash));
        assertTrue(splash.isFinishing());
        // Entering from the guide stores "1-1.0", and the second launch below shows that this
        // value skips the guide.
        assertEquals("1-1.0", PreferenceUtil.getString(splash, "firstIn", ""));

        SplashActivity again = launchSplash(GRANTED, GRANTED).get();
        idleFor(2000);
        // With firstIn saved, the guide frame stays empty and MainActivity follows the 2 s wait.
        assertNull(again.getSupportFragmentManager().findFragmentById(R.id.FLGuide));
        assertEquals(MainActivity.class.getName(), started(again));
    }

    @Test
    public void deniedPermissionExitsAndMalformedFirstInFallsBackToMain() {
        // The second permission result is denied, so the splash shows the toast and finishes.
        SplashActivity denied = launchSplash(GRANTED, PackageManager.PERMISSION_DENIED).get();
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());

        // after an earlier refusal the reason is explained first; Cancel leaves
        shadowOf(App.getInstance()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(App.getInstance().getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        SplashActivity explained = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(explained.getString(R.string.permission_des),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(explained.isFinishing());
        // The flag is reset so the launch later in this test asks normally.
        shadowOf(App.getInstance().getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, false);

        // "1" does not have the "1-1.0" form, yet the splash skips the guide and goes to
        // MainActivity after the 2 s wait.
        PreferenceUtil.putString(denied, "firstIn", "1");
        SplashActivity splash = launchSplash(GRANTED, GRANTED).get();
        idleFor(2000);
        assertNull(splash.getSupportFragmentManager().findFragmentById(R.id.FLGuide));
        assertEquals(MainActivity.class.getName(), started(splash));
    }

    /**
     * Gives every seeded file the same small PNG, enough for the splash to decode an image.
     */
    private static void writeFile(String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(PNG);
        }
    }

    /** A 1x1 PNG. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
}
