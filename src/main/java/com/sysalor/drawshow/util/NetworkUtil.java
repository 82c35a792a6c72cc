/*
 * Answers network questions from the system ConnectivityManager's active network, which one
 * private helper fetches for every query. A missing manager or no active network counts as
 * offline: false from the three checks and "NONE" from getNetType. getNetType uses
 * App.getContext() instead of a caller's context. openNetSettings opens the system wireless
 * settings screen.
 */
package com.sysalor.drawshow.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.sysalor.drawshow.base.App;

public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, so the null is passed on and each caller answers as if
        // offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /** A network is up and usable. */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable();
    }

    /** A network is connected. */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** A network is connected or connecting. */
    public static boolean isNetworkEnabled(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnectedOrConnecting();
    }

    /** "WIFI", "MOBILE" and so on, or "NONE" when offline; sent as netType. */
    public static String getNetType() {
        NetworkInfo info = activeNetwork(App.getContext());
        return info == null ? "NONE" : info.getTypeName();
    }

    public static void openNetSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // NEW_TASK lets this start from a non-Activity context such as the application context,
        // where Android refuses startActivity without it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
