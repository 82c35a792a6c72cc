/*
 * Derives a per-device AES key from the device id and the package name and applies it through
 * AesCipher. The key is computed once and cached in a static field, so later calls in the same
 * process reuse it even if the permission state changes.
 */
package com.sysalor.drawshow.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class DeviceKeyHelper {
    private static String cachedKey;

    public static String encryptWithDeviceKey(Context context, String content) {
        return AesCipher.encrypt(getDeviceKey(context), content);
    }

    public static String decryptWithDeviceKey(Context context, String content) {
        return AesCipher.decrypt(getDeviceKey(context), content);
    }

    private static String getDeviceKey(Context context) {
        if (!TextUtils.isEmpty(cachedKey)) {
            return cachedKey;
        }

        // Only the first 16 characters of the MD5 digest string are kept, since AesCipher uses
        // them as both key and IV.
        cachedKey = Md5Util.digest(getDeviceSeed(context), "MD5").substring(0, 16);
        return cachedKey;
    }

    private static String getDeviceSeed(Context context) {

        return getDeviceId(context) + getAppPackageName(context);
    }

    @SuppressLint("HardwareIds")
    private static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE, or with no device id, the fixed string "0000" is used instead.
        // All such installs of the same package then share one seed and one key.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "0000";
        }
        if (tm != null && !TextUtils.isEmpty(tm.getDeviceId())) {
            return tm.getDeviceId();
        } else {
            return "0000";
        }
    }

    private static String getAppPackageName(Context context) {
        return context.getPackageName();
    }
}
