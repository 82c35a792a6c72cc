/*
 * Robolectric tests of the profile screen. Each test registers a user, opens EditProfileActivity
 * and works its fields, save menu, password dialog or log-out link. It then checks the test
 * server's stored user, the in-memory current user, the preferences copy and the latest toast.
 * Helpers open the screen, fill and save both profile fields, fill and confirm the password
 * dialog, and log in through ApiClient directly to see which password the server accepts. Where a
 * server answer is expected, a test waits on a condition before asserting.
 */
package com.sysalor.drawshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.EditProfileActivity;
import com.sysalor.drawshow.activity.LoginActivity;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.util.UserSession;
import com.sysalor.drawshow.util.UserStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

public class EditProfileActivityTest extends AccountTestCase {

    private static EditProfileActivity open() {
        // setup() takes the activity through create, start and resume, so its views are filled and
        // ready for typing.
        return Robolectric.buildActivity(EditProfileActivity.class).setup().get();
    }

    /**
     * Fills both fields before pressing the save menu item, so each call sets the nickname and the
     * signature together.
     */
    private static void save(EditProfileActivity edit, String name, String signature) {
        type(edit, R.id.fragment_profile_edit_nickname, name);
        type(edit, R.id.fragment_profile_edit_signature, signature);
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        idle();
    }

    // J18
    @Test
    public void editNicknameAndSignature() throws Exception {
        // The returned id is the key later used to read the stored user from the test server.
        String id = registerUser("Painter", uniqueEmail());
        EditProfileActivity edit = open();
        // The nickname field starts out filled with the registered name.
        assertEquals("Painter", ((EditText) edit.findViewById(R.id.fragment_profile_edit_nickname)).getText().toString());
        save(edit, "Sketcher", "I draw cats");
        // Waits for both the stored name and the success toast, so the assertions below read the
        // results of this same save.
        waitUntil("save", () -> "Sketcher".equals(server.user(id).get("userName")) && string(R.string.save_success).equals(toast()));
        assertEquals("I draw cats", server.user(id).get("signature"));
        // The new name must reach the in-memory current user and the preferences copy as well as
        // the server.
        assertEquals("Sketcher", App.getInstance().getCurrentUser().getCustInfo().getUserName());
        assertEquals("Sketcher", UserStore.loadUserFromPreferences().getCustInfo().getUserName());
        // going back to the first name is a change too
        save(edit, "Painter", "");
        waitUntil("second save", () -> "Painter".equals(server.user(id).get("userName")));
    }

    @Test
    public void blankOrUnchangedNicknameSendsNothing() throws Exception {
        String id = registerUser("Painter", uniqueEmail());
        EditProfileActivity edit = open();
        // A blank nickname still gets the success toast; the next save repeats the current name,
        // which also counts as unchanged.
        save(edit, "", "new words");
        assertEquals(string(R.string.save_success), toast());
        save(edit, "Painter", "");
        assertEquals(string(R.string.save_success), toast());
        // No request is expected, so there is nothing to wait on; a short sleep gives a stray
        // request time to land before the server record is checked.
        Thread.sleep(300);
        assertEquals("Painter", server.user(id).get("userName"));
        // String.valueOf would turn a missing value into the text null, so this checks that the
        // stored signature is empty: the signature from the first save was not sent either.
        assertEquals("", String.valueOf(server.user(id).get("signature")));
    }

    /**
     * Opens the dialog from the change-password button, fills the three fields of the latest
     * dialog and presses its positive button. The dialog is returned so that tests can read field
     * errors and whether it closed.
     */
    private static MaterialDialog changePassword(EditProfileActivity edit, String old, String fresh, String confirm) {
        click(edit, R.id.fragment_profile_edit_change_password);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext_old_password)).setText(old);
        ((EditText) dialog.findViewById(R.id.edittext_new_password)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.edittext_confirm_password)).setText(confirm);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        return dialog;
    }

    /** Logs in through ApiClient and returns the server's success code. */
    private static String logIn(String email, String password) throws Exception {
        // The subscriber fills the reference from its callback, and the wait below polls it until
        // an answer arrives.
        AtomicReference<UserBean> answer = new AtomicReference<>();
        ApiClient.getInstance().login(null, 1, email, password, "", "", "", new ApiSubscriber<UserBean>() {
            @Override
            public void onNext(UserBean userBean) {
                answer.set(userBean);
            }
        });
        waitUntil("login", () -> answer.get() != null);
        // Callers compare this with 000, the code a valid login returns in the passing test.
        return answer.get().getSuccess();
    }

    // J19
    @Test
    public void changePassword() throws Exception {
        String email = uniqueEmail();
        registerUser("Painter", email);
        EditProfileActivity edit = open();
        MaterialDialog dialog = changePassword(edit, PASSWORD, "newpass1", "newpass1");
        waitUntil("change", () -> string(R.string.password_change_successfull).equals(toast()));
        assertFalse(dialog.isShowing());
        // The new password must now log in and the old one must not.
        assertEquals("000", logIn(email, "newpass1"));
        assertNotEquals("000", logIn(email, PASSWORD));
    }

    @Test
    public void changePasswordRejectsBadInput() throws Exception {
        String email = uniqueEmail();
        registerUser("Painter", email);
        EditProfileActivity edit = open();
        // Mismatched new passwords put the error on the new-password field.
        MaterialDialog dialog = changePassword(edit, PASSWORD, "newpass1", "newpass2");
        assertEquals(string(R.string.two_new_password_hint),
                ((EditText) dialog.findViewById(R.id.edittext_new_password)).getError().toString());
        // An old password of 123 gets the password_tip error on its own field, and the dialog
        // stays open.
        dialog = changePassword(edit, "123", "newpass1", "newpass1");
        assertEquals(string(R.string.password_tip),
                ((EditText) dialog.findViewById(R.id.edittext_old_password)).getError().toString());
        assertTrue(dialog.isShowing());

        // A well-formed but wrong old password gets the send_fail toast, and the original password
        // still logs in afterwards.
        dialog = changePassword(edit, "wrong123", "newpass1", "newpass1");
        waitUntil("answer", () -> string(R.string.send_fail).equals(toast()));
        assertEquals("000", logIn(email, PASSWORD));

        // With the in-memory user type set to 2, a newly opened screen shows the change-password
        // button disabled.
        App.getInstance().getCurrentUser().getCustInfo().setUserType("2");
        assertFalse(open().findViewById(R.id.fragment_profile_edit_change_password).isEnabled());
    }

    // J17
    @Test
    public void logOutStartsGuestSession() throws Exception {
        String id = registerUser("Painter", uniqueEmail());
        EditProfileActivity edit = open();
        click(edit, R.id.textview_log_out);
        // Logging out starts LoginActivity and finishes this screen. It also replaces the user
        // with a guest whose id differs from the registered one and from 0.
        Intent next = nextStartedActivity(edit);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        waitUntil("guest login", () -> string(R.string.message_user_logging_out).equals(toast()));
        assertTrue(edit.isFinishing());
        assertFalse(UserSession.isCurrentUserTeacher());
        String guest = App.getInstance().getCurrentUser().getCustInfo().getId();
        assertNotEquals(id, guest);
        assertNotEquals("0", guest);
    }

    @Test
    public void failedGuestLoginKeepsUser() throws Exception {
        String id = registerUser("Painter", uniqueEmail());
        EditProfileActivity edit = open();
        // With the server unreachable, the guest login fails with send_fail and the registered
        // user stays current.
        serverUnreachable();
        click(edit, R.id.textview_log_out);
        waitUntil("guest login", () -> string(R.string.send_fail).equals(toast()));
        assertEquals(id, App.getInstance().getCurrentUser().getCustInfo().getId());
    }
}
