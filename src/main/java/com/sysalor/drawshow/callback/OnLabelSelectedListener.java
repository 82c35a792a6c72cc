/*
 * Reports a label's selection change together with its LabelBean and position.
 */
package com.sysalor.drawshow.callback;

import com.sysalor.drawshow.bean.LabelBean;

public interface OnLabelSelectedListener {
    void onLabelSelected(boolean isSelected, LabelBean labelBean, int position);
}
