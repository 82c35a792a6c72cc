/*
 * Runs the search entry screen: a keyword comes from the text field, the keyboard's search action,
 * the four search buttons or a tap on a popular label, and is sent to SearchResultActivity
 * together with a flag naming the tab to open. Popular labels are fetched 30 per page into a
 * horizontally scrolling grid, and the adapter's load-more callback advances the page number and
 * fetches again. The keyword field is shared by every input path. The click handler and the
 * keyboard action re-read it from the text field, a label tap overwrites it, and it is cleared on
 * each resume.
 */
package com.sysalor.drawshow.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.LabelsAdapter;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.LabelBean;
import com.sysalor.drawshow.bean.LabelsBean;
import com.sysalor.drawshow.callback.SoftKeyBoardListener;
import com.sysalor.drawshow.listener.TextChangeListener;
import com.sysalor.drawshow.manager.dslayout.DsStaggeredGridLayoutManager;
import com.sysalor.drawshow.util.BitmapUtils;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.view.NoCrashImageView;

/**
 * Implements the adapter's load-more listener so that scrolling near the end of the label list
 * calls onLoadMoreRequested.
 */
public class SearchActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

	@BindView(R.id.ivSearchIcon)
	NoCrashImageView mIvSearchIcon;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.etSearch)
	EditText mEtSearch;
	@BindView(R.id.tvUserKey)
	TextView mTvUserKey;
	@BindView(R.id.llUser)
	LinearLayout mLlUser;
	@BindView(R.id.tvTutorialKey)
	TextView mTvTutorialKey;
	@BindView(R.id.llTutorial)
	LinearLayout mLlTutorial;
	@BindView(R.id.tvSubmissionKey)
	TextView mTvSubmissionKey;
	@BindView(R.id.llSubmission)
	LinearLayout mLlSubmission;
	@BindView(R.id.RecyclerView)
	RecyclerView mRecyclerView;

	/**
	 * Holds the popular labels. It is created in initSearchListeners, and each reply in loadLabels
	 * appends to it.
	 */
	private BaseQuickAdapter adapter;
	/**
	 * One-based page number of labels already requested. It is incremented before each further
	 * request.
	 */
	private int page = 1;
	/**
	 * Keyword sent as the searchKeyWords extra by startSearchResult.
	 */
	private String keyword = "";

	private void initSearchListeners() {
		// Keeps the keyword in step with the raw, untrimmed text. Submitting a search replaces it
		// with the trimmed text.
		mEtSearch.addTextChangedListener(new TextChangeListener() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				keyword = s.toString();
			}
		});

		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the IME search action is handled. Returning true consumes it, and any other
				// action returns false so it gets default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = mEtSearch.getText().toString().trim();
					// Trimming first means input that is only spaces, such as "  ", becomes empty
					// and shows the toast instead of starting a search.
					if (TextUtils.isEmpty(keyword)) {
						Toast.makeText(context, getResources().getString(R.string.search_9), Toast.LENGTH_SHORT)
								.show();
					} else {
						// A search from the keyboard always opens the submissions tab.
						startSearchResult("searchresult_flag_submission");
					}
					return true;
				}
				return false;
			}
		});

		//热门搜索
		adapter = new LabelsAdapter(R.layout.rv_item_lable, null);
		adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
		// Asks for the next page while 5 items are still left before the end, rather than waiting
		// for the last item.
		adapter.setAutoLoadMoreSize(5);
		adapter.setOnLoadMoreListener(this, mRecyclerView);
		adapter.setLoadMoreView(new LoadMoreView());
		// Six spans with horizontal orientation, so the labels fill six rows that scroll sideways.
		DsStaggeredGridLayoutManager dsStaggeredGridLayoutManager =
				new DsStaggeredGridLayoutManager(6, StaggeredGridLayoutManager.HORIZONTAL);
		mRecyclerView.setLayoutManager(dsStaggeredGridLayoutManager);
		// The listener's adapter parameter shadows the field. The tapped label's name becomes the
		// keyword instead of the text field's content.
		mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
				//动画
				BitmapUtils.playPraiseAnimation(context, view);
				//更新搜索关键词
				LabelBean bean = (LabelBean) adapter.getItem(position);
				keyword = bean.getName();
				//日志
				EventLogger.getInstance(context).logClickPopularTag(bean.getId(), bean.getName(),position + "");
				//进入搜索结果页
				startSearchResult("searchresult_flag_submission");
			}
		});
		mRecyclerView.setAdapter(adapter);

		//软键盘监听
		addKeyboardListener(this, new SoftKeyBoardListener() {
			@Override
			public void onSoftKeyBoardVisible(boolean isVisible, int softKeyboardHeight) {
				// isVisible is ignored, so immersive mode is restored both when the keyboard opens
				// and when it closes.
				enableImmersiveMode();
			}
		});
	}


	/**
	 * 获取搜索的关键词
	 */
	private void loadLabels(int page) {
		// Requests one page of 30 labels. The reply is handled in onNext below.
		ApiClient.getInstance().getLabels(this, page, 30, new ApiSubscriber<LabelsBean>() {
			@Override
			public void onNext(LabelsBean labelsBean) {
				// An empty or null page means there are no more labels.
				if (Preconditions.isNullOrEmpty(labelsBean.getList())) {
					// An empty or null list ends paging, so no further load-more callbacks come.
					// Otherwise the labels are appended and loading is re-armed for the next page.
					adapter.loadMoreEnd();
				} else {
					adapter.addData(labelsBean.getList());
					adapter.loadMoreComplete();
				}
			}
		});
	}

	private void initToolbar() {
		// Reassigns the toolbar already bound by ButterKnife to the same view id.
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setTitle(getString(R.string.search_4));
		mToolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.icon_back));
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back navigation opens the main screen and passes this page's name as prePageName
				// before finishing.
				Intent intent = new Intent(SearchActivity.this, MainActivity.class);
				intent.putExtra("prePageName", currentPageName);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * The extra keys must match exactly the keys SearchResultActivity reads. The flag is one of
	 * the three values its selectTab recognises.
	 */
	public void startSearchResult(String flag) {
		Intent intent = new Intent(this, SearchResultActivity.class);
		intent.putExtra("searchResutlPageFlag", flag);
		intent.putExtra("searchKeyWords", keyword);
		intent.putExtra("prePageName", currentPageName);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStableSystemUi();
		setContentView(R.layout.activity_search);
		// Views must be bound before initToolbar and initSearchListeners, because both use the
		// bound fields.
		ButterKnife.bind(this);
		currentPageName = getString(R.string.flag_page_search_home);

		layoutId = 1012;
		menuEnabled = false;

		initToolbar();
		loadLabels(page);
		initSearchListeners();
	}

	@Override
	public void onLoadMoreRequested() {
		// For example, the first load-more after page 1 requests page 2.
		page++;
		loadLabels(page);
	}

	@Override
	protected void onResume() {
		// Clears a keyword left by a label tap or typing, so each new search must set it again.
		keyword = "";
		super.onResume();
	}

	/**
	 * Nothing is written to outState and super is not called, so no view or fragment state is
	 * saved. The annotation silences the lint warning about the missing super call.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@OnClick({R.id.ivSearchIcon, R.id.llUser, R.id.llTutorial, R.id.llSubmission})
	public void onViewClicked(View view) {
		// Always re-reads the text field, so a keyword set by an earlier label tap is ignored
		// here.
		keyword = mEtSearch.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			ToastUtil.makeText(R.string.search_9, Toast.LENGTH_SHORT).show();
			return;
		}
		
		String type;
		EventLogger eventLogger;
		// Each view logs the keyword with its own source name and picks a tab flag. The search
		// icon and the submission row both open submissions.
		switch (view.getId()) {
			case R.id.ivSearchIcon:
				eventLogger = EventLogger.getInstance(this);
				eventLogger.logSubmitSearchKeyword(keyword, "button");
				type = "searchresult_flag_submission";
				break;

			case R.id.llUser:
				eventLogger = EventLogger.getInstance(this);
				eventLogger.logSubmitSearchKeyword(keyword, "author");
				type = "searchresult_flag_user";
				break;

			case R.id.llTutorial:
				eventLogger = EventLogger.getInstance(this);
				eventLogger.logSubmitSearchKeyword(keyword, "tutorial");
				type = "searchresult_flag_tutorial";
				break;

			case R.id.llSubmission:
				eventLogger = EventLogger.getInstance(this);
				eventLogger.logSubmitSearchKeyword(keyword, "submit");
				type = "searchresult_flag_submission";
				break;

			default:
				return;
		}
		startSearchResult(type);
	}
}
