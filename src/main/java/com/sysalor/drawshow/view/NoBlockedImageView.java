package com.sysalor.drawshow.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Same behaviour as NoCrashImageView; used for icon buttons.
 */
public class NoBlockedImageView extends NoCrashImageView {

    public NoBlockedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
