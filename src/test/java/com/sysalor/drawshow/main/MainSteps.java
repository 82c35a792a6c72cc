package com.sysalor.drawshow.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.manager.progress.ProgressListener;
import com.sysalor.drawshow.util.FastClickGuard;
import com.sysalor.drawshow.util.PreferenceUtil;
import com.sysalor.drawshow.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;
import retrofit2.Response;

/** Steps shared by the start, main screen and drawer tests. */
public abstract class MainSteps extends AppTestCase {

    /** PreferenceUtil keeps its preferences object for the whole JVM, so earlier tests' values are dropped. */
    @Before
    public void forgetEarlierPreferences() {
        for (String key : new String[]{"firstIn", "spalsh_image", "spalsh_ad", "logTime"}) {
            PreferenceUtil.remove2(App.getContext(), key);
        }
        ReflectionHelpers.setStaticField(FastClickGuard.class, "lastClickTime", 0L);
    }

    /** The values a phone reports and registration sends (a null form field fails the request). */
    @Before
    public void phoneValues() {
        Context context = App.getContext();
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("");
        shadowOf(telephony).setSubscriberId("");
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        ReflectionHelpers.setField(network, "mTypeName", "WIFI");
    }

    private String serverUrl;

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

    @After
    public void restoreServer() {
        if (serverUrl != null) {
            App.apiBaseUrl = serverUrl;
            ReflectionHelpers.setStaticField(com.sysalor.drawshow.manager.network.ApiClient.class, "mainRetrofit", null);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String unique(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    /** Registers a new e-mail user through the app's own call, which makes it the current user. */
    protected static String registerUser() throws Exception {
        String name = unique("Painter");
        ApiClient.getInstance().registerUser(null, name, name.toLowerCase() + "@example.com", "secret1",
                new ApiSubscriber<UserBean>());
        waitUntil("registration", UserSession::isCurrentUserTeacher);
        return App.getInstance().getCurrentUser().getCustInfo().getId();
    }

    /** Uploads n small PNGs as works of the current user, all at once, and waits for the replies. */
    protected static void uploadWorks(String title, int n) throws Exception {
        File png = new File(App.getContext().getCacheDir(), unique("w") + ".png");
        writeFile(png.getPath());
        final List<BaseBean> replies = new CopyOnWriteArrayList<>();
        for (int i = 0; i < n; i++) {
            HashMap<String, String> params = new HashMap<>();
            params.put("custId", App.getInstance().getCurrentUser().getCustInfo().getId());
            params.put("name", title + i);
            params.put("type", "1");
            ApiClient.getInstance().uploadFileWithParams(null, png.getPath(), params, NO_PROGRESS, new ApiSubscriber<BaseBean>() {
                @Override
                public void onNext(BaseBean bean) {
                    replies.add(bean);
                }
            });
        }
        waitUntil("uploads", () -> replies.size() == n);
        for (BaseBean reply : replies) {
            assertEquals("000", reply.getSuccess());
        }
    }

    /** performClick, then the main looper runs (ButterKnife re-enables its clicks in a posted task). */
    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** A finger tap on the middle of the view, dispatched through the window. */
    protected static void tap(Activity activity, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    private static final ProgressListener NO_PROGRESS = new ProgressListener() {
        @Override
        public void onProgress(long total, long written) {
        }

        @Override
        public void onResponse(Call call, Response response) {
        }

        @Override
        public void onFailure(Call call, Throwable t) {
        }
    };

    protected static void writeFile(String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(PNG);
        }
    }

    /** A 1x1 PNG. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
}
