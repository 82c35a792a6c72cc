/*
 * Shows the detail page of one shared submission: a stack of header views (image, title and brief,
 * labels, like/share/favorite counts, a horizontal strip of related submissions) above a paged
 * list of reviews. onViewCreated runs initViews, which sets up the review list and requests the
 * submission by its "submitId" argument. Only when that response arrives are the headers built and
 * the first review page requested, so every header builder and click handler relies on submitBean
 * being set. The action header's holder, detailHolder, is shared by the like, share and favorite
 * handlers and by the EventBus subscribers, which keep counts in step with events from other
 * screens. A tutorial attached to the work can be opened in the drawing screen, after its zip is
 * downloaded if it isn't already on disk.
 */
package com.sysalor.drawshow.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.BigPictureActivity;
import com.sysalor.drawshow.activity.DownloadListActivity;
import com.sysalor.drawshow.activity.DrawActivity;
import com.sysalor.drawshow.adapters.CptHorizontalDragSubmitAdapter;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.adapters.SubmitAndTutorialDetailReviewAdapter;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.bean.ReviewInfoBean;
import com.sysalor.drawshow.bean.ReviewSection;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.callback.OnToggleListener;
import com.sysalor.drawshow.dialog.BottomSheetHelper;
import com.sysalor.drawshow.dialog.ReplyDialogFragment;
import com.sysalor.drawshow.dialog.ReportDialog;
import com.sysalor.drawshow.dialog.SubmitDetailDialog;
import com.sysalor.drawshow.dialog.HDownloadDialog;
import com.sysalor.drawshow.download.TutorialDownloadTask;
import com.sysalor.drawshow.glide.GlideApp;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.popup.CopyPopupMenu;
import com.sysalor.drawshow.service.ServiceEvents;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.BitmapUtils;
import com.sysalor.drawshow.util.CountFormatter;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.JsonUtils;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.TaskExecutor;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.util.UserSession;
import com.sysalor.drawshow.util.WorkActionHelper;
import com.sysalor.drawshow.view.FlowLayout;
import com.sysalor.drawshow.view.NoBlockedImageView;
import com.sysalor.drawshow.view.NoCrashImageView;
import com.sysalor.drawshow.view.ReadMoreTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class SubmitDetailFragment extends BaseDetailFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * The loaded submission. It is null until getSharedWork delivers it, so the comment input, the
     * event subscribers and the follow-state handler check it before use.
     */
    public WorkBean.ListBean submitBean;
    @BindView(R.id.back)
    NoCrashImageView mBack;
    @BindView(R.id.iv_follow)
    NoCrashImageView mFollow;
    @BindView(R.id.headView)
    NoCrashImageView mHeadView;
    @BindView(R.id.tv_userName)
    TextView mUserName;
    @BindView(R.id.iv_vip)
    NoCrashImageView mVip;
    @BindArray(R.array.copyright_list)
    String[] copyRightList;
    @BindView(R.id.iv_menu)
    NoCrashImageView mMenu;
    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.review)
    TextView mReview;
    @BindView(R.id.send)
    NoBlockedImageView mSend;
    @BindView(R.id.llinput)
    LinearLayout mLlinput;
    @BindView(R.id.pb)
    ProgressBar mPb;
    @BindView(R.id.llall)
    LinearLayout mLlall;
    /**
     * Read from the "submitId" argument in initViews and parsed with Integer.parseInt for every
     * review page request, so it must hold a numeric id.
     */
    private String submitId;
    private CopyPopupMenu bubblePopup;
    private View rootView;

    /**
     * Reused across taps on the input bar until a comment send succeeds; onReplySent then clears
     * it, so the next tap builds a fresh dialog.
     */
    private ReplyDialogFragment replyDialog;
    private String tag = getClass().getSimpleName();
    /**
     * One-based number of the next review page to fetch. It advances only after a non-empty page
     * arrives, so a failed or empty request asks for the same page again.
     */
    private int pageIndex = 1;
    /**
     * Holds the bottom sheet most recently shown, from either the review report action or the top
     * menu; the sheet's item callbacks dismiss it through this field.
     */
    private BottomSheetHelper menuDialog;
    private SubmitAndTutorialDetailReviewAdapter reviewAdapter;
    private Unbinder unbinder;
    /**
     * Created on the first successful related-works response and reused afterwards, when only
     * notifyDataSetChanged is called.
     */
    private BaseQuickAdapter horizontalAdapter;
    private RecyclerView horizontalRecycler;

    /**
     * Runs from onViewCreated. The menu and input bar stay disabled and the progress bar visible
     * until the submission loads. EventBus registration here is paired with the unregister in
     * onDestroyView, so the subscribers below only receive events while the view exists.
     */
    private void initViews() {
        mMenu.setEnabled(false);
        mLlinput.setEnabled(false);
        mPb.setVisibility(View.VISIBLE);
        EventBus.getDefault().register(this);
        submitId = getArguments().getString("submitId");

        // The adapter starts with a null data list; review sections are appended later by
        // onLoadMoreRequested, below the header views added in onSubmitLoaded.
        reviewAdapter = new SubmitAndTutorialDetailReviewAdapter(R.layout.rv_item_detail_review, R.layout.layout_review_list_header_new1, null);
        reviewAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        reviewAdapter.setLoadMoreView(new LoadMoreView());
        // Registering against mRecyclerView lets the adapter call onLoadMoreRequested when the
        // list is scrolled near its end.
        reviewAdapter.setOnLoadMoreListener(this, mRecyclerView);

        DsLinearLayoutManager manager = new DsLinearLayoutManager(getContext(), DsLinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(reviewAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            // Clears the grey highlight that onItemChildLongClick put on a review's content once
            // its copy popup is dismissed.
            private void resetHighlight(TextView view) {
                if (view != null) {
                    view.setBackgroundResource(android.R.color.transparent);
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // getViewByPosition expects an adapter position, which counts header views, so the
                // header count is added to the data position. With the five headers added in
                // onSubmitLoaded, review 0 sits at adapter position 5. The result is null when
                // that row isn't laid out, hence the null check before the count is updated.
                TextView tvPraiseCount = (TextView) adapter.getViewByPosition(mRecyclerView, adapter.getHeaderLayoutCount() + position, R.id.zanCount);
                // getItem takes the data position, without the header offset.
                ReviewSection item = (ReviewSection) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.replyIcon:
                        if (item != null) {
                            // The reply icon and the content text both open the reply detail; the
                            // calls differ only in the fourth argument, false here and true for
                            // the content tap.
                            WorkActionHelper.getInstance().openReplyDetail(getContext(), submitBean.getName(), item.t, false, position, false);
                        }
                        break;
                    case R.id.zanIcon:
                        // A review already marked liked is left alone, so a second tap does
                        // nothing. Otherwise the like is shown at once (flag, count and icon)
                        // before the request is sent.
                        if (item == null || item.t.isLiked())
                            return;
                        item.t.setLiked(true);
                        item.t.setLikeCnt(CountFormatter.increment(item.t.getLikeCnt()));
                        NoCrashImageView iconView = (NoCrashImageView) view.findViewById(R.id.zanIcon);
                        if (tvPraiseCount != null) {
                            tvPraiseCount.setText(CountFormatter.formatCount(item.t.getLikeCnt()));
                        }
                        iconView.setImageResource(R.mipmap.icon_review_s_praise);
                        // The item and its position are passed with the request together with the
                        // fragment.
                        ApiClient.getInstance().setShareCommentLike(SubmitDetailFragment.this, item.t.getId(), false, position, item.t);
                        break;
                    case R.id.content:
                        if (item != null) {
                            WorkActionHelper.getInstance().openReplyDetail(getContext(), submitBean.getName(), item.t, true, position, false);
                        }
                        break;
                    case R.id.reviewReport:
                        // A one-entry sheet whose report item dismisses the sheet and opens a
                        // report dialog for this review's id.
                        BottomSheetHelper.Builder builder = new BottomSheetHelper.Builder(getContext())
                                .addItem(R.string.report, v -> {
                                    menuDialog.dismiss();
                                    new ReportDialog(getContext()).setWorkCommentId(String.valueOf(item.t.getId())).show();
                                });
                        menuDialog = builder.build();
                        // The sheet is shown only while the activity is not finishing, so no
                        // window is attached to an activity that is going away.
                        if (!getActivity().isFinishing()) {
                            menuDialog.show();
                        }
                        break;
                }
            }

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Same header offset as in onItemChildClick, since getViewByPosition needs the
                // adapter position.
                int headerPosition = adapter.getHeaderLayoutCount() + position;
                ReviewSection item = (ReviewSection) adapter.getItem(position);
                TextView tvContent = (TextView) adapter.getViewByPosition(mRecyclerView, headerPosition, R.id.content);
                // The content text is greyed for any long-pressed child; the dismiss listener of
                // the popup below is what resets it.
                if (tvContent != null) {
                    tvContent.setBackgroundResource(R.color.button_off_color);
                }
                if (view.getId() == R.id.content) {
                    bubblePopup = new CopyPopupMenu(getContext());
                    if (item != null)
                        bubblePopup.setText(item.t.getContent())
                                .setOnDismissListener(() -> resetHighlight(tvContent))
                                .showAt(tvContent, 0, 20);
                }
            }
        });
        // onNext forwards the response to onSubmitLoaded; onError shows the empty view instead of
        // headers.
        ApiClient.getInstance().getSharedWork(this, submitId, new ApiSubscriber() {
            // Stores and initialises the bean before any of its fields are read, enables the menu
            // and input, fills the top bar, then builds the headers and asks for the first review
            // page.
            public void onSubmitLoaded(WorkBean o) {
                submitBean = o.getUploadShareImage();
                submitBean.init();
                mMenu.setEnabled(true);
                mLlinput.setEnabled(true);
                mPb.setVisibility(View.GONE);

                // The follow button appears only for another user's work that the viewer doesn't
                // follow yet; the viewer's own work and followed creators hide it.
                if (!App.getInstance().getCurrentUser().getCustInfo().getId().equals(submitBean.getCreateCustId()) && !submitBean.isFollow()) {
                    mFollow.setVisibility(View.VISIBLE);
                    mFollow.setImageResource(R.mipmap.bg_other_center_follow);
                } else {
                    mFollow.setVisibility(View.GONE);
                }
                mUserName.setText(submitBean.getUserName());
                mUserName.setVisibility(View.VISIBLE);

                // A randomly chosen built-in head icon is passed along with the creator's avatar
                // URL.
                ImageLoader2.loadImageThumbnail(mHeadView, 0, BitmapUtils.randomHeadIcon(), ResourceUrls.getUserAvatarUrl(submitBean.getImage()), 1.0f);
                mHeadView.setVisibility(View.VISIBLE);

                mVip.setVisibility(submitBean.isVip() ? View.VISIBLE : View.GONE);

                if (submitBean != null) {
                    // A view click is recorded only when the viewer isn't the creator.
                    if (!App.getInstance().getCurrentUser().getCustInfo().getId().equals(submitBean.getCreateCustId())) {
                        ApiClient.getInstance().recordWorkClick(SubmitDetailFragment.this, submitBean.getId());
                    }
                }
                // Headers are added in on-screen order above the reviews. createActionHeader
                // assigns detailHolder, which the like, share and favorite handlers and the event
                // subscribers use afterwards.
                reviewAdapter.addHeaderView(createImageHeader());
                reviewAdapter.addHeaderView(createInfoHeader());
                reviewAdapter.addHeaderView(createLabelHeader());
                reviewAdapter.addHeaderView(createActionHeader());
                reviewAdapter.addHeaderView(createRecommendHeader());
                // Only the first page is requested here; later pages come from the adapter's
                // load-more callback.
                onLoadMoreRequested();
            }

            @Override
            public void onError(Throwable ex) {
                mPb.setVisibility(View.GONE);
                reviewAdapter.setEmptyView(LayoutInflater.from(getContext()).inflate(R.layout.view_empty, null));
            }

            @Override
            public void onNext(Object o) {
                onSubmitLoaded((WorkBean)o);
            }
        });
    }

    /**
     * Dismiss callback for the brief's copy popup; removes the grey background set in
     * showBriefPopup.
     */
    private static void resetBackground(ReadMoreTextView tvContent) {
        tvContent.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Holder of the like/share/favorite header. It is null until createActionHeader runs, which
     * submitFavorited and submitPraise check before touching it.
     */
    private BaseViewHolder detailHolder;

    /**
     * Runs from the callback of WorkActionHelper.collect. It flips the stored favorited flag and
     * moves the collect count the same way: raised with CountFormatter.increment when the work
     * became favorited, lowered with decrement otherwise. The header icon and count label are then
     * redrawn from the bean.
     */
    private void toggleFavorite(boolean follow) {
        submitBean.setFavorited(!submitBean.isFavorited());
        int collectCnt;
        if (submitBean.isFavorited()) {
            collectCnt = CountFormatter.increment(submitBean.getCollectCnt());
        } else {
            collectCnt = CountFormatter.decrement(submitBean.getCollectCnt());
        }
        submitBean.setCollectCnt(collectCnt);
        detailHolder.setImageResource(R.id.iv_favorited, submitBean.isFavorited() ? R.mipmap.bg_moments_favorited : R.mipmap.bg_moments_favorit);
        detailHolder.setText(R.id.tv_favoriteCount, CountFormatter.formatCount(submitBean.getCollectCnt()));
        //favorite
        EventLogger.getInstance(getContext()).logDetailClickCollect(submitBean.getId(), submitBean.getName());
    }

    /**
     * Long-click handler for the brief. It greys the text, shows a copy popup with the full brief
     * and returns true so the long click counts as handled.
     */
    private boolean showBriefPopup(ReadMoreTextView tvBrief, View view) {
        bubblePopup = new CopyPopupMenu(getContext());
        tvBrief.setBackgroundResource(R.color.button_off_color);
        bubblePopup.setText(submitBean.getWorksBrief()).setOnDismissListener(() -> resetBackground(tvBrief));
        bubblePopup.showAt(tvBrief, 0, 0);
        return true;
    }

    /**
     * Builds the top header: the work image sized to its aspect ratio, and, when the work has a
     * tutorial and its status is "1", an enter button that opens or downloads the tutorial. It
     * assigns picView, which onImageClick uses as the shared element of its transition.
     */
    private View createImageHeader() {
        View countFooter = LayoutInflater.from(getContext()).inflate(R.layout.submit_detail_image_fragment, null);
        BaseViewHolder holder = new BaseViewHolder(countFooter);
        picView = (NoCrashImageView) holder.getView(R.id.lessonPic);
        // Height over width gives the scale for the fixed x320 width. For a ratio of 1.5 and an
        // x320 dimension of 320 px, the image view gets a height of 480 px.
        double rate = submitBean.getMidHeight() / submitBean.getMidWidth();

        float height = (float) (rate * getResources().getDimension(R.dimen.x320));
        // A height that isn't positive, for example from a zero mid height, leaves the layout's
        // own height in place.
        if (height > 0) {
            picView.getLayoutParams().height = (int) height;
        }

        // Prefers the mid-size file and falls back to the full file name when no mid name is set;
        // the min file is loaded as a thumbnail until the main image arrives.
        String url = TextUtils.isEmpty(submitBean.getMidFileName()) ? submitBean.getFileName() : submitBean.getMidFileName();
        // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so a stored dimension of zero loads
        // at original size instead of overriding the size to zero.
        RequestOptions options = new RequestOptions()
                .error(R.mipmap.error_image)
                .override(
                (int) submitBean.getMidWidth() == 0 ? Integer.MIN_VALUE : (int) submitBean.getMidWidth(),
                (int) submitBean.getMidHeight() == 0 ? Integer.MIN_VALUE : (int) submitBean.getMidHeight());
        GlideApp.with(this).load(ResourceUrls.getWorkImageUrl(url)).thumbnail(GlideApp.with(this).load(ResourceUrls.getWorkImageUrl(submitBean.getMinFileName()))).apply(options).into(picView);
        picView.setOnClickListener(v -> onImageClick(v));
        if (submitBean.hasTutorial() && "1".equals(submitBean.getStatus())) {
            enterButton = (NoCrashImageView) holder.getView(R.id.enter);
            // The dialog's confirm button dismisses it and opens the tutorial; its cancel button
            // stops a running download and dismisses it.
            tutorialDialog = new HDownloadDialog();
            tutorialDialog.setOnEnterClickListener(new HDownloadDialog.EnterClickListener() {
                @Override
                public void onConfirm() {
                    if (tutorialDialog != null) {
                        tutorialDialog.dismiss();
                    }
                    openTutorial();
                }

                @Override
                public void onCancel() {
                    // Only a task that is running and not yet cancelled is cancelled; the field is
                    // then cleared, so the progress handler's cancel path sees no task.
                    if (downloadTask != null
                            && !downloadTask.isCancelled()
                            && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                        downloadTask.cancel(true);
                        downloadTask = null;
                    }

                    if (tutorialDialog != null) {
                        tutorialDialog.dismiss();
                    }
                }
            });
            enterButton.setVisibility(View.VISIBLE);
            // Checked once while the header is built. openTutorial uses it to choose between
            // opening the lesson directly and downloading it first, and a finished download sets
            // it to true.
            tutorialReady = isTutorialDownloaded();
            enterButton.setImageResource(R.mipmap.ic_enter);

            enterButton.setOnClickListener(v -> onEnterClick(v));
        }
        return countFooter;
    }

    /**
     * The current tutorial download, if any. It is cancelled by the dialog's cancel button, by
     * onStop, or when a progress update throws.
     */
    private TutorialDownloadTask downloadTask;
    private HDownloadDialog tutorialDialog;
    private boolean tutorialReady;
    /**
     * Target of the work image; reused as the shared element when the large picture screen opens.
     */
    private NoCrashImageView picView;
    private NoCrashImageView enterButton;

    /**
     * Sharing needs status "1"; for any other status the bean shows its own status toast and
     * nothing is counted. The share count is raised and redrawn before the share action starts.
     */
    private void onShareClick(View v) {
        if (!"1".equals(submitBean.getStatus())) {
            submitBean.judgmentSubmitStatusAndToast();
            return;
        }
        submitBean.setShareCnt(CountFormatter.increment(submitBean.getShareCnt()));
        detailHolder.setText(R.id.tv_shareCount, CountFormatter.formatCount(submitBean.getShareCnt()));
        WorkActionHelper.getInstance().shareWork(getContext(), submitBean);
        //share
        EventLogger.getInstance(getContext()).logDetailClickShare(submitBean.getId(), submitBean.getName());
    }

    /**
     * Flips the stored follow flag, then shows the follow button only when the result is not
     * following.
     */
    private void updateFollowState(boolean follow) {
        submitBean.setFollow(!submitBean.isFollow());
        if (!submitBean.isFollow()) {
            mFollow.setImageResource(R.mipmap.bg_other_center_follow);
            mFollow.setVisibility(View.VISIBLE);
        } else {
            mFollow.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the comma-separated labels into a list; "cat,dog" gives the two labels "cat" and
     * "dog". With no labels the flow layout is left empty. An isVip value of "1" is passed to
     * addLabels as a boolean.
     */
    private View createLabelHeader() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_submit_lable, null);
        BaseViewHolder holder = new BaseViewHolder(view);
        FlowLayout FLLables = (FlowLayout) holder.getView(R.id.FLLables);
        boolean hasLabels = !TextUtils.isEmpty(submitBean.getLabels());
        List<String> labelList = new ArrayList<>();
        if (hasLabels) {
            String[] labels = submitBean.getLabels().split(",");
            for (String l : labels) {
                labelList.add(l);
            }
            boolean isVipLabel = "1".equals(submitBean.getIsVip());
            LogUtil.logVerbose("isvip", isVipLabel + "");
            addLabels(FLLables, labelList, isVipLabel);
        }
        return view;
    }

    /**
     * Acts only on the first like. It sets the flag and icon and records the like through
     * UserSession. The label shows the stored count plus one, while the bean's own like count
     * stays unchanged here.
     */
    private void onPraiseClick(View v) {
        if (!submitBean.isLiked()) {
            submitBean.setLiked(true);
            EventLogger.getInstance(getContext()).logDetailClickLike(submitBean.getId(), submitBean.getName());
            detailHolder.setImageResource(R.id.iv_praise, R.mipmap.icon_praise);

            // An empty id maps to 0; any other id must be numeric or parseInt throws.
            UserSession.likeWork(TextUtils.isEmpty(submitBean.getId()) ? 0 : Integer.parseInt("" + submitBean.getId()));
            detailHolder.setText(R.id.tv_praiseCount, CountFormatter.formatCount(CountFormatter.increment(submitBean.getLikeCnt())));
        }
    }

    /**
     * Builds the title and brief header. An empty brief hides its view; a non-empty one gets the
     * long-press copy popup.
     */
    private View createInfoHeader() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.submit_detail_info_fragment, null);
        BaseViewHolder holder = new BaseViewHolder(view);
        holder.setText(R.id.tv_title, submitBean.getName());
        ReadMoreTextView tvBrief = (ReadMoreTextView) holder.getView(R.id.readmore);
        if (TextUtils.isEmpty(submitBean.getWorksBrief())) {
            tvBrief.setVisibility(View.GONE);
        } else {
            tvBrief.setVisibility(View.VISIBLE);
            tvBrief.setText(submitBean.getWorksBrief());
            tvBrief.setOnLongClickListener(v -> showBriefPopup(tvBrief, v));
        }
        return view;
    }

    /**
     * WorkActionHelper.collect receives the fragment and the bean; its callback runs
     * toggleFavorite to update the bean and header.
     */
    private void onFavoriteClick(View v) {
        WorkActionHelper.getInstance().collect(this, submitBean, (boolean isFollow) -> {
            toggleFavorite(isFollow);
        });
    }

    /**
     * Builds the like/share/favorite row from the bean's counts and flags. It keeps its holder in
     * detailHolder so later clicks and events can redraw the same views.
     */
    private View createActionHeader() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_share_like, null);
        detailHolder = new BaseViewHolder(view);
        detailHolder.setText(R.id.tv_praiseCount, CountFormatter.formatCount(submitBean.getLikeCnt()));
        detailHolder.setText(R.id.tv_shareCount, CountFormatter.formatCount(submitBean.getShareCnt()));
        detailHolder.setText(R.id.tv_favoriteCount, CountFormatter.formatCount(submitBean.getCollectCnt()));
        detailHolder.setImageResource(R.id.iv_favorited, submitBean.isFavorited() ? R.mipmap.bg_moments_favorited : R.mipmap.bg_moments_favorit);
        detailHolder.setImageResource(R.id.iv_praise, submitBean.isLiked() ? R.mipmap.icon_praise : R.mipmap.bg_moments_praise);

        detailHolder.getView(R.id.ll_favorited).setOnClickListener(v -> onFavoriteClick(v));
        detailHolder.getView(R.id.ll_praise).setOnClickListener(v -> onPraiseClick(v));
        detailHolder.getView(R.id.ll_share).setOnClickListener(v -> onShareClick(v));

        return view;
    }

    /**
     * Opens the tutorial. If openTutorial throws, a toast is shown, the download list opens with
     * this page as prePageName, and the current activity finishes.
     */
    private void onEnterClick(View v) {
        try {
            openTutorial();
        } catch (Exception e) {
            ToastUtil.makeText("教程受损,删除后重新下载", 0).show();
            Intent intent = new Intent(getContext(), DownloadListActivity.class);
            intent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
        // The tutorial view is recorded after either outcome; an empty id is sent as 0.
        String id = TextUtils.isEmpty(submitBean.getId()) ? "0" : submitBean.getId();
        ApiClient.getInstance().recordTutorialView(Integer.parseInt(id));
    }

    /**
     * Builds the strip of related submissions on a light grey background. A menu bean of style "4"
     * describes the list request, with this submission's id as copyUploadId, and its URL is built
     * for page 1 with 12 items.
     */
    private View createRecommendHeader() {
        View cptRecylerView = LayoutInflater.from(getContext()).inflate(R.layout.cpt_frag_recylerview, null);
        cptRecylerView.setBackgroundColor(Color.parseColor("#F7F7F7"));

        BaseViewHolder holder = new BaseViewHolder(cptRecylerView);
        horizontalRecycler = (RecyclerView) holder.getView(R.id.RecyclerView);
        MenusConfigBean.MenusBean menu = new MenusConfigBean.MenusBean();
        menu.setStyleType("4");
        menu.setIsFolder("2");
        menu.setNewUrl("/mobile/uploadImage/uploadListOfCopyUpload?&copyUploadId=" + submitBean.getId());
        menu.setName(App.getInstance().getString(R.string.tutorial_submission));
        // Tapping a card opens that submission's detail by id.
        horizontalRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkBean.ListBean item = (WorkBean.ListBean) adapter.getItem(position);
                if (item != null) {
                    openDetail(item.getId());
                }
            }
        });
        DsLinearLayoutManager manager = new DsLinearLayoutManager(getContext(), DsLinearLayoutManager.HORIZONTAL, false);
        horizontalRecycler.setLayoutManager(manager);
        RxUtils.subscribeWithHolder(this, com.sysalor.drawshow.manager.network.ApiClient.createMainApi().getWorkByUrl(ResourceUrls.getMenuUrl(menu, 1, 12)), new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request marks the strip's load-more as failed, but only once its
                // adapter exists.
                if (horizontalAdapter != null)
                    horizontalAdapter.loadMoreFail();
            }

            public void onWorksLoaded(WorkBean bean) {
                // bindDetailHeader is called only when the response lists at least one work.
                if (!Preconditions.isNullOrEmpty(bean.getList())) {
                    bindDetailHeader(cptRecylerView, menu);
                }
                if (horizontalAdapter == null) {
                    horizontalAdapter = new CptHorizontalDragSubmitAdapter(R.layout.rv_item_horizontal_user_submit, bean.getList());
                    horizontalAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
                    horizontalRecycler.setAdapter(horizontalAdapter);
                } else {
                    horizontalAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onNext(Object o) {
                onWorksLoaded((WorkBean)o);
            }
        });
        return cptRecylerView;
    }

    /**
     * Opens the large picture screen with the whole bean in the extras and IsTutroial set to
     * false.
     */
    private void onImageClick(View v) {
        EventLogger.getInstance(getContext()).logDetailClickImage(submitBean.getId(), submitBean.getName());
        Intent j = new Intent(getContext(), BigPictureActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("SubmitBean", submitBean);
        j.putExtra("IsTutroial", false);
        j.putExtras(mBundle);
        j.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
        // From Jelly Bean on, the image animates into the new screen as a shared element named by
        // tr_submitImage; older versions use a zoom-in window animation instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            startActivity(j, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                    picView, getString(R.string.tr_submitImage)).toBundle());
        } else {
            startActivity(j);
            getActivity().overridePendingTransition(R.anim.zoom_enter, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logVerbose(tag, "requestCode:" + requestCode + " resultCode:" + resultCode);
    }

    /**
     * ButterKnife binds this handler to the listed view ids; the switch then dispatches on the
     * R.id constants.
     */
    @OnClick({2131296747, 2131296358, 2131296691, 2131296698, 2131296632})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llinput:
                // Ignored until the submission has loaded, since the comment needs its id.
                if (submitBean == null)
                    return;
                EventLogger.getInstance(getContext()).logDetailInputComment(submitBean.getId(), submitBean.getName());
                if (replyDialog == null) {
                    replyDialog = new ReplyDialogFragment();
                }
                replyDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = replyDialog != null ? replyDialog.getReviewText() : "";
                        // Null or text shorter than five characters gets a hint toast and stays in
                        // the dialog; "nice" (4 characters) is refused and "nice!" (5) is sent.
                        if (TextUtils.isEmpty(content) || content.length() < 5) {
                            ToastUtil.makeText(getResources().getString(R.string.comment_hint), 1).show();
                        } else {
                            EventLogger.getInstance(getContext()).logDetailInputComment(submitBean.getId(), submitBean.getName());
                            // The dialog is dismissed only if it is still showing; the keyboard is
                            // hidden and the progress bar shown while the comment is posted.
                            if (replyDialog.getDialog() != null && replyDialog.getDialog().isShowing()) {
                                replyDialog.dismiss();
                            }
                            hideKeyboard(replyDialog.getView());
                            mPb.setVisibility(View.VISIBLE);
                            if (submitBean != null) {
                                EventLogger.getInstance(getContext()).logDetailSubmitComment(submitBean.getId(), submitBean.getName());
                            }
                            // The submission id is parsed as an int for the request, so it must be
                            // numeric.
                            ApiClient.getInstance().addShareComment(SubmitDetailFragment.this, Integer.parseInt(submitBean.getId()), content, null, new ApiSubscriber() {
                                        @Override
                                        public void onError(Throwable ex) {
                                            super.onError(ex);
                                            mPb.setVisibility(View.GONE);
                                            ToastUtil.makeText(getString(R.string.feedback_fail), Toast.LENGTH_SHORT).show();

                                        }

                                        public void onReplySent(BaseBean bean) {
                                            super.onNext(bean);
                                            replyDialog = null;
                                            // A success value of "000" means the comment was
                                            // accepted; any other value shows the send-failed
                                            // toast. Either way the dialog field is cleared.
                                            boolean responseCode = "000".equals(bean.getSuccess());
                                            mPb.setVisibility(View.GONE);
                                            ToastUtil.makeText("000".equals(bean.getSuccess()) ? getString(R.string.send_success) : getString(R.string.send_fail), Toast.LENGTH_SHORT).show();
                                        }

                                @Override
                                public void onNext(Object o) {
                                    onReplySent((BaseBean)o);
                                }
                            });
                        }
                    }
                });
                replyDialog.show(getFragmentManager(), "reply");
                break;
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.headView:
                // Opens the creator's user center by their customer id.
                WorkActionHelper.getInstance().openUserCenter(getActivity(), submitBean.getCreateCustId());
                break;
            case R.id.iv_follow:
                EventLogger.getInstance(getContext()).logDetailClickFollow(submitBean.getId(), submitBean.getName());
                // The follow request goes through WorkActionHelper; its callback runs
                // updateFollowState.
                WorkActionHelper.getInstance().follow(this, submitBean, follow -> {
                    updateFollowState(follow);
                });
                break;
            case R.id.iv_menu:
                BottomSheetHelper.Builder builder = new BottomSheetHelper.Builder(getContext());

                // The submit details entry is always offered.
                builder.addItem(R.string.submit_detail, v -> onSubmitDetailClick(v));

                // Unfollow is only offered for other users that are already followed
                if (submitBean.isFollow() && !App.getInstance().getCurrentUser().getCustInfo().getId().equals(submitBean.getCreateCustId())) {
                    builder.addItem(R.string.follow_no, v -> onFollowClick(v));
                }

                menuDialog = builder.build();
                if (!getActivity().isFinishing()) {
                    menuDialog.show();
                }
                break;
        }
    }

    /**
     * Unfollow entry of the top menu. It closes the sheet, then asks WorkActionHelper.followUser
     * with false; the callback flips the follow flag and shows the follow button again once the
     * creator is no longer followed.
     */
    private void onFollowClick(View v) {
        EventLogger.getInstance(getContext()).logDetailClickUnfollow(submitBean.getId(), submitBean.getName());
        menuDialog.dismiss();
        WorkActionHelper.getInstance().followUser(getFragmentManager(), this, submitBean, false, new OnToggleListener() {
            @Override
            public void onListener(boolean isFollow) {
                submitBean.setFollow(!submitBean.isFollow());
                if (!submitBean.isFollow()) {
                    mFollow.setImageResource(R.mipmap.bg_other_center_follow);
                    mFollow.setVisibility(View.VISIBLE);
                } else {
                    mFollow.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Closes the menu and shows the submission's name, referenced work name, referenced work URL
     * and creation time formatted with dots.
     */
    private void onSubmitDetailClick(View v) {
        EventLogger.getInstance(getContext()).logDetailClickDetail(submitBean.getId(), submitBean.getName());
        menuDialog.dismiss();
        new SubmitDetailDialog(getContext()).setSubmitName(submitBean.getName()).setCopyright(submitBean.getReferWorksName()).setSource(submitBean.getReferWorksUrl()).setTime(DateUtil.formatDateDots(submitBean.getCreateTime())).build().show();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation. It must be detached from its old parent
        // first, because a view can have only one parent. Binding happens on every call, because
        // onDestroyView unbinds.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.submit_review_list_fragment, container, false);
            setHasOptionsMenu(true);
        }
        // The binding is stored so onDestroyView can release it. The page name set next is what
        // intents from this fragment send as prePageName.
        unbinder = ButterKnife.bind(this, rootView);
        ((BaseActivity) getActivity()).currentPageName = getString(R.string.flag_page_detail_submit);
        return rootView;
    }

    /**
     * Loads the next page of reviews (pageIndex) below the headers.
     */
    @Override
    public void onLoadMoreRequested() {
        // Requests page pageIndex with 12 reviews per page. An empty or null page ends loading;
        // otherwise each review is appended as a section and the index advances. For example, 12
        // reviews on page 1 move pageIndex to 2, and an empty page 2 ends loading.
        ApiClient.getInstance().getReviews(this, false, Integer.parseInt(submitId), pageIndex, 12, new ApiSubscriber<ReviewInfoBean>() {
            @Override
            public void onNext(ReviewInfoBean page) {
                if (page == null || Preconditions.isNullOrEmpty(page.getList())) {
                    reviewAdapter.loadMoreEnd();
                    return;
                }
                pageIndex++;
                for (ReviewInfoBean.ListBean review : page.getList()) {
                    reviewAdapter.addData(new ReviewSection(review));
                }
                reviewAdapter.loadMoreComplete();
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initViews runs on every view creation, including when the kept rootView is reattached.
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // A running tutorial download is cancelled whenever the fragment stops; the field keeps
        // the cancelled task.
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadTask.cancel(true);
        }
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Reports whether the tutorial can be opened without downloading. Preset lessons always can.
     * Otherwise the submission's id must appear among the locally listed works and its lesson
     * folder must exist. An empty work list, a missing folder or any exception gives false.
     */
    private boolean isTutorialDownloaded() {
        // Strips ".zip" and "/lessons/" to get the lesson folder name; "/lessons/abc.zip" becomes
        // "abc".
        String lessonName = submitBean.getZipFileName().replace(".zip", "").replace("/lessons/", "");
        if (ResourceUrls.isPresetLesson(lessonName)) {
            return true;
        }
        try {
            List<String> ids = new ArrayList<>();
            List<WorkBean.ListBean> allWorkList = FileUtils.listWorks();
            if (allWorkList == null || allWorkList.size() == 0) {
                return false;
            }
            for (WorkBean.ListBean work : allWorkList) {
                try {
                    ids.add(work.getId());
                } catch (Exception e) {
                    // A failure while reading a listed work's id deletes the lessons data
                    // directory and rethrows; the outer catch turns that into false.
                    FileUtils.deleteFileOrDir(new File(StoragePaths.getLessonsDataDir()));
                    e.printStackTrace();
                    throw new Exception(e);
                }
            }
            // Only a submission found among the local works has its folder under the teacher
            // lessons directory checked.
            if (ids.contains(submitBean.getId())) {
                String orginName = submitBean.getZipFileName();
                String newName = orginName.replace(".zip", "").replace("/lessons/", "");
                return StoragePaths.fileExists(StoragePaths.getTeacherLessonsDir() + newName + "/");
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReviewPrased(ServiceEvents.ReviewEvent event) {
        ReviewSection reviewSection = (ReviewSection) reviewAdapter.getItem(event.position);
        if (event.review.getRepayRootCommentId() == reviewSection.t.getRepayRootCommentId()) {
            reviewAdapter.setData(event.position, new ReviewSection(event.review));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitFavorited(ServiceEvents.PageEvent pageEvent) {
        // Events can arrive before the submission or the action header exists; they are dropped
        // then.
        if (submitBean == null || detailHolder == null)
            return;
        // The event's workId field carries the numeric submit id. Only events for this
        // submission update the favorite icon and count.
        if (pageEvent.workId == Integer.parseInt(submitBean.getId())) {
            detailHolder.setImageResource(R.id.iv_favorited, pageEvent.favorited ? R.mipmap.bg_moments_favorited : R.mipmap.bg_moments_favorit);
            int collectCnt;
            if (pageEvent.favorited) {
                collectCnt = CountFormatter.increment(submitBean.getCollectCnt());
            } else
                collectCnt = CountFormatter.decrement(submitBean.getCollectCnt());
            submitBean.setCollectCnt(collectCnt);
            detailHolder.setText(R.id.tv_favoriteCount, CountFormatter.formatCount(submitBean.getCollectCnt()));

            // Unlike toggleFavorite, the favorited flag is set from the event, not flipped.
            submitBean.setFavorited(pageEvent.favorited);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void submitPraise(ServiceEvents.SizeEvent sizeEvent) {
        // Dropped when the submission or the action header isn't built yet.
        if (submitBean == null || detailHolder == null)
            return;
        // The event's workId field carries the numeric submit id. A match marks the work liked and
        // raises the stored like count.
        if (sizeEvent.workId == Integer.parseInt(submitBean.getId())) {
            detailHolder.setImageResource(R.id.iv_praise, R.mipmap.icon_praise);
            submitBean.setLikeCnt(CountFormatter.increment(submitBean.getLikeCnt()));
            submitBean.setLiked(true);
            detailHolder.setText(R.id.tv_praiseCount, CountFormatter.formatCount(submitBean.getLikeCnt()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFollowStatus(ServiceEvents.MessageEvent event) {
        if (submitBean == null)
            return;
        if (submitBean.getCreateCustId().equals(event.message)) {
            submitBean.setFollow(event.enabled);
            if (submitBean.isFollow()) {
                mFollow.setVisibility(View.GONE);
            } else {
                mFollow.setVisibility(View.VISIBLE);
                mFollow.setImageResource(R.mipmap.bg_other_center_follow);
            }
        }
    }

    /**
     * Starts the drawing screen on a lesson folder, passing the upload id, action type 3, the
     * lessons flag and this page as prePageName.
     */
    public void openDrawActivity(String lessonPath, int uploadId) {
        Intent intent = new Intent(getContext(), DrawActivity.class);
        intent.putExtra("tutorialPath", lessonPath);
        intent.putExtra("mActionSelectType", 3);
        intent.putExtra("uploadId", uploadId);
        intent.putExtra("isFromLessons", true);
        intent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
        startActivity(intent);
    }

    /**
     * Opens the tutorial's lesson folder when tutorialReady is true; otherwise starts a download
     * of its zip. The folder name comes from the zip file name as in isTutorialDownloaded.
     */
    private void openTutorial() {
        String zipName = submitBean.getZipFileName().replace(".zip", "").replace("/lessons/", "");
        String lessonPath = StoragePaths.getTeacherLessonsDir() + zipName + "/";
        File lessonFolder = new File(lessonPath);
        if (!lessonFolder.exists()) {
            // StoragePaths is initialised again when the lesson folder doesn't exist.
            StoragePaths.init();
        }
        if (tutorialReady) {
            // The submission id is parsed as the upload id, so it must be numeric here.
            openDrawActivity(lessonPath, Integer.parseInt(submitBean.getId()));
        } else {
            downloadTask = new TutorialDownloadTask(getActivity(), new TutorialDownloadTask.DownloadListener() {

                @Override
                public void onDownloadStart() {
                    // The progress dialog is shown only while the activity is not finishing.
                    if (!getActivity().isFinishing()) {
                        if (tutorialDialog != null)
                            tutorialDialog.show(getFragmentManager(), "tutorial_download");
                    }
                }

                @Override
                public void onDownloadProgress(int progress) {
                    try {
                        if (tutorialDialog != null)
                            tutorialDialog.updateProgress(progress > 0 ? progress - 1 : progress);
                    } catch (Exception e) {
                        if (downloadTask != null
                                && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                            downloadTask.cancel(true);
                        }
                    }
                }

                @Override
                public void onDownloadFinished(boolean result, String message) {
                    if (result) {
                        // On success the tutorial is marked ready, so the next enter or confirm
                        // opens the lesson directly. A failed download leaves tutorialReady false.
                        tutorialReady = true;
                        if (enterButton != null) {
                            enterButton.setImageResource(R.mipmap.ic_enter);
                        }
                        if (tutorialDialog != null) {
                            tutorialDialog.updateProgress(100);
                        }
                        // The submission is written as JSON to its lesson path on a background
                        // executor, off the main thread.
                        TaskExecutor.execute(() -> {
                            StoragePaths.init();
                            String filePath = StoragePaths.getLessonPath(submitBean);
                            FileUtils.writeText(filePath, JsonUtils.toJson(submitBean));
                        });
                    }
                }
            });
            String url = ResourceUrls.getLessonZipUrl(zipName, false);
            // The task receives the zip URL and the folder name; the download is recorded by that
            // folder name.
            downloadTask.execute(new String[]{url, zipName});
            ApiClient.getInstance().recordTutorialDownload(zipName);
        }
    }

}
