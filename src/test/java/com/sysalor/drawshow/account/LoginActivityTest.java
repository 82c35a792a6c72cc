/*
 * Robolectric tests of the login screen's sign-up, sign-in and forgotten-password flows. Helpers
 * switch forms by clicking an entry link, fill the shared email and password fields and press the
 * shared confirm button. account() registers a user, then clears the current user and returns the
 * email. Input rejected on the device is checked through field errors right away. For server
 * answers, tests wait on a toast or error, then check the current user, the server record and
 * whether the activity finishes.
 */
package com.sysalor.drawshow.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.LoginActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.util.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends AccountTestCase {

    private static LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Sign-up and sign-in share the email, password and confirm views; only the entry link and the
     * nickname field differ.
     */
    private static void signUp(LoginActivity login, String nickname, String email, String password) {
        click(login, R.id.fragment_auth_sign_up_root_email);
        type(login, R.id.fragment_auth_sign_up_email_field_nickname, nickname);
        type(login, R.id.fragment_auth_field_email, email);
        type(login, R.id.fragment_auth_field_password, password);
        click(login, R.id.fragment_auth_sign_up_confirm);
    }

    private static void signIn(LoginActivity login, String email, String password) {
        click(login, R.id.tv_sign_in);
        type(login, R.id.fragment_auth_field_email, email);
        type(login, R.id.fragment_auth_field_password, password);
        click(login, R.id.fragment_auth_sign_up_confirm);
    }

    /** Registers a user through the app, then returns to a guest session. */
    private static String account() throws Exception {
        // The account stays on the server while the app is left with no current user, so the login
        // screen opens as for someone signed out.
        String email = uniqueEmail();
        registerUser("Painter", email);
        App.getInstance().setCurrentUser(null);
        return email;
    }

    // J14
    @Test
    public void signUpWithEmailRegistersAndCloses() throws Exception {
        final LoginActivity login = open();
        String email = uniqueEmail();
        signUp(login, "Painter", email, PASSWORD);
        waitUntil("registration", () -> string(R.string.register_success).equals(toast()));
        // The test server can look the user up by email as well as by id.
        assertEquals("Painter", server.user(email).get("userName"));
        assertEquals("1", App.getInstance().getCurrentUser().getCustInfo().getUserType());
        // Idles 500 ms before checking that the screen is finishing after success.
        idleFor(500);
        assertTrue(login.isFinishing());
    }

    @Test
    public void signUpRejectsBadFieldsAndTakenEmail() throws Exception {
        final LoginActivity login = open();
        // Each of these is rejected on the device with a field error: an empty nickname, a
        // malformed email, a password containing a surrogate pair, and a five-character password.
        signUp(login, "", uniqueEmail(), PASSWORD);
        assertEquals(string(R.string.error_field_required), error(login, R.id.nickNameInputLayout));
        signUp(login, "Painter", "not-an-email", PASSWORD);
        assertEquals(string(R.string.error_invalid_email), error(login, R.id.email_inputLayout));
        signUp(login, "Painter", uniqueEmail(), "pass\uD83D\uDE00word");
        assertEquals(string(R.string.password_tip), error(login, R.id.password_inputLayout));
        signUp(login, "Painter", uniqueEmail(), "12345");
        assertEquals(string(R.string.password_tip), error(login, R.id.password_inputLayout));

        // A taken email passes the local checks, so the server's rejection shows as both a toast
        // and an email field error. No one is signed in and the screen stays open.
        String taken = account();
        signUp(login, "Other", taken, PASSWORD);
        waitUntil("answer", () -> string(R.string.email_registered).equals(toast()));
        assertEquals(string(R.string.email_registered), error(login, R.id.email_inputLayout));
        assertFalse(UserSession.isCurrentUserTeacher());
        idleFor(500);
        assertFalse(login.isFinishing());
    }

    // J15
    @Test
    public void signInWithEmailAndPassword() throws Exception {
        String email = account();
        final LoginActivity login = open();
        signIn(login, email, PASSWORD);
        waitUntil("login", () -> string(R.string.login_success).equals(toast()));
        assertEquals(email, App.getInstance().getCurrentUser().getCustInfo().getEmail());
        assertTrue(UserSession.isCurrentUserTeacher());
        idleFor(500);
        assertTrue(login.isFinishing());
    }

    @Test
    public void signInRejectsEmptyEmailWrongPasswordAndNetworkError() throws Exception {
        String email = account();
        final LoginActivity login = open();
        // An empty email is caught on its field before any request is made.
        signIn(login, "", PASSWORD);
        assertEquals(string(R.string.error_field_required), error(login, R.id.email_inputLayout));

        // A wrong password shows only a password field error, with no toast, and no user is signed
        // in.
        signIn(login, email, "wrong123");
        waitUntil("answer", () -> string(R.string.error_incorrect_password).equals(error(login, R.id.password_inputLayout)));
        assertFalse(UserSession.isCurrentUserTeacher());
        assertNull(toast());
        idleFor(500);
        assertFalse(login.isFinishing());

        // With the server unreachable, the timeout toast appears and still no one is signed in.
        serverUnreachable();
        signIn(login, email, PASSWORD);
        waitUntil("network error", () -> string(R.string.error_request_timed_out).equals(toast()));
        assertFalse(UserSession.isCurrentUserTeacher());
    }

    /**
     * Reaches the forgotten-password form through the sign-in form, then asks for a code to be
     * mailed to the address.
     */
    private static void requestCode(LoginActivity login, String email) {
        click(login, R.id.tv_sign_in);
        click(login, R.id.fragment_auth_log_in_forgotten_pwd);
        type(login, R.id.fragment_auth_field_email, email);
        click(login, R.id.textview_get_verification);
    }

    // J16
    @Test
    public void resetForgottenPasswordWithMailedCode() throws Exception {
        final String email = account();
        final LoginActivity login = open();
        requestCode(login, email);
        waitUntil("code", () -> string(R.string.success_verification_code).equals(toast()));
        // The code is read from the test server's record of the mail it sent to this address.
        type(login, R.id.edittext_verification, server.lastEmailCode(email));
        click(login, R.id.fragment_auth_sign_up_confirm);
        // The new-password field shows only after the server accepts the code.
        waitUntil("new password form", () -> login.findViewById(R.id.edittext_new_password).isShown());
        type(login, R.id.fragment_auth_field_password, "newpass1");
        type(login, R.id.edittext_new_password, "newpass1");
        click(login, R.id.fragment_auth_sign_up_confirm);
        waitUntil("login", () -> string(R.string.login_success).equals(toast()));
        assertEquals(email, App.getInstance().getCurrentUser().getCustInfo().getEmail());
        idleFor(500);
        assertTrue(login.isFinishing());
    }

    @Test
    public void resetRejectsEmptyOrWrongCodeAndDifferentPasswords() throws Exception {
        final String email = account();
        final LoginActivity login = open();
        requestCode(login, email);
        waitUntil("code", () -> string(R.string.success_verification_code).equals(toast()));
        // Confirming with the code field empty fails on the device, before any request.
        click(login, R.id.fragment_auth_sign_up_confirm);
        assertEquals(string(R.string.error_field_required), error(login, R.id.verificationInputLayout));

        String code = server.lastEmailCode(email);
        // Picks a code sure to differ from the real one: 111111 if the real code is 000000, else
        // 000000.
        type(login, R.id.edittext_verification, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.fragment_auth_sign_up_confirm);
        waitUntil("answer", () -> string(R.string.code_error).equals(toast()));
        // A rejected code keeps the new-password field hidden.
        assertFalse(login.findViewById(R.id.edittext_new_password).isShown());

        type(login, R.id.edittext_verification, code);
        click(login, R.id.fragment_auth_sign_up_confirm);
        waitUntil("new password form", () -> login.findViewById(R.id.edittext_new_password).isShown());
        type(login, R.id.fragment_auth_field_password, "newpass1");
        type(login, R.id.edittext_new_password, "newpass2");
        click(login, R.id.fragment_auth_sign_up_confirm);
        // Different new passwords are rejected on the new-password layout without a server answer.
        assertEquals(string(R.string.two_new_password_hint), error(login, R.id.newPasswordInputLayout));
    }
}
