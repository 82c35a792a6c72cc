/*
 * Defers a subclass's onLazyLoad until its view exists and the fragment is visible to the user,
 * then runs it once per view lifetime. initView and setUserVisibleHint both attempt the load,
 * because either one may come first.
 */
package com.sysalor.drawshow.fragments;

import android.os.Bundle;
import android.view.View;

public abstract class LazyFragment extends BaseLazyFragment {

    private boolean isVisibleToUser = false;
    private boolean isDataLoaded = false;
    private View rootView;
    private boolean isViewCreated = false;


    private void lazyLoadIfReady(View view, Bundle savedInstanceState) {
        //视图可见 && 数据没有被加载过 && 视图已经被初始化
        if (isVisibleToUser && !isDataLoaded && isViewCreated) {
            onLazyLoad(view, savedInstanceState);
            isDataLoaded = true;
        }
    }


    @Override
    public void initView(View view, Bundle savedInstanceState) {
        isViewCreated = true;
        rootView = view;
        lazyLoadIfReady(rootView, savedInstanceState);
    }

    /**
     * 懒加载启动方法
     */
    public abstract void onLazyLoad(View view, Bundle savedInstanceState);


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        // Clearing both flags lets onLazyLoad run again for the next view.
        isDataLoaded = false;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        // If the hint arrives before initView, rootView is still null, but isViewCreated is false
        // at that point, so nothing loads.
        lazyLoadIfReady(rootView, null);
    }
}
