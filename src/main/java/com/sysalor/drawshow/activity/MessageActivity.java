package com.sysalor.drawshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.adapters.MessageAdapter;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.AppConfig;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.MessageBean;
import com.sysalor.drawshow.chat.ChatDetailDao;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.thirdparty.messagetipreddots.BounceCircle;
import com.sysalor.drawshow.thirdparty.messagetipreddots.RoundNumber;
import com.sysalor.drawshow.ui.chat.chatdetail.ChatDetailModel;
import com.sysalor.drawshow.ui.chat.chatlist.ChatListActivity;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ScreenUtil;

public class MessageActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
    BaseQuickAdapter.RequestLoadMoreListener {

  @BindView(R.id.toolbar) Toolbar mToolbar;
  @BindView(R.id.RecyclerView) RecyclerView mRecyclerView;
  @BindView(R.id.SwipeRefreshLayout) SwipeRefreshLayout mSwipeRefreshLayout;
  @BindView(R.id.circle) BounceCircle mCircle;

  private DsLinearLayoutManager layoutManager;
  private MessageAdapter messageAdapter;
  private BaseViewHolder headerHolder;
  private View emptyView;
  private View headerView;
  private int pageIndex = 1;
  private int messageType = -1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStableSystemUi();
    setContentView(R.layout.activity_message);
    ButterKnife.bind(this);
    currentPageName = getString(R.string.flag_page_message);
    layoutId = 1001;
    menuEnabled = false;
    AppConfig.getInstance().needsRefresh = true;
    initViews();
  }

  @Override public void onSaveInstanceState(Bundle outState) {

  }

  @Override protected void onResume() {
    super.onResume();
    pageIndex = 1;
    loadMessages(pageIndex);
  }

  @Override public void onRefresh() {
    pageIndex = 1;
    loadMessages(pageIndex);
  }

  @Override public void onLoadMoreRequested() {
    pageIndex++;
    loadMessages(pageIndex);
  }

  private void initViews() {
    if (null != mSwipeRefreshLayout) mSwipeRefreshLayout.setRefreshing(true);
    mSwipeRefreshLayout.setColorSchemeResources(R.color.main);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setTitle(getResources().getString(R.string.mymsg));
    mToolbar.setNavigationIcon(R.mipmap.icon_back);
    mToolbar.setNavigationOnClickListener(view -> backToMain(view));

    headerView = LayoutInflater.from(this).inflate(R.layout.layout_message_list_header, null);
    headerHolder = new BaseViewHolder(headerView);
    Intent intent = new Intent(this, MessageDetailsActivity.class);
    intent.putExtra("prePageName", currentPageName);
    headerHolder.setOnClickListener(R.id.privateMsg, view -> openPrivateChats(intent, view));
    headerHolder.setOnClickListener(R.id.reviewToMe, view -> openReviewMessages(intent, view));
    headerHolder.setOnClickListener(R.id.praiseToMe, view -> openPraiseMessages(intent, view));
    headerHolder.setOnClickListener(R.id.collectToMe, view -> openCollectMessages(intent, view));
    headerHolder.setOnClickListener(R.id.my_submit_msg,
        view -> openSubmitMessages(intent, view));
    mCircle.setFinishListener(() -> onBounceFinished());
    ((RoundNumber) headerHolder.getView(R.id.privateMsgCount))
        .setClickListener(new RoundNumber.TouchListener() {
          @Override public void onPress() {
            messageType = 4;
            showBounceCircle((RoundNumber) headerHolder.getView(R.id.privateMsgCount));
          }

          @Override public void onMove(float x, float y) {
            mCircle.setTouchPoint(x, y);
          }

          @Override public void onRelease() {
            mCircle.advance();
          }
        });
    RoundNumber reviewView = (RoundNumber) headerHolder.getView(R.id.reviewCount);
    reviewView.setClickListener(new RoundNumber.TouchListener() {
      @Override public void onPress() {
        messageType = 0;
        showBounceCircle(reviewView);
      }

      @Override public void onMove(float x, float y) {
        mCircle.setTouchPoint(x, y);
      }

      @Override public void onRelease() {
        mCircle.advance();
      }
    });
    RoundNumber zanView = (RoundNumber) headerHolder.getView(R.id.zanCount);
    zanView.setClickListener(new RoundNumber.TouchListener() {
      @Override public void onPress() {
        messageType = 1;
        showBounceCircle(zanView);
      }

      @Override public void onMove(float x, float y) {
        mCircle.setTouchPoint(x, y);
      }

      @Override public void onRelease() {
        mCircle.advance();
      }
    });
    RoundNumber collectView = (RoundNumber) headerHolder.getView(R.id.collectCount);
    collectView.setClickListener(new RoundNumber.TouchListener() {
      @Override public void onPress() {
        messageType = 3;
        showBounceCircle(collectView);
      }

      @Override public void onMove(float x, float y) {
        mCircle.setTouchPoint(x, y);
      }

      @Override public void onRelease() {
        mCircle.advance();
      }
    });
    RoundNumber submitView = (RoundNumber) headerHolder.getView(R.id.submitMsgCount);
    submitView.setClickListener(new RoundNumber.TouchListener() {
      @Override public void onPress() {
        messageType = 2;
        showBounceCircle(submitView);
      }

      @Override public void onMove(float x, float y) {
        mCircle.setTouchPoint(x, y);
      }

      @Override public void onRelease() {
        mCircle.advance();
      }
    });

    mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
      @Override public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        MessageBean.ListBean messageEntity = (MessageBean.ListBean) adapter.getItem(position);
        Intent intent = new Intent(MessageActivity.this, OfficialMessageDetailActivity.class);
        intent.putExtra("OfficalMessage", messageEntity);
        intent.putExtra("prePageName", currentPageName);
        startActivity(intent);
        if ("0".equals(messageEntity.getIsReaded())) {
          messageEntity.setIsReaded("1");
          ApiClient.getInstance().markMessagesRead(MessageActivity.this,
              App.getInstance().getCurrentUser().getCustInfo().getId(), messageEntity.getId());
        }
      }
    });
    emptyView = LayoutInflater.from(this).inflate(R.layout.layout_message_list_empty, null);
    emptyView.setVisibility(View.GONE);
    layoutManager = new DsLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mRecyclerView.setLayoutManager(layoutManager);
    mSwipeRefreshLayout.setOnRefreshListener(this);
    messageAdapter = new MessageAdapter(R.layout.rv_item_message, null);
    messageAdapter.addHeaderView(headerView);
    messageAdapter.setEmptyView(emptyView);
    LoadMoreView loadMoreView = new LoadMoreView();
    messageAdapter.setLoadMoreView(loadMoreView);
    messageAdapter.setHeaderAndEmpty(true);
    messageAdapter.setOnLoadMoreListener(this, mRecyclerView);
    mRecyclerView.setAdapter(messageAdapter);
  }

  private void updateBadge(@IdRes int viewId, int unread) {
    if (unread == 0) {
      headerHolder.setVisible(viewId, false);
    } else {
      headerHolder.setVisible(viewId, true);
      ((RoundNumber) headerHolder.getView(viewId)).setMessage(String.valueOf(unread));
    }
  }

  private void loadMessages(int pageIndex) {
    ApiClient.getInstance()
        .getMessages(this, pageIndex, 12, App.getInstance().getCurrentUser().getCustInfo().getId(),
            "", new ApiSubscriber() {
              public void handleResult(MessageBean response) {
                hideRefresh();
                if (null == response) {
                  return;
                }
                updateBadge(R.id.zanCount, response.getLikeMe());
                updateBadge(R.id.reviewCount, response.getRepayMe());
                updateBadge(R.id.collectCount, response.getFriendMe());
                updateBadge(R.id.submitMsgCount, response.getCollectMe());
                updateBadge(R.id.privateMsgCount, response.getChatMe());

                if (Preconditions.isNullOrEmpty(response.getList())) {
                  if (pageIndex == 1) {
                    emptyView.setVisibility(View.VISIBLE);
                  }
                  messageAdapter.loadMoreEnd();
                } else {
                  if (pageIndex == 1) {
                    messageAdapter.setNewData(response.getList());
                  } else {
                    messageAdapter.addData(response.getList());
                  }
                  messageAdapter.loadMoreComplete();
                  if (response.getList().size() < 12) messageAdapter.loadMoreEnd();
                }
              }

              @Override public void onError(Throwable e) {
                hideRefresh();
              }

              @Override public void onNext(Object object) {
                handleResult((MessageBean) object);
              }
            });
  }

  private void hideRefresh() {
    if (null != mSwipeRefreshLayout) {
      mSwipeRefreshLayout.setRefreshing(false);
    }
  }

  /**
   * 跳转回主页
   */
  private void backToMain(View view) {
    Intent intent = new Intent(this, MainActivity.class);
    intent.putExtra("prePageName", currentPageName);
    startActivity(intent);
    finish();
  }

  /**
   * 小红点触发气泡效果
   *
   * @param view 触发View
   */
  private void showBounceCircle(RoundNumber view) {
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    int radius = view.getWidth() / 2;
    mCircle.configure(radius, location[0] + radius,
        location[1] - ScreenUtil.getStatusBarHeight((MessageActivity) context) + radius,
        view.getMessage());
    mCircle.setVisibility(View.VISIBLE);
    view.setVisibility(View.INVISIBLE);
    mCircle.setOrginView(view);
  }

  private void onBounceFinished() {
    if (messageType == 4) {
      new ChatDetailModel().markChatRead(this, null);
      ChatDetailDao dao = new ChatDetailDao();
      dao.resetAllUnread();
      dao.close();
    } else {
      ApiClient.getInstance().markMessagesReadByType(this, messageType);
    }
  }

  private void openCollectMessages(Intent intent, View view) {
    headerHolder.setVisible(R.id.collectCount, false);
    intent.putExtra("flag", context.getResources().getString(R.string.message_7));
    startActivity(intent);
  }

  private void openPraiseMessages(Intent intent, View view) {
    headerHolder.setVisible(R.id.zanCount, false);
    intent.putExtra("flag", context.getResources().getString(R.string.message_2));
    startActivity(intent);
  }

  private void openReviewMessages(Intent intent, View view) {
    headerHolder.setVisible(R.id.reviewCount, false);
    intent.putExtra("flag", context.getResources().getString(R.string.message_1));
    startActivity(intent);
  }

  private void openSubmitMessages(Intent intent, View view) {
    headerHolder.setVisible(R.id.submitMsgCount, false);
    intent.putExtra("flag", context.getResources().getString(R.string.message_8));
    startActivity(intent);
  }

  private void openPrivateChats(Intent intent, View view) {
    Intent toChatListIntent = new Intent(context, ChatListActivity.class);
    toChatListIntent.putExtra("prePageName", currentPageName);
    startActivityForResult(toChatListIntent, 4);
  }

  public void refreshPrivateCount() {
    ApiClient.getInstance()
        .getMessages(this, 1, 12, App.getInstance().getCurrentUser().getCustInfo().getId(), "",
            new ApiSubscriber() {
              public void handleResult(MessageBean object) {
                super.onNext(object);
                updateBadge(R.id.privateMsgCount, object.getChatMe());
              }

              @Override public void onNext(Object object) {
                handleResult((MessageBean) object);
              }
            });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      if (requestCode == 4) {
        refreshPrivateCount();
      }
    }
  }

  @Override protected void onStop() {
    super.onStop();
  }
}
