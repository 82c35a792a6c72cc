/*
 * Fills and clears the fragment's RecyclerView and SwipeRefreshLayout fields. The constructor
 * looks both views up by id in the given root, and unbind nulls them so the fragment keeps no view
 * references afterwards.
 */
package com.sysalor.drawshow.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;

public class MaterialLibraryItemFragment_ViewBinding implements Unbinder {
    private MaterialLibraryItemFragment target;

    @UiThread
    public MaterialLibraryItemFragment_ViewBinding(MaterialLibraryItemFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the view is missing or of another type. The string names
        // the field in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.SwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MaterialLibraryItemFragment target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
    }
}
