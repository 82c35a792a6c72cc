/*
 * Shows a vertical list of users for one menu entry and lets a teacher follow or unfollow a user
 * from a row. Users are fetched page by page from a URL built from menusBean, the page number and
 * pageSize. When isList() is true the view has pull-to-refresh and load-more paging; otherwise
 * nested scrolling is off, and each non-empty page binds a header and adds at most one see-more
 * footer. onCreateView inflates once and keeps rootView; onViewCreated starts loading while the
 * adapter is empty, and loadData, onRefresh and onLoadMoreRequested all go through loadPage. Row
 * taps log a visit and open the user's page, while the follow icon flips its state at once and
 * flips it back on failure.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.CptNomalListUserAdapter;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.CustInfoBean;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.service.ServiceEvents.RefreshEvent;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.util.UserSession;
import com.sysalor.drawshow.util.WorkActionHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

public class CptNomalListUserFragment extends BaseCptFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Assigned only in list mode, so it stays null in the nested layout; the load callbacks check
     * it before stopping the spinner.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private BaseQuickAdapter adapter;
    /**
     * Kept across view recreations, so the inflated tree, the adapter and the rows already loaded
     * are reused instead of rebuilt.
     */
    private View rootView;

    /**
     * Must run after recyclerView is found, because onViewCreated and loadPage use the adapter
     * created here. The adapter starts with null data. Only list mode registers this fragment for
     * load-more, so the nested layout never asks for further pages by scrolling.
     */
    private void initRecyclerView() {
        DsLinearLayoutManager linearLayoutManager = new DsLinearLayoutManager(getContext(), DsLinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // A blank other-customer id or "0" counts as not viewing another user: "" or "0" gives
        // true, "123" gives false, and the adapter receives that flag.
        boolean notOtherUser = TextUtils.isEmpty(menusBean.getOtherCustId()) || "0".equals(menusBean.getOtherCustId());
        adapter = new CptNomalListUserAdapter(R.layout.rv_item_user, null, notOtherUser);
        if (menusBean.isList()) {
            adapter.setLoadMoreView(new LoadMoreView());
            adapter.setEnableLoadMore(true);
            adapter.setOnLoadMoreListener(this, recyclerView);
        }
        recyclerView.setAdapter(adapter);
        // A zero change duration makes notifyItemChanged after a follow toggle redraw the row
        // without the default change animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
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

                // The row item is cast to CustInfoBean, and its id picks the user page to open.
                CustInfoBean custInfoBean = (CustInfoBean) adapter.getItem(position);
                WorkActionHelper.getInstance().openUserCenter(getActivity(), custInfoBean.getId());
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final CustInfoBean item = (CustInfoBean) adapter.getItem(position);
                switch (view.getId()){
                    case R.id.iv_follow:
                        // A user who is not a teacher only gets a toast, and the follow flag is
                        // left untouched.
                        if (!UserSession.isCurrentUserTeacher()) {
                            ToastUtil.makeText(R.string.upload_text23).show();
                            return;
                        }

                        // The flag is flipped and the row redrawn before the request, so setFriend
                        // sends the new state. Example: tapping a followed user shows it
                        // unfollowed at once and calls setFriend with false. Every failure path
                        // below flips the flag back.
                        item.setFollow(!item.isFollow());
                        adapter.notifyItemChanged(position);
                        ApiClient.getInstance().setFriend(CptNomalListUserFragment.this, item.isFollow(), item.getId(),
                                new ApiSubscriber() {
                                    @Override
                                    public void onNext(Object o) {
                                        handleResult((BaseBean) o);
                                    }

                                    public void handleResult(BaseBean baseBean) {
                                        // On "000" the toast follows the already flipped state, so
                                        // a follow shows follow_success and an unfollow shows
                                        // follow_cancel. Any other code undoes the flip; "005" also
                                        // shows a message.
                                        if (baseBean.getSuccess().equals("000")) {
                                            String message = item.isFollow() ? getString(R.string.follow_success) : getString(R.string.follow_cancel);
                                            // A RefreshEvent is posted only on success; failures
                                            // stay local to this row.
                                            EventBus.getDefault().post(new RefreshEvent());
                                            ToastUtil.makeText(message).show();
                                        } else {
                                            if ("005".equals(baseBean.getSuccess())) {
                                                ToastUtil.makeText(R.string.submit_8).show();
                                            }
                                            item.setFollow(!item.isFollow());
                                            adapter.notifyItemChanged(position);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        // After the base error handling runs, the flag is flipped
                                        // back to the value it had before the tap, and the row is
                                        // redrawn.
                                        super.onError(throwable);
                                        item.setFollow(!item.isFollow());
                                        adapter.notifyItemChanged(position);
                                    }
                                });
                        break;
                }
            }
        });
    }


    /**
     * Pull-to-refresh is wired only in list mode. It logs the refresh and reloads page 1, whose
     * result replaces the adapter data.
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

        // The field is advanced as soon as the request is issued, without waiting for its result.
        // Example: pageNo 2 requests page 3 and becomes 3 at once. If that request fails, onError
        // passes 3 to stepBackFailedPage.
        final int nextPageNo = pageNo + 1;
        loadPage(nextPageNo);
        pageNo = nextPageNo;
    }

    /**
     * Resets to page 1, so the response replaces the rows instead of appending to them.
     */
    @Override
    public void loadData() {
        this.pageNo = 1;
        loadPage(pageNo);
    }

    /**
     * The parameter shadows the field, so every pageNo inside the subscriber is the requested page
     * and not the field's current value. Page 1 replaces the adapter data; later pages append.
     */
    public void loadPage(int pageNo) {
        RxUtils.subscribeIfNetworkAvailable(this,
                com.sysalor.drawshow.manager.network.ApiClient.createMainApi().
                        getUserByUrl(ResourceUrls.getMenuUrl(this.menusBean,pageNo, pageSize)),
                new Subscriber() {
                    @Override
                    public void onCompleted() {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        // A completed request reports "000" to notifyLoadComplete; onError reports
                        // "001".
                        notifyLoadComplete("000");
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        if (adapter != null) {
                            // Switches the load-more footer to its failed state.
                            adapter.loadMoreFail();
                        }
                        // Receives the requested page number; on the load-more path this equals
                        // the value the field was already advanced to.
                        stepBackFailedPage(pageNo);
                        notifyLoadComplete("001");
                    }

                    @Override
                    public void onNext(Object o) {
                        UserBean userBean = (UserBean) o;
                        // A null or empty list ends load-more and keeps the current rows, even
                        // when the empty result is for page 1.
                        if (Preconditions.isNullOrEmpty(userBean.getList())) {
                            if (adapter != null) {
                                adapter.loadMoreEnd();
                            }
                        } else {
                            if (pageNo == 1) {
                                adapter.setNewData(userBean.getList());
                            } else {
                                adapter.addData(userBean.getList());
                            }
                            adapter.loadMoreComplete();

                            // A short page also ends paging. With pageSize 10, a page of 7 users
                            // marks the end, while a full page of 10 leaves load-more open.
                            if (userBean.getList().size() < pageSize) {
                                adapter.loadMoreEnd();
                            }

                            // In list mode this only stops the spinner. The nested layout instead
                            // binds a header to rootView and adds the see-more footer.
                            if (menusBean.isList()) {
                                if (adapter != null) {
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            } else {
                                //创建头部
                                bindHeader(rootView);
                                //加载全部
                                if (adapter.getFooterLayoutCount() <= 0) {
                                    // The footer-count check keeps later pages and reloads from
                                    // stacking a second see-more footer.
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
        // The first call inflates and sets up the views. Later calls reuse rootView and detach it
        // from its previous parent first, because a view that already has a parent cannot be added
        // to another container.
        if (menusBean.isList()) {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.recyclerview, container, false);
                swipeRefreshLayout = rootView.findViewById(R.id.SwipeRefreshLayout);
                recyclerView = rootView.findViewById(R.id.RecyclerView);
                swipeRefreshLayout.setOnRefreshListener(this);
                // The spinner is shown at once because onViewCreated starts the first load while
                // the adapter is empty.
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
                // Nested scrolling is turned off only in the non-list layout, which shows rows
                // with a header and a see-more footer instead of paging.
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
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs every time the view is created, including when the cached rootView is reused, and
        // requests the page stored in pageNo only while the adapter holds no rows yet.
        if (adapter.getData().isEmpty()) {
            loadPage(pageNo);
        }
    }
}
