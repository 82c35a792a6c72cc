/*
 * Covers sharing a saved work end to end. Each test registers a user, crops a saved work into the
 * share centre and opens the upload screen from there. It then fills the form, sends through the
 * toolbar item and reads the result back from the server through the app's own list call.
 * Registration, saved works, waiting, clicking and the server object come from JobSteps, while the
 * helpers here drive the upload screen. Label clicks must come after openUpload returns, because
 * it waits for the active labels to load, and myWorks blocks until the list reply arrives.
 */
package com.sysalor.drawshow.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.ShareCenterActivity;
import com.sysalor.drawshow.activity.UploadActivity;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.bean.ShareImageBean;
import com.sysalor.drawshow.bean.WorkBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UploadTest extends JobSteps {

    // J64: from the share centre a registered author uploads the work with its recording; the server then lists it.
    @Test
    public void uploadWorkWithItsTutorialAndListIt() throws Exception {
        registerUser(unique("Author"));
        String folder = savedWork("upload");
        final UploadActivity upload = openUpload(cropToShareCentre(folder));
        EditText title = upload.findViewById(R.id.et_title);

        // A first send with an empty title is refused: the title hint is recoloured to #E51052 and
        // no progress dialog appears.
        submit(upload);
        assertEquals(Color.parseColor("#E51052"), title.getCurrentHintTextColor());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        String name = unique("Bay at dusk ");
        // The title is sent with spaces around it, but the listed name must equal the bare name,
        // so the title is trimmed before upload.
        title.setText("  " + name + "  ");
        ((EditText) upload.findViewById(R.id.et_content)).setText("Two strokes and a sunset");
        addLabel(upload, "Sunset");
        // Challenge comes from the active labels loaded from the server, so this click relies on
        // the wait done in openUpload.
        clickText(upload.findViewById(R.id.rv_active_labels), "Challenge");
        submit(upload);
        // The result dialog is not there right after the send, so the test polls for its fragment
        // tag before reading it.
        waitUntil("the result", () -> upload.getSupportFragmentManager().findFragmentByTag("submitResult") != null);
        View result = dialog(upload, "submitResult");
        assertFalse(upload.getString(R.string.upload_text25).equals(((TextView) result.findViewById(R.id.tv_upload)).getText().toString()));
        click(result.findViewById(R.id.back));
        // Going back from the result closes the upload screen, and afterwards the work folder
        // holds no zipTemp entry.
        assertTrue(upload.isFinishing());
        assertFalse(new File(folder, "zipTemp").exists());

        List<WorkBean.ListBean> mine = myWorks();
        // Exactly one work is listed because the author was registered under a fresh name at the
        // start of this test.
        assertEquals(1, mine.size());
        assertEquals(name, mine.get(0).getName());
        // The labels come back as one comma-joined string with Challenge first, although Sunset
        // was added first.
        assertEquals("Challenge,Sunset", mine.get(0).getLabels());
        // the uploaded picture shows the work's strokes, drawn in black
        assertTrue(showsColour(server.getFile("teacher/" + mine.get(0).getFileName()), Color.BLACK));
        List<String> entries = new ArrayList<>();
        // The entries are read from the archive the server stored under the listed zip name.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.getFile("teacher" + mine.get(0).getZipFileName())));
        for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
            // Each entry loses its first folder, so a/record/partRecord.json becomes
            // record/partRecord.json, while a name with no slash stays unchanged.
            entries.add(e.getName().replaceFirst("^[^/]+/", ""));
        }
        // Both the exported picture and the stroke recording must be inside, and the entry list is
        // the failure message.
        assertTrue(entries.toString(), entries.contains("export.fpng") && entries.contains("record/partRecord.json"));
    }

    // J64 gate: a picture changed since the app saved it fails the key check and nothing is uploaded.
    @Test
    public void changedPictureFailsTheKeyCheck() throws Exception {
        registerUser(unique("Author"));
        String folder = savedWork("changed");
        UploadActivity upload = openUpload(cropToShareCentre(folder));
        // Changing the picture's modification time after the screen has opened is enough to make
        // the check before upload fail.
        assertTrue(new File(folder, "export.fpng").setLastModified(946684800000L));
        ((EditText) upload.findViewById(R.id.et_title)).setText("Changed");
        ((EditText) upload.findViewById(R.id.et_content)).setText("Edited elsewhere");
        submit(upload);
        // The refusal shows the upload_check_tip toast, opens no progress dialog and leaves the
        // server with no works for this user.
        assertEquals(upload.getString(R.string.upload_check_tip), toast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(myWorks().isEmpty());
    }

    // J64: an empty label is refused, 15 labels are the most, sending needs the agreement; without the recording only the picture goes up.
    @Test
    public void labelLimitsAndUploadWithoutTutorial() throws Exception {
        registerUser(unique("Author"));
        Intent share = cropToShareCentre(savedWork("labels"));
        // The tutorial flag is switched off on the parcelled bean, which is then put back into the
        // intent so the upload screen reads the changed value.
        ShareImageBean bean = share.getParcelableExtra("shareImageBean");
        bean.getSubmitParamsBean().setUploadTutorial(false);
        final UploadActivity upload = openUpload(share.putExtra("shareImageBean", bean));

        // A label made only of spaces counts as empty, and the add dialog stays open, so it is
        // cancelled before the loop adds more.
        addLabel(upload, "   ");
        assertEquals(upload.getString(R.string.input_no_empty), toast());
        click(dialog(upload, "LabelAdditionDialog").findViewById(R.id.btn_cancel));
        StringBuilder labels = new StringBuilder();
        // The expected joined string L1,L2,...,L15 is built while the labels are added, with no
        // comma before the first one.
        for (int i = 1; i <= 15; i++) {
            addLabel(upload, "L" + i);
            labels.append(i == 1 ? "" : ",").append("L").append(i);
        }
        // After the fifteenth label the add button is gone from the layout, and picking an active
        // label is refused with the detail_label_to_max toast.
        assertNull(upload.findViewById(R.id.tv_add_label));
        clickText(upload.findViewById(R.id.rv_active_labels), "Challenge");
        assertEquals(upload.getString(R.string.detail_label_to_max), toast());

        ((EditText) upload.findViewById(R.id.et_title)).setText("Fifteen labels");
        ((EditText) upload.findViewById(R.id.et_content)).setText("Only the picture");
        // Unticking the agreement disables the send item, and the second click ticks it again so
        // the send below can go through.
        click(upload.findViewById(R.id.cb_agree));
        assertFalse(((Toolbar) upload.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_submit).isEnabled());
        click(upload.findViewById(R.id.cb_agree));
        submit(upload);
        waitUntil("the result", () -> upload.getSupportFragmentManager().findFragmentByTag("submitResult") != null);
        WorkBean.ListBean listed = myWorks().get(0);
        assertEquals(labels.toString(), listed.getLabels());
        // With the tutorial flag off the listed work has no zip name, so only the picture was
        // uploaded.
        assertNull(listed.getZipFileName());
    }

    /**
     * Opens the share centre for the crop intent, taps its upload button and builds the upload
     * screen from the intent that tap started. It returns only once the active label list is
     * visible and has rows.
     */
    private static UploadActivity openUpload(Intent share) throws Exception {
        ShareCenterActivity centre = openShareCentre(share);
        click(centre.findViewById(R.id.btn_upload));
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, nextStartedActivity(centre)).setup().get();
        final RecyclerView active = upload.findViewById(R.id.rv_active_labels);
        waitUntil("the active labels", () -> active.getVisibility() == View.VISIBLE && active.getChildCount() > 0);
        return upload;
    }

    /** The toolbar's send item, as the user taps it. */
    private static void submit(UploadActivity upload) {
        ((Toolbar) upload.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_submit, 0);
        // Runs after the menu action so that its follow-up work is done before the caller asserts.
        idle();
    }

    /**
     * Adds one label through the add dialog: tap add, type into its field, then confirm; the
     * dialog is found by its fragment tag.
     */
    private static void addLabel(UploadActivity upload, String label) {
        click(upload.findViewById(R.id.tv_add_label));
        View dialog = dialog(upload, "LabelAdditionDialog");
        ((EditText) dialog.findViewById(R.id.et_label)).setText(label);
        click(dialog.findViewById(R.id.btn_ok));
    }

    /**
     * Returns the root view of the dialog shown by the fragment with this tag, so that fragment
     * must already be added or the lookup fails with a NullPointerException.
     */
    private static View dialog(UploadActivity upload, String tag) {
        return ((DialogFragment) upload.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    /** The current user's works, read back through the app's list call. */
    private static List<WorkBean.ListBean> myWorks() throws Exception {
        // The reply goes into this final list because the anonymous subscriber and the wait lambda
        // cannot reassign a local variable.
        final List<WorkBean> reply = new ArrayList<>();
        ApiClient.getInstance().getUserWorks(null, "", 1, new ApiSubscriber<WorkBean>() {
            @Override
            public void onNext(WorkBean works) {
                reply.add(works);
            }
        });
        waitUntil("my works", () -> !reply.isEmpty());
        // A reply with no list becomes an empty list, so callers can use size and isEmpty without
        // a null check.
        return reply.get(0).getList() == null ? new ArrayList<WorkBean.ListBean>() : reply.get(0).getList();
    }
}
