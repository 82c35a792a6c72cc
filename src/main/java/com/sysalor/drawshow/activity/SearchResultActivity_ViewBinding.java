/*
 * Wires SearchResultActivity to its layout by looking up five required views by id, casting each
 * to its field's type and storing it in the activity. No listeners are added here, because the
 * activity sets its own click handlers. unbind nulls the five fields and works only once, because
 * a second call finds target null and throws.
 */
package com.sysalor.drawshow.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.view.NoCrashImageView;

public class SearchResultActivity_ViewBinding implements Unbinder {
	/**
	 * Set to null by unbind, which makes it the once-only guard.
	 */
	private SearchResultActivity target;

	@UiThread
	public SearchResultActivity_ViewBinding(SearchResultActivity target, View source) {
		this.target = target;

		// A missing id or wrong view type raises an error that names the field in the given
		// description.
		target.mIvSearchIcon =
				Utils.findRequiredViewAsType(source, R.id.ivSearchIcon, "field 'mIvSearchIcon'", NoCrashImageView.class);
		target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
		target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vpContent, "field 'mVpContent'", ViewPager.class);
		target.mTlTitle = Utils.findRequiredViewAsType(source, R.id.tlTitle, "field 'mTlTitle'", TabLayout.class);
		target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
	}

	@CallSuper
	@Override
	public void unbind() {
		SearchResultActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared first, so a repeated unbind call throws even if this one fails partway.
		this.target = null;

		target.mIvSearchIcon = null;
		target.mToolbar = null;
		target.mVpContent = null;
		target.mTlTitle = null;
		target.mTvTitle = null;
	}
}
