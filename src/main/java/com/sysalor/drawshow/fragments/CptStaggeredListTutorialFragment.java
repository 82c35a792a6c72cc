/*
 * Shows tutorials in a two-column staggered grid, with the same two modes, paging and page counter
 * as the submitted-works grid. A list-mode menu gets pull-to-refresh and load-more, while an
 * embedded menu gets a header and a "see more" footer. loadPage calls init() on every item before
 * handing the rows to the adapter. When the response is null, the field pageNo is 1 and there is
 * no network, it reads built-in-tutorials.json from the app assets instead. Item taps pass the
 * whole tapped item to the tutorial detail screen, and no child-view clicks are handled.
 */
package com.sysalor.drawshow.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.CptStaggedTutorialAdapter;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.DrawShowApi;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.manager.network.ApiClient;
import com.sysalor.drawshow.manager.dslayout.DsStaggeredGridLayoutManager;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.JsonUtils;
import com.sysalor.drawshow.util.NetworkUtil;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.TutorialActionHelper;

import java.util.List;

import rx.Subscriber;

public class CptStaggeredListTutorialFragment extends BaseCptFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;

    private void initRecyclerView() {
        DsStaggeredGridLayoutManager manager = new DsStaggeredGridLayoutManager(2, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter is built before the click listener is added and uses the same item layout as
        // the submitted-works grid.
        adapter = new CptStaggedTutorialAdapter(R.layout.cpt_rv_item_staggered_submit, null);

        if (menusBean.isList()) {
            adapter.setLoadMoreView(new LoadMoreView());
            adapter.setEnableLoadMore(true);
            adapter.setOnLoadMoreListener(this, recyclerView);
        }
        recyclerView.setAdapter(adapter);
        // Only whole-item taps are handled; the full ListBean is passed so the detail screen gets
        // the item itself rather than just an id.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventLogger.getInstance(getContext()).logVisitL3(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName, menusBean.getId(), menusBean.getName());

                TutorialActionHelper.getInstance().openTutorialDetail(getContext(), (WorkBean.ListBean) adapter.getItem(position));
            }
        });
    }

    @Override
    public void loadData() {
        pageNo = 1;
        loadPage(pageNo);
    }

    public void loadPage(final int page) {
        DrawShowApi api = ApiClient.createMainApi();

        RxUtils.subscribeIfNetworkAvailable(this, api.getShareImageByUrl(ResourceUrls.getMenuUrl(menusBean, page, pageSize)), new Subscriber<WorkBean>() {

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
                    adapter.loadMoreFail();
                }
                stepBackFailedPage(page);
                notifyLoadComplete("001");
            }

            @Override
            public void onNext(WorkBean items) {
                // If it is the first page and the data is empty, read the data from assets when there is no network
                if (items == null && pageNo == 1) {
                    String text = "";
                    // With a network available the asset is not read and text stays empty.
                    if (!NetworkUtil.isNetworkAvailable(getContext())) {
                        text = FileUtils.readAssetText(getContext(), "built-in-tutorials.json");
                    }
                    // The parsed result replaces the null response and then goes through the same
                    // empty check and display steps as network data.
                    items = JsonUtils.fromJson(text, WorkBean.class);
                }

                // An empty page ends load-more, and the spinner stops only when the adapter
                // exists; rows already shown are kept.
                if (Preconditions.isNullOrEmpty(items.getList())) {
                    if (adapter != null) {
                        adapter.loadMoreEnd();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                    return;
                }

                List<WorkBean.ListBean> works = items.getList();
                // Each item's init() runs before the adapter receives the list, so the adapter
                // gets the items after init() has run.
                for (int i = 0; i<works.size(); i++) {
                    WorkBean.ListBean work = works.get(i);
                    work.init();
                }

                // Page 1 replaces all rows; later pages append after those already shown.
                if (page == 1) {
                    adapter.setNewData(works);
                } else {
                    adapter.addData(works);
                }
                adapter.loadMoreComplete();
                // List mode only stops the spinner; embedded mode binds the header and adds a
                // single "see more" footer, which the footer count check keeps from being added
                // twice.
                if (menusBean.isList()) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    bindHeader(rootView);
                    if (adapter.getFooterLayoutCount() <= 0) {
                        adapter.addFooterView(createSeeMoreView(menusBean));
                    }
                }
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // menusBean decides the layout and the mode, so it must be set before the view is created.
        if (menusBean.isList()) {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.recyclerview, container, false);
                swipeRefreshLayout = rootView.findViewById(R.id.SwipeRefreshLayout);
                recyclerView = rootView.findViewById(R.id.RecyclerView);
                swipeRefreshLayout.setOnRefreshListener(this);
                // The spinner shows right away and is stopped in loadPage's onNext or onError.
                swipeRefreshLayout.setRefreshing(true);
                swipeRefreshLayout.setColorSchemeResources(R.color.main);
                initRecyclerView();
            } else {
                // A reused view is detached from its previous parent before it is returned.
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        } else {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.cpt_frag_recylerview, container, false);
                recyclerView = rootView.findViewById(R.id.RecyclerView);
                // Nested scrolling is turned off so the embedded grid scrolls with its enclosing
                // scrolling container instead of on its own.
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
    public void onRefresh() {
        //点击刷新统计事件
        EventLogger.getInstance(getContext()).logRefreshEvent(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName, menusBean.getId(), menusBean.getName());
        // Refresh always restarts at page 1, so onNext replaces every row.
        pageNo = 1;
        loadPage(pageNo);
    }

    @Override
    public void onLoadMoreRequested() {
        //点击更多统计事件
        EventLogger.getInstance(getContext()).logMoreEvent(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName, menusBean.getId(), menusBean.getName());
        // The counter advances before the request, e.g. after page 2 the next load-more asks for
        // page 3.
        pageNo++;
        loadPage(pageNo);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // While the adapter holds no data yet, loads whatever page pageNo currently holds. Unlike
        // loadData, it does not reset pageNo to 1.
        if (adapter.getData().isEmpty()) {
            loadPage(pageNo);
        }
    }
}
