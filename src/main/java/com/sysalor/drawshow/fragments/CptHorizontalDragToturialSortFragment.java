/*
 * Loads tutorial categories for the inherited menu entry into a horizontally scrolling list. Each
 * response is cached in a file named after a hash of the request URL and read back when the
 * response is null. loadSortTutorials writes the cache in doOnNext; handleResult then hides the
 * header, fills the adapter and reports the outcome through notifyLoadComplete. onCreateView
 * builds the list once and keeps it, and onViewCreated and loadData both start a load. Tapping a
 * category logs the visit, opens that sub-category and resets the tapped item's thumbnail.
 */
package com.sysalor.drawshow.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.CptHorizontalDragAdapter;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.DrawShowApi;
import com.sysalor.drawshow.bean.TutorialsSortBean;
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
 * 可横向拖动的教程分类列表
 */

public class CptHorizontalDragToturialSortFragment extends BaseCptFragment {
    private View rootView;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;

    @Override
    public void loadData() {
        loadSortTutorials();
    }

    public void loadSortTutorials() {
        DrawShowApi drawShowApi = ApiClient.createMainApi();
        // The same URL string drives the request, the cache write and the cache read.
        final String url = ResourceUrls.getMenuUrl(menusBean, 1, 12);
        RxUtils.subscribeIfNetworkAvailable(this, drawShowApi.getTutorialsSortByUrl(url)
                .doOnNext(new Action1() {
                    // Writes before the subscriber sees the value, since doOnNext runs first; null
                    // responses are not written, which keeps any earlier cache file.
                    public void cacheBean(TutorialsSortBean bean) {
                        if (bean != null) {
                            String hash = HashUtil.hash(url);
                            String cachePath = StoragePaths.getCacheDir() + "." + hash;
                            FileUtils.writeText(cachePath, JsonUtils.toJson(bean));
                        }
                    }

                    @Override
                    public void call(Object o) {
                        cacheBean((TutorialsSortBean) o);
                    }
                }),
                new Subscriber() {
                    // Falls back to the cache only for a null response, and parses it as
                    // TutorialsSortBean, the same type that was written.
                    public void handleResult(TutorialsSortBean bean) {
                        if (bean == null) {
                            String hash = HashUtil.hash(url);
                            String cachePath = StoragePaths.getCacheDir() + "." + hash;
                            String json = FileUtils.readTextFile(cachePath);
                            bean = JsonUtils.fromJson(json, TutorialsSortBean.class);
                        }
                        if (bean == null) {
                            notifyLoadComplete("001");
                            return;
                        }

                        // Here hideHead is called instead of binding a header. Both it and the
                        // adapter update are skipped when the adapter does not exist yet, but
                        // "000" is still reported.
                        if (!Preconditions.isNullOrEmpty(bean.getList())) {
                            if (adapter != null) {
                                hideHead(rootView);
                                adapter.setNewData(bean.getList());
                                adapter.loadMoreComplete();//加载完成
                            }
                            notifyLoadComplete("000");
                        } else {
                            // Empty list: nothing on screen changes; only "001" is reported.
                            notifyLoadComplete("001");
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The adapter is null before the first onCreateView, hence the check.
                        if (adapter != null)
                            adapter.loadMoreFail();//上拉加载失败
                        notifyLoadComplete("001");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((TutorialsSortBean) o);
                    }
                });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and wires the list. Later calls detach the kept rootView
        // from its old parent so it can be attached again without an IllegalStateException.
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.cpt_frag_recylerview, container, false);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);
            DsLinearLayoutManager layoutManager = new DsLinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Logging happens before navigation, using the inherited menu ids and names
                    // plus this menu entry's id and name.
                    EventLogger.getInstance(getContext()).logVisitL3(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName, menusBean.getId(), menusBean.getName());
                    // Items are TutorialsSortBean.ListBean, matching the list handed to
                    // setNewData.
                    TutorialsSortBean.ListBean listBean = (TutorialsSortBean.ListBean) adapter.getItem(position);
                    openSubCategory(listBean);
                    // The thumbnail is looked up by id inside the tapped item view and passed to
                    // resetImageView after the sub-category has been opened.
                    ImageView thumb = (ImageView) view.findViewById(R.id.ImageView);
                    WorkActionHelper.getInstance().resetImageView(thumb);

                }

                // Only delegates to the listener's default handling; child clicks get no extra
                // behaviour here.
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    super.onItemChildClick(adapter, view, position);
                }
            });
            adapter = new CptHorizontalDragAdapter(R.layout.cpt_rv_item_horizontal_drag, null);
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Fires a fresh load each time the view is created, including after rootView reuse.
        loadSortTutorials();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
