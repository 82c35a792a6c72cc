/*
 * Wires SearchActivity to its layout. The constructor looks up each view by id, casts it to the
 * field's type and stores it in the activity. The search icon and the three result rows get a
 * click listener that forwards to onViewClicked, and those four views are kept so unbind can
 * detach their listeners. unbind clears every field and listener, and works only once, because the
 * second call finds target null and throws.
 */
package com.sysalor.drawshow.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.NoCrashImageView;

public class SearchActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, which makes it the once-only guard.
	 */
	private SearchActivity target;

	/**
	 * These four views are the ones that carry click listeners. They are held only so that unbind
	 * can remove those listeners.
	 */
	private View viewSearchIcon;
	private View viewUser;
	private View viewTutorial;
	private View viewSubmission;

	@UiThread
	public SearchActivity_ViewBinding(final SearchActivity target, View source) {
		this.target = target;

		View view;
		// The description string names the field and method that the error message reports if the
		// id is missing from the layout.
		view = Utils.findRequiredView(source, R.id.ivSearchIcon, "field 'mIvSearchIcon' and method 'onViewClicked'");
		target.mIvSearchIcon = Utils.castView(view, R.id.ivSearchIcon, "field 'mIvSearchIcon'", NoCrashImageView.class);
		viewSearchIcon = view;
		// The debouncing listener ignores a click that comes too soon after the previous one, so a
		// double tap starts only one search.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		// Views with no click handler are looked up and cast in one step.
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.etSearch, "field 'mEtSearch'", EditText.class);
		target.mTvUserKey = Utils.findRequiredViewAsType(source, R.id.tvUserKey, "field 'mTvUserKey'", TextView.class);
		view = Utils.findRequiredView(source, R.id.llUser, "field 'mLlUser' and method 'onViewClicked'");
		target.mLlUser = Utils.castView(view, R.id.llUser, "field 'mLlUser'", LinearLayout.class);
		viewUser = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.mTvTutorialKey =
				Utils.findRequiredViewAsType(source, R.id.tvTutorialKey, "field 'mTvTutorialKey'", TextView.class);
		view = Utils.findRequiredView(source, R.id.llTutorial, "field 'mLlTutorial' and method 'onViewClicked'");
		target.mLlTutorial = Utils.castView(view, R.id.llTutorial, "field 'mLlTutorial'", LinearLayout.class);
		viewTutorial = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.mTvSubmissionKey =
				Utils.findRequiredViewAsType(source, R.id.tvSubmissionKey, "field 'mTvSubmissionKey'", TextView.class);
		view = Utils.findRequiredView(source, R.id.llSubmission, "field 'mLlSubmission' and method 'onViewClicked'");
		target.mLlSubmission = Utils.castView(view, R.id.llSubmission, "field 'mLlSubmission'", LinearLayout.class);
		viewSubmission = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onViewClicked(v);
			}
		});
		target.mRecyclerView =
				Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		SearchActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fields, so a second unbind call throws even if this one fails
		// partway.
		this.target = null;

		target.mIvSearchIcon = null;
		target.mToolbar = null;
		target.mEtSearch = null;
		target.mTvUserKey = null;
		target.mLlUser = null;
		target.mTvTutorialKey = null;
		target.mLlTutorial = null;
		target.mTvSubmissionKey = null;
		target.mLlSubmission = null;
		target.mRecyclerView = null;

		// Detaches the listeners, whose inner classes hold the activity, so the views no longer
		// reference it.
		viewSearchIcon.setOnClickListener(null);
		viewSearchIcon = null;
		viewUser.setOnClickListener(null);
		viewUser = null;
		viewTutorial.setOnClickListener(null);
		viewTutorial = null;
		viewSubmission.setOnClickListener(null);
		viewSubmission = null;
	}
}
