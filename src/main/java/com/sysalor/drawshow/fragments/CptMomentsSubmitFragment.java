/*
 * Shows a scrolling list of submitted works fetched page by page from a menu URL, with one native
 * ad row mixed into each page. The layout depends on menusBean.isList(): list mode gets
 * pull-to-refresh, load-more paging and a scroll-to-top button; the other mode is a non-scrolling
 * embedded list that gets a header and a see-more footer after data arrives. Every load path
 * (first view, refresh, refresh event, load more) sets or advances the shared pageNo and calls
 * loadPage, whose subscriber fills the shared adapter. Child clicks on a row drive like, share,
 * follow, favorite and a bottom-sheet menu.
 */
package com.sysalor.drawshow.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.ListActivity;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.adapters.NewMomentSubmitAdapter;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.bean.NativeAdvertisingBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.callback.OnToggleListener;
import com.sysalor.drawshow.dialog.BottomSheetHelper;
import com.sysalor.drawshow.dialog.ReportDialog;
import com.sysalor.drawshow.dialog.SubmitDetailDialog;
import com.sysalor.drawshow.manager.network.ApiClient;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.service.ServiceEvents;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.UserSession;
import com.sysalor.drawshow.util.WorkActionHelper;
import com.sysalor.drawshow.view.NoCrashImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 提交作品
 */
public class CptMomentsSubmitFragment extends BaseCptFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private BaseQuickAdapter adapter;
    /**
     * rootView is inflated once and reused when the fragment's view is recreated; emptyView is
     * likewise built on first use and then returned as is.
     */
    private View rootView, emptyView;
    private ImageView toTopButton;
    /**
     * Kept in a field so the menu item handlers can dismiss the sheet before running their action.
     */
    private BottomSheetHelper menuDialog;

    /**
     * Copies the page's works and inserts one ad at a random index in [0, size), so the ad lands
     * before some work and never after the last one; an empty page gets no ad.
     */
    private List<MultiItemEntity> addAdvertisement(List<WorkBean.ListBean> data) {
        List<MultiItemEntity> items = new ArrayList();
        items.addAll(data);
        if (data.size() > 0) {
            // With 10 works, nextInt(10) yields 0..9; index 9 puts the ad just before the tenth
            // work.
            int randomItem = new Random().nextInt(data.size());
            items.add(randomItem, new NativeAdvertisingBean());
        }
        return items;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // In list mode the layout has a SwipeRefreshLayout and a to-top button; in the other mode
        // neither exists, so refreshLayout and toTopButton stay null there, which is why later
        // code checks refreshLayout for null.
        if (menusBean.isList()) {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.recyclerview_moment, container, false);
                /*findViewById*/
                refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.SwipeRefreshLayout);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);
                toTopButton = (ImageView) rootView.findViewById(R.id.to_top);
                toTopButton.setOnClickListener(v -> {
                    scrollToTop(v);
                });
                refreshLayout.setOnRefreshListener(this);
                // The spinner is shown before any data is requested and is cleared in onNext or
                // onError.
                refreshLayout.setRefreshing(true);
                refreshLayout.setColorSchemeResources(R.color.main);
                initRecyclerView();
            } else {
                // A View can have only one parent, so the cached rootView is detached from its
                // previous container before it is returned again.
                ViewGroup viewGroup = (ViewGroup) rootView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(rootView);
                }
            }
        } else {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.cpt_frag_recylerview, container, false);
                recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);
                recyclerView.setHasFixedSize(true);
                // Scrolling is left to the enclosing scroll container; combined with
                // setHasFixedSize the embedded list does not scroll by itself.
                ViewCompat.setNestedScrollingEnabled(recyclerView, false);
                initRecyclerView();
            } else {
                ViewGroup viewGroup = (ViewGroup) rootView.getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(rootView);
                }
            }
        }
        return rootView;
    }


    /**
     * Created in initRecyclerView and read by the scroll listener to find the last visible row.
     */
    private DsLinearLayoutManager layoutManager;

    /**
     * Runs only when rootView is first inflated, so the EventBus registration here happens once
     * per fragment instance and is paired with the unregister in onDestroy.
     */
    private void initRecyclerView() {
        EventBus.getDefault().register(this);
        layoutManager = new DsLinearLayoutManager(getContext(), DsLinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil.logDebug("滑动状态", newState + "");
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Checked only when scrolling stops: if the last visible position is 5 or
                        // more (the sixth row or later), the to-top button fades in; otherwise a
                        // visible button fades out.
                        int lastItem = layoutManager.findLastVisibleItemPosition();
                        if (menusBean.isList()) {
                            if (lastItem >= 5) {
                                if (toTopButton.getVisibility() != View.VISIBLE) {
                                    toTopButton.setVisibility(View.VISIBLE);
                                    toTopButton.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.colorpicker_show));
                                }
                            } else if (toTopButton.getVisibility() == View.VISIBLE) {
                                toTopButton.setVisibility(View.INVISIBLE);
                                toTopButton.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.colorpicker_hide));
                            }
                        }
                        break;
                }
            }
        });
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final WorkBean.ListBean bean = (WorkBean.ListBean) adapter.getItem(position);
                ImageView praiseButton = null;
                final NoCrashImageView followButton = (NoCrashImageView) adapter.getViewByPosition(recyclerView, position, R.id.iv_follow);
                final NoCrashImageView favoritButton = (NoCrashImageView) adapter.getViewByPosition(recyclerView, position, R.id.iv_favorited);
                switch (view.getId()) {
                    case R.id.headView:
                        // Analytics positions are sent 1-based, as strings.
                        EventLogger.getInstance(getContext()).logFollowClickUserIcon(bean.getId(), bean.getName(), (position + 1) + "");
                        WorkActionHelper.getInstance().openUserCenter(getActivity(), bean.getCreateCustId());

                        break;
                    case R.id.iv_praise:
                        // A like is only ever added here, never removed; a second tap on an
                        // already liked work does nothing.
                        if (!bean.isLiked()) {
                            bean.setLiked(true);
                            EventLogger.getInstance(getContext()).logFollowClickLike(bean.getId(), bean.getName(), (position + 1) + "");

                            // An empty id is sent as 0; a non-numeric id would make parseInt
                            // throw.
                            UserSession.likeWork(TextUtils.isEmpty(bean.getId()) ? 0 : Integer.parseInt(bean.getId()));
                            praiseButton = (ImageView) view.findViewById(R.id.iv_praise);
                            praiseButton.setImageResource(R.mipmap.icon_praise);
                        }
                        break;

                    case R.id.iv_share:
                        EventLogger.getInstance(getContext()).logFollowClickShare(bean.getId(), bean.getName(), (position + 1) + "");
                        WorkActionHelper.getInstance().shareWork(getContext(), bean);
                        break;

                    // The menu always has the detail and report entries; unfollow and delete are
                    // added only under the conditions below.
                    case R.id.iv_menu:
                        final NoCrashImageView finalFollowButton = followButton;
                        BottomSheetHelper.Builder builder = new BottomSheetHelper.Builder(getContext())
                                .addItem(R.string.submit_detail, v -> showDetailSheet(bean, position, v));
                        // Unfollow is offered only when the work's author is already followed and
                        // is not the current user.
                        if (bean.isFollow() && !App.getInstance().getCurrentUser().getCustInfo().getId().equals(bean.getCreateCustId())) {
                            builder.addItem(R.string.follow_no, v -> toggleFollow(bean, position, finalFollowButton, v));
                        }

                        builder.addItem(R.string.report, v -> reportWork(bean, v));
                        if (App.getInstance().getCurrentUser().getCustInfo().getId().equals(bean.getCreateCustId())) {
                            // Delete is offered only on the current user's own works.
                            builder.addItem(getString(R.string.delete), v -> showDeleteDialog(bean, position, v));
                        }

                        menuDialog = builder.build();
                        menuDialog.show();
                        break;
                    case R.id.iv_follow:
                        // The follow icon is looked up by position before the click is handled and
                        // is updated in the callback.
                        WorkActionHelper.getInstance().doFollow(CptMomentsSubmitFragment.this, bean, false,
                                isSuccess -> updateFollowState(bean, position, followButton, isSuccess));
                        break;
                    case R.id.iv_favorited:
                        // The collect event is logged only when the work is not yet favorited; the
                        // collect call itself runs in both cases.
                        if (!bean.isFavorited()) {
                            EventLogger.getInstance(getContext()).logFollowClickCollect(bean.getId(), bean.getName(), (position + 1) + "");
                        }
                        WorkActionHelper.getInstance().collect(CptMomentsSubmitFragment.this, bean, (boolean isSuccess) -> updateFavorite(bean, favoritButton, isSuccess));
                        break;
                }
            }

            // Dismisses the menu, then shows the confirmation flow; the row is removed only if
            // that flow reports success.
            private void showDeleteDialog(WorkBean.ListBean bean, int position, View v) {
                menuDialog.dismiss();
                WorkActionHelper.getInstance().showCheckDialog(getContext(), CptMomentsSubmitFragment.this,
                        getFragmentManager(), bean.getId(),
                        new OnToggleListener() {
                            @Override
                            public void onListener(boolean isSuccess) {
                                if (isSuccess) {
                                    // position is the one captured when the menu was opened.
                                    adapter.remove(position);
                                }
                            }
                        });
            }

            // Logs the unfollow, dismisses the menu, then on the callback flips the local follow
            // flag and updates the follow icon from the new value.
            private void toggleFollow(WorkBean.ListBean bean, int position, NoCrashImageView finalFollowButton, View v) {
                EventLogger.getInstance(getContext()).logFollowClickUnfollow(bean.getId(), bean.getName(), (position + 1) + "");
                menuDialog.dismiss();
                WorkActionHelper.getInstance().followUser(getFragmentManager(), CptMomentsSubmitFragment.this, bean, false, isSuccess -> {
                    // Followed hides the icon; not followed shows the follow image again.
                    bean.setFollow(!bean.isFollow());
                    if (bean.isFollow()) {
                        finalFollowButton.setVisibility(View.GONE);
                    } else {
                        finalFollowButton.setImageResource(R.mipmap.bg_follow);
                        finalFollowButton.setVisibility(View.VISIBLE);
                    }
                });
            }

            // Flips the bean's follow flag and redraws the icon from the new value; the unfollow
            // event is logged on the branch where the flag became true.
            private void updateFollowState(WorkBean.ListBean bean, int position, NoCrashImageView followIcon, boolean isSuccess) {
                bean.setFollow(!bean.isFollow());
                if (bean.isFollow()) {
                    followIcon.setVisibility(View.GONE);
                    EventLogger.getInstance(getContext()).logFollowClickUnfollow(bean.getId(), bean.getName(), (position + 1) + "");
                } else {
                    followIcon.setImageResource(R.mipmap.bg_follow);
                    followIcon.setVisibility(View.VISIBLE);
                }
            }

            private void reportWork(WorkBean.ListBean bean, View v) {
                menuDialog.dismiss();
                // No dialog is shown once the host activity is finishing.
                if (!getActivity().isFinishing()) {
                    ReportDialog dialog = new ReportDialog(getContext());
                    dialog.setWorkId(bean.getId()).show();
                }
            }

            // Flips the bean's favorite flag and picks the filled or empty icon from the new
            // value.
            private void updateFavorite(WorkBean.ListBean bean, NoCrashImageView favoritButton, boolean isSucccess) {
                bean.setFavorited(!bean.isFavorited());
                favoritButton.setImageResource(bean.isFavorited() ? R.mipmap.bg_moments_favorited : R.mipmap.bg_moments_favorit);
            }

            // Dismisses the menu and shows the work's name, referenced work name and URL, and
            // creation time formatted by DateUtil.formatDateDots.
            private void showDetailSheet(WorkBean.ListBean bean, int position, View v) {
                EventLogger.getInstance(getContext()).logFollowClickDetail(bean.getId(), bean.getName(), (position + 1) + "");
                menuDialog.dismiss();
                SubmitDetailDialog submitDetailDialog = new SubmitDetailDialog(getContext());
                submitDetailDialog.setSubmitName(bean.getName())
                        .setCopyright(bean.getReferWorksName())
                        .setSource(bean.getReferWorksUrl())
                        .setTime(DateUtil.formatDateDots(bean.getCreateTime()))
                        .build()
                        .show();
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity item = (MultiItemEntity) adapter.getItem(position);
                // Only type 0 items, which are cast to WorkBean.ListBean, open the detail page;
                // taps on rows of any other type do nothing.
                switch (item.getItemType()) {
                    case 0:
                        EventLogger.getInstance(getContext()).logVisitL3(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName,
                                menusBean.getId(),
                                menusBean.getName());
                        WorkBean.ListBean data = (WorkBean.ListBean) adapter.getItem(position);
                        WorkActionHelper.getInstance().openSubmitDetail(getContext(), data.getId());
                        break;
                }

            }
        });
        // The adapter starts with no data; paging and the load-more footer are enabled only in
        // list mode.
        adapter = new NewMomentSubmitAdapter(null, getContext());
        if (menusBean.isList()) {
            adapter.setLoadMoreView(new LoadMoreView());
            adapter.setEnableLoadMore(true);
            adapter.setOnLoadMoreListener(this, recyclerView);
        }
        recyclerView.setAdapter(adapter);
    }

    /**
     * Jumps to the first row without smooth scrolling and hides the button without the fade
     * animation.
     */
    private void scrollToTop(View v) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
            toTopButton.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The button's listener captures the bean passed on the first call; later calls return the
     * same view, still bound to that first bean's jump data.
     */
    public View createEmptyView(WorkBean bean) {
        if (emptyView == null) {
            emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_moments_emptyview, null);
            Button btnLook = (Button) emptyView.findViewById(R.id.btn_look);
            btnLook.setOnClickListener(v -> openListActivity(bean, v));
        }
        return emptyView;
    }

    /**
     * Builds a menu description from the response's jump URL, id and name plus fixed field values
     * and opens it in ListActivity, marked as a list.
     */
    private void openListActivity(WorkBean bean, View v) {
        MenusConfigBean.MenusBean menusBean1 = new MenusConfigBean.MenusBean();
        menusBean1.setStyleType("8");
        menusBean1.setIsFolder("4");
        menusBean1.setNewUrl(bean.getJumpUrl());
        menusBean1.setId(bean.getJumpMenuId());
        menusBean1.setName(bean.getJumpMenuName());
        menusBean1.setOtherCustId("0");
        menusBean1.setDisplay("8");
        menusBean1.setList(true);
        Intent intent = new Intent(getContext(), ListActivity.class);
        intent.putExtra("menusBean", menusBean1);
        // The cast requires the host activity to be a BaseActivity.
        intent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        EventLogger.getInstance(getContext()).logRefreshEvent(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName, menusBean.getId(), menusBean.getName());
        // Pull-to-refresh always restarts from page 1, and onNext then replaces the adapter data.
        pageNo = 1;
        loadPage(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initRecyclerView so refresh events stop reaching this
        // fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void loadData() {
        // Resets paging and reloads from the first page.
        pageNo = 1;
        loadPage(pageNo);
    }

    public void loadPage(final int page) {
        // page is the 1-based page number sent in the menu URL. onCompleted and onError report "000"
        // and "001" to notifyLoadComplete.
        RxUtils.subscribeIfNetworkAvailable(this, ApiClient.createMainApi().getWorkByUrl(ResourceUrls.getMenuUrl(menusBean, page, pageSize)), new rx.Subscriber<WorkBean>() {
            @Override
            public void onCompleted() {
                notifyLoadComplete("000");
            }

            @Override
            public void onError(Throwable e) {
                // Both null checks cover the non-list layout, where refreshLayout is never
                // assigned.
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                if (adapter != null) {
                    adapter.loadMoreFail();
                }
                // For load-more calls, onLoadMoreRequested has already advanced pageNo before the
                // request, so the failed page number is passed on here.
                stepBackFailedPage(page);
                notifyLoadComplete("001");
            }

            @Override
            public void onNext(WorkBean data) {
                // An empty or null list is treated as the end of the data rather than an error.
                if (!Preconditions.isNullOrEmpty(data.getList())) {
                    for (WorkBean.ListBean bean : data.getList()) {
                        // Each work gets its relative time text before it reaches the adapter.
                        bean.setIntervalTime(DateUtil.formatTimeAgo(bean.getCreateTime()));
                    }
                    if (page == 1) {
                        List<MultiItemEntity> items = new ArrayList<>();
                        items.addAll(data.getList());
                        // The first page puts the ad at index 3, the fourth row: with 10 works the
                        // ad sits between the third and fourth; with 2 works min(3, 2) = 2 puts it
                        // last.
                        int number = 3;
                        // a first page shorter than the ad slot gets the ad at its end
                        items.add(Math.min(number, items.size()), new NativeAdvertisingBean());
                        adapter.setNewData(items);
                    } else {
                        // Later pages are appended with their ad at a random index instead of the
                        // fixed slot.
                        adapter.addData(addAdvertisement(data.getList()));
                    }

                    adapter.loadMoreComplete();
                    // A page shorter than pageSize marks the end: with pageSize 20 and 12 works
                    // returned, load more stops.
                    if (data.getList().size() < pageSize) {
                        adapter.loadMoreEnd();
                    }
                    // The non-list layout has no refresh spinner to clear and instead binds the
                    // header and the see-more footer.
                    if (menusBean.isList()) {
                        refreshLayout.setRefreshing(false);
                    } else {
                        bindHeader(rootView);
                        // The footer is added only once, so a repeated first-page load does not
                        // stack footers.
                        if (adapter.getFooterLayoutCount() <= 0) {
                            adapter.addFooterView(createSeeMoreView(menusBean));
                        }
                    }
                } else {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                    if (adapter != null) {
                        // Only an empty first page clears the rows and shows the empty view; an
                        // empty later page just ends paging.
                        if (page == 1) {
                            adapter.setNewData(null);
                            adapter.loadMoreComplete();
                            adapter.setEmptyView(createEmptyView(data));
                        }
                        adapter.loadMoreEnd();
                    }
                }
            }
        });
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // This runs on every view creation, including when the cached rootView is reused, and
        // requests the page held in pageNo only while the adapter holds no rows yet.
        if (adapter.getData().isEmpty()) {
            loadPage(pageNo);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        EventLogger.getInstance(getContext()).logMoreEvent(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName, menusBean.getId(), menusBean.getName());
        // pageNo is advanced before the request, so the next page number is both stored and sent.
        loadPage(++pageNo);
    }

    /**
     * Runs on the main thread for each RefreshEvent posted on the default bus, shows the spinner
     * if there is one, and reloads page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(ServiceEvents.RefreshEvent refreshEvent) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        pageNo = 1;
        loadPage(pageNo);
    }
}
