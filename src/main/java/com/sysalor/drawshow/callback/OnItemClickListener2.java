/*
 * Generic item-click callback that carries the clicked model, its view and its position.
 */
package com.sysalor.drawshow.callback;

import android.view.View;

public interface OnItemClickListener2<T> {

    void onItemClick(T model, View view, int position);
}
