/*
 * Shows one menu's tutorial subcategories as a two-column staggered grid, in one of two modes
 * chosen by menusBean.isList(). In list mode the grid sits in a swipe-to-refresh layout and pages
 * through load-more: loadData and onRefresh restart at page 1, and onLoadMoreRequested advances
 * pageNo. In the other mode nested scrolling is off, a header is bound, and a single "see more"
 * footer stands in for further pages. Every path ends in loadPage, whose subscriber replaces the
 * rows for page 1, appends them for later pages, and reports the outcome through
 * notifyLoadComplete.
 */
package com.sysalor.drawshow.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.CptStaggedTutorialSortAdapter;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.bean.TutorialsSortBean;
import com.sysalor.drawshow.manager.network.ApiClient;
import com.sysalor.drawshow.manager.dslayout.DsStaggeredGridLayoutManager;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.RandomUtils;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;

import rx.Subscriber;

/**
 * Description: 瀑布流 分类的 二级分类 是 列表数据
 */

public class CptStaggeredListTutorialSortFragment extends BaseCptFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Assigned only in list mode; in the other mode it stays null, which is why onError and the
     * empty-page branch check it before use.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    /**
     * Inflated once and kept, so later onCreateView calls reuse it together with the adapter and
     * the rows it already holds.
     */
    private View rootView;

    private void initRecyclerView() {
        DsStaggeredGridLayoutManager layoutManager = new DsStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Starts with no data; rows arrive only through setNewData or addData in loadPage.
        adapter = new CptStaggedTutorialSortAdapter(R.layout.cpt_rv_item_stagged_tutorial_sort, null);

        // Only list mode can page; in the other mode the "see more" footer added in loadPage is
        // the way to further items.
        if (menusBean.isList()) {
            adapter.setLoadMoreView(new LoadMoreView());
            adapter.setEnableLoadMore(true);
            adapter.setOnLoadMoreListener(this, recyclerView);
        }

        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // The visit is logged before navigating, using the menu ids and names held by the
                // base fragment.
                EventLogger.getInstance(getContext())
                        .logVisitL3(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName, menusBean.getId(), menusBean.getName());

                TutorialsSortBean.ListBean bean = (TutorialsSortBean.ListBean) adapter.getItem(position);
                openSubCategory(bean);

            }

        });
    }

    @Override
    public void loadData() {
        // Resets the shared counter, so the next onLoadMoreRequested asks for page 2.
        pageNo = 1;
        loadPage(1);
    }

    @SuppressWarnings("unchecked")
    public void loadPage(final int page) {

        String url = ResourceUrls.getMenuUrl(menusBean, page, pageSize);

        RxUtils.subscribeWithHolder(this, ApiClient.createMainApi().getTutorialsSortByUrl(url), new Subscriber<TutorialsSortBean>() {
            @Override
            public void onCompleted() {
                notifyLoadComplete("000");
            }

            @Override
            public void onError(Throwable e) {

                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (adapter != null) {
                    // Puts the library's load-more view into its failed state, from which the same
                    // load-more can be tried again.
                    adapter.loadMoreFail();
                }

                // Receives the page number this request used rather than reading pageNo.
                stepBackFailedPage(page);

                // onCompleted passes "000" and this path passes "001", so listeners can tell how
                // the request ended.
                notifyLoadComplete("001");
            }

            @Override
            public void onNext(TutorialsSortBean bean) {
                if (Preconditions.isNullOrEmpty(bean.getList())) {
                    // An empty first page means the menu has nothing to show, so the header is
                    // hidden; an empty later page only ends load-more.
                    if (page == 1) {
                        hideHead(rootView);
                    }
                    if (adapter != null) {
                        adapter.loadMoreEnd();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                } else {

                    // Example: onRefresh sets pageNo to 1, so the list is replaced and rows from
                    // pages 2 and 3 are dropped; a load-more with pageNo 3 appends instead.
                    if (page == 1) {
                        // 第一页时刷新，重设数据
                        adapter.setNewData(bean.getList());
                    } else {
                        // 第一页之后，只加载更多
                        adapter.addData(bean.getList());
                    }

                    adapter.loadMoreComplete();

                    //  Set random heights
                    for (TutorialsSortBean.ListBean item: bean.getList()) {
                        // Each item of this page gets its own random height, stored as a string,
                        // which gives the staggered grid uneven cells; rows from earlier pages
                        // keep their heights.
                        item.setHeight(RandomUtils.randomInRange() +"");
                    }

                    if (menusBean.isList()) {
                        // Stops the spinner that was switched on at creation or by a pull to
                        // refresh.
                        swipeRefreshLayout.setRefreshing(false);
                    } else {
                        bindHeader(rootView);
                        // only add on time, 只在第一次加载数据时，添加 see more 标签
                        if (adapter.getFooterLayoutCount() <= 0) {
                            adapter.addFooterView(createSeeMoreView(menusBean));
                        }
                    }
                }
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (menusBean.isList()) {
            if (rootView == null) {
                // Inflated only once; the spinner is switched on right away so progress shows
                // until the first load stops it.
                rootView = inflater.inflate(R.layout.recyclerview, container, false);

                swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.SwipeRefreshLayout);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);

                swipeRefreshLayout.setOnRefreshListener(this);
                swipeRefreshLayout.setRefreshing(true);
                swipeRefreshLayout.setColorSchemeResources(R.color.main);

                initRecyclerView();

            } else {
                // A reused view may still be attached to the parent from an earlier onCreateView,
                // and Android refuses to add a view that already has a parent, so it is detached
                // first.
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null)
                    parent.removeView(rootView);
            }
        } else {
            if (rootView == null) {

                rootView = inflater.inflate(R.layout.cpt_frag_recylerview, container, false);

                recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);
                ViewCompat.setNestedScrollingEnabled(recyclerView, false);

                initRecyclerView();
            } else {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null)
                    parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onLoadMoreRequested() {

        EventLogger.getInstance(getContext())
                .logMoreEvent(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName, menusBean.getId(), menusBean.getName());

        // pageNo advances before the request and steps back in onError if that request fails.
        pageNo++;
        loadPage(pageNo);
    }

    @Override
    public void onRefresh() {

        EventLogger.getInstance(getContext())
                .logRefreshEvent(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName, menusBean.getId(), menusBean.getName());

        pageNo = 1;
        loadPage(pageNo);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Requests whatever page pageNo currently holds, only while the adapter holds no rows yet.
        // Unlike loadData and onRefresh, it does not reset pageNo.
        if (adapter.getData().isEmpty()) {
            loadPage(pageNo);
        }
    }

}
