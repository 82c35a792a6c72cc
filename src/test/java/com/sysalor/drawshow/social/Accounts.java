package com.sysalor.drawshow.social;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.UserBean;

import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

/** Shared steps of the social tests: registering through the app's own call, the app's toast, a raw server query. */
final class Accounts {
    private Accounts() {
    }

    /** Registers a new user with a unique name and e-mail; it becomes the current user. Returns its id. */
    static String register(String name) throws Exception {
        String unique = name + System.nanoTime();
        AtomicReference<UserBean> result = new AtomicReference<>();
        ApiClient.getInstance().registerUser(null, unique, unique + "@example.com", "secret1", new ApiSubscriber<UserBean>() {
            @Override
            public void onNext(UserBean userBean) {
                result.set(userBean);
            }
        });
        long end = System.currentTimeMillis() + 15000;
        while (result.get() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("registration timed out");
            }
            Thread.sleep(20);
        }
        return App.getInstance().getCurrentUser().getCustInfo().getId();
    }

    /** The text of the app's latest toast (ToastUtil shows it in a custom view), or null. */
    static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_collectSuccess)).getText().toString();
    }

    static String string(int id) {
        return App.getInstance().getString(id);
    }

    /** Posts a form to the server stand-in, as the app does, and returns the JSON answer. */
    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(App.apiBaseUrl + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
