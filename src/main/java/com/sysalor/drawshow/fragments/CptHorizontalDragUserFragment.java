/*
 * Loads users for the inherited menu entry into a horizontally scrolling list. Each response is
 * cached to a file keyed by a hash of the request URL, and that file is read back when the
 * response is null. Views come from ButterKnife: onCreateView inflates the layout, binds
 * mRecyclerView and mLinearLayout, adds a thin divider and sets up the adapter, and onDestroyView
 * releases the bindings. handleResult binds the header, can show the server's total count, fills
 * the adapter and reports through notifyLoadComplete. Tapping a user logs the visit and opens that
 * user's page.
 */
package com.sysalor.drawshow.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.CptHorizontalDragAdapter;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.DrawShowApi;
import com.sysalor.drawshow.bean.CustInfoBean;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.manager.network.ApiClient;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.HashUtil;
import com.sysalor.drawshow.util.JsonUtils;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.WorkActionHelper;

import rx.functions.Action1;
import rx.Subscriber;

/**
 * 可横向拖动的用户列表
 */

public class CptHorizontalDragUserFragment extends BaseCptFragment {
    private View rootView;
    private BaseQuickAdapter adapter;

    /**
     * Handle returned by ButterKnife.bind; calling unbind on it nulls the two bound fields.
     */
    private Unbinder unbinder;

    /**
     * Filled by the generated binding class during ButterKnife.bind, so it is null before
     * onCreateView binds and again after unbind.
     */
    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.LinearLayout)
    LinearLayout mLinearLayout;

    @Override
    public void loadData() {
        loadUsers();
    }

    public void loadUsers() {
        DrawShowApi drawShowApi = ApiClient.createMainApi();
        final String url = ResourceUrls.getMenuUrl(menusBean, 1, 12);
        RxUtils.subscribeIfNetworkAvailable(this, drawShowApi.getUserByUrl(url)
                .doOnNext(new Action1() {
                    // Only a non-null response overwrites the cache file, so the fallback keeps
                    // the last real response.
                    public void cacheBean(UserBean bean) {
                        if (bean != null) {
                            String hash = HashUtil.hash(url);
                            String cachePath = StoragePaths.getCacheDir() + "." + hash;
                            FileUtils.writeText(cachePath, JsonUtils.toJson(bean));
                        }
                    }

                    @Override
                    public void call(Object o) {
                        cacheBean((UserBean) o);
                    }
                }),
                new Subscriber() {
                    // A null response is replaced by the cached UserBean for this URL; if that
                    // also gives null, "001" is reported and nothing on screen changes.
                    public void handleResult(UserBean bean) {
                        if (bean == null) {
                            String hash = HashUtil.hash(url);
                            String cachePath = StoragePaths.getCacheDir() + "." + hash;
                            String json = FileUtils.readTextFile(cachePath);
                            bean = JsonUtils.fromJson(json, UserBean.class);
                        }
                        if (bean == null) {
                            notifyLoadComplete("001");
                            return;
                        }
                        if (!Preconditions.isNullOrEmpty(bean.getList())) {
                            bindHeader(rootView);
                            // The count is shown for any order id other than the empty string; a
                            // null order id also passes, since "".equals(null) is false. The value
                            // passed is bean.getTotal(), not the size of the returned list.
                            if (!"".equals(menusBean.getOrderId())) {
                                showItemCount(rootView, bean.getTotal());
                            }
                            adapter.setNewData(bean.getList());
                            adapter.loadMoreComplete();//加载完成
                            notifyLoadComplete("000");
                        } else {
                            notifyLoadComplete("001");
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The adapter stays null until the first onCreateView, so an early error
                        // only reports "001".
                        if (adapter != null)
                            adapter.loadMoreFail();//上拉加载失败
                        notifyLoadComplete("001");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((UserBean) o);
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept rootView is only detached from its former parent; it is not re-inflated or
        // re-bound, so the divider and click listener are added once.
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.cpt_frag_recylerview, container, false);
            // Binding must come before the uses of mLinearLayout and mRecyclerView just below,
            // which would otherwise still be null.
            unbinder = ButterKnife.bind(this, rootView);

            // Divider: a full-width view of height R.dimen.x3 in list_bg, appended to the bound
            // LinearLayout.
            View view = new View(getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.x3)));
            view.setBackgroundColor(getResources().getColor(R.color.list_bg));
            mLinearLayout.addView(view);

            DsLinearLayoutManager layoutManager = new DsLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mRecyclerView.setBackgroundResource(android.R.color.white);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    EventLogger.getInstance(getContext()).logVisitL3(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName, menusBean.getId(), menusBean.getName());
                    // Items are read back as CustInfoBean; openUserCenter receives the tapped
                    // item's id, with the hosting activity as context.
                    CustInfoBean custBean = (CustInfoBean) adapter.getItem(position);
                    WorkActionHelper.getInstance().openUserCenter(getActivity(), custBean.getId());
                }
            });
            adapter = new CptHorizontalDragAdapter(R.layout.cpt_rv_item_horizontal_user, null);
            mRecyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Reloads whenever the view is created, even when the kept rootView was returned.
        loadUsers();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the root view is reused, so the bindings are only cleared once
        if (unbinder != null) {
            unbinder.unbind();
            // Clearing the field prevents a second unbind, which the binding class rejects with
            // IllegalStateException.
            unbinder = null;
        }
    }
}
