/*
 * Shows tutorial categories as a two-column grid for one menu entry, paged from the server as
 * TutorialsSortBean results. menusBean.isList() selects list mode, with pull-to-refresh and
 * load-more, or an embedded mode that binds a header and one see-more footer. onCreateView builds
 * and caches the views, and onViewCreated loads only while the adapter is empty. loadData,
 * onRefresh and onLoadMoreRequested all call loadPage, which keeps pageNo in step with the base
 * class. Tapping a category logs a visit and passes that entry to openSubCategory.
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
import com.sysalor.drawshow.adapters.CptNomalListTutorialSortAdapter;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.bean.TutorialsSortBean;
import com.sysalor.drawshow.manager.network.ApiClient;
import com.sysalor.drawshow.manager.dslayout.DsGridLayoutManager;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;

import rx.Subscriber;

/**
 * 展示对应的分类
 */
public class CptNomalListTutorialSortFragment extends BaseCptFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Kept across onCreateView calls, so a re-created view reuses the same tree, adapter and data.
     */
    private View rootView;
    /**
     * Exists only in list mode, which is why the empty and error paths check it for null.
     */
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;

    public CptNomalListTutorialSortFragment() {
    }


    /**
     * The adapter is built from data alone and starts empty. Load-more is turned on only in list
     * mode.
     */
    private void initRecyclerView() {
        DsGridLayoutManager manager = new DsGridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(manager);

        adapter = new CptNomalListTutorialSortAdapter(null);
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
                // Items are cast to TutorialsSortBean.ListBean, so the adapter must hold only
                // category entries.
                TutorialsSortBean.ListBean bean = (TutorialsSortBean.ListBean)adapter.getItem(position);
                openSubCategory(bean);
            }

        });
    }


    @Override
    public void loadData() {
        pageNo = 1;
        loadPage(1);
    }


    /**
     * page is final because the subscriber reads it later: 1 means replace, anything higher means
     * append, and it is the page reported on failure.
     */
    public void loadPage(final int page) {
        RxUtils.subscribeWithHolder(this, ApiClient.createMainApi()
                .getTutorialsSortByUrl(ResourceUrls.getMenuUrl(menusBean, page, pageSize)), new Subscriber() {
                    public void handleResult(TutorialsSortBean result) {
                        // A null or empty list ends load-more. Page 1 clears the shown entries,
                        // later pages keep them. The header steps below are skipped.
                        if (Preconditions.isNullOrEmpty(result.getList())) {
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                            if (adapter != null) {
                                if (page == 1) {
                                    adapter.setNewData(null);
                                }
                                adapter.loadMoreEnd();
                            }
                            return;
                        }

                        // Page 1 replaces the categories and a higher page appends. For example,
                        // after load-more moves pageNo from 1 to 2, the page 2 entries follow
                        // those of page 1.
                        if (page == 1) {
                            adapter.setNewData(result.getList());
                        } else {
                            adapter.addData(result.getList());
                        }
                        // Re-arms load-more after a good page so the next scroll to the end can
                        // fetch again.
                        adapter.loadMoreComplete();

                        if (menusBean.isList()) {
                            // refreshLayout is present here because onCreateView creates it
                            // whenever isList() is true.
                            refreshLayout.setRefreshing(false);
                        } else {
                            bindHeader(rootView);
                            // Adds the footer only when none is attached, so repeated loads keep a
                            // single see-more footer.
                            if (adapter.getFooterLayoutCount() <= 0 ) {
                                adapter.addFooterView(createSeeMoreView(menusBean));
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // Reports "000" on completion. onError reports "001" through the same
                        // hook.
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
                        // onLoadMoreRequested increments pageNo before the request, so the failed
                        // page goes back to the base class once the adapter shows the failure.
                        stepBackFailedPage(page);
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
        if (menusBean.isList()) {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.recyclerview, container, false);
                refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.SwipeRefreshLayout);
                refreshLayout.setOnRefreshListener(this);
                // The spinner is shown from the start and cleared by a page result, the empty case
                // or an error.
                refreshLayout.setRefreshing(true);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);
                refreshLayout.setColorSchemeResources(R.color.main);
                initRecyclerView();
            } else {
                // A cached root can still be attached to its former container, and Android allows
                // only one parent, so it is detached first.
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        } else {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.cpt_frag_recylerview, container, false);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);
                // The embedded list stops dispatching nested scroll events to a scrolling parent.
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
        // Loads only when the adapter is empty, so a reused adapter with categories is not fetched
        // again.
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
        // Advances first, so with pageNo at 3 this asks for page 4.
        pageNo += 1;
        loadPage(pageNo);
    }

    @Override
    public void onRefresh() {
        //记录分类入口刷新事件
        EventLogger.getInstance(getContext()).logRefreshEvent(firstLevelMenuId, secondLevelMenuId,
                firstLevelMenuName,secondLevelMenuName,menusBean.getId(),menusBean.getName());
        // Back to page 1 so the reply replaces the categories shown.
        pageNo = 1;
        loadPage(1);
    }

}
