package com.sysalor.drawshow.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.activity.MessageActivity;
import com.sysalor.drawshow.activity.MessageDetailsActivity;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.MessageBean;
import com.sysalor.drawshow.bean.MessageParamsBean;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.util.JsonUtils;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.WorkActionHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged message list hosted by MessageDetailsActivity. Subclasses supply the title, the message
 * type, the adapter and the item click listener. Pages are 1-based and hold 12 messages.
 */
public abstract class BaseMessageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    public Context context;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private View rootView;
    private Unbinder unbinder;
    /**
     * 1-based. Reset to 1 on refresh, and advanced before each load-more request is sent.
     */
    private int pageIndex = 1;
    private DsLinearLayoutManager layoutManager;
    private BaseQuickAdapter adapter;
    private View emptyView;

    /**
     * The host must be a MessageDetailsActivity, or this cast throws ClassCastException.
     */
    private void setupToolbar(Toolbar toolbar) {
        ((MessageDetailsActivity) getActivity()).setSupportActionBar(toolbar);
    }

    private ActionBar getActionBar() {
        return ((MessageDetailsActivity) getActivity()).getSupportActionBar();
    }

    protected abstract String getTitle();

    /**
     * Fetches 12 messages of getMsgType() for the current user. Page 1 replaces the adapter data;
     * later pages append to it.
     */
    protected void loadData(final int page) {
        ApiClient.getInstance().getMessages(this, page, 12, App.getInstance().getCurrentUser().getCustInfo().getId(), getMsgType(),
                new ApiSubscriber() {
                    public void onMessagesLoaded(MessageBean messageBean) {
                        // An empty page stops further load-more. Only an empty first page shows
                        // the empty view.
                        if (Preconditions.isNullOrEmpty(messageBean.getList())) {
                            if (page == 1) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // onViewCreated sends the first request before createAdapter() assigns
                            // the adapter, hence the null check.
                            if (adapter != null) {
                                adapter.loadMoreEnd();
                            }
                            if (mSwipeRefreshLayout != null) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            if (page == 1) {
                                adapter.setNewData(messageBean.getList());
                            } else {
                                adapter.addData(messageBean.getList());
                            }
                            adapter.loadMoreComplete();
                            if (mSwipeRefreshLayout != null) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            // A short page means there is nothing further, e.g. 7 items on page 3
                            // ends loading.
                            if (messageBean.getList().size() < 12) {
                                adapter.loadMoreEnd();
                            }
                        }
                        // collect the ids of unread messages so they can be marked as read
                        StringBuilder msgIdsSb = new StringBuilder();
                        if (!Preconditions.isNullOrEmpty(messageBean.getList())) {
                            for (MessageBean.ListBean listBean : messageBean.getList()) {
                                if (!"1".equals(listBean.getIsReaded())) {
                                    // Ids are joined with a trailing comma, so unread ids 5 and 9
                                    // give "5,9,".
                                    msgIdsSb.append(listBean.getId());
                                    msgIdsSb.append(",");
                                }
                            }
                        }
                        LogUtil.logVerbose("msgIds q", "" + msgIdsSb.toString());
                        // The read-mark request is sent only when at least one message is unread.
                        if (!TextUtils.isEmpty(msgIdsSb.toString())) {
                            ApiClient.getInstance().markMessagesRead(BaseMessageFragment.this, App.getInstance().getCurrentUser().getCustInfo().getId(), msgIdsSb.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mSwipeRefreshLayout != null) {
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        // Responses are expected to be MessageBean; any other type throws
                        // ClassCastException here.
                        onMessagesLoaded((MessageBean) o);
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_message_details_base, null);
        rootView = view;
        unbinder = ButterKnife.bind(this, view);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, so they are null after this. A second unbind throws
        // IllegalStateException.
        this.unbinder.unbind();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request goes out; onError leaves it as advanced.
        int page = this.pageIndex + 1;
        this.pageIndex = page;
        loadData(page);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadData(1);
    }

    /**
     * Opens the work detail only when params is JSON holding uploadShareImage.id. Otherwise it
     * does nothing. Malformed JSON is printed and ignored.
     */
    public void openSubmitDetail(MessageBean.ListBean listBean) {
        try {
            JSONObject objJson = new JSONObject(listBean.getParams());
            if (objJson.has("uploadShareImage")) {
                JSONObject shareImages = objJson.getJSONObject("uploadShareImage");
                if (shareImages.has("id")) {
                    String submitId = shareImages.getString("id");
                    Intent intent = new Intent(getContext(), DetailActivity.class);
                    intent.putExtra("submitId", submitId);
                    intent.putExtra("IsSubmit", true);
                    // The host must be a BaseActivity, or this cast throws.
                    intent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
                    startActivity(intent);
                    return;
                }
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the user center only when the parsed params carry a non-empty custInfo id.
     */
    public void openUserInfo(String clickParam) {
        MessageParamsBean messageParamsBean = JsonUtils.fromJson(clickParam, MessageParamsBean.class);
        if (messageParamsBean != null && messageParamsBean.getCustInfo() != null && !TextUtils.isEmpty(messageParamsBean.getCustInfo().getId())) {
            WorkActionHelper.getInstance().openUserCenter(getActivity(), messageParamsBean.getCustInfo().getId());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        context = getContext();
        // Must run before getActionBar(), which returns null until a toolbar has been set as the
        // support action bar.
        setupToolbar(mToolbar);
        getActionBar().setTitle(getTitle());
        mToolbar.setNavigationIcon(R.mipmap.icon_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back reopens MessageActivity and finishes the current activity.
                getActivity().startActivity(new Intent(getActivity(), MessageActivity.class));
                getActivity().finish();
            }
        });
        // Hidden until page 1 comes back empty.
        emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_message_list_empty, null);
        emptyView.setVisibility(View.GONE);
        layoutManager = new DsLinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // The request starts before the adapter exists. The response handler must tolerate that
        // ordering.
        loadData(pageIndex);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main);
        adapter = createAdapter();
        adapter.setEmptyView(emptyView);
        adapter.setLoadMoreView(new LoadMoreView());
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRecyclerView.addOnItemTouchListener(getItemClickListener());
        mRecyclerView.setAdapter(adapter);
    }

    protected abstract OnItemClickListener getItemClickListener();

    protected abstract BaseQuickAdapter createAdapter();

    protected abstract String getMsgType();
}
