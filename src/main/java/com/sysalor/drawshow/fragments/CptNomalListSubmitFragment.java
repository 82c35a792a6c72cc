/*
 * Shows a two-column grid of submitted works for one menu entry, paged from the server.
 * menusBean.isList() picks the mode: a full list with pull-to-refresh and load-more, or an
 * embedded block with no refresh layout that binds a header and a single see-more footer.
 * onCreateView builds the views once and caches them, and onViewCreated starts the first fetch
 * only while the adapter is empty. loadData, onRefresh and onLoadMoreRequested all call loadPage
 * and share pageNo with the base class. Tapping an item logs a visit and opens the work detail,
 * and tapping a child view opens the creator's user page.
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
import com.sysalor.drawshow.adapters.CptNomalListSubmitAdapter;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.manager.network.ApiClient;
import com.sysalor.drawshow.manager.dslayout.DsGridLayoutManager;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.WorkActionHelper;

import rx.Subscriber;

/**
 * 展示普通的作品列表
 */
public class CptNomalListSubmitFragment extends BaseCptFragment
        implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Kept across onCreateView calls, so the inflated tree, the adapter and the loaded items
     * outlive a re-created view.
     */
    private View rootView;
    /**
     * Set only in list mode and null in the embedded mode, which is why the empty and error paths
     * test it before use.
     */
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created in initRecyclerView. onViewCreated reads it, so onCreateView must have run first.
     */
    private BaseQuickAdapter adapter;

    public CptNomalListSubmitFragment() {
    }


    /**
     * The adapter starts with no data. Load-more is wired only in list mode, so the embedded block
     * never asks for a further page.
     */
    private void initRecyclerView() {
        DsGridLayoutManager manager = new DsGridLayoutManager(getContext(), 2);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);

        adapter = new CptNomalListSubmitAdapter(R.layout.cpt_rv_item_nomal_submit, null);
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

                // Items are cast to WorkBean.ListBean, so this adapter must hold only that type.
                WorkBean.ListBean listBean = (WorkBean.ListBean) adapter.getItem(position);

                WorkActionHelper.getInstance().openSubmitDetail(getContext(), listBean.getId());
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                WorkBean.ListBean listBean = (WorkBean.ListBean) adapter.getItem(position);
                WorkActionHelper.getInstance().openUserCenter(getActivity(), listBean.getCreateCustId());
            }
        });
    }


    @Override
    public void loadData() {
        pageNo = 1;
        loadPage(1);
    }


    /**
     * Fetches one page from the URL built from menusBean, page and pageSize. page is final because
     * the subscriber reads it after the reply arrives: it decides replace or append and is the
     * page reported on failure.
     */
    public void loadPage(final int page) {
        RxUtils.subscribeWithHolder(this, ApiClient.createMainApi()
                .getWorkByUrl(ResourceUrls.getMenuUrl(menusBean, page, pageSize)), new Subscriber() {
                    public void handleResult(WorkBean result) {
                        // A null or empty list ends load-more, stops the refresh indicator and
                        // returns. On the first page the shown items are cleared as well.
                        // Everything below is skipped.
                        if (Preconditions.isNullOrEmpty(result.getList())) {
                            if (adapter != null) {
                                if (page == 1) {
                                    adapter.setNewData(null);
                                }
                                adapter.loadMoreEnd();
                            }
                            if (refreshLayout != null) {
                                refreshLayout.setRefreshing(false);
                            }
                            return;
                        }

                        // Page 1 replaces the contents, as on a first load or a pull-to-refresh,
                        // and any higher page appends. For example, after onLoadMoreRequested
                        // moves pageNo from 1 to 2, the page 2 items go after the page 1 items.
                        if (page == 1) {
                            adapter.setNewData(result.getList());
                        } else {
                            adapter.addData(result.getList());
                        }
                        // Re-arms load-more after a good page, so the next scroll to the end can
                        // request another page.
                        adapter.loadMoreComplete();

                        if (menusBean.isList()) {
                            // No null check is needed here, because onCreateView creates
                            // refreshLayout on the list branch.
                            refreshLayout.setRefreshing(false);
                        } else {
                            bindHeader(rootView);
                            // Adds the footer only while there is none, so repeated loads keep one
                            // see-more footer: the first load takes the count from 0 to 1, and
                            // later loads skip this.
                            if (adapter.getFooterLayoutCount() <= 0 ) {
                                adapter.addFooterView(createSeeMoreView(menusBean));
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // The success path reports "000". onError passes "001" to the same hook.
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
                        // onLoadMoreRequested has already moved pageNo forward before this
                        // request, so the failed page number is handed to the base class after the
                        // adapter is told the load failed.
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
                recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);
                refreshLayout.setOnRefreshListener(this);
                // The spinner shows at once and is cleared by a page result, the empty case or
                // onError.
                refreshLayout.setRefreshing(true);
                refreshLayout.setColorSchemeResources(R.color.main);
                initRecyclerView();
            } else {
                // The cached root may still sit in its earlier container, and Android lets a view
                // have only one parent, so it is detached before being returned again.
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
        // Fetches only when the adapter holds no items, so a re-created view that reuses the
        // cached adapter does not load again.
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
        // The counter advances before the request, so with pageNo at 2 this asks for page 3.
        pageNo += 1;
        loadPage(pageNo);
    }

    @Override
    public void onRefresh() {
        //记录分类入口刷新事件
        EventLogger.getInstance(getContext()).logRefreshEvent(firstLevelMenuId, secondLevelMenuId,
                firstLevelMenuName,secondLevelMenuName,menusBean.getId(),menusBean.getName());
        // Returns to page 1 so the reply replaces the shown items instead of being appended.
        pageNo = 1;
        loadPage(1);
    }

}
