package com.sysalor.drawshow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Properties;

public class SplashTest extends MainSteps {

    private static final int GRANTED = PackageManager.PERMISSION_GRANTED;

    /** Starts the launcher screen and answers its permission request as the system does. */
    private static SplashActivity launch(int... results) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        nextStartedActivity(splash); // the system's permission screen
        splash.onRequestPermissionsResult(124, request.requestedPermissions, results);
        return splash;
    }

    // J01
    @Test
    public void grantedStorageLogsInGuestUnpacksLessonsAndGoesOn() throws Exception {
        SplashActivity splash = launch(GRANTED, GRANTED);
        waitUntil("guest account", () -> !"0".equals(App.getInstance().getCurrentUser().getCustInfo().getId()));
        assertEquals("0", App.getInstance().getCurrentUser().getCustInfo().getUserType());
        File lessons = new File(StoragePaths.getTeacherLessonsDir());
        waitUntil("lessons", () -> new File(lessons, "info.properties").exists());
        assertTrue(new File(lessons, "lite_cat/final.vg").exists());
        Properties props = StoragePaths.loadProperties(lessons.getPath());
        assertEquals("1", props.getProperty("lite_version"));
        // a fresh install has no splash image: 2 s later the first-run guide is shown
        idleFor(2000);
        assertTrue(splash.getSupportFragmentManager().findFragmentById(R.id.FLGuide) instanceof GuideFragment);
    }

    // J04
    @Test
    public void guideEnterOpensMainAndIsNotShownAgain() {
        SplashActivity splash = launch(GRANTED, GRANTED);
        idleFor(2000);
        splash.findViewById(R.id.btn_guide_enter).performClick();
        assertEquals(MainActivity.class.getName(), nextStartedActivity(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("1-1.0", PreferenceUtil.getString(splash, "firstIn", ""));

        SplashActivity again = launch(GRANTED, GRANTED);
        idleFor(2000);
        assertNull(again.getSupportFragmentManager().findFragmentById(R.id.FLGuide));
        assertEquals(MainActivity.class.getName(), nextStartedActivity(again).getComponent().getClassName());
    }

    @Test
    public void deniedPermissionExitsAndMalformedFirstInFallsBackToMain() {
        SplashActivity denied = launch(GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals("Some Permission is Denied", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());

        PreferenceUtil.putString2(denied, "firstIn", "1");
        SplashActivity splash = launch(GRANTED, GRANTED);
        idleFor(2000);
        assertNull(splash.getSupportFragmentManager().findFragmentById(R.id.FLGuide));
        assertEquals(MainActivity.class.getName(), nextStartedActivity(splash).getComponent().getClassName());
    }
}
