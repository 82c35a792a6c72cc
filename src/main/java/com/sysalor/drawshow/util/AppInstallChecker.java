/*
 * Answers whether apps are present by asking the PackageManager for each package's application
 * info and treating NameNotFoundException as absent. isAppInstalled does that lookup; the other
 * methods pass it fixed package names, and getQqPackageName returns the first of four names that
 * resolves.
 */
package com.sysalor.drawshow.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class AppInstallChecker {


    public static boolean isFacebookInstalled(Context context) {
        if (isAppInstalled(context, "com.facebook.katana")) {
            return true;
        }
        return false;
    }

    /**
     * An empty or null packageName returns false without a lookup. The GET_UNINSTALLED_PACKAGES
     * flag also lets a package that was removed but kept its data count as installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstagramInstalled(Context context) {
        if (isAppInstalled(context, "com.instagram.android")) {
            return true;
        }
        return false;
    }

    public static boolean isQqInstalled(Context context) {
        // The ORs short-circuit, so lookups stop at the first name found and at most four
        // PackageManager calls are made.
        if (isAppInstalled(context, "com.tencent.mobileqq")
                ||
                isAppInstalled(context, "com.tencent.qqlite")
                ||
                isAppInstalled(context, "com.tencent.mobileqqi")
                ||
                isAppInstalled(context, "com.tencent.tim")) {
            return true;
        }
        return false;
    }

    public static boolean isWeChatInstalled(Context context) {
        if (isAppInstalled(context, "com.tencent.mm")) {
            return true;
        }
        return false;
    }

    public static boolean isWeiboInstalled(Context context) {
        if (isAppInstalled(context, "com.sina.weibo")) {
            return true;
        }
        return false;
    }

    /**
     * Checks run in a fixed order that differs from isQqInstalled, and the first hit wins; the
     * result is null when none of the four is found, so callers must handle null.
     */
    public static String getQqPackageName(Context context) {
        String qqPackageName = null;
        if (isAppInstalled(context, "com.tencent.mobileqq")) {
            qqPackageName = "com.tencent.mobileqq";
        } else if (isAppInstalled(context, "com.tencent.tim")) {
            qqPackageName = "com.tencent.tim";
        } else if (isAppInstalled(context, "com.tencent.qqlite")) {
            qqPackageName = "com.tencent.qqlite";
        } else if (isAppInstalled(context, "com.tencent.mobileqqi")) {
            qqPackageName = "com.tencent.mobileqqi";
        }
        return qqPackageName;
    }
}
