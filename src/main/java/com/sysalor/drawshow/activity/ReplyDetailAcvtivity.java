/*
 * Shows one comment with its paged replies and lets the user reply, like, copy or report. onCreate
 * reads the comment and its context from the Intent, builds the header and list, then requests
 * page 1. That order matters because both later steps read review. Replies flow from loadReplies
 * into onReplyListLoaded, which refreshes the header, list and title and posts a ReviewEvent.
 * page, commentId and replyDialog are shared state: refresh and load-more move page, taps set
 * commentId, and sendClickListener posts a reply to commentId, then reloads page 1.
 */
package com.sysalor.drawshow.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.adapters.ReplyOfReviewListAdapter;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.ReplyBean;
import com.sysalor.drawshow.bean.ReviewInfoBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.dialog.BottomSheetHelper;
import com.sysalor.drawshow.dialog.ReplyDialogFragment;
import com.sysalor.drawshow.dialog.ReportDialog;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.popup.CopyPopupMenu;
import com.sysalor.drawshow.service.ServiceEvents;
import com.sysalor.drawshow.util.CountFormatter;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.util.TutorialActionHelper;
import com.sysalor.drawshow.util.WorkActionHelper;
import com.sysalor.drawshow.view.DecorationHeadView;
import com.sysalor.drawshow.view.NoCrashImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 评论详情
 */

public class ReplyDetailAcvtivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.tool_bar)
    Toolbar mToolBar;
    @BindView(R.id.RecyclerView)
    RecyclerView mRvList;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.root)
    LinearLayout mRoot;
    @BindView(R.id.pb)
    ProgressBar mPb;

    private ReplyOfReviewListAdapter replyAdapter;
    /**
     * Holder around headView, the inflated header that shows the comment itself. bindHeadView and
     * onReplyListLoaded write into it through this holder.
     */
    private BaseViewHolder headHolder;
    private View headView;
    /**
     * The comment whose replies are listed. It is required from the Intent and read throughout,
     * and updateReviewFromList overwrites it field by field when page 1 arrives.
     */
    private ReviewInfoBean.ListBean review;
    /**
     * Index the caller passed in, or -1 if absent. It is handed back unchanged in ReviewEvent and
     * in the like calls.
     */
    private int position;

    /**
     * When true, the reply dialog is not opened automatically on first focus.
     */
    private boolean onlyLook;

    /**
     * Chooses the tutorial endpoints over the shared-image ones for loading, sending, liking and
     * reporting.
     */
    private boolean isTutorial;
    private WorkBean.ListBean tutorial;

    /**
     * 1-based page of replies last requested. Responses for any other page are dropped.
     */
    private int page = 1;

    private String submitName;

    private CopyPopupMenu tipPopup;
    private View emptyView;


    private BottomSheetHelper reportDialog;
    /**
     * Set after the first automatic opening of the reply dialog, so that opening happens once.
     */
    private boolean dialogShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        setContentView(R.layout.activity_reply_detail);
        ButterKnife.bind(this);

        currentPageName = getString(R.string.flag_page_reply_detail);

        layoutId = 1011;
        //不展示菜单栏
        menuEnabled = false;

        // Order matters: initViews and loadReplies dereference review, which loadIntentData sets.
        loadIntentData();
        initViews();
        loadCurrentPage();

    }

    public void loadIntentData() {

        Intent intent = getIntent();
        // The ReviewInfoBean extra must be present. If it is missing, the commentId assignment
        // below throws.
        review = (ReviewInfoBean.ListBean) intent.getSerializableExtra("ReviewInfoBean");
        isTutorial = intent.getBooleanExtra("flag", false);
        position = intent.getIntExtra("Position", -1);
        onlyLook = intent.getBooleanExtra("IsOnlyLook", false);
        submitName = intent.getStringExtra("submitName");
        tutorial = (WorkBean.ListBean) intent.getSerializableExtra("tutorial");

        // Replies target the comment itself until a list reply's own reply icon is tapped.
        commentId = review.getId() + "";

    }

    /**
     * 目标评论的 评论ID
     */
    private String commentId;
    /**
     * Kept across openings so showReplyDialog reuses it. The send callback's onNext clears it, so
     * the next opening builds a fresh fragment.
     */
    private ReplyDialogFragment replyDialog;

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Acts only while a dialog exists to read text from.
            if (replyDialog == null) {
                return;
            }
            String content = replyDialog.getReviewText();

            // Text under five characters, such as "abcd", is rejected with a hint, and the dialog
            // stays open.
            if (TextUtils.isEmpty(content) || content.length() < 5) {
                ToastUtil.makeText(getResources().getString(R.string.comment_hint), Toast.LENGTH_LONG).show();
                return;
            }
            if (replyDialog != null && replyDialog.getShowsDialog()) {
                replyDialog.dismiss();
            }
            mPb.setVisibility(View.VISIBLE);

            hideSoftInput();

            // Created per send. On a "000" result it resets page to 1 and reloads so the new reply
            // appears, and the toast reports success or failure either way. The progress bar is
            // hidden on error or completion.
            sendCallback = new ApiSubscriber<BaseBean>() {
                @Override
                public void onNext(BaseBean value) {
                    super.onNext(value);
                    replyDialog = null;
                    if ("000".equals(value.getSuccess())) {
                        page = 1;
                        loadReplies(page);
                    }
                    ToastUtil.makeText(("000".equals(value.getSuccess())) ? R.string.send_success : R.string.send_fail).show();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    mPb.setVisibility(View.GONE);
                    ToastUtil.makeText(getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    mPb.setVisibility(View.GONE);
                }
            };

            ApiClient client = ApiClient.getInstance();
            // The target id is parsed from the review's tutorial id or shared image id. A
            // non-numeric id throws NumberFormatException here.
            if (isTutorial) {
                client.addComment(ReplyDetailAcvtivity.this, Integer.parseInt(review.getTutorialId()), content, commentId, sendCallback);
            } else {
                client.addShareComment(ReplyDetailAcvtivity.this, Integer.parseInt(review.getUploadShareImageId()), content, commentId, sendCallback);
            }
        }
    };

    private ApiSubscriber<BaseBean> sendCallback;

    /**
     * Requests up to 6 replies of the given page under the review's root comment. Each callback
     * compares its captured page with the current field. If a refresh reset page to 1 while page 3
     * was in flight, the page 3 result is discarded. On error the spinner stops and load-more is
     * marked ended.
     */
    public void loadReplies(final int page) {
        ApiClient client = ApiClient.getInstance();
        if (isTutorial) {
            client.getTutorialReplies(ReplyDetailAcvtivity.this, Integer.parseInt(review.getTutorialId()), review.getRepayRootCommentId(), page, 6, new ApiSubscriber<ReplyBean>() {
                @Override
                public void onNext(ReplyBean value) {
                    if (page != ReplyDetailAcvtivity.this.page) {
                        return;
                    }
                    onReplyListLoaded(value);
                }

                @Override
                public void onError(Throwable e) {
                    hideRefreshing();
                    if (replyAdapter != null) {
                        replyAdapter.loadMoreEnd();
                    }
                }
            });
        } else {
            client.getUploadReplies(ReplyDetailAcvtivity.this, Integer.parseInt(review.getUploadShareImageId()), review.getRepayRootCommentId(), page, 6, new ApiSubscriber<ReplyBean>() {
                @Override
                public void onNext(ReplyBean value) {
                    if (page != ReplyDetailAcvtivity.this.page) {
                        return;
                    }
                    onReplyListLoaded(value);
                }

                @Override
                public void onError(Throwable e) {
                    hideRefreshing();
                    if (replyAdapter != null) {
                        replyAdapter.loadMoreEnd();
                    }
                }
            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

        // 首次获得焦点时弹出回复框
        if (!dialogShown && !onlyLook) {
            showReplyDialog();
            dialogShown = true;
        }
    }

    private void initViews() {

        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(review.getRepayCommentCount() + " " + getResources().getString(R.string.reply_2));
        mToolBar.setNavigationOnClickListener(this::onNavigationClick);

        // When the keyboard hides, onDialogVisibilityChanged closes the reply dialog.
        addKeyboardListener(this, this::onDialogVisibilityChanged);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.main);
        // The spinner shows from the start because onCreate requests page 1 right after this
        // method.
        mSwipeRefreshLayout.setRefreshing(true);
        //刷新监听
        mSwipeRefreshLayout.setOnRefreshListener(this);

        //点击监听
        headView = LayoutInflater.from(context).inflate(R.layout.rv_item_reply_head_detail_review, null);
        headHolder = new BaseViewHolder(headView);
        mRvList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position here excludes the header, so getItem uses it directly while
                // getViewByPosition adds getHeaderLayoutCount.
                ReplyBean.ListBean item = (ReplyBean.ListBean) adapter.getItem(position);
                NoCrashImageView report = (NoCrashImageView) adapter.getViewByPosition(mRvList, adapter.getHeaderLayoutCount() + position, R.id.reviewReport);
                switch (view.getId()) {
                    case R.id.headView:
                        WorkActionHelper.getInstance().openUserCenter(ReplyDetailAcvtivity.this, item.getCustId());
                        break;
                    case R.id.replyIcon:
                        LogUtil.logVerbose("commentId", String.valueOf(item.getId()));
                        // Switches the reply target to this reply, so the next send answers it
                        // rather than the root comment.
                        commentId = item.getId() + "";
                        showReplyDialog();
                        break;
                    case R.id.reviewReport:
                        showReportDialog(String.valueOf(item.getId()));
                        break;

                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                ReplyBean.ListBean item = (ReplyBean.ListBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.content:
                        final TextView contentText = (TextView) view.findViewById(R.id.content);
                        // Highlights the text while the copy popup is open. Dismissing the popup
                        // restores a transparent background.
                        contentText.setBackgroundResource(R.color.button_off_color);
                        new CopyPopupMenu(context).setText(item.getContent())
                                .setOnDismissListener(() -> resetTextBackground(contentText))
                                .showAt(contentText, 0, 20);
                        break;
                }

            }

            private void resetTextBackground(TextView contentText) {
                contentText.setBackgroundResource(android.R.color.transparent);
            }
        });

        // Filled first from the Intent's review, so the header shows before any network data.
        bindHeadView();

        emptyView = LayoutInflater.from(context).inflate(R.layout.layout_page_empty, null);
        emptyView.setVisibility(View.GONE);

        RecyclerView.LayoutManager layoutManager = new DsLinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mRvList.setLayoutManager(layoutManager);
        replyAdapter = new ReplyOfReviewListAdapter(R.layout.rv_item_reply_detail, null, review.getId());
        replyAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        replyAdapter.setHeaderView(headView);
        replyAdapter.setLoadMoreView(new LoadMoreView());
        // Keeps the header visible when the empty view is shown for a comment with no replies.
        replyAdapter.setHeaderAndEmpty(true);
        replyAdapter.setEmptyView(emptyView);
        //loadMore
        replyAdapter.setOnLoadMoreListener(this, mRvList);

        mRvList.setAdapter(replyAdapter);
    }

    private void onDialogVisibilityChanged(boolean visible, int keyboardHeight) {
        // If the keyboard hides while the dialog shows, close the dialog and restore immersive
        // mode.
        if (!visible) {
            if (replyDialog != null && replyDialog.getShowsDialog()) {
                replyDialog.dismiss();
                enableImmersiveMode();
            }
        }
    }

    /**
     * Builds a one-item bottom sheet in which choosing Report passes id on to onReportConfirm. It
     * is not shown when the activity is finishing.
     */
    private void showReportDialog(String id) {
        reportDialog = new BottomSheetHelper.Builder(context)
                .addItem(R.string.report, view -> onReportConfirm(id, view))
                .build();
        if (!isFinishing()) {
            reportDialog.show();
        }
    }

    /**
     * Tutorial comments are reported through setCommentId, others through setWorkCommentId, both
     * with the comment id.
     */
    private void onReportConfirm(String id, View view) {
        reportDialog.dismiss();
        if (!isFinishing()) {
            (isTutorial ? new ReportDialog(context).setCommentId(id) : new ReportDialog(context).setWorkCommentId(id)).show();
        }
    }


    public void loadCurrentPage() {
        loadReplies(page);
    }

    /**
     * Handles a page of replies that passed the page check. On an empty list, page 1 shows the
     * empty view and any page ends load-more. Otherwise page 1 refreshes the header from the root
     * list and replaces the data, and later pages append.
     */
    private void onReplyListLoaded(ReplyBean value) {
        hideRefreshing();
        if (Preconditions.isNullOrEmpty(value.getList())) {
            if (page == 1) {
                emptyView.setVisibility(View.VISIBLE);
            }
            replyAdapter.loadMoreEnd();
            return;
        }
        if (page == 1) {
            updateReviewFromList(value.getRoot());
            bindHeadView();
            replyAdapter.setNewData(value.getList());
        } else {
            replyAdapter.addData(value.getList());
        }
        replyAdapter.loadMoreComplete();

        // A short page means the end: with page size 6, a page of 4 replies stops further
        // load-more requests.
        if (value.getList().size() < 6) {
            replyAdapter.loadMoreEnd();
        }

        // The server total drives the title, the header count and the review carried by the event.
        getSupportActionBar().setTitle(value.getTotal() + " " + getResources().getString(R.string.reply_2));

        review.setRepayCommentCount(value.getTotal());
        headHolder.setText(R.id.reply_count, CountFormatter.formatCount(value.getTotal()));

        //发通知
        ServiceEvents.ReviewEvent reviewEvent = new ServiceEvents.ReviewEvent(isTutorial, position, review);
        EventBus.getDefault().post(reviewEvent);
    }

    /**
     * Copies the first element of the root list onto review, including its id, so the header and
     * later like and report calls use server values. A null or empty list leaves review unchanged.
     */
    private void updateReviewFromList(List<ReplyBean.ListBean> list) {
        if (Preconditions.isNullOrEmpty(list)) {
            return;
        }
        ReplyBean.ListBean listBean = list.get(0);
        review.setContent(listBean.getContent());
        review.setIsVip(listBean.getIsVip());
        review.setPendant(listBean.getPendant());
        review.setCustName(listBean.getCustName());
        review.setCreateTime(listBean.getCreateTime());
        review.setCustId(listBean.getCustId());
        review.setImage(listBean.getImage());
        review.setAppType(listBean.getAppType());
        review.setId(listBean.getId());
        review.setRepayCommentCount(listBean.getRepayCommentId());//评论数
        review.setRepayRootCommentId(listBean.getRepayRootCommentId());
        review.setTutorialId(listBean.getTutorialId());
    }

    private void showReplyDialog() {
        if (isFinishing()) {
            return;
        }
        // The fragment is reused while it exists, and the send listener is set on every opening.
        if (replyDialog == null) {
            replyDialog = new ReplyDialogFragment();
        }
        replyDialog.setOnClickListener(sendClickListener);
        replyDialog.show(getSupportFragmentManager(), "reply");
    }

    private void bindHeadView() {

        DecorationHeadView headView = (DecorationHeadView) headHolder.getView(R.id.headView);
        headView.loadHeadAndDecoration(
                ResourceUrls.getUserAvatarUrl(review.getImage()),
                ResourceUrls.getWorkImageUrl(review.getPendant()));

        //vip
        headHolder.setVisible(R.id.vipIcon, review.isVip());
        headHolder.setTextColor(R.id.userNickName, context.getResources().getColor(review.isVip() ? R.color.vip_name_color : R.color.divider));
        headHolder.setText(R.id.userNickName, review.getCustName());
        headHolder.setOnClickListener(R.id.headView, this::onHeadClick);
        String workWorksName = getString(isTutorial ? R.string.search_2 : R.string.upload_text6);
        // The prefix depends on tutorial versus shared image; submitName comes from the Intent.
        headHolder.setText(R.id.tv_submit_name, workWorksName + ":" + submitName);
        headHolder.setOnClickListener(R.id.tv_submit_name, this::onSubmitNameClick);
        headHolder.setText(R.id.time, DateUtil.formatServerTime(review.getCreateTime()));
        headHolder.setOnClickListener(R.id.reviewReport, this::onReportClick);

        headHolder.setText(R.id.content, review.getContent());

        headHolder.setOnLongClickListener(R.id.content, this::onContentLongClick);

        headHolder.setText(R.id.reply_count, CountFormatter.formatCount(review.getRepayCommentCount()));
        headHolder.setOnClickListener(R.id.zanIcon, this::onLikeClick);
        headHolder.setOnClickListener(R.id.replyIcon, this::onReplyIconClick);
        headHolder.setOnClickListener(R.id.reply_count, this::onCommentClick);
        // A liked comment shows the filled icon with the button disabled, so it can be liked only
        // once from here.
        if (review.isLiked()) {
            headHolder.setImageResource(R.id.zanIcon, R.mipmap.icon_review_s_praise);
            headHolder.getView(R.id.zanIcon).setEnabled(false);
        } else {
            headHolder.setImageResource(R.id.zanIcon, R.mipmap.icon_review_praise);
            headHolder.getView(R.id.zanIcon).setEnabled(true);
        }
        headHolder.setText(R.id.zanCount, CountFormatter.formatCount(review.getLikeCnt()));
    }

    private void onCommentClick(View view) {
        // Both the count and the reply icon reset the target to the comment itself, undoing any
        // earlier switch to a list reply.
        commentId = review.getId() + "";
        LogUtil.logVerbose("commentId", commentId);
        showReplyDialog();
    }

    private void onReplyIconClick(View view) {
        commentId = review.getId() + "";
        LogUtil.logVerbose("commentId", commentId);
        showReplyDialog();
    }

    private boolean onContentLongClick(View view) {
        headHolder.setBackgroundRes(R.id.content, R.color.button_off_color);
        // One popup instance is reused for every long press on the header text.
        if (tipPopup == null) {
            tipPopup = new CopyPopupMenu(context);
        }
        tipPopup.setText(((TextView) headHolder.getView(R.id.content)).getText().toString())
                .setOnDismissListener(this::resetContentBackground)
                .showAt(headHolder.getView(R.id.content), 0, 20);
        return true;
    }

    /**
     * Updates the icon, count and liked flag before the request, and disables the button so
     * repeated taps do not send again.
     */
    private void onLikeClick(View view) {
        headHolder.setImageResource(R.id.zanIcon, R.mipmap.icon_review_s_praise);
        headHolder.getView(R.id.zanIcon).setEnabled(false);
        review.setLikeCnt(CountFormatter.increment(review.getLikeCnt()));
        review.setLiked(true);
        headHolder.setText(R.id.zanCount, CountFormatter.formatCount(review.getLikeCnt()));
        if (isTutorial) {
            ApiClient.getInstance().setCommentPraise(this, review.getId(), isTutorial, position, review);
        } else {
            ApiClient.getInstance().setShareCommentLike(this, review.getId(), isTutorial, position, review);
        }
    }

    private void onHeadClick(View view) {
        WorkActionHelper.getInstance().openUserCenter(this, review.getCustId());
    }

    private void onSubmitNameClick(View view) {
        // Tutorials open from the Intent's tutorial bean, shared images by the review's upload id.
        if (isTutorial) {
            TutorialActionHelper.getInstance().openTutorialDetail(context, tutorial);
        } else {
            WorkActionHelper.getInstance().openSubmitDetail(context, review.getUploadShareImageId());
        }
    }

    private void onReportClick(View view) {
        showReportDialog(String.valueOf(review.getId()));
    }

    private void resetContentBackground() {
        headHolder.setBackgroundColor(R.id.content, getResources().getColor(android.R.color.transparent));
    }


    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void hideRefreshing() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open reply dialog, and it leaves the activity only when none is
        // showing. Immersive mode is restored in both cases.
        if (replyDialog != null && replyDialog.getDialog() != null && replyDialog.getDialog().isShowing()) {
            replyDialog.dismiss();
            enableImmersiveMode();
        } else {
            enableImmersiveMode();
            finish();
        }
    }

    /**
     * Saves nothing to outState, with the missing super call suppressed for lint.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadMoreRequested() {
        // page is incremented before the request, so the callback's page check matches the new
        // page.
        loadReplies(++page);
    }

    @Override
    public void onRefresh() {
        // Resets to page 1. mPb is otherwise shown only while a reply is sending, so it is hidden
        // here.
        mPb.setVisibility(View.GONE);
        page = 1;
        loadReplies(page);
    }
}
