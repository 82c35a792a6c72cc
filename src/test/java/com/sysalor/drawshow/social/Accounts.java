package com.sysalor.drawshow.social;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.util.HashUtil;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Shared steps of the social tests: accounts and works made through the server stand-in's API, signing in through the app. */
final class Accounts {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final String PASSWORD = "secret1";

    private Accounts() {
    }

    /** Registers an account with a unique name (not signed in) and returns its id. */
    static String account(String name) throws Exception {
        return (String) custInfo(call("mobile/getUserRegister", "custName", name, "email", email(name),
                "password", HashUtil.encrypt(PASSWORD))).get("id");
    }

    /** A guest account on the server, as the app's guest login makes it. */
    static String guestAccount() throws Exception {
        return (String) custInfo(call("mobile/login", "loginType", "0")).get("id");
    }

    /** Registers an account and signs it in through the app's own login; returns its id. */
    static String signIn(String name) throws Exception {
        String id = account(name);
        final UserBean[] reply = new UserBean[1];
        final boolean[] done = {false};
        ApiClient.getInstance().login(null, 1, email(name), PASSWORD, "", "", "", new ApiSubscriber<UserBean>() {
            @Override
            public void onNext(UserBean bean) {
                reply[0] = bean;
                done[0] = true;
            }
        });
        long end = System.currentTimeMillis() + 15000;
        while (!done[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (reply[0] == null || !id.equals(App.getInstance().getCurrentUser().getCustInfo().getId())) {
            throw new AssertionError("login failed for " + name);
        }
        return id;
    }

    /** The user's name as the server keeps it. */
    static String name(String custId) throws Exception {
        return (String) custInfo(call("mobile/custInfo/getUserInfo", "custId", custId)).get("userName");
    }

    /** Uploads an approved work of custId and returns its id. */
    static String work(String custId, String name) throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("custId", custId).addFormDataPart("name", name).addFormDataPart("type", "1")
                .addFormDataPart("file", "work.png", RequestBody.create(MediaType.parse("image/png"), png.toByteArray()))
                .build();
        return String.valueOf(call("mobile/uploadImage/uploadShareImage", body).get("id"));
    }

    /** Calls an action of the server stand-in with form fields (key, value, ...); the answer must be "000". */
    static Map<?, ?> call(String action, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        return call(action, body.build());
    }

    private static Map<?, ?> call(String action, RequestBody body) throws Exception {
        Request request = new Request.Builder().url(App.apiBaseUrl + "DrawShow/" + action).post(body).build();
        try (Response response = HTTP.newCall(request).execute()) {
            Map<?, ?> out = new Gson().fromJson(response.body().string(), Map.class);
            if (!"000".equals(out.get("success"))) {
                throw new IllegalStateException(action + ": " + out);
            }
            return out;
        }
    }

    private static Map<?, ?> custInfo(Map<?, ?> reply) {
        return (Map<?, ?>) reply.get("custInfo");
    }

    private static String email(String name) {
        return name.toLowerCase() + "@example.com";
    }

    static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    /** The text of the app's latest toast (ToastUtil shows it in a custom view), or null. */
    static String toast() {
        if (ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_collectSuccess)).getText().toString();
    }

    /** A click, then the main looper runs (ButterKnife's click guard is released there). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger tap on the middle of the view, dispatched through its window. */
    static void tap(View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = target.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the bottom-sheet row (BottomSheetHelper item) with this text in the latest dialog. */
    static void clickSheetItem(int textId) {
        ArrayList<View> rows = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(rows, string(textId), View.FIND_VIEWS_WITH_TEXT);
        ((View) rows.get(0).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent nextStarted(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static String string(int id) {
        return App.getInstance().getString(id);
    }
}
