package com.sysalor.drawshow.account;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.LoginActivity;

import org.robolectric.shadows.ShadowToast;

/** Shared steps of the account tests. */
final class Accounts {
    static final String PASSWORD = "secret12";

    private Accounts() {
    }

    static String uniqueEmail() {
        return "u" + System.nanoTime() + "@example.com";
    }

    /** Text of the latest toast, also for ToastUtil's custom-view toasts. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View view = toast.getView();
        if (view != null && view.findViewById(R.id.tv_collectSuccess) != null) {
            return ((TextView) view.findViewById(R.id.tv_collectSuccess)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Fills the sign-up form of a LoginActivity and confirms it. */
    static void signUp(LoginActivity login, String nickname, String email, String password) {
        click(login, R.id.fragment_auth_sign_up_root_email);
        type(login, R.id.fragment_auth_sign_up_email_field_nickname, nickname);
        type(login, R.id.fragment_auth_field_email, email);
        type(login, R.id.fragment_auth_field_password, password);
        click(login, R.id.fragment_auth_sign_up_confirm);
    }
}
