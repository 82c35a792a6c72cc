/*
 * Shows the current user's chat list in a pull-to-refresh RecyclerView, backed by
 * ChatListPresenter, which merges server rows into a local store and hands back the stored list. A
 * list is requested on every resume and on every pull, and showChatList stops the spinner and
 * swaps the list in. Tapping a row clears its unread count both in the store and on the row, then
 * opens ChatDetailActivity for that sender. The adapter's delete action archives the row and
 * reloads the adapter straight from the store.
 */
package com.sysalor.drawshow.ui.chat.chatlist;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.ChatListAdapter;
import com.sysalor.drawshow.bean.ChatDetailBean;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.ui.chat.chatdetail.ChatDetailActivity;
import com.sysalor.drawshow.ui.mvpbase.BaseActivity;

import java.util.List;

public class ChatListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ChatListContract.ChatListView {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private ChatListPresenter presenter;

    private ChatListAdapter adapter;

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    @Override
    public String getTitleText() {
        return getString(R.string.flag_page_private_message);
    }

    @Override
    public void showChatList(List<ChatDetailBean> list) {
        // Stops the spinner before swapping data, so a refresh started in onRefresh ends once the
        // presenter delivers a list.
        mSwipeRefreshLayout.setRefreshing(false);
        adapter.setNewData(list);
    }

    @Override
    protected int getLayoutId() {
        applyWindowStyle();
        return R.layout.activity_private_message;
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);

        // One presenter per activity; it is attached here and detached in onDestroy, where its
        // local chat store is also closed.
        presenter = new ChatListPresenter();
        presenter.attachView(this);

        setWindowFocusEnabled(true);

        setSupportActionBar(mToolbar);

        mToolbar.setNavigationOnClickListener(this::onNavigationClick);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main);

        mRecyclerView.setLayoutManager(new DsLinearLayoutManager(context));

        adapter = new ChatListAdapter(R.layout.chat_list_item, null);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ChatDetailBean detailBean = (ChatDetailBean) adapter.getItem(position);
                // Clears the sender's unread count in the local store, then mirrors it on the bean
                // with msgCount 0 and chat type 2, so the row redraws at once without waiting for
                // a reload.
                presenter.deleteChatByUserId(detailBean.getFromUserId());
                detailBean.setMsgCount(0);
                detailBean.setChatType(2);
                ChatListActivity.this.adapter.notifyItemChanged(position);
                Intent intent = new Intent(context, ChatDetailActivity.class);
                intent.putExtra("userName", detailBean.getFromUserName());
                intent.putExtra("toUserCustId", detailBean.getFromUserId());
                // The current page title goes along as the name of the page the detail screen was
                // opened from.
                intent.putExtra("prePageName", getTitleText());
                startActivity(intent);
            }

        });

        adapter.setDeleteItemListener(this::onDeleteItem);
    }

    private void onDeleteItem(Object object, View view, int pos) {
        ChatDetailBean detailBean = (ChatDetailBean) object;
        // Archiving saves the bean with chat type 3 and a zero count; the adapter is then refilled
        // synchronously from the store rather than through fetchChatList.
        presenter.archiveChat(detailBean);
        adapter.setNewData(presenter.getChatList());
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super finishes the activity, so the caller gets
        // RESULT_OK for both the back key and the toolbar arrow.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public void onRefresh() {
        presenter.fetchChatList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, so the list is refreshed when
        // coming back from ChatDetailActivity.
        presenter.fetchChatList();
    }

}
