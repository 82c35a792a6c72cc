/*
 * Delivers a single non-null String result to the caller.
 */
package com.sysalor.drawshow.callback;

import android.support.annotation.NonNull;

public interface StringCallback {

    void onResult(@NonNull String result);
}
