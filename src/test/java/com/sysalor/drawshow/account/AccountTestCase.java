/*
 * Static helpers shared by the account tests: they type into an EditText, click a view by id, read
 * a TextInputLayout's error as text, and make an email address that differs from call to call.
 */
package com.sysalor.drawshow.account;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.sysalor.drawshow.AppTestCase;

/** Shared steps of the account tests. */
public abstract class AccountTestCase extends AppTestCase {

    /**
     * The nanoTime suffix keeps addresses from different tests apart, so a new registration does
     * not meet an email already taken on the server.
     */
    static String uniqueEmail() {
        return "u" + System.nanoTime() + "@example.com";
    }

    static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        // Returns null when the layout shows no error, so a missing error can be told apart from
        // an empty one.
        return error == null ? null : error.toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }
}
