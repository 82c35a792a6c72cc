/*
 * Shows a vertical ranking of works for one menu entry, fetched page by page from a URL built from
 * menusBean, the page number and pageSize. When isList() is true the view has pull-to-refresh and
 * load-more; otherwise it has a fixed size and nested scrolling off, and each non-empty page binds
 * a header and adds at most one see-more footer. onCreateView inflates once and reuses rootView,
 * and onViewCreated loads while the adapter is empty. loadData, onRefresh and onLoadMoreRequested
 * all call loadPage. Tapping a row logs a visit and opens that work's detail, and the praise icon
 * likes a work at most once from this screen.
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
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.CptRankingListAdapter;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.WorkActionHelper;

import rx.Subscriber;

public class CptRankingListSubmitFragment extends BaseCptFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Found only in list mode, so it is null in the nested layout; the load callbacks check it for
     * that reason.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    /**
     * Cached so later onCreateView calls return the same tree, adapter and loaded rows.
     */
    private View rootView;

    private void initRecyclerView() {
        DsLinearLayoutManager linearLayoutManager = new DsLinearLayoutManager(getContext(), DsLinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts with null data and gets rows from loadPage. Only list mode registers
        // load-more, so the nested layout shows only the pages that loadData or onViewCreated
        // request.
        adapter = new CptRankingListAdapter(R.layout.cpt_rv_item_ranking, null);
        if (menusBean.isList()) {
            adapter.setLoadMoreView(new LoadMoreView());
            adapter.setEnableLoadMore(true);
            adapter.setOnLoadMoreListener(this, recyclerView);
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                EventLogger.getInstance(getContext()).logVisitL3(
                        firstLevelMenuId,
                        secondLevelMenuId,
                        firstLevelMenuName,
                        secondLevelMenuName,
                        menusBean.getId(),
                        menusBean.getName()
                );

                // The row item is cast to WorkBean.ListBean, and its id picks the detail page.
                WorkBean.ListBean md = (WorkBean.ListBean) adapter.getItem(position);
                WorkActionHelper.getInstance().openSubmitDetail(getContext(), md.getId());
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final WorkBean.ListBean md = (WorkBean.ListBean) adapter.getItem(position);
                // When the clicked child is iv_praise, findViewById returns that same view.
                final ImageView praiseIcon = view.findViewById(R.id.iv_praise);
                switch (view.getId()) {
                    case R.id.iv_praise:
                        // A like only goes one way. An already liked work does nothing, and an
                        // unliked one is marked liked and redrawn before likeWork is sent, with
                        // nothing to undo it. Integer.parseInt turns an id such as "42" into 42
                        // and throws NumberFormatException for a non-numeric id.
                        if (!md.isLiked()) {
                            md.setLiked(true);
                            // isLiked() was just set to true, so this always picks icon_praise.
                            praiseIcon.setImageResource(md.isLiked() ? R.mipmap.icon_praise : R.mipmap.bg_moments_praise);
                            ApiClient.getInstance().likeWork(Integer.parseInt(md.getId()));
                        }
                        break;
                }
            }
        });
    }

    /**
     * Restarts at page 1, whose response replaces the adapter data.
     */
    @Override
    public void loadData() {
        pageNo = 1;
        loadPage(pageNo);
    }

    /**
     * The parameter shadows the field, so pageNo inside the subscriber is the requested page. Page
     * 1 replaces the rows and later pages append.
     */
    public void loadPage(int pageNo) {
        RxUtils.subscribeIfNetworkAvailable(this,
                com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getWorkByUrl(ResourceUrls.getMenuUrl(this.menusBean, pageNo, pageSize)),
                new Subscriber() {
                    @Override
                    public void onCompleted() {
                        // Reports "000" to notifyLoadComplete once the request completes; onError
                        // reports "001".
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
                        // Hands the requested page to stepBackFailedPage; on the load-more path
                        // the field was already advanced to this value.
                        stepBackFailedPage(pageNo);
                        notifyLoadComplete("001");
                    }

                    @Override
                    public void onNext(Object o) {
                        WorkBean shareBean = (WorkBean) o;
                        // A null or empty list stops the spinner and ends paging, and the existing
                        // rows stay, even when page 1 comes back empty.
                        if (Preconditions.isNullOrEmpty(shareBean.getList())) {
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            if (adapter != null) {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            if (pageNo == 1) {
                                adapter.setNewData(shareBean.getList());
                            } else {
                                adapter.addData(shareBean.getList());
                            }
                            // A short page leaves load-more open, and paging ends only when a
                            // later request returns no rows. With pageSize 10, a page of 3 still
                            // allows one more request.
                            adapter.loadMoreComplete();

                            if (menusBean.isList()) {
                                if (adapter != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            } else {
                                //创建头部
                                bindHeader(rootView);
                                //加载全部
                                if (adapter.getFooterLayoutCount() <= 0) {
                                    // The footer-count check adds the see-more footer only once,
                                    // however many pages arrive.
                                    View seeMoreView = createSeeMoreView(menusBean);
                                    adapter.addFooterView(seeMoreView);
                                }
                            }
                        }
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are built on the first call only. Later calls detach the cached rootView from
        // its old parent so it can be attached again.
        if (menusBean.isList()) {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.recyclerview, container, false);
                swipeRefreshLayout = rootView.findViewById(R.id.SwipeRefreshLayout);
                recyclerView = rootView.findViewById(R.id.RecyclerView);
                swipeRefreshLayout.setOnRefreshListener(this);
                swipeRefreshLayout.setRefreshing(true);
                swipeRefreshLayout.setColorSchemeResources(R.color.main);
                initRecyclerView();
            } else {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                if (parent != null)
                    parent.removeView(rootView);
            }
        } else {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.cpt_frag_recylerview, container, false);
                recyclerView = rootView.findViewById(R.id.RecyclerView);
                // A fixed size lets the RecyclerView skip re-measuring itself when the adapter
                // contents change.
                recyclerView.setHasFixedSize(true);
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

    /**
     * Reached only in list mode, where the swipe layout exists; it logs the refresh and reloads
     * page 1.
     */
    @Override
    public void onRefresh() {
        EventLogger.getInstance(getContext()).logRefreshEvent(
                firstLevelMenuId,
                secondLevelMenuId,
                firstLevelMenuName,
                secondLevelMenuName,
                menusBean.getId(),
                menusBean.getName()
        );

        pageNo = 1;
        loadPage(pageNo);
    }

    @Override
    public void onLoadMoreRequested() {
        EventLogger.getInstance(getContext()).logMoreEvent(
                firstLevelMenuId,
                secondLevelMenuId,
                firstLevelMenuName,
                secondLevelMenuName,
                menusBean.getId(),
                menusBean.getName()
        );

        // The field moves forward when the request is sent. Example: pageNo 1 requests page 2 and
        // becomes 2 at once, and onError passes 2 to stepBackFailedPage if that request fails.
        final int nextPageNo = pageNo + 1;
        loadPage(nextPageNo);
        pageNo = nextPageNo;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs on every view creation, including a reused rootView, and loads the page held in
        // pageNo only while the adapter holds no rows yet.
        if (adapter.getData().isEmpty()) {
            loadPage(pageNo);
        }
    }
}
