/*
 * Shows a pull-to-refresh, paged list of submitted works for one menu entry, 12 items per request,
 * with per-item like, share, favorite and a bottom-sheet menu for detail, report and delete.
 * onCreateView caches and rebinds the root view, and onViewCreated runs initView and then loadData
 * for the current page. A refresh resets page to 1 and a load-more increments it before
 * requesting. loadData replaces the adapter contents for page 1, appends them for later pages, and
 * rolls page back when a request fails.
 */
package com.sysalor.drawshow.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.adapters.PersonalSubmitAdapter;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.callback.OnToggleListener;
import com.sysalor.drawshow.dialog.BottomSheetHelper;
import com.sysalor.drawshow.dialog.ReportDialog;
import com.sysalor.drawshow.dialog.SubmitDetailDialog;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.util.UserSession;
import com.sysalor.drawshow.util.WorkActionHelper;

import rx.Subscriber;

public class UserSubmitFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Read from the arguments in initView and false when the key is absent.
     */
    private boolean needDeleteItem;
    /**
     * One-based number of the last page requested, incremented before a load-more request and
     * decremented when that request fails.
     */
    private int page = 1;
    private MenusConfigBean.MenusBean menusBean;
    private View rootView;
    /**
     * Holds the bottom sheet last built for the iv_menu button, so the three menu helpers can
     * dismiss it before acting.
     */
    private BottomSheetHelper menuDialog;
    private PersonalSubmitAdapter submitAdapter;
    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    Unbinder unbinder;

    /**
     * Builds the URL from menusBean, the page number and a page size of 12, and passes the request
     * to RxUtils.subscribeIfNetworkAvailable together with this fragment.
     */
    private void loadData(final int pageNumber) {
        RxUtils.subscribeIfNetworkAvailable(this, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getWorkByUrl(ResourceUrls.getMenuUrl(menusBean, pageNumber, 12)), new Subscriber<WorkBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The views can be null here because the view binding's unbind clears both fields
                // once onDestroyView has run.
                if (mSwipeRefreshLayout != null)
                    mSwipeRefreshLayout.setRefreshing(false);
                if (submitAdapter != null) {
                    submitAdapter.loadMoreFail();
                }
                // A failed load-more gives its page number back so that a retry asks for it again.
                if (pageNumber > 1 && pageNumber == page) {
                    // For example, a failing request for page 3 sets page back to 2, so the next
                    // load-more asks for 3 again. The equality check stops a late failure from
                    // lowering page after a refresh has already reset it to 1.
                    page--;
                }
            }

            @Override
            public void onNext(WorkBean workBean) {
                // A null or empty list on page 1 clears the rows, and on any page it marks the end
                // so no further load-more is triggered.
                if (Preconditions.isNullOrEmpty(workBean.getList())) {
                    if (submitAdapter != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (pageNumber == 1) {
                            submitAdapter.setNewData(new ArrayList<>());
                        }
                        submitAdapter.loadMoreEnd();
                    }
                } else {
                    // Each item gets a relative-time label derived from its createTime before it
                    // reaches the adapter.
                    for (WorkBean.ListBean item : workBean.getList()) {
                        item.setIntervalTime(DateUtil.formatTimeAgo(item.getCreateTime()));
                    }
                    // Page 1 comes from the first load or a refresh and replaces the rows, while
                    // later pages are appended after the existing rows.
                    if (pageNumber == 1) {
                        submitAdapter.setNewData(workBean.getList());
                    } else {
                        submitAdapter.addData(workBean.getList());
                    }
                    submitAdapter.loadMoreComplete();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void initView() {
        // The fragment must have arguments set, or getArguments() returns null and this line
        // throws.
        menusBean = (MenusConfigBean.MenusBean) getArguments().getSerializable("menusBean");
        needDeleteItem = getArguments().getBoolean("needDeleteItem", false);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main);

        // The adapter starts with no data until the first page arrives through setNewData.
        submitAdapter = new PersonalSubmitAdapter(R.layout.rv_item_user_submit, null, getContext());
        submitAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        submitAdapter.setLoadMoreView(new LoadMoreView());
        // Attaching the listener to mRecyclerView makes the adapter call onLoadMoreRequested when
        // the list is scrolled to its end.
        submitAdapter.setOnLoadMoreListener(this, mRecyclerView);
        submitAdapter.setLoadMoreView(new LoadMoreView());
        mRecyclerView.setLayoutManager(new DsLinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(submitAdapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on a row opens the detail view for that work's id.
                WorkBean.ListBean item = (WorkBean.ListBean) adapter.getItem(position);

                WorkActionHelper.getInstance().openSubmitDetail(UserSubmitFragment.this.getContext(), item.getId());
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_praise:
                        final WorkBean.ListBean item = (WorkBean.ListBean) adapter.getItem(position);

                        // A like is only sent once: an already-liked item is ignored and there is
                        // no unlike path. An empty id is sent as 0, and a non-numeric id makes
                        // Integer.parseInt throw.
                        if(!item.isLiked()) {
                            item.setLiked(true);
                            UserSession.likeWork(TextUtils.isEmpty(item.getId()) ? 0 : Integer.parseInt(item.getId()));
                            // view is the tapped child itself, and findViewById on a view whose id
                            // matches returns that same view.
                            ImageView imageView = (ImageView) view.findViewById(R.id.iv_praise);
                            imageView.setImageResource(R.mipmap.icon_praise);
                        }
                        break;
                    case R.id.iv_share:
                        WorkActionHelper.getInstance().shareWork(getContext(), (WorkBean.ListBean) adapter.getItem(position));
                        break;

                    case R.id.iv_favorited:
                        // Only teachers may favorite, and anyone else gets a toast with the state
                        // left unchanged.
                        if (!UserSession.isCurrentUserTeacher()) {
                            ToastUtil.makeText(R.string.upload_text23).show();
                            break;
                        }

                        final WorkBean.ListBean item2 = (WorkBean.ListBean) adapter.getItem(position);
                        // The flag and icon flip before the server call, and revertFavorited flips
                        // both back if the call errors or returns a code other than "000".
                        item2.setFavorited(!item2.isFavorited());
                        ImageView iv = (ImageView) view.findViewById(R.id.iv_favorited);
                        iv.setImageResource(item2.isFavorited() ? R.mipmap.bg_moments_favorited : R.mipmap.bg_moments_favorit);

                        ApiClient.getInstance().collectWork(UserSubmitFragment.this, item2.isFavorited(), item2.getId(), new ApiSubscriber() {
                            @Override
                            public void onNext(Object o) {
                                handleResult((BaseBean) o);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                revertFavorited();
                            }

                            public void handleResult(BaseBean baseBean) {
                                // "000" is treated as success, and the toast wording follows the
                                // already-flipped state.
                                if ("000".equals(baseBean.getSuccess())) {
                                    ToastUtil.makeText(item2.isFavorited() ? getString(R.string.collect_success) : getString(R.string.collect_cancel)).show();
                                } else {
                                    revertFavorited();
                                }
                            }

                            private void revertFavorited() {
                                item2.setFavorited(!item2.isFavorited());
                                iv.setImageResource(item2.isFavorited() ? R.mipmap.bg_moments_favorited : R.mipmap.bg_moments_favorit);
                            }
                        });
                        break;
                    case R.id.iv_menu:
                        final WorkBean.ListBean item3 = (WorkBean.ListBean) adapter.getItem(position);
                        // position is captured when the menu opens, and the delete callback
                        // removes the row at that index.
                        BottomSheetHelper.Builder builder = new BottomSheetHelper.Builder(UserSubmitFragment.this.getContext())
                                .addItem(R.string.submit_detail, v -> {
                                    showSubmitDetail(item3, v);
                                });

                            builder.addItem(R.string.report, v -> {
                                reportWork(item3, v);
                            });
                        // Only the author of the work may delete it
                        if (App.getInstance().getCurrentUser().getCustInfo().getId().equals(item3.getCreateCustId())) {
                            builder.addItem(getString(R.string.delete), v -> {
                                deleteWork(item3, position, v);
                            });
                        }

                        // The built sheet is kept in menuDialog because each item handler
                        // dismisses it before doing its work.
                        menuDialog = builder.build();
                        menuDialog.show();
                        break;
                }
            }

            // Closes the menu and asks WorkActionHelper to show a confirmation. The row at the
            // captured position is only removed when the callback reports true.
            private void deleteWork(WorkBean.ListBean item, int position, View v) {
                menuDialog.dismiss();
                WorkActionHelper.getInstance().showCheckDialog(getContext(), UserSubmitFragment.this, getFragmentManager(), item.getId(), new OnToggleListener() {
                    @Override
                    public void onListener(boolean isLiked) {
                        if (isLiked) {
                            submitAdapter.remove(position);
                        }
                    }
                });
            }

            private void reportWork(WorkBean.ListBean item, View v) {
                menuDialog.dismiss();
                // The report dialog is skipped while the activity is finishing.
                if (!getActivity().isFinishing()) {
                    new ReportDialog(getContext())
                            .setWorkId(item.getId())
                            .show();
                }
            }

            // Fills the detail dialog with the work's name, the referenced work's name and URL,
            // and its creation time formatted with dots.
            private void showSubmitDetail(WorkBean.ListBean item, View view) {
                menuDialog.dismiss();
                final SubmitDetailDialog submitDetailDialog = new SubmitDetailDialog(getContext());
                submitDetailDialog.setSubmitName(item.getName())
                        .setCopyright(item.getReferWorksName())
                        .setSource(item.getReferWorksUrl())
                        .setTime(DateUtil.formatDateDots(item.getCreateTime()))
                        .build()
                        .show();
            }

        });
    }

    /**
     * Does nothing while the view is unbound and mRecyclerView is null.
     */
    public void scrollToTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuse the cached root view, detaching it from its previous parent
        if (rootView != null) {
            // The cached view must leave its old parent before it is returned, because Android
            // throws IllegalStateException when a view that still has a parent is added to
            // another.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.recyclerview, container, false);
        }
        // Binding happens each time the view is handed out, because onDestroyView unbinds it.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the bound fields are null, but rootView stays cached, so the next
        // onCreateView binds it again.
        unbinder.unbind();
    }

    @Override
    public void onLoadMoreRequested() {
        // The pre-increment means that with page at 2, page becomes 3 and page 3 is requested.
        loadData(++page);
    }

    @Override
    public void onRefresh() {
        // Resetting page first makes the following load-more request page 2.
        page = 1;
        loadData(1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initView must run before loadData, because loadData reads menusBean and the adapter that
        // initView sets up.
        initView();
        loadData(page);
    }
}
