package com.sysalor.drawshow.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.PictureEditActivity;
import com.sysalor.drawshow.activity.ShareCenterActivity;
import com.sysalor.drawshow.bean.ShareImageBean;
import com.sysalor.drawshow.gallery.LocalWorks;
import com.sysalor.drawshow.ui.gallery.TimeGalleryActivity;
import com.yalantis.ucrop.UCropActivity;

import org.robolectric.Robolectric;

/** Steps shared by the search, share, upload and VIP tests. */
public abstract class JobSteps extends AppTestCase {

    /** Clicks the view under root showing this text, or the nearest parent that listens for clicks (as a row's text). */
    protected static void clickText(View root, String text) {
        View view = withText(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        click(view);
    }

    /** A recorded one-stroke drawing saved in the student dir as the canvas saves it, key files included; returns its folder. */
    protected static String savedWork(String name) throws Exception {
        return LocalWorks.recordedWork(unique(name), 1);
    }

    /** Opens the saved work's menu in the gallery and picks Upload, which opens the picture editor. */
    protected static PictureEditActivity openEditor(String folder) throws Exception {
        TimeGalleryActivity gallery = Robolectric.buildActivity(TimeGalleryActivity.class).setup().get();
        final RecyclerView list = gallery.findViewById(R.id.recyclerView);
        waitUntil("the gallery", () -> list.getAdapter().getItemCount() > 1);
        tap(list.getChildAt(1));
        clickInDialog(gallery.getString(R.string.upload_tutorials));
        Intent edit = nextStartedActivity(gallery);
        assertEquals(folder, ((ShareImageBean) edit.getParcelableExtra("shareImageBean")).getSubmitParamsBean().getWorkingFolder());
        return Robolectric.buildActivity(PictureEditActivity.class, edit).setup().get();
    }

    /** Crops the saved work in the editor (whole picture, OK) and returns the intent that opens the share centre. */
    protected static Intent cropToShareCentre(String folder) throws Exception {
        PictureEditActivity edit = openEditor(folder);
        Intent crop = nextStartedActivity(edit);
        final UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        clickText(cropper.getWindow().getDecorView(), cropper.getString(android.R.string.ok));
        waitUntil("the crop", cropper::isFinishing);
        shadowOf(edit).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        return nextStartedActivity(edit);
    }

    /** Opens the share centre and waits for its picture. */
    protected static ShareCenterActivity openShareCentre(Intent share) throws Exception {
        final ShareCenterActivity centre = Robolectric.buildActivity(ShareCenterActivity.class, share).setup().get();
        final ImageView picture = centre.findViewById(R.id.iv_submit);
        waitUntil("the picture", () -> picture.getDrawable() != null);
        return centre;
    }
}
