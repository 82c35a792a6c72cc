/*
 * Base for search result pages. It keeps one root view, rebinds its recycler, refresh layout and
 * status panels on each view creation, and switches between a spinning loading page, an empty page
 * or neither. Subclasses supply loadInitData, which runs when the view is created, just before the
 * loading page is shown. They can override the visibility hooks that setUserVisibleHint drives.
 */
package com.sysalor.drawshow.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.NoBlockedImageView;

/**
 * Search result page with loading and empty states. The root view is inflated once, then reused
 * across view recreations.
 */
public abstract class BaseSearchResultFragment extends BaseFragment {
    public String keyword = "";
    public int page = 1;
    /**
     * Set once the root is first inflated and never reset here, so it stays true across view
     * recreations.
     */
    protected boolean isViewCreated;
    protected boolean isVisibleToUser;
    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.imageViewLoading)
    NoBlockedImageView mImageViewLoading;
    @BindView(R.id.loadingPage)
    LinearLayout mLoadingPage;
    @BindView(R.id.emptyPage)
    LinearLayout mEmptyPage;
    private View rootView;
    private Unbinder unbinder;

    protected void onUserVisible() {

    }

    protected abstract void loadInitData();

    public void loadData(int type) {
        if (isViewCreated && !isVisibleToUser) {

        }
    }

    protected void onUserInvisible() {

    }

    public void showLoading() {
        // The null checks turn these calls into no-ops once onDestroyView has cleared the bound
        // fields, for example when a load finishes after the view is gone.
        if (mLoadingPage != null && mSwipeRefreshLayout != null && mEmptyPage != null) {
            mLoadingPage.setVisibility(View.VISIBLE);
            mEmptyPage.setVisibility(View.GONE);
            // The animation is reloaded on each call, and the linear interpolator keeps its speed
            // constant.
            Animation logoAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anime_loading);
            logoAnimation.setInterpolator(new LinearInterpolator());
            mImageViewLoading.startAnimation(logoAnimation);
        }
    }

    public void showEmpty() {
        if (mLoadingPage != null && mSwipeRefreshLayout != null && mEmptyPage != null) {
            mLoadingPage.setVisibility(View.GONE);
            mEmptyPage.setVisibility(View.VISIBLE);
        }
    }

    public void hideStatus() {
        if (mLoadingPage != null && mSwipeRefreshLayout != null && mEmptyPage != null) {
            mLoadingPage.setVisibility(View.GONE);
            mEmptyPage.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates only on first creation; binds every time, as onDestroyView unbinds. isViewCreated
        // stays true afterwards.
        if (rootView == null) {
            // Inflating with a null parent returns an unattached view, which can be cached and
            // handed back later.
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_result, null);
            isViewCreated = true;
        }
        unbinder = ButterKnife.bind(this, rootView);
        // A reused root may still sit in the previous container. Returning it with a parent would
        // make the container's addView throw, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, so the status methods do nothing until the next
        // onCreateView binds again.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subclass starts loading first, then the loading page is shown. The subclass hides it
        // later with hideStatus or showEmpty.
        loadInitData();
        showLoading();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super stores it, so it matches the argument.
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            onUserVisible();
        } else {
            this.isVisibleToUser = false;
            onUserInvisible();
        }
    }
}
