/*
 * Shows a two-column grid of tutorials for one menu entry, paged from the server, in either a list
 * mode or an embedded mode chosen by menusBean.isList(). loadPage fetches a page and passes it to
 * handleResult. For a null reply, handleResult reads a bundled tutorials asset when no network is
 * available and parses that text instead. Each item is initialised before it is shown, and page 1
 * replaces the adapter's data while later pages append. onCreateView caches the view tree,
 * onViewCreated fetches only while the adapter is empty, and onRefresh and onLoadMoreRequested
 * drive the shared pageNo.
 */
package com.sysalor.drawshow.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.CptNomalListTutorialAdapter;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.manager.network.ApiClient;
import com.sysalor.drawshow.manager.dslayout.DsGridLayoutManager;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.JsonUtils;
import com.sysalor.drawshow.util.NetworkUtil;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.TutorialActionHelper;

import rx.Subscriber;

/**
 * 展示普通列表
 */
public class CptNomalListTutorialFragment extends BaseCptFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Kept across onCreateView calls, so the views and the loaded items outlive a re-created view.
     */
    private View rootView;
    /**
     * Null in the embedded mode, so every use in the load callbacks is guarded or reached only in
     * list mode.
     */
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;

    public CptNomalListTutorialFragment() {
    }


    /**
     * Load-more is wired only in list mode, so the embedded block shows just the first page.
     */
    private void initRecyclerView() {
        DsGridLayoutManager manager = new DsGridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);

        adapter = new CptNomalListTutorialAdapter(R.layout.cpt_rv_item_nomal_submit, null);
        if (menusBean.isList()) {
            adapter.setLoadMoreView(new LoadMoreView());
            adapter.setEnableLoadMore(true);
            adapter.setOnLoadMoreListener(this, recyclerView);
        }
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                //记录分类入口级别事件
                EventLogger.getInstance(getContext())
                        .logVisitL3(firstLevelMenuId, secondLevelMenuId,
                                firstLevelMenuName,secondLevelMenuName,menusBean.getId(),menusBean.getName());

                WorkBean.ListBean bean = (WorkBean.ListBean) adapter.getItem(position);

                // Passes the whole item, not only its id, to the tutorial detail.
                TutorialActionHelper.getInstance().openTutorialDetail(getContext(), bean);
            }
        });
    }


    @Override
    public void loadData() {
        pageNo = 1;
        loadPage(1);
    }


    /**
     * The page number is captured as final, so the reply handler still knows whether to replace or
     * append and which page failed.
     */
    public void loadPage(final int page) {
        RxUtils.subscribeWithHolder(this, ApiClient.createMainApi()
                .getShareImageByUrl(ResourceUrls.getMenuUrl(menusBean, page, pageSize)), new Subscriber() {
                    public void handleResult(WorkBean result) {

                        // A null reply falls back to local data. The bundled asset is read only
                        // when no network is available, and the text is then parsed into a
                        // WorkBean and checked again below.
                        if (result == null) {
                            String json = "";
                            if (!NetworkUtil.isNetworkAvailable(getContext())) {
                                json = FileUtils.readAssetText(getContext(), "built-in-tutorials.json");
                            }

                            result = JsonUtils.fromJson(json, WorkBean.class);
                        }

                        // The spinner is stopped before any outcome is judged, so none of the
                        // paths below leaves it spinning.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }

                        // When the fallback also yields nothing, the load is reported with "001"
                        // and the adapter is left untouched.
                        if (result == null) {
                            notifyLoadComplete("001");
                            return;
                        }

                        // For an empty list, page 1 takes the empty list as its data, later pages
                        // keep what is shown, and load-more is ended. If the adapter does not
                        // exist yet, "001" is reported instead.
                        if (Preconditions.isNullOrEmpty(result.getList())) {
                            if (adapter != null) {
                                if (page == 1) {
                                    adapter.setNewData(result.getList());
                                }
                                adapter.loadMoreEnd();
                            } else {
                                notifyLoadComplete("001");
                            }
                            return;
                        }

                        // Calls init on every item before it reaches the adapter, so items from
                        // the server and from the asset go through the same step.
                        for (int i = 0; i < result.getList().size(); i++) {
                            WorkBean.ListBean bean = (WorkBean.ListBean) result.getList().get(i);
                            bean.init();
                        }

                        // Page 1 replaces the contents and a higher page appends. For example,
                        // after pageNo moves from 1 to 2, the page 2 tutorials follow those of
                        // page 1.
                        if (page == 1) {
                            adapter.setNewData(result.getList());
                        } else {
                            adapter.addData(result.getList());
                        }
                        adapter.loadMoreComplete();

                        if (menusBean.isList()) {
                            refreshLayout.setRefreshing(false);
                        } else {
                            bindHeader(rootView);
                            // Adds the footer only while there is none, so repeated embedded loads
                            // keep one see-more footer.
                            if (adapter.getFooterLayoutCount() <= 0) {
                                adapter.addFooterView(createSeeMoreView(menusBean));
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // The success path reports "000". onError and the fallback failures pass
                        // "001".
                        notifyLoadComplete("000");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                        if (adapter != null) {
                            adapter.loadMoreFail();
                        }
                        // pageNo has already been advanced by onLoadMoreRequested, so the failed
                        // page is handed back to the base class after the adapter marks the load
                        // as failed.
                        stepBackFailedPage(page);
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
        if (menusBean.isList()) {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.recyclerview, container, false);
                refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.SwipeRefreshLayout);
                refreshLayout.setOnRefreshListener(this);
                // The spinner stays on until a reply or an error clears it.
                refreshLayout.setRefreshing(true);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);
                refreshLayout.setColorSchemeResources(R.color.main);
                initRecyclerView();
            } else {
                // Android lets a view have only one parent, so the cached root is removed from its
                // old container before it is returned.
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        } else {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.cpt_frag_recylerview, container, false);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);
                // Tells the RecyclerView that adapter changes do not change its own size, so it
                // can skip a full relayout on updates.
                recyclerView.setHasFixedSize(true);
                ViewCompat.setNestedScrollingEnabled(recyclerView, false);
                initRecyclerView();
            } else {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Skips the fetch when the reused adapter already holds items.
        if (adapter.getData().isEmpty()) {
            loadPage(pageNo);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        EventLogger.getInstance(getContext()).logMoreEvent(firstLevelMenuId, secondLevelMenuId,
                firstLevelMenuName,
                secondLevelMenuName,
                menusBean.getId(),
                menusBean.getName()
        );
        // Advances before loading, so with pageNo at 1 this requests page 2.
        pageNo += 1;
        loadPage(pageNo);
    }

    @Override
    public void onRefresh() {
        //记录分类入口刷新事件
        EventLogger.getInstance(getContext()).logRefreshEvent(firstLevelMenuId, secondLevelMenuId,
                firstLevelMenuName,secondLevelMenuName,menusBean.getId(),menusBean.getName());
        // Returns to page 1 so the reply replaces the grid's items.
        pageNo = 1;
        loadPage(1);
    }

}
