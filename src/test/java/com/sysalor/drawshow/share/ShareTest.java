/*
 * Robolectric tests for sharing a saved work: cropping it in the picture editor, the share
 * centre's buttons for a guest, saving the picture in the China build, and the system share sheet.
 * Most tests chain the JobSteps helpers (savedWork, cropToShareCentre, openShareCentre), so the
 * gallery, editor and cropper all run before the share centre opens. App.isLogEnabled marks the
 * build the share centre acts as: the tests treat false as the Google Play build and true as the
 * China build. The @After method sets it back to false, so one test's switch cannot carry into the
 * next. Installed apps and share targets are faked through Robolectric's shadow package manager.
 */
package com.sysalor.drawshow.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.LoginActivity;
import com.sysalor.drawshow.activity.MainActivity;
import com.sysalor.drawshow.activity.PictureEditActivity;
import com.sysalor.drawshow.activity.ShareCenterActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.ShareImageBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.TutorialActionHelper;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

public class ShareTest extends JobSteps {

    @After
    public void backToGooglePlayBuild() {
        // Runs after every test, including failed ones, so the flag is false again for the next
        // test.
        App.isLogEnabled = false;
    }

    // J62: the gallery's Upload crops the saved picture and opens the share centre as its author.
    @Test
    public void cropOpensShareCentreWithTheEditedPicture() throws Exception {
        // The work's folder name is made unique, so the editor is matched to this test's work
        // alone.
        String folder = savedWork("crop");
        Intent share = cropToShareCentre(folder);
        assertEquals(ShareCenterActivity.class.getName(), share.getComponent().getClassName());
        ShareImageBean bean = share.getParcelableExtra("shareImageBean");
        // A work opened from the user's own gallery is shared as its author.
        assertTrue(bean.isAuthor());
        // The cropped picture is written as edited_export.png in the edit directory, and both the
        // shared path and the upload path point to it.
        assertEquals(StoragePaths.getEditDir() + "edited_export.png", bean.getImagePath());
        assertEquals(bean.getImagePath(), bean.getSubmitParamsBean().getImagePath());
        assertEquals(folder, bean.getSubmitParamsBean().getWorkingFolder());
        assertTrue(new File(bean.getImagePath()).length() > 0);
    }

    // J62 check: cancelling the cropper before any crop closes the editor and shares nothing.
    @Test
    public void cancellingTheCropSharesNothing() throws Exception {
        PictureEditActivity edit = openEditor(savedWork("cancel"));
        Intent crop = nextStartedActivity(edit);
        // A cancelled crop with no result data closes the editor and starts nothing.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_CANCELED, null);
        assertTrue(edit.isFinishing());
        assertNull(nextStartedActivity(edit));
    }

    // J62 check: a cropper that fails closes the editor too.
    @Test
    public void aFailedCropClosesTheEditor() throws Exception {
        PictureEditActivity edit = openEditor(savedWork("fail"));
        // UCrop's error code is handled like a cancel: the editor finishes.
        shadowOf(edit).receiveResult(nextStartedActivity(edit), UCrop.RESULT_ERROR, null);
        assertTrue(edit.isFinishing());
    }

    // J63: Google Play build, guest: the watermark mask shows; a missing app is named; Facebook gets the picture; home opens the main screen.
    @Test
    public void shareCentreSharesToAnInstalledApp() throws Exception {
        ShareCenterActivity centre = openShareCentre(cropToShareCentre(savedWork("share")));
        // For a guest in the Google Play build, the watermark mask and the upload button are both
        // visible.
        assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_mask).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.btn_upload).getVisibility());

        // With Facebook not installed, the tap only shows a toast naming the missing app.
        click(centre.findViewById(R.id.iv_share_facebook));
        assertEquals(centre.getString(R.string.not_install_facebook_service), toast());
        assertNull(nextStartedActivity(centre));

        // Registering the package makes the package manager report Facebook as installed, so the
        // same tap now shares.
        install("com.facebook.katana");
        click(centre.findViewById(R.id.iv_share_facebook));
        // The chooser is started only after the picture is prepared, so the test peeks, which
        // leaves the intent queued for the next line.
        waitUntil("the chooser", () -> shadowOf(centre).peekNextStartedActivity() != null);
        Intent chooser = nextStartedActivity(centre);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        // a content Uri, which the other app may read; a file Uri would be refused to it
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(ContentResolver.SCHEME_CONTENT, stream.getScheme());
        // The shared file lies in the DrawShow folder under the Uri's last segment, and reading
        // the Uri must give as many bytes as that file has.
        File sent = new File(StoragePaths.drawShowDir, stream.getLastPathSegment());
        try (InputStream in = centre.getContentResolver().openInputStream(stream)) {
            assertEquals(sent.length(), in.readAllBytes().length);
        }
        assertTrue(sent.length() > 0);

        Menu menu = ((Toolbar) centre.findViewById(R.id.toolbar)).getMenu();
        // The toolbar's first menu item is the home action that opens MainActivity.
        menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
        assertEquals(MainActivity.class.getName(), nextStartedActivity(centre).getComponent().getClassName());
    }

    // J63 gate: a guest closing the mask or uploading is sent to log in first.
    @Test
    public void guestIsSentToLoginByMaskAndUpload() throws Exception {
        ShareCenterActivity centre = openShareCentre(cropToShareCentre(savedWork("guest")));
        // A guest closing the mask gets the login-needed toast and LoginActivity for result with
        // request code 1, while the mask stays shown.
        click(centre.findViewById(R.id.iv_mask_close));
        assertEquals(centre.getString(R.string.upload_text23), toast());
        ShadowActivity.IntentForResult login = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1, login.requestCode);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_mask).getVisibility());

        click(centre.findViewById(R.id.btn_upload));
        assertEquals(LoginActivity.class.getName(), nextStartedActivity(centre).getComponent().getClassName());
    }

    // J63: the China build saves the picture into the DrawShow folder and asks the media scanner to index it.
    @Test
    public void chinaBuildSavesThePicture() throws Exception {
        Intent share = cropToShareCentre(savedWork("save"));
        // Switched only after the crop and just before the share centre is built, so the editor
        // steps run as in the other tests.
        App.isLogEnabled = true;
        ShareCenterActivity centre = openShareCentre(share);
        click(centre.findViewById(R.id.iv_download));
        waitUntil("the save", () -> toast() != null);
        assertEquals(centre.getString(R.string.bigpic_1), toast());
        // The media-scan request is the newest broadcast, and the saved file it names must not be
        // empty.
        Intent scan = shadowOf(App.getInstance()).getBroadcastIntents().get(shadowOf(App.getInstance()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(new File(scan.getData().getPath()).length() > 0);
    }

    // J65: "more" lists the apps that take an image; picking one sends it there and records a tutorial share.
    @Test
    public void systemShareSheetSendsToThePickedApp() throws Exception {
        String lesson = unique("lesson");
        // The server serves the lesson's snapshot from a PNG written in the cache directory, under
        // a unique lesson name.
        server.putFile("teacher/lessons/" + lesson + "/snapshot.fpng", Files.readAllBytes(
                writePng(new File(App.getContext().getCacheDir(), lesson + ".png"), 0xFF4CAF50).toPath()));
        // The tutorial's fileName points at that lesson, so the share centre loads its snapshot as
        // the picture.
        WorkBean.ListBean tutorial = new Gson().fromJson("{\"id\":\"77\",\"name\":\"Owl\",\"fileName\":\"" + lesson
                + "\",\"createTime\":\"2024-01-01 10:00:00\"}", WorkBean.ListBean.class);
        // A plain Activity is enough as the caller, and the helper starts the share centre from
        // it.
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        TutorialActionHelper.getInstance().shareTutorial(detail, tutorial);
        Intent share = nextStartedActivity(detail);
        ShareCenterActivity centre = openShareCentre(share);
        // The target is added before "more" is tapped, so the sheet lists it among the apps that
        // take an image.
        addShareTarget("org.example.gallery", "Example Gallery");

        // The current count lets the test wait for the one new share log.
        int logs = server.records("shareLogs").size();
        click(centre.findViewById(R.id.iv_share_more));
        waitUntil("the share sheet", () -> ShadowDialog.getLatestDialog() != null);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.share_grid);
        int row = -1;
        // Each row is built fresh with getView and matched on its label; row stays -1 if no label
        // matches.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if ("Example Gallery".equals(((TextView) item.findViewById(R.id.text)).getText().toString())) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        // Clicking the matched row sends the picture straight to that app, with a content Uri, and
        // no chooser is shown.
        grid.performItemClick(grid.getAdapter().getView(row, null, grid), row, row);
        Intent sent = nextStartedActivity(centre);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("org.example.gallery", sent.getComponent().getPackageName());
        assertEquals(ContentResolver.SCHEME_CONTENT, ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        waitUntil("the share log", () -> server.records("shareLogs").size() > logs);
        // The newest share log records tutorial "77" and the picked app's label as the platform.
        Map<String, Object> log = server.records("shareLogs").get(server.records("shareLogs").size() - 1);
        assertEquals("77", log.get("tutorialId"));
        assertEquals("Example Gallery", log.get("sharePlatform"));
    }

    private static void install(String packageName) {
        // Only the package name is set, which is enough for the package manager to report the app
        // as installed.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(App.getInstance().getPackageManager()).installPackage(info);
    }

    private static void addShareTarget(String packageName, String label) {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = packageName;
        target.activityInfo.name = packageName + ".ShareActivity";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = packageName;
        target.nonLocalizedLabel = label;
        shadowOf(App.getInstance().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), target);
    }
}
