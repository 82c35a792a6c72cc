/*
 * Shows one tutorial's detail screen as a single RecyclerView: four header views (picture with
 * enter button, title and brief, labels, like/favorite/share counters) above a paged list of
 * reviews. onCreateView inflates or reuses the root view and binds it, then onViewCreated runs
 * setupRecyclerView, which reads the tutorial from the arguments, builds the headers and requests
 * the first review page; onDestroyView unbinds and unregisters from EventBus. Every header and
 * click handler reads and changes the one tutorialBean, and counters are written to it and to
 * detailHolder before any server reply. The enter button either opens DrawActivity on the local
 * lesson folder or runs TutorialDownloadTask behind a progress dialog, then saves the tutorial's
 * JSON. EventBus events posted elsewhere update the like, favorite and review rows.
 */
package com.sysalor.drawshow.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.BigPictureActivity;
import com.sysalor.drawshow.activity.DownloadListActivity;
import com.sysalor.drawshow.activity.DrawActivity;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.adapters.SubmitAndTutorialDetailReviewAdapter;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.CltAndFavtBean;
import com.sysalor.drawshow.bean.ReviewInfoBean;
import com.sysalor.drawshow.bean.ReviewSection;
import com.sysalor.drawshow.bean.TutorialPraiseBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.dialog.BottomSheetHelper;
import com.sysalor.drawshow.dialog.ReplyDialogFragment;
import com.sysalor.drawshow.dialog.ReportDialog;
import com.sysalor.drawshow.dialog.SubmitDetailDialog;
import com.sysalor.drawshow.dialog.HDownloadDialog;
import com.sysalor.drawshow.glide.GlideApp;
import com.sysalor.drawshow.download.TutorialDownloadTask;
import com.sysalor.drawshow.popup.CopyPopupMenu;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.service.ServiceEvents;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.CountFormatter;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.JsonUtils;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.TaskExecutor;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.util.TutorialActionHelper;
import com.sysalor.drawshow.util.UserSession;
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

/**
 * Implements RequestLoadMoreListener, so the adapter calls onLoadMoreRequested when the list
 * scrolls to its loading footer; currentPage holds the page that call asks for.
 */
public class TutorialDetailFragment extends BaseDetailFragment implements BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.back)
    NoCrashImageView mBack;
    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.review)
    TextView mReview;
    @BindView(R.id.send)
    NoBlockedImageView mSend;
    @BindView(R.id.iv_menu)
    NoCrashImageView mMenu;
    @BindView(R.id.llinput)
    LinearLayout mLlinput;
    @BindView(R.id.pb)
    ProgressBar mPb;
    @BindView(R.id.llall)
    LinearLayout mLlall;
    /**
     * Shared by the brief and the review long-press menus: review presses create it once and reuse
     * it, while each brief press replaces it with a new one.
     */
    private CopyPopupMenu worksBriefPopup;

    private SubmitAndTutorialDetailReviewAdapter mAdapter;
    /**
     * Read from the "TutorialBean" argument; every header is built from it, and the like, favorite
     * and share handlers change its flags and counts in place.
     */
    private WorkBean.ListBean tutorialBean;

    private Unbinder unbinder;
    private View rootView;
    private RelativeLayout rootLayout;
    /**
     * Holder of the action header, set in createActionHeader; the share, praise and favorite
     * handlers and the EventBus handlers write counts and icons through it, so it must exist
     * before any of them runs.
     */
    private BaseViewHolder detailHolder;
    /**
     * One-based page number sent with the next review request; it advances only when a non-empty
     * page arrives.
     */
    private int currentPage = 1;
    private ReplyDialogFragment replyDialog;
    private NoCrashImageView enterButton;
    /**
     * Set when a download starts and cleared by the dialog's cancel; onStop cancels it while it is
     * running.
     */
    private TutorialDownloadTask downloadTask;
    private HDownloadDialog downloadDialog;
    /**
     * Computed once by isDownloaded when the body header is built and set to true after a
     * successful download; startDownload uses it to choose between opening the lesson and
     * downloading it.
     */
    private boolean downloaded;
    /**
     * The most recently built bottom sheet; the report and source handlers dismiss the sheet
     * through this field, so it is assigned before the sheet is shown.
     */
    private BottomSheetHelper moreDialog;

    /**
     * Registers with EventBus before the null check, so registration always happens and the
     * unregister in onDestroyView always has a match. With no tutorial argument it returns and
     * leaves the adapter null. The headers are added in the order body, info, labels, action,
     * which is the order they appear on screen.
     */
    private void setupRecyclerView() {
        //注册Eventbus
        EventBus.getDefault().register(this);
        // The key must match the one used by whoever built this fragment's arguments; the header
        // factories below dereference tutorialBean without checking it.
        tutorialBean = (WorkBean.ListBean) getArguments().getSerializable("TutorialBean");
        if(tutorialBean == null) {
            return;
        }
        // Starts with no data; onLoadMoreRequested appends reviews as ReviewSection items after
        // the headers.
        mAdapter = new SubmitAndTutorialDetailReviewAdapter(R.layout.rv_item_detail_review, R.layout.layout_review_list_header_new1, null);
        mAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mAdapter.setLoadMoreView(new LoadMoreView());
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.addHeaderView(createBodyView());
        mAdapter.addHeaderView(createInfoHeader());
        mAdapter.addHeaderView(createLabelsHeader());
        mAdapter.addHeaderView(createActionHeader());
        LinearLayoutManager mManager = new DsLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mManager);
        mRecyclerView.setAdapter(mAdapter);
        // Called directly to fetch page 1; later pages come from the adapter's load-more callback.
        onLoadMoreRequested();
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, final View view, final int position) {
                // position is the index in the data list, but view lookups use adapter positions,
                // which count headers too; with the four headers, data position 0 is adapter
                // position 4. mZanCount is null when that row isn't laid out.
                TextView mZanCount = (TextView) adapter.getViewByPosition(mRecyclerView, position + adapter.getHeaderLayoutCount(), R.id.zanCount);
                ReviewSection item = (ReviewSection) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.content:
                        if(item != null){
                            // The content tap and the reply-icon tap make the same call and differ
                            // only in the fourth argument, true here and false below.
                            TutorialActionHelper.getInstance().openTutorialReply(getContext() , tutorialBean, item.t ,true , position, true);
                        }
                        break;
                    case R.id.replyIcon:
                        if(item != null) {
                            TutorialActionHelper.getInstance().openTutorialReply(getContext() , tutorialBean , item.t , false , position, true);
                        }
                        break;
                    case R.id.reviewReport:
                        // The sheet's report item calls reportReview, which dismisses moreDialog,
                        // so the field is set from the builder before show.
                        final BottomSheetHelper.Builder builder = new BottomSheetHelper.Builder(getContext())
                                .addItem(R.string.report, v -> reportReview(item, v));
                        moreDialog = builder.build();
                        if (!getActivity().isFinishing()) {
                            moreDialog.show();
                        }
                        break;
                    case R.id.zanIcon:
                        if (item != null) {
                            // A review can be liked only once from here. The flag and the
                            // incremented count are stored in item.t first, so rebinding the row
                            // keeps them, then the icon changes and setCommentPraise sends the
                            // request with the row position.
                            if (!item.t.isLiked()) {
                                item.t.setLiked(true);
                                item.t.setLikeCnt(CountFormatter.increment(item.t.getLikeCnt()));
                                NoCrashImageView mImageView = (NoCrashImageView) view.findViewById(R.id.zanIcon);
                                if (mZanCount != null)
                                    mZanCount.setText(CountFormatter.formatCount(item.t.getLikeCnt()));
                                mImageView.setImageResource(R.mipmap.icon_review_s_praise);
                                ApiClient.getInstance().setCommentPraise(TutorialDetailFragment.this, item.t.getId(), false, position, item.t);
                            }
                        }
                        break;
                }
            }

            // Resets the highlight that onItemChildLongClick puts on a review's content; it
            // accepts null because the row view may not be laid out.
            private void clearHighlight(TextView view) {
                if (view != null) {
                    view.setBackgroundResource(android.R.color.transparent);
                }
            }

            // Dismisses the sheet first in every case; a null item then skips the report dialog.
            private void reportReview(ReviewSection item, View v) {
                moreDialog.dismiss();
                if (!getActivity().isFinishing() && item != null) {
                    new ReportDialog(getContext()).setCommentId(String.valueOf(item.t.getId())).show();
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Adds the same header offset as the click handler before looking up the row's
                // content view.
                int index = position + adapter.getHeaderLayoutCount();
                ReviewSection item = (ReviewSection) adapter.getItem(position);
                final TextView content = (TextView) adapter.getViewByPosition(mRecyclerView, index, R.id.content);
                // Every long press on a review child highlights the content text, but only the
                // content case below installs the popup whose dismissal clears it.
                if (content != null) {
                    content.setBackgroundResource(R.color.button_off_color);
                }
                switch (view.getId()) {
                    case R.id.content:
                        // Built on first use and reused; each press resets its text and dismiss
                        // listener to the pressed review.
                        if (worksBriefPopup == null) {
                            worksBriefPopup = new CopyPopupMenu(getContext());
                        }
                        // Offsets 0, 20 place the copy menu just below the start of the review
                        // text.
                        if (item != null)
                            worksBriefPopup
                                    .setText(item.t.getContent())
                                    .setOnDismissListener(() -> clearHighlight(content))
                                    .showAt(content, 0, 20);
                        break;
                }
            }
        });
    }

    /**
     * Passes the tutorial and the IsTutroial flag to BigPictureActivity, plus the page name from
     * the host, which is cast to BaseActivity. The transition name tr_submitImage pairs the tapped
     * picture with the image in the opened screen.
     */
    private void openBigPicture(NoCrashImageView imgSubmit, View v) {
        Intent intent = new Intent(getContext(), BigPictureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("TutorialBean", tutorialBean);
        intent.putExtra("IsTutroial", true);
        intent.putExtras(bundle);
        intent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
        // Shared-element transitions need Lollipop or later. Older devices fall back to a plain
        // start with a zoom animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imgSubmit, getString(R.string.tr_submitImage)).toBundle());
        } else {
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.zoom_enter, 0);
        }
    }

    /**
     * Removes the long-press highlight from the brief text when its copy menu closes.
     */
    private static void clearHighlight(ReadMoreTextView view) {
        view.setBackgroundResource(android.R.color.transparent);
    }

    /**
     * Builds a new copy menu holding the full brief, highlights the text until the menu is
     * dismissed, and returns true so the long press is consumed.
     */
    private boolean onBriefLongClick(final ReadMoreTextView tv, View v) {
        worksBriefPopup = new CopyPopupMenu(getContext());
        tv.setBackgroundResource(R.color.button_off_color);
        worksBriefPopup
                .setText(tutorialBean.getWorksBrief())
                .setOnDismissListener(() -> clearHighlight(tv));
        worksBriefPopup.showAt(tv, 0, 0);
        return true;
    }

    /**
     * Builds the picture header: sizes the picture, loads it, prepares the download dialog and
     * wires the enter button to onDownloadClick.
     */
    private View createBodyView() {
        View body = LayoutInflater.from(getContext()).inflate(R.layout.layout_tutorial_detail_body_new, null, false);
        BaseViewHolder holder = new BaseViewHolder(body);
        NoCrashImageView lessonPic = (NoCrashImageView) holder.getView(R.id.lessonPic);

        // The picture height is the tutorial's height-to-width ratio times the x320 dimension; a
        // ratio of 1.5 with a 320 px dimension gives 480 px. A result of zero or less leaves the
        // layout's own height.
        double scale = tutorialBean.getHeight() / tutorialBean.getWidth();
        double dimension = getResources().getDimension(R.dimen.x320);
        float desiredHeight = (float) (scale * dimension);
        if (desiredHeight > 0) {
            lessonPic.getLayoutParams().height = (int) desiredHeight;
        }
        RequestOptions options = new RequestOptions().error(R.mipmap.error_image).centerCrop().placeholder(R.mipmap.empty_photo);
        // Shows the smaller thumbnail URL first and replaces it with the full snapshot; the
        // placeholder shows while loading and the error image if loading fails.
        GlideApp.with(this)
                .load(ResourceUrls.getLessonSnapshotUrl(tutorialBean.getFileName()))
                .thumbnail(GlideApp.with(this).load(ResourceUrls.getLessonThumbnailUrl(tutorialBean.getFileName())))
                .apply(options)
                .into(lessonPic);
        lessonPic.setOnClickListener(v -> openBigPicture(lessonPic, v));
        // One dialog per body header; startDownload shows it when a download begins and its two
        // buttons either continue or stop the download.
        downloadDialog = new HDownloadDialog();
        downloadDialog.setOnEnterClickListener(new HDownloadDialog.EnterClickListener() {

            @Override
            public void onConfirm() {
                // Dismisses and calls startDownload again; after a successful download downloaded
                // is true, so this opens DrawActivity.
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
                startDownload();
            }

            @Override
            public void onCancel() {
                // Only a task that is running and not yet cancelled is stopped; cancel(true) may
                // interrupt its worker thread, and the field is cleared so onStop has nothing left
                // to cancel.
                if (downloadTask != null && !downloadTask.isCancelled() && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                    downloadTask.cancel(true);
                    downloadTask = null;
                }
                if (downloadDialog != null) {
                    downloadDialog.dismiss();
                }
            }
        });
        enterButton = (NoCrashImageView) holder.getView(R.id.enter);
        // Evaluated once here; the button image is the same either way, and the click decides what
        // happens.
        downloaded = isDownloaded();
        enterButton.setImageResource(R.mipmap.ic_enter);
        enterButton.setOnClickListener(v -> onDownloadClick(v));
        return body;
    }

    /**
     * Adds one to the share count locally and in the header before handing off to the share
     * helper; no server count is read back here.
     */
    private void onShareClick(View v) {
        tutorialBean.setShareCnt(CountFormatter.increment(tutorialBean.getShareCnt()));
        detailHolder.setText(R.id.tv_shareCount, CountFormatter.formatCount(tutorialBean.getShareCnt()));
        TutorialActionHelper.getInstance().shareTutorial(getContext(),tutorialBean);
    }

    /**
     * Builds the title, creation-date and brief header.
     */
    private View createInfoHeader() {
        View info = LayoutInflater.from(getContext()).inflate(R.layout.submit_detail_info_fragment, null, false);
        BaseViewHolder holder = new BaseViewHolder(info);
        holder.setText(R.id.tv_title, tutorialBean.getName());
        holder.setText(R.id.tv_time, DateUtil.formatDateDots(tutorialBean.getCreateTime()));
        holder.setVisible(R.id.tv_time, true);


        ReadMoreTextView briefView = (ReadMoreTextView) holder.getView(R.id.readmore);
        // An empty or null brief hides the view and installs no long-press copy menu.
        if (TextUtils.isEmpty(tutorialBean.getWorksBrief())) {
            briefView.setVisibility(View.GONE);
        } else {
            briefView.setVisibility(View.VISIBLE);
            briefView.setText(tutorialBean.getWorksBrief());
            briefView.setOnLongClickListener(view -> onBriefLongClick(briefView, view));
        }
        return info;
    }

    /**
     * Likes only a tutorial not yet liked, so a second tap does nothing; the icon, UserSession
     * record and incremented count all change at once. Integer.parseInt requires a numeric id.
     */
    private void onPraiseClick(View v) {
        if (!tutorialBean.isLiked()) {
            tutorialBean.setLiked(true);
            detailHolder.setImageResource(R.id.iv_praise, R.mipmap.icon_praise);
            UserSession.likeTutorial(Integer.parseInt(tutorialBean.getId()));
            tutorialBean.setLikeCnt(CountFormatter.increment(tutorialBean.getLikeCnt()));
            detailHolder.setText(R.id.tv_praiseCount, CountFormatter.formatCount(tutorialBean.getLikeCnt()));
        }
    }

    /**
     * Fills the counters from tutorialBean first, then two requests replace the favorite and like
     * state with the server's answer when they arrive. Click handlers go on the ll_ containers so
     * the whole icon-plus-count area responds.
     */
    private View createActionHeader() {
        View share = LayoutInflater.from(getContext()).inflate(R.layout.layout_detail_share_like, null, false);
        detailHolder = new BaseViewHolder(share);
        detailHolder.setText(R.id.tv_praiseCount, CountFormatter.formatCount(tutorialBean.getLikeCnt()));
        detailHolder.setText(R.id.tv_shareCount, CountFormatter.formatCount(tutorialBean.getShareCnt()));
        //收藏
        ApiClient.getInstance().getCollections(this, tutorialBean.getId(), new ApiSubscriber() {

            public void bindCollectionInfo(CltAndFavtBean cltAndFavtBean) {
                // The server sends the favorite count as a string, parsed here to an int.
                tutorialBean.setFavoritedCnt(Integer.parseInt(cltAndFavtBean.getData().getCollectTutorialCnt()));
                tutorialBean.setFavorited(cltAndFavtBean.getData().isFavoritedTutorial());
                detailHolder.setText(R.id.tv_favoriteCount, CountFormatter.formatCount(tutorialBean.getFavoritedCnt()));
                detailHolder.setImageResource(R.id.iv_favorited,
                     tutorialBean.isFavorited() ? R.mipmap.bg_moments_favorited : R.mipmap.bg_moments_favorit);
            }

            @Override
            public void onNext(Object cltAndFavtBean1) {
                bindCollectionInfo((CltAndFavtBean) cltAndFavtBean1);
            }
        });
        // 点赞
        ApiClient.getInstance().getTutorialPraise(this, App.getInstance().getCurrentUser().getCustInfo().getId(), Integer.parseInt(tutorialBean.getId()), new ApiSubscriber() {
            public void bindPraiseInfo(TutorialPraiseBean tutorialPraiseBean) {
                // Only "1" counts as liked; any other value, or a null reply, shows the unliked
                // icon and clears the flag. The count is overwritten only when the reply is
                // non-null.
                if(tutorialPraiseBean != null && "1".equals(tutorialPraiseBean.getIsLiked())) { //已点赞
                    detailHolder.setImageResource(R.id.iv_praise, R.mipmap.icon_praise);
                    tutorialBean.setLiked(true);
                }else{
                    detailHolder.setImageResource(R.id.iv_praise, R.mipmap.bg_moments_praise);
                    tutorialBean.setLiked(false);
                }
                if (tutorialPraiseBean != null) {
                    tutorialBean.setLikeCnt(tutorialPraiseBean.getLikeCnt());
                    detailHolder.setText(R.id.tv_praiseCount, CountFormatter.formatCount(tutorialPraiseBean.getLikeCnt()));
                }
            }

            @Override
            public void onNext(Object tutorialPraiseBean) {
                bindPraiseInfo((TutorialPraiseBean) tutorialPraiseBean);
            }
        });

        detailHolder.getView(R.id.ll_favorited).setOnClickListener(v -> onFavoriteClick(v));
        detailHolder.getView(R.id.ll_praise).setOnClickListener(v -> onPraiseClick(v));
        detailHolder.getView(R.id.ll_share).setOnClickListener(v -> onShareClick(v));
        return share;
    }

    /**
     * Only a teacher may favorite; anyone else gets the upload_text23 toast and nothing changes.
     */
    private void onFavoriteClick(View v) {
        if (!UserSession.isCurrentUserTeacher()) {
            ToastUtil.makeText(R.string.upload_text23).show();
            return;
        }
        // Toggles the state and count before the request. The boolean sent to collectTutorial is
        // the new state: true means collect, false means cancel.
        tutorialBean.setFavorited(!tutorialBean.isFavorited());
        // A tutorial with 7 favorites and not favorited becomes favorited with 8, and
        // collectTutorial is sent true; tapping again gives 7 and sends false.
        int favoriteCount = tutorialBean.isFavorited() ?
                CountFormatter.increment(tutorialBean.getFavoritedCnt())
                : CountFormatter.decrement(tutorialBean.getFavoritedCnt());
        tutorialBean.setFavoritedCnt(favoriteCount);
        detailHolder.setImageResource(R.id.iv_favorited,
                tutorialBean.isFavorited() ? R.mipmap.bg_moments_favorited : R.mipmap.bg_moments_favorit);
        detailHolder.setText(R.id.tv_favoriteCount, CountFormatter.formatCount(tutorialBean.getFavoritedCnt()));
        // The reply only picks the toast: "000" shows the collect or cancel message for the new
        // state, and any other reply shows nothing and leaves the toggled state and count as they
        // are.
        ApiClient.getInstance().collectTutorial(this, tutorialBean.isFavorited(), tutorialBean.getId(), new ApiSubscriber() {
            public void handleCollectResult(BaseBean baseBean) {
                if ("000".equals(baseBean.getSuccess())) {
                    ToastUtil.makeText(tutorialBean.isFavorited() ? getString(R.string.collect_success) : getString(R.string.collect_cancel)).show();

                }
            }

            @Override
            public void onNext(Object baseBean) {
                handleCollectResult((BaseBean) baseBean);
            }
        });
    }

    /**
     * Splits the comma-separated labels string into a list and passes it to addLabels; an empty
     * string adds no labels.
     */
    private View createLabelsHeader() {
        final View lables = LayoutInflater.from(getContext()).inflate(R.layout.layout_submit_lable, null, false);
        BaseViewHolder holder = new BaseViewHolder(lables);
        FlowLayout labelsLayout = (FlowLayout) holder.getView(R.id.FLLables);
        if (!TextUtils.isEmpty(tutorialBean.getLabels())) {
            List<String> labels = new ArrayList<>();
            // String.split drops trailing empty pieces, so "a,b," gives two labels, while "a,,b"
            // keeps an empty middle label.
            String[] labelsArr = tutorialBean.getLabels().split(",");
            for (int i = 0; i < labelsArr.length; i++) {
                labels.add(labelsArr[i]);
            }
            addLabels(labelsLayout, labels, true);
        }
        return lables;
    }

    /**
     * Clears Glide's memory cache, then starts or opens the lesson. Any exception from
     * startDownload shows a damaged-tutorial toast, opens the download list and finishes the host
     * activity. The view is recorded on the server in every case.
     */
    private void onDownloadClick(View v) {
        Glide.get(App.getContext()).clearMemory();
        try {
            startDownload();
        } catch (Exception e) {
            ToastUtil.makeText("教程受损,删除后重新下载", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getContext(), DownloadListActivity.class);
            intent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
        // An empty id is sent as "0" so parseInt gets a number.
        String tutorialId = TextUtils.isEmpty(tutorialBean.getId()) ? "0" : tutorialBean.getId();
        ApiClient.getInstance().recordTutorialView(Integer.parseInt(tutorialId));
    }

    /**
     * Dismisses the menu sheet, then opens a report dialog for this tutorial unless the activity
     * is finishing.
     */
    private void onReportClick(View v) {
        moreDialog.dismiss();
        if (!getActivity().isFinishing()) {
            new ReportDialog(getContext()).setTutorialId(tutorialBean.getId()).show();
        }
    }

    /**
     * A preset lesson counts as downloaded at once. Otherwise the tutorial id must appear among
     * the locally listed works and its folder must exist under the teacher lessons directory. Any
     * exception, including one from the inner loop, ends in false.
     */
    private boolean isDownloaded() {
        if (ResourceUrls.isPresetLesson(tutorialBean.getFileName())) {
            return true;
        }
        try {
            List<String> localList = new ArrayList<>();
            List<WorkBean.ListBean> lessons = FileUtils.listWorks();
            if (lessons != null && lessons.size() != 0) {
                for (WorkBean.ListBean bean : lessons) {
                    try {
                        localList.add(bean.getId());
                    } catch (Exception e) {
                        // When reading a listed work's id fails, the whole lessons data directory
                        // is deleted and the error is rethrown to the outer catch, which returns
                        // false.
                        FileUtils.deleteFileOrDir(new File(StoragePaths.getLessonsDataDir()));
                        e.printStackTrace();
                        throw new Exception(e);
                    }
                }
                // Both checks must pass: an id that is listed but has no lesson folder still
                // returns false.
                if (localList.contains(tutorialBean.getId())) {
                    String fileName = tutorialBean.getFileName();
                    return StoragePaths.fileExists(StoragePaths.getTeacherLessonsDir() + fileName + "/");
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * The lesson folder is the teacher lessons directory plus the file name and a slash; when it
     * is missing, StoragePaths.init runs before either branch.
     */
    private void startDownload() {
        final String lessonName = tutorialBean.getFileName();
        String finalpath = StoragePaths.getTeacherLessonsDir() + lessonName + "/";
        if (!new File(finalpath).exists()) {
            StoragePaths.init();
        }

        if (downloaded) {
            openDrawActivity(finalpath, Integer.parseInt(tutorialBean.getId()));
        } else {
            // The listener drives the download dialog: shown on start, fed progress while running,
            // set to 100 on success.
            downloadTask = new TutorialDownloadTask(getActivity(), new TutorialDownloadTask.DownloadListener() {
                @Override
                public void onDownloadStart() {
                    if (downloadDialog != null) {
                        // getFragmentManager is the one this fragment is attached to; the tag
                        // identifies the dialog in it.
                        downloadDialog.show(getFragmentManager(), "tutorial_dowload");
                    }
                }

                @Override
                public void onDownloadProgress(int progress) {
                    // A reported 50 shows as 49 and 100 as 99, while 0 stays 0. If updating the
                    // dialog throws, a running task is cancelled.
                    try {
                        // Held below 100 until the lesson is also unpacked, as 100 lets OK open it.
                        if (downloadDialog != null) {
                            downloadDialog.updateProgress(progress > 0 ? progress - 1 : progress);
                        }
                    } catch (Exception e) {
                        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
                            downloadTask.cancel(true);
                        }
                    }
                }

                @Override
                public void onDownloadFinished(boolean success, String location) {
                    // A failed download changes nothing here: downloaded stays false and the
                    // dialog keeps its last progress, so the next enter tap downloads again.
                    if (success) {
                        downloaded = true;
                        if (enterButton != null) {
                            enterButton.setImageResource(R.mipmap.ic_enter);
                        }
                        if (downloadDialog != null) {
                            downloadDialog.updateProgress(100);
                        }
                        // Writes the tutorial's JSON beside the lesson on TaskExecutor, off the main
                        // thread, so the download list shows it.
                        TaskExecutor.execute(() -> saveLessonInfo());
                    }
                }

                // Runs StoragePaths.init before writing, then stores tutorialBean as JSON at the
                // path StoragePaths gives for this tutorial.
                private void saveLessonInfo() {
                    StoragePaths.init();
                    FileUtils.writeText(StoragePaths.getLessonPath(tutorialBean), JsonUtils.toJson(tutorialBean));
                }
            });
            // The task receives the zip URL and the lesson name as its two parameters.
            // recordTutorialDownload is sent to the server alongside the local download.
            downloadTask.execute(ResourceUrls.getLessonZipUrl(lessonName, false), lessonName);
            ApiClient.getInstance().recordTutorialDownload(lessonName);
        }
    }

    /**
     * Dismisses the menu sheet and shows the tutorial's name, reference name, reference URL and
     * formatted creation date in one dialog.
     */
    private void onSourceClick(View v) {
        moreDialog.dismiss();
        SubmitDetailDialog detailDialog = new SubmitDetailDialog(getContext());
        detailDialog
                .setCopyrightText(getString(R.string.sources_name))
                .setSubmitName(tutorialBean.getName())
                .setCopyright(tutorialBean.getReferName())
                .setSource(tutorialBean.getReferUrl())
                .setTime(DateUtil.formatDateDots(tutorialBean.getCreateTime()))
                .build()
                .show();
    }

    /**
     * Opens the drawing screen on a local lesson folder; DrawActivity reads these extras, with the
     * action type fixed at 3, isFromLessons true and canRecord false.
     */
    public void openDrawActivity(String dir, int id) {
        Intent intent = new Intent(getContext(), DrawActivity.class);
        intent.putExtra("tutorialPath", dir);
        intent.putExtra("mActionSelectType", 3);
        intent.putExtra("tutorialId", id);
        intent.putExtra("isFromLessons", true);
        intent.putExtra("canRecord", false);
        intent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
        startActivity(intent);
    }

    /**
     * ButterKnife routes clicks on the back button, the menu icon and the comment input bar here.
     */
    @OnClick({R.id.back, R.id.iv_menu, R.id.llinput})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llinput:
                // The reply dialog is reused until a comment is sent; its send listener is set
                // again each time the bar is tapped.
                if (replyDialog == null) {
                    replyDialog = new ReplyDialogFragment();
                }
                replyDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String s = replyDialog != null ? replyDialog.getReviewText() : "";
                        // Comments under five characters are rejected with the comment_hint toast
                        // and the dialog stays open; "nice" (4) is refused, "nice!" (5) is sent.
                        if (TextUtils.isEmpty(s) || s.length() < 5) {
                            ToastUtil.makeText(getResources().getString(R.string.comment_hint), Toast.LENGTH_LONG).show();

                        } else {
                            // Dismisses the dialog only if it is showing, hides the keyboard and
                            // shows the progress bar until the request answers.
                            if (replyDialog.getDialog() != null && replyDialog.getDialog().isShowing()) {
                                replyDialog.dismiss();
                            }
                            hideKeyboard(replyDialog.getView());
                            mPb.setVisibility(View.VISIBLE);
                            // A missing tutorial sends id "0".
                            String tId =tutorialBean != null? tutorialBean.getId() : "0";
                            ApiClient.getInstance().addComment(TutorialDetailFragment.this, Integer.parseInt(tId), s, null, new ApiSubscriber() {
                                @Override
                                public void onError(Throwable e) {
                                    // On error the progress bar is hidden and the failure toast
                                    // shown; replyDialog is kept for the next attempt.
                                    super.onError(e);
                                    mPb.setVisibility(View.GONE);
                                    ToastUtil.makeText(R.string.feedback_fail).show();
                                }

                                // Drops replyDialog so the next tap creates a new one, hides the
                                // progress bar and toasts success only for "000"; the review list
                                // is not reloaded here.
                                public void handleCommentResult(BaseBean baseBean) {
                                    super.onNext(baseBean);
                                    replyDialog = null;
                                    boolean b = "000".equals(baseBean.getSuccess());
                                    mPb.setVisibility(View.GONE);
                                    ToastUtil.makeText("000".equals(baseBean.getSuccess()) ? R.string.send_success : R.string.send_fail).show();
                                }

                                @Override
                                public void onNext(Object baseBean) {
                                    handleCommentResult((BaseBean) baseBean);
                                }
                            });
                        }
                    }
                });
                replyDialog.show(getFragmentManager(), "reply");
                break;
            case R.id.back:
                // Finishes the host activity rather than popping this fragment.
                getActivity().finish();
                break;
            case R.id.iv_menu:
                // A new sheet is built on each tap and stored in moreDialog so onSourceClick and
                // onReportClick can dismiss it.
                moreDialog = new BottomSheetHelper.Builder(getContext())
                        .addItem(R.string.submit_detail, v1 -> onSourceClick(v1))
                        .addItem(R.string.report, v1 -> onReportClick(v1))
                        .build();
                if (!getActivity().isFinishing()) {
                    moreDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view outlives the fragment's view; it is detached from its old parent before
        // being returned, since a view cannot have two parents.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.submit_review_list_fragment, container, false);
        }
        // Views are bound each time, since onDestroyView unbinds them.
        unbinder = ButterKnife.bind(this, rootView);
        ((BaseActivity) getActivity()).currentPageName = getString(R.string.flag_page_detail_toturial);
        StoragePaths.init();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Unbinds the ButterKnife views bound in onCreateView and unregisters the EventBus subscriber
     * registered in setupRecyclerView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootLayout = null;
        unbinder.unbind();
        //反注册eventbus
        EventBus.getDefault().unregister(this);
    }

    /**
     * Loads the next page of reviews (currentPage) below the headers.
     */
    @Override
    public void onLoadMoreRequested() {
        // Asks for 12 reviews of currentPage. A null or empty page calls loadMoreEnd and stops
        // further requests; otherwise each review is appended as a ReviewSection, currentPage
        // advances and the footer resets. With full pages 1 and 2 and an empty page 3, currentPage
        // ends at 3.
        ApiClient.getInstance().getReviews(this, true, Integer.parseInt(tutorialBean.getId()), currentPage, 12, new ApiSubscriber<ReviewInfoBean>() {
            @Override
            public void onNext(ReviewInfoBean page) {
                if (page == null || Preconditions.isNullOrEmpty(page.getList())) {
                    mAdapter.loadMoreEnd();
                    return;
                }
                currentPage++;
                for (ReviewInfoBean.ListBean review : page.getList()) {
                    mAdapter.addData(new ReviewSection(review));
                }
                mAdapter.loadMoreComplete();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 接收到点赞Event后更新适配器数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReviewPrased(ServiceEvents.ReviewEvent event) {
        // Applies only enabled events whose review shares its root comment id with the item at
        // event.position, then replaces that item so the row rebinds with the new like state.
        if (event.enabled) {
            if(event.review.getRepayRootCommentId() == mAdapter.getItem(event.position).t.getRepayRootCommentId()){

                mAdapter.setData(event.position, new ReviewSection(event.review));
            }

        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {

    }

    @Override
    public void onStop() {
        // Cancels a running download when the fragment stops; downloaded stays false, so the next
        // enter tap starts again.
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadTask.cancel(true);
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView has bound the views, since setupRecyclerView uses mRecyclerView.
        setupRecyclerView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tutorialFavorited(ServiceEvents.PageEvent event) {
        // The event's tutorialId field carries the tutorial id here. Events for other tutorials
        // are ignored.
        if(event.tutorialId == Integer.parseInt(tutorialBean.getId())){
            // The count moves by one in the event's direction whatever the current state: 7 with
            // favorited true gives 8, with false gives 6.
            detailHolder.setImageResource(R.id.iv_favorited, event.favorited ? R.mipmap.bg_moments_favorited : R.mipmap.bg_moments_favorit);
            int favoriteCount = event.favorited ?
                    CountFormatter.increment(tutorialBean.getFavoritedCnt())
                    : CountFormatter.decrement(tutorialBean.getFavoritedCnt());
            tutorialBean.setFavoritedCnt(favoriteCount);
            detailHolder.setText(R.id.tv_favoriteCount, CountFormatter.formatCount(tutorialBean.getFavoritedCnt()));
            tutorialBean.setFavorited(event.favorited);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void tutorialPraise(ServiceEvents.SizeEvent event ) {
        // The event's tutorialId field carries the tutorial id. A matching event always sets liked
        // and adds one to the count, even if the tutorial was already liked.
        if(event.tutorialId == Integer.parseInt(tutorialBean.getId())){
            // The icon and count change before liked is set, so the count moves even when liked
            // was already true.
            detailHolder.setImageResource(R.id.iv_praise, R.mipmap.icon_praise);
            tutorialBean.setLikeCnt(CountFormatter.increment(tutorialBean.getLikeCnt()));
            detailHolder.setText(R.id.tv_praiseCount, CountFormatter.formatCount(tutorialBean.getLikeCnt()));
            tutorialBean.setLiked(true);
        }
    }
}
