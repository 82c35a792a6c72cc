/*
 * Loads the first page of tutorials for the inherited menu entry into a horizontally scrolling
 * list, with a write-then-read file cache keyed by a hash of the request URL. The response is
 * cached in doOnNext. handleResult then falls back to that cache on a null response, calls init on
 * every list item and hands the list to the adapter. The view hierarchy is built once in
 * onCreateView and reused, and onViewCreated and loadData both call loadTutorials. A tap logs the
 * visit and opens the tapped tutorial, passing the whole item.
 */
package com.sysalor.drawshow.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.CptHorizontalDragAdapter;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.DrawShowApi;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.manager.network.ApiClient;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.HashUtil;
import com.sysalor.drawshow.util.JsonUtils;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.TutorialActionHelper;

import rx.functions.Action1;
import rx.Subscriber;

/**
 * 可横向拖动的教程列表
 */

public class CptHorizontalDragToturialFragment extends BaseCptFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;

    @Override
    public void loadData() {
        loadTutorials();
    }

    public void loadTutorials() {
        DrawShowApi drawShowApi = ApiClient.createMainApi();
        // Final so that both anonymous callbacks derive the same cache path from it; the path is
        // built identically in cacheBean and handleResult.
        final String url = ResourceUrls.getMenuUrl(menusBean, 1, 12);
        RxUtils.subscribeIfNetworkAvailable(this, drawShowApi.getShareImageByUrl(url)
                .doOnNext(new Action1() {
                    // Skips a null response, so an earlier cache file survives and remains
                    // available as a fallback.
                    public void cacheBean(WorkBean bean) {
                        if (bean != null) {
                            String hash = HashUtil.hash(url);
                            String cachePath = StoragePaths.getCacheDir() + "." + hash;
                            FileUtils.writeText(cachePath, JsonUtils.toJson(bean));
                        }
                    }

                    @Override
                    public void call(Object o) {
                        cacheBean((WorkBean) o);
                    }
                }),
                new Subscriber() {
                    // Example: a null response with a cached three-item list still leads to three
                    // init calls, a refreshed adapter and "000"; with no usable cache, it reports
                    // "001" and returns.
                    public void handleResult(WorkBean bean) {

                        if (bean == null) {
                            String hash = HashUtil.hash(url);
                            String cachePath = StoragePaths.getCacheDir() + "." + hash;
                            String json = FileUtils.readTextFile(cachePath);
                            bean = JsonUtils.fromJson(json, WorkBean.class);
                        }
                        if (bean == null) {
                            notifyLoadComplete("001");
                            return;
                        }

                        if (!Preconditions.isNullOrEmpty(bean.getList())) {
                            // If this runs before onCreateView has built rootView and the adapter,
                            // the view updates are skipped but the result is still reported.
                            if (rootView != null)
                                bindHeader(rootView);
                            // Each item's init runs before setNewData, so the adapter only ever
                            // binds initialized items.
                            for (int i = 0; i < bean.getList().size(); i++) {
                                bean.getList().get(i).init();
                            }

                            if (adapter != null) {
                                adapter.setNewData(bean.getList());
                                adapter.loadMoreComplete();//加载完成
                            }
                            notifyLoadComplete("000");
                        } else {
                            // An empty or missing list leaves the adapter's previous items on
                            // screen.
                            notifyLoadComplete("001");
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The error path does not read the cache; it only marks load-more as
                        // failed and reports "001".
                        if (adapter != null)
                            adapter.loadMoreFail();//上拉加载失败
                        notifyLoadComplete("001");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((WorkBean) o);
                    }
                });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused rootView must leave its old parent first; returning it while still attached
        // would make the framework throw when adding it to the new container.
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.cpt_frag_recylerview, container, false);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);
            // Horizontal and not reversed, which gives the sideways-dragged row.
            DsLinearLayoutManager layoutManager = new DsLinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    EventLogger.getInstance(getContext()).logVisitL3(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName, menusBean.getId(), menusBean.getName());

                    WorkBean.ListBean listBean = (WorkBean.ListBean) adapter.getItem(position);
                    // The whole tapped item is passed on, not only its id.
                    TutorialActionHelper.getInstance().openTutorialDetail(getContext(), listBean);

                }
            });
            adapter = new CptHorizontalDragAdapter(R.layout.cpt_rv_item_horizontal_drag, null);
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs on every view creation, so returning to this fragment with the kept rootView
        // fetches again.
        loadTutorials();
    }

}
