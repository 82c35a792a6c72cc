/*
 * Connects PictureListActivity's toolbar and RecyclerView fields to views found by id in a source
 * view, and clears them again on unbind. The constructor fails through findRequiredViewAsType if a
 * view is absent or of the wrong type. unbind works once: it nulls target and throws
 * IllegalStateException on a second call.
 */
package com.sysalor.drawshow.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;

public class PictureListActivity_ViewBinding implements Unbinder {
    private PictureListActivity target;

    @UiThread
    public PictureListActivity_ViewBinding(PictureListActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PictureListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mRecyclerView = null;
    }
}
