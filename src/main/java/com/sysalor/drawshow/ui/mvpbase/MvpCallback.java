/*
 * Reports a load result: onSuccess with the data, or onError with a message string.
 */
package com.sysalor.drawshow.ui.mvpbase;

public interface MvpCallback<T> {
    void onSuccess(T t);
    void onError(String error);
}
