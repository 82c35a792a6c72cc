/*
 * Assigns the two views of CptHorizontalDragUserFragment from a source view by id, failing if
 * either is missing or of the wrong type; unbind clears them again.
 */
package com.sysalor.drawshow.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;

public class CptHorizontalDragUserFragment_ViewBinding implements Unbinder {
    private CptHorizontalDragUserFragment target;

    /**
     * Must run after the layout containing both ids has been inflated.
     */
    @UiThread
    public CptHorizontalDragUserFragment_ViewBinding(CptHorizontalDragUserFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.LinearLayout, "field 'mLinearLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CptHorizontalDragUserFragment target = this.target;
        // unbind works only once: target is nulled after the check, so any second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mLinearLayout = null;
    }
}
