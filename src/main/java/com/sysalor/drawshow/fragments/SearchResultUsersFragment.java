/*
 * Shows the results of a user search as a paged list with pull-to-refresh and load-more, and lets
 * the current user follow or unfollow a result from its row. loadInitData wires the RecyclerView,
 * adapter and listeners. onRefresh and onLoadMoreRequested both move the inherited page counter
 * and go through loadData, whose callback either replaces or appends rows. Following is
 * optimistic: the row flips first, the request runs, and any failure flips it back. Requests
 * receive this fragment as their SubscriptionHolder, and the collected subscriptions are cancelled
 * together in onDestroy.
 */
package com.sysalor.drawshow.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.CptNomalListUserAdapter;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.SubscriptionHolder;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.CustInfoBean;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.service.ServiceEvents.RefreshEvent;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.util.UserSession;
import com.sysalor.drawshow.util.WorkActionHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 针对用户的搜索，展示搜索结果
 */
public class SearchResultUsersFragment extends BaseSearchResultFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener, SubscriptionHolder {
    /**
     * Holds the rows; it starts with no data and is filled by loadData.
     */
    private CptNomalListUserAdapter userAdapter;
    private DsLinearLayoutManager layoutManager;
    /**
     * Null until addSubscription is first called; onDestroy checks for that.
     */
    private CompositeSubscription subscriptions;

    @Override
    protected void loadInitData() {
        layoutManager = new DsLinearLayoutManager(getContext(), DsLinearLayoutManager.VERTICAL, false);
        // 1 is the vertical orientation value, the same as the constructor argument.
        layoutManager.setOrientation(1);

        mRecyclerView.setLayoutManager(layoutManager);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main);

        userAdapter = new CptNomalListUserAdapter(R.layout.rv_item_user, null, true);
        userAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        userAdapter.setLoadMoreView(new LoadMoreView());
        userAdapter.setOnLoadMoreListener(this);
        mRecyclerView.setAdapter(userAdapter);

        // A zero change duration makes notifyItemChanged redraw a row at once, so flipping the
        // follow state does not cross-fade.
        mRecyclerView.getItemAnimator().setChangeDuration(0L);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CustInfoBean item = (CustInfoBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.iv_follow:
                        // Only teachers may follow; anyone else gets a message and the row is left
                        // unchanged.
                        if (!UserSession.isCurrentUserTeacher()) {
                            ToastUtil.makeText(R.string.upload_text23).show();
                            return;
                        }
                        // Flip first so the icon updates at once; after this, isFollow() is the
                        // state being requested, e.g. false becomes true and setFriend is asked to
                        // follow.
                        item.setFollow(!item.isFollow());
                        adapter.notifyItemChanged(position);
                        ApiClient.getInstance().setFriend(SearchResultUsersFragment.this, item.isFollow(), item.getId(), new ApiSubscriber<BaseBean>() {
                            @Override
                            public void onNext(BaseBean bean) {
                                // Only "000" counts as success; the message is picked from the new
                                // state, and a RefreshEvent tells other EventBus subscribers to
                                // reload.
                                if ("000".equals(bean.getSuccess())) {
                                    String text = item.isFollow() ? getString(R.string.follow_success) : getString(R.string.follow_cancel);

                                    EventBus.getDefault().post(new RefreshEvent());
                                    ToastUtil.makeText(text).show();
                                } else {
                                    // "005" gets its own message, but every code other than "000"
                                    // undoes the optimistic flip.
                                    if ("005".equals(bean.getSuccess())) {
                                        ToastUtil.makeText(R.string.submit_8).show();
                                    }
                                    item.setFollow(!item.isFollow());
                                    adapter.notifyItemChanged(position);
                                }
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                // A failed call also restores the previous follow state, after the
                                // base error handling has run.
                                item.setFollow(!item.isFollow());
                                adapter.notifyItemChanged(position);
                            }
                        });
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                CustInfoBean item = (CustInfoBean) adapter.getItem(position);
                // A tap on the row itself opens that user's profile by id.
                WorkActionHelper.getInstance().openUserCenter(getActivity(), item.getId());
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Pre-increment moves the counter before the request, so after page 1 this asks for page
        // 2.
        loadData(++page);
    }

    @Override
    public void onRefresh() {
        // Back to page 1 so the response replaces the rows instead of appending to them.
        page = 1;
        loadData(page);
    }

    @Override
    public void loadData(final int targetPage) {
        ApiClient.getInstance().searchUsers(this, keyword, targetPage, new ApiSubscriber<UserBean>() {
            @Override
            public void onNext(UserBean bean) {
                hideStatus();
                // No rows: on page 1 that means nothing matched; on a later page it means the list
                // is exhausted.
                if (Preconditions.isNullOrEmpty(bean.getList())) {
                    if (targetPage == 1) {
                        showEmpty();
                    } else {
                        userAdapter.loadMoreEnd();
                    }
                } else {
                    if (targetPage == 1) {
                        userAdapter.setNewData(bean.getList());
                    } else {
                        userAdapter.addData(bean.getList());
                    }

                    userAdapter.loadMoreComplete();
                    stopRefresh();
                    // A page with fewer than 12 rows is treated as the last one: 12 rows keeps
                    // load-more active, 7 rows ends it.
                    if (bean.getList().size() < 12) {
                        userAdapter.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onCompleted() {
                stopRefresh();
            }

            @Override
            public void onError(Throwable throwable) {
                // Any failure, on any page, stops the spinner and shows the empty state.
                stopRefresh();
                showEmpty();
            }
        });

    }

    private void stopRefresh() {
        // Only acts while the layout exists and is spinning, because both onNext and onCompleted
        // call this.
        if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests so their callbacks no longer run against the destroyed
        // fragment.
        if (subscriptions != null && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public void addSubscription(Subscription subscription) {
        // The composite is made on first use and then reused for every later subscription.
        if (null == subscriptions) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

}
