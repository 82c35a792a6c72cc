/*
 * Shows search results for one keyword in three tabs, submissions, tutorials and users, each
 * backed by a fragment in a ViewPager. onCreate reads the tab flag and keyword from the intent,
 * builds the titles, then creates one fragment per title carrying the keyword, then sets up the
 * toolbar and pager. It finally posts selectTab to open the requested tab. A fragment's loadData
 * runs only the first time its page is shown, and loadedPositions, shared by selectTab and the
 * page listener, records which pages have loaded.
 */
package com.sysalor.drawshow.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.fragments.BaseSearchResultFragment;
import com.sysalor.drawshow.fragments.SearchResultSubmitFragment;
import com.sysalor.drawshow.fragments.SearchResultTutorialsFragment;
import com.sysalor.drawshow.fragments.SearchResultUsersFragment;
import com.sysalor.drawshow.view.NoCrashImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity {

	@BindView(R.id.ivSearchIcon)
	NoCrashImageView mIvSearchIcon;
	@BindView(R.id.tvTitle)
	TextView mTvTitle;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;
	@BindView(R.id.vpContent)
	ViewPager mVpContent;
	@BindView(R.id.tlTitle)
	TabLayout mTlTitle;

	/**
	 * The order fixes the positions: 0 submissions, 1 tutorials, 2 users. createFragment and
	 * selectTab both rely on it.
	 */
	private List<String> titles = new ArrayList<>();
	private List<BaseSearchResultFragment> fragments = new ArrayList<>();
	/**
	 * Pages whose fragment has already had loadData called. Each page is added once, so no page
	 * loads twice.
	 */
	private List<Integer> loadedPositions = new ArrayList<>();

	private void initTitles() {
		titles.clear();
		titles.add(getResources().getString(R.string.search_3));
		titles.add(getResources().getString(R.string.search_2));
		titles.add(getResources().getString(R.string.search_1));
	}

	private void selectTab(String flag) {
		switch (flag) {
			case "searchresult_flag_tutorial":
				// If setCurrentItem changes the page, the page listener loads it first and the
				// check below skips it. Position 0 is already current, so no selection event fires
				// and this branch must do the load.
				mVpContent.setCurrentItem(1);
				if (!loadedPositions.contains(1)) {
					BaseSearchResultFragment fragment = fragments.get(1);
					fragment.loadData(fragment.page);
					loadedPositions.add(1);
				}
				break;
			case "searchresult_flag_user":
				mVpContent.setCurrentItem(2);
				if (!loadedPositions.contains(2)) {
					BaseSearchResultFragment fragment = fragments.get(2);
					fragment.loadData(fragment.page);
					loadedPositions.add(2);
				}
				break;
			case "searchresult_flag_submission":
				mVpContent.setCurrentItem(0);
				if (!loadedPositions.contains(0)) {
					BaseSearchResultFragment fragment = fragments.get(0);
					fragment.loadData(fragment.page);
					loadedPositions.add(0);
				}
				break;
			default:
				break;
		}
	}

	private void initViewPager() {
		mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The first visit to a page logs its position with "found" and loads its data.
				// Later visits do nothing.
				if (!loadedPositions.contains(position)) {
					//日志，tab切换后第一次搜索
					EventLogger.getInstance(context).logAfterSubmitSearch(position + "",
							"found");
					BaseSearchResultFragment fragment = fragments.get(position);
					fragment.loadData(fragment.page);
					loadedPositions.add(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Keeps one page on each side of the current one alive.
		mVpContent.setOffscreenPageLimit(1);
		mVpContent.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				// Titles is never null here, so the count is 3.
				return titles == null ? 0 : titles.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles.get(position);
			}

			// Left empty so fragments are not destroyed when they leave the offscreen range.
			// Together with loadedPositions, this means loaded results are not fetched again.
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {

			}
		});
		// With 3 titles this picks fixed mode.
		mTlTitle.setTabMode(titles.size() > 4 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
		// Called after setAdapter so the tabs take their text from getPageTitle.
		mTlTitle.setupWithViewPager(mVpContent);
	}

	private void initToolbar() {
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		// The action bar title is blanked, and the text is shown in mTvTitle instead.
		getSupportActionBar().setTitle("");
		mTvTitle.setText(getResources().getString(R.string.search_5));
		mToolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.icon_back));
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//日志，搜索点了回退
				EventLogger.getInstance(context).logAfterSubmitSearch(mVpContent.getCurrentItem() + "",
						"back");
				finish();
			}
		});

		mIvSearchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				//日志，重新搜索点了搜索icon
				EventLogger.getInstance(context).logAfterSubmitSearch(mVpContent.getCurrentItem() + "",
						"reinput");
				// Opens a fresh search screen and finishes this one instead of returning to it.
				Intent intent = new Intent(SearchResultActivity.this, SearchActivity.class);
				intent.putExtra("prePageName", currentPageName);
				startActivity(intent);
				finish();
			}
		});
	}

	private void initFragments(String keywords) {
		fragments.clear();
		for (String title : titles) {
			BaseSearchResultFragment fragment = createFragment(title);
			// The keyword is set before the pager attaches the fragment, so it is in place for the
			// first loadData.
			fragment.keyword = keywords;
			fragments.add(fragment);
		}
	}

	private BaseSearchResultFragment createFragment(String title) {
		if (title == null)
			return null;
		// Matching compares title text. The first title gives submissions, the second tutorials,
		// and any other title gives users.
		return title.equals(titles.get(0)) ? new SearchResultSubmitFragment() :
				title.equals(titles.get(1)) ? new SearchResultTutorialsFragment() : new SearchResultUsersFragment();
	}

	@Override
	public void onBackPressed() {
		// Back finishes without opening the main screen and without the toolbar's "back" log.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStableSystemUi();
		setContentView(R.layout.activity_search_result);
		ButterKnife.bind(this);
		currentPageName = getString(R.string.flag_page_search_result);

		layoutId = 1013;
		menuEnabled = false;

		// Both extras come from SearchActivity.startSearchResult.
		String flag = getIntent().getStringExtra("searchResutlPageFlag");
		String keywords = getIntent().getStringExtra("searchKeyWords");

		// Titles must exist before initFragments, because createFragment compares against them.
		initTitles();
		initFragments(keywords);
		initToolbar();
		initViewPager();
		// Must run after initViewPager so the page listener is registered before setCurrentItem,
		// and after the first layout has created the pages, so a quick reply finds their lists.
		mVpContent.post(() -> selectTab(flag));
	}

	/**
	 * Saves nothing and skips super, so the fragments are rebuilt from the intent and not
	 * restored.
	 */
	@SuppressLint("MissingSuperCall")
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}
}
