/*
 * Builds the root view only once per fragment instance through createView. Later onCreateView
 * calls detach the cached view from its old parent and return it again. onViewCreated calls
 * initView on every view creation, so initView can run again on a view that was already set up.
 */
package com.sysalor.drawshow.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * ================================================
 * 描述：缓存并复用根View的Fragment基类
 * ================================================
 */
public abstract class BaseLazyFragment extends BaseFragment
{

    /**
     * 传入的Activity
     */
    private Context activity;

    /**
     * 直接使用onCreateView方法创建的View会返回 缓存的View
     */
    private View rootView;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    protected abstract void initView(View view, @Nullable Bundle savedInstanceState);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState)
    {
        // A view may have only one parent, so the cached view is removed from its old container
        // before it is returned.
        if (rootView != null)
        {
            //因为 一个控件 只能有一个 父容器，将其remove出来
            ViewGroup p = (ViewGroup) rootView.getParent();
            if (p != null)
            {
                //只有 不为null才去 移除
                p.removeView(rootView);
            }
        }
        else
            //第一次 根据布局创建View
            rootView = createView(inflater, container, savedInstanceState);
        activity = getActivity();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        // Runs after each onCreateView, even when the cached view was reused.
        initView(view, savedInstanceState);
    }

}
