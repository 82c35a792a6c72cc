/*
 * Shows search results for tutorials as a three-column paged grid, with the same page flow as the
 * works search. Load-more advances the inherited page, refresh resets it to 1, and loadData
 * queries ApiClient.searchTutorials. Page 1 replaces the adapter data and later pages append to
 * it. Unlike the works search, a tap passes the whole tutorial bean to DetailActivity. Any
 * non-empty page with fewer than 12 items also ends load-more.
 */
package com.sysalor.drawshow.fragments;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.adapters.DetailPageAdapter;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.manager.dslayout.DsGridLayoutManager;
import com.sysalor.drawshow.util.Preconditions;

public class SearchResultTutorialsFragment extends BaseSearchResultFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private DetailPageAdapter adapter;

    @Override
    protected void loadInitData() {
        DsGridLayoutManager gridLayoutManager = new DsGridLayoutManager(getContext(),3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                openDetail((WorkBean.ListBean) baseQuickAdapter.getItem(i));
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main);


        adapter = new DetailPageAdapter(R.layout.search_item, null);
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setEnableLoadMore(true);
        // This overload is given no RecyclerView, unlike the works search.
        adapter.setOnLoadMoreListener(this);

        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pre-increment: from page 1, the first load-more requests page 2.
        int page = ++this.page;
        loadData(page);
    }

    @Override
    public void onRefresh() {
        // Resetting page makes the next load-more ask for page 2 again.
        page = 1;
        loadData(1);
    }

    @Override
    public void loadData(final int pageNumber) {
        ApiClient.getInstance().searchTutorials(this,keyword, App.sessionCounter,pageNumber,new ApiSubscriber() {
            public void handleResult(WorkBean result) {
                // Clears the status view before checking for an empty result.
                hideStatus();
                if (Preconditions.isNullOrEmpty(result.getList())) {
                    // An empty first page shows the empty state; an empty later page ends
                    // load-more. Both return before hideRefreshing, which onCompleted covers.
                    if(pageNumber==1) {
                        showEmpty();
                        return;
                    } else {
                        adapter.loadMoreEnd();
                        return;
                    }
                }

                if (pageNumber == 1) {
                    adapter.setNewData(result.getList());
                } else {
                    adapter.addData(result.getList());
                }
                // The loadMoreComplete call may be overridden just below. A page of 12 items
                // leaves load-more enabled, while a page of 7 ends it.
                adapter.loadMoreComplete();
                hideRefreshing();
                // a short page means there is nothing more to load
                if (result.getList().size() < 12) adapter.loadMoreEnd();
            }

            @Override
            public void onNext(Object o) {
                handleResult((WorkBean) o);
            }

            @Override
            public void onCompleted() {
                hideRefreshing();
            }

            @Override
            public void onError(Throwable e) {
                // Any error shows the empty state, whichever page was requested.
                showEmpty();
                hideRefreshing();
            }
        });
    }

    /**
     * Skips the call when the layout is null or no refresh is running.
     */
    private void hideRefreshing() {
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Sends the full bean with IsSubmit false. The prePageName cast requires the host to be a
     * BaseActivity.
     */
    private void openDetail(WorkBean.ListBean tutorial){
        Intent intent = new Intent(getContext(), DetailActivity.class);
        intent.putExtra("TutorialBean", tutorial);
        intent.putExtra("IsSubmit", false);
        intent.putExtra("prePageName",((BaseActivity)getActivity()).currentPageName);

        getActivity().startActivity(intent);
    }
}
