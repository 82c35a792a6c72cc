/*
 * Shows submitted works in a two-column staggered grid in one of two modes chosen by
 * menusBean.isList(): a full list with pull-to-refresh and load-more, or an embedded section with
 * a header and a "see more" footer and no paging. loadPage fetches one page; page 1 replaces the
 * adapter's data and later pages append to it. The inherited pageNo is reset to 1 by loadData and
 * onRefresh, advanced by onLoadMoreRequested, and passed to stepBackFailedPage after an error.
 * onCreateView must run before any load, because it builds the adapter through initRecyclerView.
 * Tapping an item opens the work's detail, and tapping a child view opens the creator's user
 * center.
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
import com.sysalor.drawshow.adapters.CptStaggedSubmitAdapter;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.DrawShowApi;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.manager.network.ApiClient;
import com.sysalor.drawshow.manager.dslayout.DsStaggeredGridLayoutManager;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.WorkActionHelper;

import rx.Subscriber;

public class CptStaggeredListSubmitFragment extends BaseCptFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Created once in initRecyclerView; loadPage's onNext and onViewCreated dereference it without
     * a null check.
     */
    private BaseQuickAdapter adapter;

    private void initRecyclerView() {
        DsStaggeredGridLayoutManager manager = new DsStaggeredGridLayoutManager(2, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // The listener is added before the adapter exists; each click reads its item from the
        // adapter passed into the callback.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The visit is logged before the detail screen opens.
                EventLogger.getInstance(getContext()).logVisitL3(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName, menusBean.getId(), menusBean.getName());

                WorkBean.ListBean work = (WorkBean.ListBean) adapter.getItem(position);
                WorkActionHelper.getInstance().openSubmitDetail(getContext(), work.getId());
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                WorkBean.ListBean work = (WorkBean.ListBean) adapter.getItem(position);
                WorkActionHelper.getInstance().openUserCenter(getActivity(), work.getCreateCustId());
            }
        });

        // It starts with no data; rows arrive later through setNewData or addData in loadPage.
        this.adapter = new CptStaggedSubmitAdapter(R.layout.cpt_rv_item_staggered_submit, null);

        // Load-more is wired only in list mode; embedded mode shows just the one page it loads.
        if (menusBean.isList()) {
            adapter.setLoadMoreView(new LoadMoreView());
            adapter.setEnableLoadMore(true);
            adapter.setOnLoadMoreListener(this, recyclerView);
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        pageNo = 1;
        loadPage(pageNo);
    }

    public void loadPage(final int page) {

        DrawShowApi api = ApiClient.createMainApi();

        // Each call builds the URL from the menu, the requested page and the inherited pageSize.
        RxUtils.subscribeIfNetworkAvailable(this, api.getWorkByUrl(ResourceUrls.getMenuUrl(menusBean, page, pageSize)), new Subscriber<WorkBean>() {

            @Override
            public void onCompleted() {
                // Success is reported when the stream completes, not in onNext.
                notifyLoadComplete("000");
            }

            @Override
            public void onError(Throwable e) {
                // Both the spinner and the load-more state are reset before the failed page is
                // handed back.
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
                // An empty page ends load-more, and the spinner stops only when the adapter
                // exists; on page 1 the rows already shown are kept.
                if (Preconditions.isNullOrEmpty(items.getList())) {
                    if (adapter != null) {
                        adapter.loadMoreEnd();
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                    return;
                }
                // Page 1, as loaded by refresh or loadData, replaces all rows; e.g. page 3 appends
                // after pages 1 and 2.
                if (page == 1) {
                    adapter.setNewData(items.getList());
                } else {
                    adapter.addData(items.getList());
                }
                adapter.loadMoreComplete();
                // List mode only stops the spinner; embedded mode binds the header and adds the
                // "see more" footer.
                if (menusBean.isList()) {
                    swipeRefreshLayout.setRefreshing(false);
                } else {
                    bindHeader(rootView);
                    // The footer count check stops repeated loads from adding a second "see more"
                    // footer.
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
        // menusBean must already be set when the view is created, because the layout and the mode
        // are chosen from it.
        if (menusBean.isList()) {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.recyclerview, container, false);
                swipeRefreshLayout = rootView.findViewById(R.id.SwipeRefreshLayout);
                recyclerView = rootView.findViewById(R.id.RecyclerView);
                swipeRefreshLayout.setOnRefreshListener(this);
                // The spinner shows at once and is stopped by onNext or onError in loadPage.
                swipeRefreshLayout.setRefreshing(true);
                swipeRefreshLayout.setColorSchemeResources(R.color.main);
                initRecyclerView();
            } else {
                // A reused view is detached from its old parent so it can be attached to the new
                // container.
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        } else {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.cpt_frag_recylerview, container, false);
                recyclerView = rootView.findViewById(R.id.RecyclerView);
                recyclerView.setHasFixedSize(true);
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
        pageNo = 1;
        loadPage(pageNo);
    }

    @Override
    public void onLoadMoreRequested() {
        //点击更多统计事件
        EventLogger.getInstance(getContext()).logMoreEvent(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName, menusBean.getId(), menusBean.getName());
        // The counter moves ahead before the request, e.g. after page 1 load-more asks for page 2.
        pageNo++;
        loadPage(pageNo);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // When the adapter holds no data yet, loads whatever page pageNo currently holds. Unlike
        // loadData, it does not reset pageNo to 1.
        if (adapter.getData().isEmpty()) {
            loadPage(pageNo);
        }
    }
}
