/*
 * Shows one chat conversation with another user and lets the user send, resend, recall, copy,
 * report and delete messages. ChatDetailPresenter does the loading and sending, then calls back
 * through the ChatDetailView methods, which add, replace, remove or prepend items in
 * ChatDetailAdapter. initViews must run first: it creates the presenter and adapter, reads the
 * peer's name and id from the intent, loads page 1 and starts polling. The scroll listener, the
 * unread badge click and incoming-message handling share isAtBottom, isFarFromBottom and
 * unreadCount. Together these decide whether new messages scroll into view or only raise the badge
 * count.
 */
package com.sysalor.drawshow.ui.chat.chatdetail;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.ChatDetailAdapter;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.ChatDetailMsgBean;
import com.sysalor.drawshow.dialog.NewCheckDialog;
import com.sysalor.drawshow.popup.ChatPopupMenu;
import com.sysalor.drawshow.ui.mvpbase.BaseActivity;
import com.sysalor.drawshow.util.BitmapUtils;
import com.sysalor.drawshow.util.KeyboardHelper;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.util.WorkActionHelper;
import com.sysalor.drawshow.view.NoCrashImageView;
import com.vdurmont.emoji.EmojiParser;

import java.util.ArrayList;
import java.util.List;

public class ChatDetailActivity extends BaseActivity implements BaseQuickAdapter.UpFetchListener, ChatDetailContract.ChatDetailView {
    private String userName;
    /**
     * Target id passed to every presenter call; saved and restored with userName across instance
     * state.
     */
    private String toUserCustId;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.review)
    EditText mReview;
    @BindView(R.id.send)
    NoCrashImageView mSend;
    @BindView(R.id.ll_input)
    LinearLayout mInput;
    @BindView(R.id.tv_chat_count)
    TextView mChatCount;


    private ChatDetailAdapter adapter;
    /**
     * Used only for the first load; later pages are requested through loadNextPage without this
     * counter changing.
     */
    private int page = 1;
    //是否已经滚动到底部了
    private boolean isAtBottom = true;
    //当接收到新消息的时候 离底部是否太远了
    private boolean isFarFromBottom;
    //未读消息数
    private int unreadCount;

    @OnClick({R.id.send, R.id.tv_chat_count})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.send:
                // Text is trimmed and stripped of emoji before sending, and the input is cleared
                // right away, before the presenter reports any result.
                String content = mReview.getText().toString().trim();
                //去除所有emoji表情
                content = EmojiParser.removeAllEmojis(content);
                presenter.sendText(toUserCustId, content);
                mReview.setText("");
                break;
            // The badge click jumps to the newest message and resets all unread and position state
            // as if the user had scrolled to the end.
            case R.id.tv_chat_count:
                scrollToBottom();
                mChatCount.setVisibility(View.GONE);
                unreadCount = 0;
                isAtBottom = true;
                isFarFromBottom = false;
                mChatCount.setText("");
                break;
        }
    }


    private ChatDetailPresenter presenter;
    /**
     * True while the soft keyboard is showing, so an upward scroll can hide it.
     */
    private boolean loadOnScrollUp = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat_detail;
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    protected void initViews() {
        // Must come before any bound view field is touched below.
        ButterKnife.bind(this);
        if (Build.VERSION.SDK_INT >= 21)
            getWindow().setStatusBarColor(getResources().getColor(R.color.main));
        setWindowFocusEnabled(false);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(this::onBackClick);

        presenter = new ChatDetailPresenter();
        presenter.attachView(this);

        mReview.clearFocus();
        userName = getStringExtraOrEmpty("userName");
        toUserCustId = getStringExtraOrEmpty("toUserCustId");
        getSupportActionBar().setTitle(userName);

        KeyboardHelper keyboardHelper = new KeyboardHelper();
        // The keyboard height is ignored; only the shown or hidden flag is kept.
        keyboardHelper.addKeyboardListener(this, this::setLoadOnScrollUp);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data, so the first showMessages call sees an empty list and takes the
        // initial-load branch.
        adapter = new ChatDetailAdapter(null);
        adapter.setUpFetchEnable(true);
        adapter.setUpFetchListener(this);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        adapter.setOnItemChildLongClickListener(this::onItemLongClick);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Negative dy means the content moved toward older messages.
                if (dy < 0 && loadOnScrollUp)
                    keyboardHelper.hideKeyboard(ChatDetailActivity.this);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // Checked only when scrolling stops; with 20 items and last visible index 19
                    // the list is at the bottom. The far test below needs at least 6 items past
                    // the last visible one: with 14 items, index 7 gives 13 < 14 (far), index 8
                    // gives 14 < 14 (not far).
                    isAtBottom = lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1;
                    if (isAtBottom && mChatCount.getVisibility() == View.VISIBLE) {
                        mChatCount.setVisibility(View.GONE);
                        unreadCount = 0;
                    }
                    //有14条数据,那么最后一个数据的索引就会是13
                    if (lastVisibleItemPosition + 6 < recyclerView.getLayoutManager().getItemCount())
                        isFarFromBottom = true;
                    else
                        isFarFromBottom = false;
                }
            }
        });
        // Loads page 1 before polling starts, so the first result fills the empty adapter.
        presenter.loadMessages(toUserCustId, page, true);
        presenter.startPolling(toUserCustId);
    }

    private void setLoadOnScrollUp(boolean show, int keyboardHeight) {
        loadOnScrollUp = show;
    }


    /**
     * 因为不同角度需要的间距高度不同,所以需要根据情况把聊天放到手指下
     */
    private boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        ChatDetailMsgBean chatMsg = (ChatDetailMsgBean) adapter.getItem(position);
        //添加各个菜单
        ChatPopupMenu popupHelper = new ChatPopupMenu(context);
        popupHelper.setChatMsg(chatMsg);
        popupHelper.addCopyItem();
        // Type 1 messages get a report item; any other type can be recalled only within 2 minutes
        // (120000 ms) of its creation time.
        if (chatMsg.getItemType() == 1)
            popupHelper.addReportItem();
        else if (System.currentTimeMillis() - chatMsg.getChatCreateTime().getTime() < 2 * 60 * 1000) {
            popupHelper.retractChat(e -> onRetractClicked(popupHelper, chatMsg, position, e));
        }
        popupHelper.deleteChat(e -> onDeleteClicked(chatMsg, position, popupHelper, e));
        popupHelper.buildPopup();
        // Centers the popup horizontally on the last touch x recorded by the adapter; e.g. touchX
        // 400 with a 200 px popup gives offset 300.
        int showXOff = this.adapter.touchX - popupHelper.getPopupWindow().getWidth() / 2;
        // Negative offset lifts the popup above the item by its own height, the item's height and
        // a 15 dp gap.
        int showYOff = -(popupHelper.getPopupWindow().getHeight() + view.getHeight() + BitmapUtils.dpToPx(context, 15.0F));

        // Shows above only if the space between the touch point and the toolbar bottom is larger
        // than the popup; otherwise the popup keeps offset 0 and uses the bottom-pointing
        // background.
        if (this.adapter.touchRawY - mToolbar.getBottom() > popupHelper.getPopupWindow().getHeight()) {
            // 显示在上面
            popupHelper.setBackground(R.drawable.bg_top_chat_popwindow);
        } else {
            showYOff = 0;
            popupHelper.setBackground(R.drawable.bg_bottom_chat_popwindow);
        }
        popupHelper.showAt(view, showXOff, showYOff);
        return true;
    }

    private void onDeleteClicked(ChatDetailMsgBean chatMsg, int position, ChatPopupMenu popupHelper, View e) {
        presenter.removeMessage(chatMsg, position);
        popupHelper.dismissPopup();
    }

    private void onRetractClicked(ChatPopupMenu popupHelper, ChatDetailMsgBean chatMsg, int position, View e) {
        popupHelper.dismissPopup();
        // The age is checked again because the menu may stay open past the 2-minute window; a late
        // click shows retract_error instead.
        int min = 2 * 60 * 1000;//选中多少分钟才可以撤回 2分钟
        if (System.currentTimeMillis() - chatMsg.getChatCreateTime().getTime() < min)
            presenter.recallMessage(chatMsg, position);
        else
            showToast(R.string.retract_error);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        ChatDetailMsgBean chatMsg = (ChatDetailMsgBean) adapter.getItem(position);
        switch (view.getId()) {
            case R.id.iv_send_error:
                NewCheckDialog reSendDialog = new NewCheckDialog()
                        .setTitle(getString(R.string.resend_chat));
                reSendDialog.setOkListener(e -> onResendConfirmed(reSendDialog, chatMsg, e));
                reSendDialog.show(getSupportFragmentManager(), "reSend");
                break;
            case R.id.headView:
                String userId;
                // Type 0 items open the current user's own page; other types open the sender's
                // page.
                if (chatMsg.getItemType() == 0)
                    userId = App.getInstance().getCurrentUser().getCustInfo().getId();
                else
                    userId = chatMsg.getFromUserId();
                WorkActionHelper.getInstance().openUserCenterWithPrePage(context, getTitleText(), userId);
                break;
        }
    }

    private void onResendConfirmed(NewCheckDialog reSendDialog, ChatDetailMsgBean chatMsg, View e) {
        reSendDialog.dismiss();
        presenter.resendMessage(chatMsg);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.flag_page_chat_detail);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    public void onUpFetch() {
        // Older pages arrive later through showHistory.
        presenter.loadNextPage(toUserCustId);
    }

    @Override
    public void showToast(@StringRes int message) {
        ToastUtil.makeText(message).show();
    }

    @Override
    public void updateMessage(int position, ChatDetailMsgBean chatMsg) {
        // Replaces the item in place, e.g. after a resend or recall changes its state.
        adapter.setData(position, chatMsg);
    }

    @Override
    public void appendMessage(ChatDetailMsgBean chatMsg) {
        // A message the presenter appends always scrolls into view, so unread state is cleared.
        adapter.addData(chatMsg);
        scrollToBottom();
        unreadCount = 0;
        isAtBottom = true;
        isFarFromBottom = false;
    }

    public void scrollToBottom() {
        // Hides the badge too, since the newest message becomes visible.
        mRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
        mChatCount.setVisibility(View.GONE);
    }

    @Override
    public void showMessages(List<ChatDetailMsgBean> msgList) {
        // An empty list means nothing has been shown yet, so this is the first page and the view
        // jumps to the end.
        if (Preconditions.isNullOrEmpty(getMessageList())) {
            adapter.addData(msgList);//刚刚进来时
            scrollToBottom();
        } else {
            //实时监听,发消息或者服务器返回消息进入此处
            adapter.addData(msgList);
            //如果在底部的话,就不出现红色消息数居,直接显示消息
            if (isAtBottom && !Preconditions.isNullOrEmpty(msgList)) {
                scrollToBottom();
            }
            //如果在远离底部页面的时候收到消息,那么出现消息数居,并且会在底部,点击会滚动到底部
            if (isFarFromBottom && !Preconditions.isNullOrEmpty(msgList)) {
                mChatCount.setVisibility(View.VISIBLE);
                unreadCount += msgList.size();
                // The count keeps growing across polls and shows "99+" above 99; e.g. 98 unread
                // plus 3 new gives 101 and shows "99+".
                mChatCount.setText(unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
            }
        }
    }

    @Override
    public void removeMessage(int position) {
        adapter.remove(position);
    }

    @Override
    public void showHistory(List<ChatDetailMsgBean> msgList) {
        // Ends the adapter's fetching state at once, then inserts the older messages at the top
        // after 300 ms.
        adapter.setUpFetching(false);
        mRecyclerView.postDelayed(() -> prependMessages(msgList), 300);
    }

    private void prependMessages(List<ChatDetailMsgBean> history) {
        // Index 0 keeps older history above the messages already shown.
        adapter.addData(0, history);
    }

    @Override
    public List<ChatDetailMsgBean> getMessageList() {
        // Returns a new list, empty if the adapter does not yet exist; each adapter item is cast,
        // so a non-ChatDetailMsgBean item would throw ClassCastException.
        List<ChatDetailMsgBean> msgBeans = new ArrayList<>();
        if (adapter != null) {
            List<MultiItemEntity> data = adapter.getData();
            for (MultiItemEntity datum : data) {
                ChatDetailMsgBean chatDetailMsgBean = (ChatDetailMsgBean) datum;
                msgBeans.add(chatDetailMsgBean);
            }
        }
        return msgBeans;
    }

    @Override
    public void disableUpFetch() {
        adapter.setUpFetchEnable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter can be null if the activity is destroyed before initViews created it.
        if (presenter != null)
            presenter.detachView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen marks the chat read and refreshes its summary for the user.
        presenter.markChatRead(toUserCustId);
        presenter.updateChatSummary(toUserCustId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        System.out.println("ChatDetailActivity.onRestoreInstanceState");
        // Restores the ids written in onSaveInstanceState.
        userName = savedInstanceState.getString("userName");
        toUserCustId = savedInstanceState.getString("toUserCustId");
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.markChatRead(toUserCustId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("ChatDetailActivity.onSaveInstanceState");
        outState.putString("userName", userName);
        outState.putString("toUserCustId", toUserCustId);
    }
}
