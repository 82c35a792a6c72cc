/*
 * Shows a paged feed of user works fetched from the menu's URL. It runs either with
 * pull-to-refresh and load-more or, when menusBean.isList() is false, as one page with a header
 * and a single "see more" footer. onCreateView builds the view and adapter once, and onRefresh,
 * onLoadMoreRequested and loadData(int) move the inherited pageNo counter. Page 1 replaces the
 * adapter data and later pages append, while an empty page or one shorter than pageSize ends
 * load-more. Row taps open work details; child views share, like, favorite, follow, open the
 * creator's page or show a bottom sheet.
 */
package com.sysalor.drawshow.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.NewMomentSubmitAdapter;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.dialog.BottomSheetHelper;
import com.sysalor.drawshow.dialog.ReportDialog;
import com.sysalor.drawshow.dialog.SubmitDetailDialog;
import com.sysalor.drawshow.manager.network.ApiClient;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.util.WorkActionHelper;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.UserSession;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.view.NoCrashImageView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class CptNewMomentsSubmitFragment extends BaseCptFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    private View rootView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NewMomentSubmitAdapter adapter;

    /**
     * Bottom sheet from the latest menu tap, kept in a field so each entry's handler can dismiss
     * it before doing its own work.
     */
    private BottomSheetHelper dialog;

    /**
     * Builds the adapter over MultiItemEntity rows with no data yet; only list mode turns on
     * load-more.
     */
    private void initView() {
        recyclerView.setLayoutManager(new DsLinearLayoutManager(getContext()));
        adapter = new NewMomentSubmitAdapter(null, getContext());
        //判断是否时列表模块
        if (menusBean.isList()) {
            adapter.setOnLoadMoreListener(this, recyclerView);
            //设置加载更多View
            adapter.setLoadMoreView(new com.sysalor.drawshow.adapters.LoadMoreView());
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only rows of item type 0 react, and those are cast to WorkBean.ListBean. The
                // logged rank is 1-based, so position 4 is sent as "5".
                MultiItemEntity entity = (MultiItemEntity) adapter.getItem(position);
                if (entity.getItemType() == 0) {
                    WorkBean.ListBean listBean = (WorkBean.ListBean) adapter.getItem(position);
                    EventLogger.getInstance(getContext()).logVisitL3(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName
                            , menusBean.getId(), menusBean.getName());

                    WorkActionHelper.getInstance().openSubmitDetail(getContext(), listBean.getId());
                    EventLogger.getInstance(getContext()).logFollowClickImage(listBean.getId(), listBean.getName(), (position + 1) + "");
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final WorkBean.ListBean listBean = (WorkBean.ListBean) adapter.getItem(position);
                // Finds the follow button of this same row, so both the follow tap and the sheet's
                // unfollow entry can update it.
                final NoCrashImageView followView = (NoCrashImageView) adapter.getViewByPosition(recyclerView, position, R.id.iv_follow);
                switch (view.getId()) {
                    case R.id.iv_share:
                        WorkActionHelper.getInstance().shareWork(getContext(), listBean);
                        break;
                    case R.id.iv_menu:
                        final BottomSheetHelper.Builder builder = new BottomSheetHelper.Builder(getContext())
                                .addItem(R.string.submit_detail, view1 -> showSourceInfo(listBean, view1));
                        // The unfollow entry is added only when the creator is already followed
                        // and is not the signed-in user, compared by customer id. The detail entry
                        // always comes before it and the report entry after it.
                        if (listBean.isFollow()
                                && !App.getInstance().getCurrentUser().getCustInfo().getId().equals(listBean.getCreateCustId())) {
                            builder.addItem(R.string.follow_no, view1 -> followUser(listBean, followView, view1));
                        }
                        builder.addItem(R.string.report, view1 -> reportWork(listBean, view1));
                        dialog = builder.build();
                        dialog.show();
                        break;
                    case R.id.iv_follow:
                        // The callback runs toggleFollow with this row's follow button and
                        // position.
                        WorkActionHelper.getInstance().follow(CptNewMomentsSubmitFragment.this, listBean, checked -> toggleFollow(listBean, followView, position, checked));
                        break;
                    case R.id.iv_favorited:
                        // toggleFavorite flips the flag whatever value the callback passes.
                        WorkActionHelper.getInstance().collect(CptNewMomentsSubmitFragment.this, listBean, checked -> toggleFavorite(listBean, view, checked));
                        break;
                    case R.id.iv_praise:
                        // Liking is one-way. An empty id is sent as 0 instead of being parsed.
                        if (!listBean.isLiked()) {
                            listBean.setLiked(true);
                            UserSession.likeWork(TextUtils.isEmpty(listBean.getId()) ? 0 : Integer.parseInt(listBean.getId()));
                            final ImageView view1 = view.findViewById(R.id.iv_praise);
                            view1.setImageResource(R.mipmap.icon_praise);
                        }
                        break;
                    // The avatar logs its own click event with the 1-based rank and opens the
                    // creator's user page by customer id.
                    case R.id.headView:
                        EventLogger.getInstance(getContext()).logFollowClickUserIcon(listBean.getId(), listBean.getName(), (position + 1) + "");
                        WorkActionHelper.getInstance().openUserCenter(getActivity(), listBean.getCreateCustId());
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
                // The checked value is not read: each call flips isFavorited and redraws the icon
                // from the new state.
                listBean.setFavorited(!listBean.isFavorited());
                final ImageView view1 = view.findViewById(R.id.iv_favorited);
                view1.setImageResource(listBean.isFavorited() ?
                        R.mipmap.bg_moments_favorited :
                        R.mipmap.bg_moments_favorit);
            }

            /**
             * 是否关注
             * @param listBean
             * @param followView
             * @param position
             * @param isCheck
             */
            private void toggleFollow(final WorkBean.ListBean listBean, final NoCrashImageView followView,
                                      final int position, final boolean isCheck) {
                // Flips the follow flag without reading isCheck. Once following, the follow button
                // is hidden and the event is logged; otherwise the bg_follow icon is shown again.
                listBean.setFollow(!listBean.isFollow());
                if (listBean.isFollow()) {
                    followView.setVisibility(View.GONE);
                    EventLogger.getInstance(getContext()).logFollowClickUnfollow(listBean.getId(), listBean.getName(), (position + 1) + "");
                } else {
                    followView.setImageResource(R.mipmap.bg_follow);
                    followView.setVisibility(View.VISIBLE);
                }
            }

            /**
             * 取消关注
             * @param listBean
             * @param followView
             * @param v
             */
            private void followUser(final WorkBean.ListBean listBean, final NoCrashImageView followView,
                                    final View v) {
                // Closes the sheet, then calls followUser with false. Its callback flips the flag
                // and shows or hides the row's follow button the same way toggleFollow does, but
                // without logging.
                dialog.dismiss();
                WorkActionHelper.getInstance().followUser(getFragmentManager(), CptNewMomentsSubmitFragment.this,
                        listBean, false, (data) -> {
                            listBean.setFollow(!listBean.isFollow());
                            if (listBean.isFollow()) {
                                followView.setVisibility(View.GONE);
                            } else {
                                followView.setImageResource(R.mipmap.bg_follow);
                                followView.setVisibility(View.VISIBLE);
                            }
                        });
            }

            /**
             * 来源名字
             * @param listBean
             * @param v
             */
            private void showSourceInfo(final WorkBean.ListBean listBean, final View v) {
                // Closes the sheet through the field before the local dialog shadows it. The
                // detail shows the work's name, the referenced work's name and URL, and the date
                // formatted by formatDateDots.
                dialog.dismiss();
                final SubmitDetailDialog dialog = new SubmitDetailDialog(getContext());
                dialog.setSubmitName(listBean.getName())
                        .setCopyright(listBean.getReferWorksName())
                        .setSource(listBean.getReferWorksUrl())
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
                // Closes the sheet and opens the report dialog for this work id.
                dialog.dismiss();
                new ReportDialog(getContext()).setWorkId(listBean.getId()).show();
            }
        });

    }

    @Override
    public void loadData() {
        // Resetting to 1 makes the reply replace the list.
        pageNo = 1;
        loadData(pageNo);
    }

    /**
     * The parameter shadows the inherited pageNo, so the callbacks see the page that was
     * requested.
     */
    public void loadData(final int pageNo) {
        RxUtils.subscribeIfNetworkAvailable(this, ApiClient.createMainApi().getWorkByUrl(ResourceUrls.getMenuUrl(menusBean, pageNo, pageSize)),
                new Subscriber<WorkBean>() {

                    @Override
                    public void onCompleted() {
                        // Completion is reported through notifyLoadComplete with this fixed code.
                        notifyLoadComplete("000");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // swipeRefreshLayout is null outside list mode, hence the check. The
                        // failed page number goes to stepBackFailedPage before load-more is marked
                        // failed.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        stepBackFailedPage(pageNo);
                        if (adapter != null)
                            adapter.loadMoreFail();
                    }

                    @Override
                    public void onNext(final WorkBean t) {
                        // An empty first page clears the list, calling setNewData(null) and
                        // loadMoreComplete before loadMoreEnd. An empty later page only ends
                        // load-more and keeps the earlier rows.
                        if (Preconditions.isNullOrEmpty(t.getList())) {
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                            if (adapter != null) {
                                if (pageNo == 1) {
                                    adapter.setNewData(null);
                                    adapter.loadMoreComplete();
                                }
                                adapter.loadMoreEnd();
                            }
                        } else {
                            // Each item gets its relative age text from createTime.
                            for (final WorkBean.ListBean listBean : t.getList()) {
                                listBean.setIntervalTime(DateUtil.formatTimeAgo((listBean.getCreateTime())));
                            }
                            if (pageNo == 1) {
                                // setNewData needs a List<MultiItemEntity>, and Java generics do
                                // not accept a List<WorkBean.ListBean> in its place, so the items
                                // are copied into a new list.
                                List<MultiItemEntity> data = new ArrayList<>();
                                for (WorkBean.ListBean bean : t.getList()) {
                                    data.add(bean);
                                }
                                adapter.setNewData(data);
                            } else {
                                adapter.addData(t.getList());
                            }
                            adapter.loadMoreComplete();
                            // A short page is treated as the last one. With a pageSize of 10, a
                            // reply of 7 items calls loadMoreEnd and no further page is requested.
                            if (t.getList().size() < pageSize) {
                                adapter.loadMoreEnd();
                            }
                            // In list mode onCreateView has set swipeRefreshLayout. Otherwise the
                            // header is rebound on every success and the see-more footer is added
                            // only if none exists, so repeated loads never add a second one.
                            if (menusBean.isList()) {
                                swipeRefreshLayout.setRefreshing(false);
                            } else {
                                bindHeader(rootView);
                                if (adapter.getFooterLayoutCount() <= 0) {
                                    adapter.addFooterView(CptNewMomentsSubmitFragment.this.createSeeMoreView(menusBean));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing before the first onCreateView has set recyclerView.
     */
    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The view and adapter are made only once. A cached rootView is first removed from its old
        // parent, because Android refuses to add a view that still has one.
        ViewGroup parent;
        if (menusBean.isList()) {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.recyclerview, container, false);
                swipeRefreshLayout = rootView.findViewById(R.id.SwipeRefreshLayout);
                recyclerView = rootView.findViewById(R.id.RecyclerView);

                swipeRefreshLayout.setOnRefreshListener(this);
                // The spinner starts at once and stops when the first reply or error comes back.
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
        EventLogger.getInstance(getContext()).logMoreEvent(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName
                , menusBean.getId(), menusBean.getName());
        // The pre-increment advances the shared counter before the call, for example from 2 to 3,
        // so page 3 is fetched and appended.
        loadData(++pageNo);
    }

    @Override
    public void onRefresh() {
        // Logs the refresh and restarts at page 1, so the reply replaces all rows.
        EventLogger.getInstance(getContext()).logRefreshEvent(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName
                , menusBean.getId(), menusBean.getName());
        pageNo = 1;
        loadData(pageNo);
    }

    /**
     * Runs on every view creation, including when a cached rootView is reused, and loads the page
     * pageNo currently holds only while the adapter holds no items yet.
     */
    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        // adapter exists because initView ran during onCreateView, which comes before this
        // callback.
        if (adapter.getData().isEmpty()) {
            loadData(pageNo);
        }

    }
}
