/*
 * Connects ReplyDetailAcvtivity's toolbar, list, refresh layout, progress bar and root layout
 * fields to views found by id in a source view, and nulls them on unbind. Each lookup goes through
 * findRequiredViewAsType, so a missing view or one of the wrong type fails during construction
 * rather than later in the activity.
 */
package com.sysalor.drawshow.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;

public class ReplyDetailAcvtivity_ViewBinding implements Unbinder {
    private ReplyDetailAcvtivity target;

    @UiThread
    public ReplyDetailAcvtivity_ViewBinding(ReplyDetailAcvtivity target, View source) {
        this.target = target;

        // The ids must match those in the activity's BindView annotations for each field.
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'mToolBar'", Toolbar.class);
        target.mRvList = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRvList'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.SwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mPb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'mPb'", ProgressBar.class);
        target.mRoot = Utils.findRequiredViewAsType(source, R.id.root, "field 'mRoot'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Taking target into a local and nulling the field first makes a second unbind throw
        // IllegalStateException instead of clearing again.
        ReplyDetailAcvtivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolBar = null;
        target.mRvList = null;
        target.mSwipeRefreshLayout = null;
        target.mPb = null;
        target.mRoot = null;
    }
}
