/*
 * Shows search results for submitted works as a three-column paged grid. loadInitData sets up the
 * layout, the tap into DetailActivity, the load-more adapter and swipe refresh. Load-more advances
 * the inherited page counter, and refresh resets it to 1. loadData queries ApiClient.searchWorks
 * with the keyword, App.sessionCounter and the page number. Page 1 replaces the list and later
 * pages append to it. An empty result shows the empty state on page 1, or ends load-more on later
 * pages.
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
import com.sysalor.drawshow.adapters.PersonalWorkListAdapter;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.manager.dslayout.DsGridLayoutManager;
import com.sysalor.drawshow.util.Preconditions;

public class SearchResultSubmitFragment extends BaseSearchResultFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private PersonalWorkListAdapter adapter;

    @Override
    protected void loadInitData() {
        DsGridLayoutManager gridLayoutManager = new DsGridLayoutManager(getContext(),3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                WorkBean.ListBean item = (WorkBean.ListBean) baseQuickAdapter.getItem(i);

                // Only the work's id is passed, with IsSubmit true; the bean itself is not sent.
                Intent intent = new Intent(getContext(), DetailActivity.class);
                intent.putExtra("submitId", item.getId());
                intent.putExtra("IsSubmit",true);
                intent.putExtra("prePageName",((BaseActivity)getActivity()).currentPageName);

                startActivity(intent);
            }
        });

        adapter = new PersonalWorkListAdapter(R.layout.search_item, null);
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setEnableLoadMore(true);
        // This overload also receives the RecyclerView the load-more trigger watches.
        adapter.setOnLoadMoreListener(this, mRecyclerView);

        mRecyclerView.setAdapter(adapter);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pre-increment: starting from page 1, the first load-more asks for page 2.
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
        ApiClient.getInstance().searchWorks(this,keyword, App.sessionCounter,pageNumber,new ApiSubscriber() {
            public void handleResult(WorkBean result) {
                // Runs before the empty checks, so the status view is cleared even for an empty
                // result.
                hideStatus();
                if (Preconditions.isNullOrEmpty(result.getList())) {
                    // Both branches return before hideRefreshing. onCompleted and onError also
                    // stop the spinner.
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
                // Re-enables the load-more trigger so scrolling to the end requests the next page.
                adapter.loadMoreComplete();
                hideRefreshing();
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
}
