/*
 * Subclasses name a layout and a setup hook; onCreateView inflates that layout, stores it, and
 * only then calls initView, so initView can look up child views through contentView.
 */
package com.sysalor.drawshow.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dialog whose content is inflated from getLayoutId(); initView runs once contentView is set.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected View contentView;

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself.
        contentView = inflater.inflate(getLayoutId(), container, false);
        initView();
        return contentView;
    }
}
