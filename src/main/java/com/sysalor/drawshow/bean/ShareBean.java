package com.sysalor.drawshow.bean;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * A share target found by the system share dialog; mPriority is the intent filter's priority.
 */
public class ShareBean {
    public ResolveInfo mResolveInfo;
    public int mPriority;

    public ShareBean(ResolveInfo resolveInfo) {
        mResolveInfo = resolveInfo;
        mPriority = resolveInfo.priority;
    }

    public Drawable loadIcon(PackageManager pm, Context context) {
        return mResolveInfo.loadIcon(pm);
    }

    public CharSequence loadLabel(PackageManager pm, Context context) {
        return mResolveInfo.loadLabel(pm);
    }
}
