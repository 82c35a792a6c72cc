/*
 * Binds the search result fragment's recycler, refresh layout, loading image and two status panels
 * to views in the given root, and nulls them on unbind. BaseSearchResultFragment creates one
 * through ButterKnife.bind at each onCreateView and unbinds it at onDestroyView, so each instance
 * serves one view lifetime.
 */
package com.sysalor.drawshow.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.NoBlockedImageView;

public class BaseSearchResultFragment_ViewBinding implements Unbinder {
    private BaseSearchResultFragment target;

    @UiThread
    public BaseSearchResultFragment_ViewBinding(BaseSearchResultFragment target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.SwipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        // The view with this id must be a NoBlockedImageView, or the type check throws.
        target.mImageViewLoading = Utils.findRequiredViewAsType(source, R.id.imageViewLoading, "field 'mImageViewLoading'", NoBlockedImageView.class);
        target.mLoadingPage = Utils.findRequiredViewAsType(source, R.id.loadingPage, "field 'mLoadingPage'", LinearLayout.class);
        target.mEmptyPage = Utils.findRequiredViewAsType(source, R.id.emptyPage, "field 'mEmptyPage'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseSearchResultFragment target = this.target;
        // A binding already unbound cannot be unbound again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling all five fields is what makes the fragment's null checks turn later status calls
        // into no-ops.
        target.mRecyclerView = null;
        target.mSwipeRefreshLayout = null;
        target.mImageViewLoading = null;
        target.mLoadingPage = null;
        target.mEmptyPage = null;
    }
}
