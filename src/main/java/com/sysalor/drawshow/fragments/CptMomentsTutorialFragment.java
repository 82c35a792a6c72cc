/*
 * Shows a paged list of tutorial items fetched from the menu's URL, in one of two modes chosen by
 * menusBean.isList(). In list mode the view has pull-to-refresh and load-more, and onRefresh,
 * onLoadMoreRequested and loadData(int) share the inherited pageNo counter. Otherwise a plain list
 * shows one page with a header and a single "see more" footer. onCreateView builds the view and
 * adapter once and keeps them in fields, so returning to the fragment keeps the items already
 * loaded. Row taps and child-view taps open details, share, like or favorite, or open a bottom
 * sheet whose entries close it before opening their own dialog.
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
import com.sysalor.drawshow.adapters.CptMomentsTutorialAdapter;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.dialog.BottomSheetHelper;
import com.sysalor.drawshow.dialog.ReportDialog;
import com.sysalor.drawshow.dialog.SubmitDetailDialog;
import com.sysalor.drawshow.manager.network.ApiClient;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.TutorialActionHelper;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.UserSession;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.RxUtils;

import rx.Subscriber;

public class CptMomentsTutorialFragment extends BaseCptFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private CptMomentsTutorialAdapter adapter;

    /**
     * Bottom sheet built on the latest menu tap; it is kept in a field so its item handlers can
     * dismiss it before opening the next dialog.
     */
    private BottomSheetHelper dialog;

    /**
     * Needs recyclerView already found by onCreateView. Creates the adapter with no data and, only
     * in list mode, turns on load-more so that reaching the end calls onLoadMoreRequested.
     */
    private void initView() {
        recyclerView.setLayoutManager(new DsLinearLayoutManager(getContext()));
        adapter = new CptMomentsTutorialAdapter(R.layout.rv_item_user_submit, null, getContext());
        //判断是否时列表模块
        if (menusBean.isList()) {
            adapter.setLoadMoreView(new com.sysalor.drawshow.adapters.LoadMoreView());
            adapter.setOnLoadMoreListener(this, recyclerView);
        }
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Logs the visit, opens the tutorial detail, then logs the click with a 1-based
                // rank, so position 0 is sent as "1".
                EventLogger.getInstance(getContext()).logVisitL3(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName
                        , menusBean.getId(), menusBean.getName());
                final WorkBean.ListBean listBean = (WorkBean.ListBean) adapter.getItem(position);
                TutorialActionHelper.getInstance().openTutorialDetail(getContext(), listBean);
                EventLogger.getInstance(getContext()).logFollowClickImage(listBean.getId(), listBean.getName(), (position + 1) + "");
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final WorkBean.ListBean listBean = (WorkBean.ListBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.iv_share:
                        TutorialActionHelper.getInstance().shareTutorial(getContext(), listBean);
                        break;
                    case R.id.iv_menu:
                        // Both sheet entries capture this row's listBean. The built sheet goes
                        // into the dialog field before it is shown, since both handlers call
                        // dialog.dismiss().
                        final BottomSheetHelper.Builder builder = new BottomSheetHelper.Builder(getContext())
                                .addItem(R.string.submit_detail, (v) -> showSourceInfo(listBean, v))
                                .addItem(R.string.report, (v) -> reportWork(listBean, v));
                        dialog = builder.build();
                        // Skips showing the sheet when the host activity is already finishing.
                        if (!getActivity().isFinishing()) {
                            dialog.show();
                        }
                        break;
                    // collectTutorial gets this fragment and a callback; the icon changes in
                    // toggleFavorite only when the callback reports true.
                    case R.id.iv_favorited:
                        TutorialActionHelper.getInstance().collectTutorial(CptMomentsTutorialFragment.this, listBean, checked ->
                                toggleFavorite(listBean, view, checked));
                        break;
                    case R.id.iv_praise:
                        // Liking is one-way: once isLiked is true, later taps do nothing. The id
                        // must be a numeric string for Integer.parseInt.
                        if (!listBean.isLiked()) {
                            listBean.setLiked(true);
                            UserSession.likeTutorial(Integer.parseInt(listBean.getId()));
                            // view is the tapped child itself, and View.findViewById returns the
                            // view itself when its id matches, so this is the same icon.
                            final ImageView view1 = view.findViewById(R.id.iv_praise);
                            view1.setImageResource(R.mipmap.icon_praise);
                        }
                        break;
                }
            }

            /**
             * 是否收藏
             * @param listBean
             * @param view
             */
            private void toggleFavorite(final WorkBean.ListBean listBean,
                                        final View view, boolean isCheck) {
                // Only a true result flips the favorite flag; the icon is then picked from the new
                // state, so a favorited item shows bg_moments_favorited.
                if (isCheck) {
                    listBean.setFavorited(!listBean.isFavorited());
                    final ImageView view1 = view.findViewById(R.id.iv_favorited);
                    view1.setImageResource(listBean.isFavorited() ?
                            R.mipmap.bg_moments_favorited :
                            R.mipmap.bg_moments_favorit);
                }
            }

            /**
             * 来源名字
             * @param listBean
             * @param v
             */
            private void showSourceInfo(final WorkBean.ListBean listBean, final View v) {
                // Closes the bottom sheet through the field; the local dialog declared below
                // shadows that field from here on.
                dialog.dismiss();
                final SubmitDetailDialog dialog = new SubmitDetailDialog(getContext());
                dialog.setCopyrightText(getString(R.string.sources_name))
                        .setSubmitName(listBean.getName())
                        .setCopyright(listBean.getReferName())
                        .setSource(listBean.getReferUrl())
                        .setTime(DateUtil.formatDateDots(listBean.getCreateTime()))
                        .build()
                        .show();
            }

            /**
             * 举报
             * @param listBean
             * @param v
             */
            private void reportWork(final WorkBean.ListBean listBean, final View v) {
                // Dismisses the sheet first, then opens the report dialog for this tutorial id,
                // but only if the activity is not finishing.
                dialog.dismiss();
                if (!getActivity().isFinishing()) {
                    new ReportDialog(getContext()).setTutorialId(listBean.getId()).show();
                }
            }
        });

    }

    @Override
    public void loadData() {
        // Resetting to 1 makes onNext replace the list with setNewData instead of appending to it.
        pageNo = 1;
        loadData(pageNo);
    }

    /**
     * The parameter shadows the inherited pageNo, so the subscriber compares the page that was
     * asked for, not whatever the field holds when the reply arrives.
     */
    public void loadData(final int pageNo) {
        //加载数据
        RxUtils.subscribeIfNetworkAvailable(this, ApiClient.createMainApi().getWorkByUrl(ResourceUrls.getMenuUrl(menusBean, pageNo, pageSize)),
                new Subscriber<WorkBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // swipeRefreshLayout is set only in list mode, hence the null check. The
                        // failed page number is passed to stepBackFailedPage after load-more is
                        // marked failed.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (adapter != null)
                            adapter.loadMoreFail();
                        stepBackFailedPage(pageNo);
                    }

                    @Override
                    public void onNext(final WorkBean t) {
                        // A null or empty list ends load-more, so the adapter stops asking for
                        // further pages, and stops the refresh spinner; the items already shown
                        // are left as they are.
                        if (Preconditions.isNullOrEmpty(t.getList())) {
                            if (adapter != null) {
                                adapter.loadMoreEnd();
                                if (swipeRefreshLayout != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        } else {
                            // Each item runs init() and gets its relative age text from createTime
                            // before it reaches the adapter.
                            for (final WorkBean.ListBean listBean : t.getList()) {
                                listBean.init();
                                listBean.setIntervalTime(DateUtil.formatTimeAgo((listBean.getCreateTime())));
                            }
                            // Page 1 replaces the data, as after a refresh, and any later page
                            // appends. For example, a load-more that raised pageNo from 1 to 2
                            // adds page 2 below page 1.
                            if (pageNo == 1) {
                                adapter.setNewData(t.getList());
                            } else {
                                adapter.addData(t.getList());
                            }
                            adapter.loadMoreComplete();

                            // In list mode onCreateView has set swipeRefreshLayout, so it is used
                            // without a check. Otherwise the header is bound on each success and
                            // the see-more footer is added only when no footer exists yet, so
                            // repeated loads never stack footers.
                            if (menusBean.isList()) {
                                swipeRefreshLayout.setRefreshing(false);
                            } else {
                                bindHeader(rootView);
                                if (adapter.getFooterLayoutCount() <= 0) {
                                    adapter.addFooterView(CptMomentsTutorialFragment.this.createSeeMoreView(menusBean));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * recyclerView is null until the first onCreateView, so a call before then does nothing.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // The view and adapter are built only on the first call and reused afterwards. A reused
        // rootView is detached from its old parent first, because Android refuses to add a view
        // that already has a parent.
        ViewGroup parent;
        if (menusBean.isList()) {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.recyclerview, container, false);
                swipeRefreshLayout = rootView.findViewById(R.id.SwipeRefreshLayout);
                recyclerView = rootView.findViewById(R.id.RecyclerView);

                swipeRefreshLayout.setOnRefreshListener(this);
                // Starts the spinner at once; onNext or onError stops it when the first load
                // returns.
                swipeRefreshLayout.setRefreshing(true);
                swipeRefreshLayout.setColorSchemeResources(R.color.main);

                initView();
            } else {
                parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        } else {
            if (rootView == null) {
                // Non-list mode has no SwipeRefreshLayout, so that field stays null and its uses
                // outside the list-mode branches are null-checked.
                rootView = inflater.inflate(R.layout.cpt_frag_recylerview, container, false);
                recyclerView = rootView.findViewById(R.id.RecyclerView);

                recyclerView.setHasFixedSize(true);
                ViewCompat.setNestedScrollingEnabled(recyclerView, false);
                initView();
            } else {
                parent = (ViewGroup) rootView.getParent();
                if (parent != null) {
                    parent.removeView(rootView);
                }
            }
        }
        return rootView;
    }

    @Override
    public void onLoadMoreRequested() {
        // The pre-increment moves the shared counter before the request, for example from 1 to 2,
        // so loadData fetches page 2 and onNext appends it.
        EventLogger.getInstance(getContext()).logMoreEvent(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName
                , menusBean.getId(), menusBean.getName());
        loadData(++pageNo);
    }

    @Override
    public void onRefresh() {
        // Logs the refresh and restarts from page 1, so the reply replaces everything shown.
        EventLogger.getInstance(getContext()).logRefreshEvent(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName
                , menusBean.getId(), menusBean.getName());
        pageNo = 1;
        loadData(pageNo);
    }

    /**
     * Runs on every view creation, including when a cached rootView is reused, and loads whatever
     * page pageNo holds only while the adapter holds no items yet.
     */
    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        // adapter was created by initView during onCreateView, which runs before this callback, so
        // it is not null here.
        if (adapter.getData().isEmpty()) {
            loadData(pageNo);
        }
    }
}
