/*
 * Shows a vertical ranking of tutorials for one menu entry, fetched page by page through
 * getShareImageByUrl with a URL built from menusBean, the page number and pageSize. init() is
 * called on each received item before the adapter gets it. When isList() is true the view has
 * pull-to-refresh and load-more; otherwise nested scrolling is off, and each non-empty page binds
 * a header and adds at most one see-more footer. The view is inflated once and reused,
 * onViewCreated loads while the adapter is empty, and the field pageNo moves only when a page with
 * rows arrives. Row taps log a visit and open the tutorial detail with the whole item, and the
 * like icon likes at most once.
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
import com.sysalor.drawshow.adapters.CptTutorialRankingAdapter;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.TutorialActionHelper;

import rx.Subscriber;

public class CptRankingListTutorialFragment extends BaseCptFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Found only in list mode and null otherwise, which is why most of the load callbacks check
     * it.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    private View rootView;

    private void initRecyclerView() {
        DsLinearLayoutManager linearLayoutManager = new DsLinearLayoutManager(getContext(), DsLinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts with null data. Only list mode registers load-more, so the nested
        // layout relies on loadData and onViewCreated alone for its rows.
        adapter = new CptTutorialRankingAdapter(R.layout.cpt_rv_item_ranking, null);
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

                WorkBean.ListBean md = (WorkBean.ListBean) adapter.getItem(position);
                // The whole row item, not only its id, is handed to the tutorial detail.
                TutorialActionHelper.getInstance().openTutorialDetail(getContext(), md);
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The view id is not checked here, so any child click reaches the like logic.
                // praiseIcon is the clicked view itself when that child is iv_praise.
                WorkBean.ListBean md = (WorkBean.ListBean) adapter.getItem(position);
                ImageView praiseIcon = view.findViewById(R.id.iv_praise);
                // Liking goes only one way. An already liked item does nothing, and an unliked one
                // is marked and redrawn before likeTutorial is sent, with nothing to undo it.
                // Integer.parseInt throws NumberFormatException for a non-numeric id.
                if (!md.isLiked()) {
                    md.setLiked(true);
                    praiseIcon.setImageResource(md.isLiked() ? R.mipmap.icon_praise : R.mipmap.bg_moments_praise);
                    ApiClient.getInstance().likeTutorial(Integer.parseInt(md.getId()));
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
     * The parameter is final so the subscriber can read the requested page; it shadows the field
     * of the same name.
     */
    public void loadPage(final int pageNo) {
        RxUtils.subscribeIfNetworkAvailable(this,
                com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getShareImageByUrl(ResourceUrls.getMenuUrl(this.menusBean, pageNo, pageSize)),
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
                            // The field pageNo keeps its value here, since it moves only when a
                            // page with rows arrives.
                            adapter.loadMoreFail();
                        }
                        notifyLoadComplete("001");
                    }

                    @Override
                    public void onNext(Object o) {
                        WorkBean tutorialBean = (WorkBean) o;
                        if (Preconditions.isNullOrEmpty(tutorialBean.getList())) {
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            if (adapter != null) {
                                // An empty first page clears the current rows, so a refresh that
                                // finds nothing leaves an empty list. An empty later page only
                                // ends paging.
                                if (pageNo == 1) {
                                    adapter.setNewData(null);
                                }
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // init() runs on every received item before any of them reaches the
                            // adapter.
                            for (int i = 0; i < tutorialBean.getList().size(); i++) {
                                tutorialBean.getList().get(i).init();
                            }
                            if (pageNo == 1) {
                                adapter.setNewData(tutorialBean.getList());
                            } else {
                                adapter.addData(tutorialBean.getList());
                            }
                            adapter.loadMoreComplete();
                            // The field is committed only after rows arrive. Example: from pageNo
                            // 2, a load-more for page 3 that returns rows sets it to 3; an empty
                            // or failed page 3 leaves it at 2.
                            CptRankingListTutorialFragment.this.pageNo = pageNo;

                            if (menusBean.isList()) {
                                // This branch is list mode, where swipeRefreshLayout is always
                                // found, so it is used without a null check.
                                swipeRefreshLayout.setRefreshing(false);
                            } else {
                                //创建头部
                                bindHeader(rootView);
                                //加载全部
                                if (adapter.getFooterLayoutCount() <= 0) {
                                    // The footer-count check keeps later pages from adding a
                                    // second see-more footer.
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
        // Inflates and wires the views only on the first call. Later calls detach the cached
        // rootView from its previous parent before returning it.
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
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        } else {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.cpt_frag_recylerview, container, false);
                recyclerView = rootView.findViewById(R.id.RecyclerView);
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

    /**
     * Reached only in list mode. It logs the refresh, sets pageNo to 1 before requesting, and page
     * 1 then replaces or clears the rows.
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

        // nextPageNo goes into the request; pageNo is updated only when that page arrives.
        // Example: pageNo 4 fetches page 5, and becomes 5 once page 5 has loaded.
        final int nextPageNo = pageNo + 1;
        loadPage(nextPageNo);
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
