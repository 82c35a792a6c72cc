package com.sysalor.drawshow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sysalor.drawshow.activity.SplashActivity;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.manager.progress.ProgressListener;
import com.sysalor.drawshow.server.DrawShowServer;
import com.sysalor.drawshow.util.FastClickGuard;
import com.sysalor.drawshow.util.HashUtil;
import com.sysalor.drawshow.util.PreferenceUtil;
import com.sysalor.drawshow.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Call;

/**
 * Runs the app under Robolectric against the DrawShow server stand-in, which listens where the
 * drawshow.server setting points (the pom sets it to a port on this machine), and holds the steps
 * the tests share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
    /** The password of every account the tests make. */
    public static final String PASSWORD = "secret12";
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** An upload listener that ignores the progress. */
    public static final ProgressListener<Object> NO_PROGRESS = new ProgressListener<Object>() {
        @Override
        public void onProgress(long total, long written) {
        }

        @Override
        public void onResponse(Call<Object> call, retrofit2.Response<Object> response) {
        }

        @Override
        public void onFailure(Call<Object> call, Throwable t) {
        }
    };

    protected DrawShowServer server;
    private String serverUrl;

    @Before
    public void startServerAndGrantStorage() throws Exception {
        server = DrawShowServer.current();
        if (server == null) {
            server = DrawShowServer.start(URI.create(System.getProperty("drawshow.server")).getPort());
        }
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Gives the Robolectric device the values a phone reports: an android id, "" for the IMEI and
     * SIM id the app may not read, and a network type name, which registration sends as form
     * fields (a null field fails the request); and 1.5 GB of free memory, which the canvas checks
     * before it makes a picture.
     */
    @Before
    public void phoneValues() {
        Context context = App.getContext();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 1536L * 1024 * 1024;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("");
        shadowOf(telephony).setSubscriberId("");
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        ReflectionHelpers.setField(network, "mTypeName", "WIFI");
    }

    /**
     * Undoes serverUnreachable, and drops the app's statics that outlive each test's application:
     * PreferenceUtil's cached preferences (the next application caches its own), the last click
     * FastClickGuard saw, and FileProvider's roots (each test's application has its own folders).
     */
    @After
    public void restoreServerAndStatics() {
        if (serverUrl != null) {
            App.apiBaseUrl = serverUrl;
            ReflectionHelpers.setStaticField(com.sysalor.drawshow.manager.network.ApiClient.class, "mainRetrofit", null);
        }
        ReflectionHelpers.setStaticField(PreferenceUtil.class, "preferences", null);
        ReflectionHelpers.setStaticField(FastClickGuard.class, "lastClickTime", 0L);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Points the app's API at a closed port on this machine, so its requests fail. */
    protected void serverUnreachable() throws IOException {
        serverUrl = App.apiBaseUrl;
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        URI url = URI.create(serverUrl);
        App.apiBaseUrl = url.getScheme() + "://" + url.getHost() + ":" + port + "/";
        ReflectionHelpers.setStaticField(com.sysalor.drawshow.manager.network.ApiClient.class, "mainRetrofit", null);
    }

    /**
     * Starts the launcher screen on storage not yet granted, as on a first start, and answers its
     * storage permission request as the system does.
     */
    protected static ActivityController<SplashActivity> launchSplash(int... results) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(124, request.requestCode);
        nextStartedActivity(splash); // the system's permission screen
        for (int i = 0; i < results.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            }
        }
        splash.onRequestPermissionsResult(124, request.requestedPermissions, results);
        return controller;
    }

    /** Runs the main looper until the condition holds, while server replies come in. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's clock forward, for messages the app posts with a delay. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static Intent nextStartedActivity(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return ((TextView) view).getText().toString();
    }

    protected static String string(int id) {
        return App.getInstance().getString(id);
    }

    /** performClick, then the main looper runs (ButterKnife re-enables its clicks in a posted task). */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** A finger tap on the middle of the view, dispatched through its window. */
    protected static void tap(View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = target.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** The view under root showing this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the entry with this text in the latest dialog (a bottom sheet row is the item's parent). */
    protected static void clickInDialog(String text) {
        View item = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        click(item.getId() == R.id.item ? (View) item.getParent() : item);
    }

    /** The text of the app's latest toast (ToastUtil shows it in a custom view), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View text = toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_collectSuccess);
        return text == null ? ShadowToast.getTextOfLatestToast() : ((TextView) text).getText().toString();
    }

    /** A unique name for this run (the server stand-in lives for the whole JVM). */
    public static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    /** The e-mail of the test account with this name. */
    protected static String email(String name) {
        return name.toLowerCase() + "@test.invalid";
    }

    protected static String currentUserId() {
        return App.getInstance().getCurrentUser().getCustInfo().getId();
    }

    /** Registers a new e-mail user through the app's own call, which makes it the current user; returns its id. */
    protected static String registerUser(String name, String email) throws Exception {
        ApiClient.getInstance().registerUser(null, name, email, PASSWORD, new ApiSubscriber<UserBean>());
        waitUntil("registration", UserSession::isCurrentUserTeacher);
        return currentUserId();
    }

    protected static String registerUser(String name) throws Exception {
        return registerUser(name, email(name));
    }

    /** Registers an account on the server stand-in (not signed in here) and returns its id. */
    public static String serverAccount(String name) throws Exception {
        Map<?, ?> out = serverCall("mobile/getUserRegister", "custName", name, "email", email(name),
                "password", HashUtil.encrypt(PASSWORD));
        return String.valueOf(((Map<?, ?>) out.get("custInfo")).get("id"));
    }

    /** Registers an account on the server and signs it in with the app's e-mail login; returns its id. */
    protected static String signIn(String name) throws Exception {
        serverAccount(name);
        return logIn(name);
    }

    /** Signs in with the app's e-mail login as an account made by serverAccount; returns its id. */
    protected static String logIn(String name) throws Exception {
        ApiClient.getInstance().login(null, 1, email(name), PASSWORD, "", "", "", new ApiSubscriber<UserBean>());
        waitUntil("sign-in of " + name, () -> email(name).equals(App.getInstance().getCurrentUser().getCustInfo().getEmail()));
        return currentUserId();
    }

    /** Calls an action of the server stand-in with form fields (key, value, ...); the answer must be "000". */
    public static Map<?, ?> serverCall(String action, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        return serverCall(action, body.build());
    }

    public static Map<?, ?> serverCall(String action, RequestBody body) throws Exception {
        Request request = new Request.Builder().url(App.apiBaseUrl + "DrawShow/" + action).post(body).build();
        try (Response response = HTTP.newCall(request).execute()) {
            Map<?, ?> out = new Gson().fromJson(response.body().string(), Map.class);
            if (!"000".equals(out.get("success"))) {
                throw new IllegalStateException(action + ": " + out);
            }
            return out;
        }
    }

    /** Uploads a picture as works of the current user with these titles, all at once, through the app's ApiClient. */
    protected static void uploadWorks(String labels, String... titles) throws Exception {
        File png = writePng(new File(App.getContext().getCacheDir(), unique("w") + ".png"), 0xFF2196F3);
        final List<BaseBean> replies = new CopyOnWriteArrayList<>();
        for (String title : titles) {
            HashMap<String, String> params = new HashMap<>();
            params.put("custId", currentUserId());
            params.put("name", title);
            params.put("type", "1");
            params.put("label", labels);
            params.put("worksBrief", "A test work");
            ApiClient.getInstance().uploadFileWithParams(null, png.getPath(), params, NO_PROGRESS, new ApiSubscriber<BaseBean>() {
                @Override
                public void onNext(BaseBean bean) {
                    replies.add(bean);
                }
            });
        }
        waitUntil("uploads", () -> replies.size() == titles.length);
        for (BaseBean reply : replies) {
            assertEquals("000", reply.getSuccess());
        }
    }

    /** Whether the picture has a pixel of about this colour (scaling blends a stroke's edges). */
    public static boolean showsColour(byte[] picture, int argb) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int pixel = image.getRGB(x, y);
                if (Math.abs((pixel >> 16 & 0xFF) - (argb >> 16 & 0xFF)) < 8 && Math.abs((pixel >> 8 & 0xFF) - (argb >> 8 & 0xFF)) < 8
                        && Math.abs((pixel & 0xFF) - (argb & 0xFF)) < 8 && (pixel >>> 24) > 0xF0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A 60x40 PNG of one colour. */
    protected static File writePng(File file, int argb) throws IOException {
        BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, argb);
            }
        }
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        return file;
    }
}
