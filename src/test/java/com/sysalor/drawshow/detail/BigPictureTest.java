/*
 * Tests the full-size picture viewer opened from a work's detail: its like, favourite and share
 * buttons, the HD load, and the download that writes a PNG under the StoragePaths root. openViewer
 * and download are shared steps, and download reads back the file named from the work's name and
 * id. The saved bytes are compared with the server's stored file: they differ for a normal user,
 * who gets a watermark, and match for a VIP. A file missing on the server ends without the success
 * toast, and a work under review writes no file.
 */
package com.sysalor.drawshow.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.BigPictureActivity;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.activity.ShareCenterActivity;
import com.sysalor.drawshow.community.CommunityTestCase;
import com.sysalor.drawshow.community.Content;
import com.sysalor.drawshow.storage.StoragePaths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class BigPictureTest extends CommunityTestCase {

    /** Opens the work's detail, taps its picture and opens the viewer that starts. */
    static BigPictureActivity openViewer(DetailActivity detail) {
        // Tapping lessonPic on the detail screen starts the viewer.
        click(detail.findViewById(R.id.lessonPic));
        Intent viewer = nextStartedActivity(detail);
        assertEquals(BigPictureActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer is built from the started intent, so it runs with the extras the detail
        // screen supplied.
        return open(BigPictureActivity.class, viewer);
    }

    /** Downloads the picture and returns the saved file's bytes. */
    static byte[] download(BigPictureActivity viewer, String name, String id) throws Exception {
        click(viewer.findViewById(R.id.download));
        // The bigpic_1 toast is the success signal, and the hidden progress view shows the
        // download has finished.
        waitUntil("the download", () -> string(R.string.bigpic_1).equals(toast()));
        assertEquals(View.GONE, viewer.findViewById(R.id.rl_progress).getVisibility());
        // The file path is the root, "DrawShow/", the name and the id: name "Comet" with id 42
        // gives DrawShow/Comet42.png.
        return Files.readAllBytes(new File(StoragePaths.getRootDir() + "DrawShow/" + name + id + ".png").toPath());
    }

    // J46
    @Test
    public void theViewerLikesFavouritesSharesAndDownloadsWithAWatermark() throws Exception {
        String author = serverAccount(unique("author"));
        String work = Content.work(author, "Comet", "");
        String me = signIn(unique("fan"));
        DetailActivity detail = WorkDetailTest.openWork(work);
        BigPictureActivity viewer = openViewer(detail);

        click(viewer.findViewById(R.id.praise));
        waitUntil("the like", () -> Boolean.TRUE.equals(Content.work(work, me).get("liked")));
        // The detail screen is still open underneath, and its praise count updates from the like
        // made in the viewer.
        assertEquals("1", text(detail, R.id.tv_praiseCount));
        click(viewer.findViewById(R.id.favorited));
        waitUntil("the favourite", () -> "1".equals(text(detail, R.id.tv_favoriteCount)));
        assertTrue((Boolean) Content.work(work, me).get("favorited"));
        click(viewer.findViewById(R.id.share));
        assertEquals(ShareCenterActivity.class.getName(), nextStartedActivity(viewer).getComponent().getClassName());

        click(viewer.findViewById(R.id.hd));
        // The HD load has finished once its progress view is hidden again.
        waitUntil("the HD picture", () -> viewer.findViewById(R.id.rl_progress).getVisibility() == View.GONE);

        // not a VIP: the saved picture carries the watermark
        byte[] saved = download(viewer, "Comet", work);
        // The server keeps the work's picture at teacher/uploadShareImage/<id>.png, and the saved
        // copy must differ from it because of the watermark.
        assertFalse(Arrays.equals(server.getFile("teacher/uploadShareImage/" + work + ".png"), saved));
        // Each download is counted on the server, so the count is 1 here.
        assertEquals(1, ((Number) Content.work(work, me).get("downloadCnt")).intValue());
        // A media-scanner broadcast must have been sent for the saved file.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(scan -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(scan.getAction())));
    }

    @Test
    public void aPictureTheHostNoLongerHasEndsTheDownloadUnsaved() throws Exception {
        String work = Content.work(serverAccount(unique("author")), "Meteor", "");
        signIn(unique("fan"));
        BigPictureActivity viewer = openViewer(WorkDetailTest.openWork(work));
        // Removing the stored picture on the server makes the viewer's download fetch fail.
        server.putFile("teacher/uploadShareImage/" + work + ".png", null);
        click(viewer.findViewById(R.id.download));
        waitUntil("the failed download", () -> viewer.findViewById(R.id.rl_progress).getVisibility() == View.GONE);
        // The failed download must not show the success toast.
        assertFalse(string(R.string.bigpic_1).equals(toast()));
    }

    @Test
    public void aVipDownloadsWithoutWatermarkAndAWorkUnderReviewIsNotSaved() throws Exception {
        String author = serverAccount(unique("author"));
        String work = Content.work(author, "Nebula", "");
        String name = unique("vip");
        // The account is made a VIP first, and then the test logs in to that existing account.
        server.setVip(serverAccount(name), true);
        logIn(name);
        BigPictureActivity viewer = openViewer(WorkDetailTest.openWork(work));
        // The VIP's download is byte-for-byte the server's file, so no watermark is added.
        assertArrayEquals(server.getFile("teacher/uploadShareImage/" + work + ".png"), download(viewer, "Nebula", work));

        String draft = Content.work(author, "Sketch", "");
        // The status is set to "0", which the viewer treats as under review, as the toast asserted
        // next shows.
        server.setWorkStatus(draft, "0");
        viewer = openViewer(WorkDetailTest.openWork(draft));
        click(viewer.findViewById(R.id.download));
        assertEquals(string(R.string.tutor_tutorial_status_reviewing), toast());
        // A work under review leaves no file behind.
        assertFalse(new File(StoragePaths.getRootDir() + "DrawShow/Sketch" + draft + ".png").exists());
    }
}
