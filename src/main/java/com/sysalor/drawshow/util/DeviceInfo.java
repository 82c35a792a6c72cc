/*
 * Static helpers that report device and app facts as strings or flags: hardware and subscriber
 * identifiers, the Wi‑Fi MAC address, the app's own version, the screen size, the locale, and
 * whether enough free memory remains for an image of a given size. The telephony readers check
 * READ_PHONE_STATE first and fall back to an empty string. The version and screen helpers read
 * through the App singleton, so it must already be initialised. The methods keep no shared state
 * between calls, so they can be called in any order.
 */
package com.sysalor.drawshow.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.sysalor.drawshow.base.App;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Locale;

public class DeviceInfo {
    private static String cachedId = null;
    private static int cachedValue = -1;

    /**
     * FileUtils calls this before Environment.isExternalStorageRemovable, which exists only from
     * API level 9.
     */
    public static boolean isSdkVersionSupported() {
        return Build.VERSION.SDK_INT >= 9;
    }

    /**
     * A null context yields the fixed text "android" instead of an identifier.
     */
    public static String getAndroidId(Context context) {
        if (context != null) {
                return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        return "android";
    }

    /**
     * Returns "" when the context is null, READ_PHONE_STATE is not granted, or the lookup throws.
     * The permission is checked first because reading the device id requires it.
     */
    public static String getDeviceId(Context context) {
        try {
            if (context != null) {

                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    return telephonyManager.getDeviceId();
                }
            }
        } catch (Exception ex) {
            // just ignore when error;
        }

        return "";
    }

    /**
     * Same rules as getDeviceId: "" for a null context, a missing READ_PHONE_STATE grant or any
     * exception.
     */
    public static String getSubscriberId(Context context) {
        try {
            if (context != null) {

                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    return telephonyManager.getSubscriberId();
                }
            }
        } catch (Exception ex) {
            // just ignore when error;
        }

        return "";
    }

    /**
     * Reads the wlan0 address through a child "cat" process and keeps the first non-empty line,
     * trimmed. The result stays "" if the process prints nothing or an IOException occurs.
     */
    public static String getWlanMacAddress() {
        String mac = "";
        String result = "";
        String cmd = "cat /sys/class/net/wlan0/address ";
        Process pp = null;
        try {
            pp = Runtime.getRuntime().exec(cmd);
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            // Runs until readLine returns null at the end of output, or until a non-empty line
            // breaks out early.
            for (; result != null; ) {
                result = input.readLine();
                if (!TextUtils.isEmpty(result)) {
                    mac = result.trim();// 去空格
                    break;
                }
            }
            input.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The child process is destroyed in every case, including after an exception.
            if (pp != null) {
                pp.destroy();
            }
        }

        return mac;
    }

    public static String defaultValue="";

    /**
     * Looks up the PackageInfo of this app's own package and returns 1 if the package manager
     * cannot find it.
     */
    public static int getVersionCode() {
        try {
            return App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Same lookup as getVersionCode, with "1.0" as the fallback.
     */
    public static String getVersionName() {
        try {
            return App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "1.0";
    }

    public static String getSdkVersion() {
        return Build.VERSION.SDK;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Formats the display size in pixels as width*height, for example "1080*1920".
     */
    public static String getScreenSize() {
        WindowManager windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        return point.x + "*" + point.y;
    }

    public static String getScreenInfo() {
        WindowManager windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);

        int screenWidth = point.x;
        int screenHeight = point.y;

        // The result has the form "W*H--Wdp * Hdp", with both dp values computed by
        // BitmapUtils.pxToDp from the same pixel sizes.
        return screenWidth + "*" + screenHeight + "--" + BitmapUtils.pxToDp(App.getContext(), screenWidth) + "dp" + " * "
                + BitmapUtils.pxToDp(App.getContext(), screenHeight) + "dp";
    }

    public static String getLanguage2() {
        // Keeps the first two characters of the language code, for example "en".
        return Locale.getDefault().getLanguage().substring(0,2);
    }

    /**
     * Returns the country code unchanged, which is empty when the default locale has none.
     */
    public static String getCountry2() {
        return Locale.getDefault().getCountry();
    }

    public static boolean hasEnoughMemory(Context context, int width, int height) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        // The estimate is width*height*4*10 bytes, computed as a long because width is cast first,
        // so large sizes do not overflow int. For example, 1000x1000 needs 40,000,000 bytes, and
        // the result is true only when available memory is strictly greater.
        long needMemo = (long) width * height * 4 * 10;
        assert mActivityManager != null;
        mActivityManager.getMemoryInfo(memoryInfo);
        return needMemo < memoryInfo.availMem;
    }

}
