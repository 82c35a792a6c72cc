package com.sysalor.drawshow.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sysalor.drawshow.AppTestCase;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;

/** Shared steps of the account tests. */
public abstract class AccountTestCase extends AppTestCase {
    static final String PASSWORD = "secret12";

    /**
     * Gives the Robolectric device the values a phone reports, which registration sends as form
     * fields (a null field fails the request): an android id, "" for the IMEI and SIM id the app
     * may not read, and a network type name.
     */
    @Before
    public void realDevice() {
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
    void serverUnreachable() throws IOException {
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

    static String uniqueEmail() {
        return "u" + System.nanoTime() + "@example.com";
    }

    /** Registers through the app's call, which makes the new user current; returns its id. */
    static String register(String name, String email) throws Exception {
        ApiClient.getInstance().registerUser(null, name, email, PASSWORD, new ApiSubscriber<UserBean>());
        waitUntil("registration", UserSession::isCurrentUserTeacher);
        return App.getInstance().getCurrentUser().getCustInfo().getId();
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

    static String string(int id) {
        return App.getInstance().getString(id);
    }

    static String error(Activity activity, int layoutId) {
        CharSequence error = ((TextInputLayout) activity.findViewById(layoutId)).getError();
        return error == null ? null : error.toString();
    }

    /** Runs the main looper's clock forward, for messages the app posts with a delay. */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
