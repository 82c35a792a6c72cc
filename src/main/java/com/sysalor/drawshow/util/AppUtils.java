/*
 * Puts plain text on the system clipboard under the label "text", replacing the current primary
 * clip. It uses App's context, so callers pass no Context.
 */
package com.sysalor.drawshow.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.sysalor.drawshow.base.App;

public class AppUtils {

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) App.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
