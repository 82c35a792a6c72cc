/*
 * Shows two fragment pages under tabs and turns an image chosen from the gallery or camera into
 * either a new DrawActivity or a result returned to the caller. onCreate binds views, registers
 * for events, and reads the isFromDraw flag in setupToolbar before setupViewPager, because the
 * first page's arguments depend on that flag and so does the final hand-off. The options menu
 * follows the selected tab: the first tab offers picking or taking an image, and the second offers
 * deleting checked items. Chosen images come back through onActivityResult and are passed to
 * onMaterialPicked.
 */
package com.sysalor.drawshow.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.ActionSelectType;
import com.sysalor.drawshow.base.AppConfig;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.MaterialLibraryBean;
import com.sysalor.drawshow.dialog.CheckDialog;
import com.sysalor.drawshow.dialog.TraceWarnDialog;
import com.sysalor.drawshow.fragments.BaseFragment;
import com.sysalor.drawshow.fragments.MaterialLibraryGroupFragment;
import com.sysalor.drawshow.fragments.MaterialLibraryItemFragment;
import com.sysalor.drawshow.service.ServiceEvents;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.FastClickGuard;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.PreferenceUtil;
import com.sysalor.drawshow.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialibraryActivity extends BaseActivity {

	@BindView(R.id.tabLayout)
	TabLayout mTabLayout;
	@BindView(R.id.view_pager)
	ViewPager mViewPager;
	@BindView(R.id.toolbar)
	Toolbar mToolbar;

	/**
	 * Both request codes are final ints set from constants, so Java treats them as constant
	 * variables and they can serve as case labels in onActivityResult.
	 */
	private final int pickRequestCode = 1;
	private final int cameraRequestCode = 2;
	private String[] tabTitles;
	/**
	 * Index 0 holds the group fragment and index 1 the item fragment; the delete and back handlers
	 * rely on this order when they cast fragments.get(1).
	 */
	private List<BaseFragment> fragments = new ArrayList<>();
	private boolean isFromDraw;
	private MaterialLibraryBean.ListBean selectedMaterial;
	private MaterialLibraryGroupFragment groupFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStableSystemUi();
		setContentView(R.layout.activity_materialibrary);
		ButterKnife.bind(this);
		currentPageName = getString(R.string.flag_page_materail);
		EventBus.getDefault().register(this);
		tabTitles = new String[]{getResources().getString(R.string.material_1), getResources().getString(R.string.material_2)};
		// This must run before setupToolbar, which asks StoragePaths for the material directory.
		StoragePaths.init();
		setupToolbar();
		setupViewPager();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.materialibrary, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// When the material_trace preference is false, the picture actions first show
		// TraceWarnDialog and start picking or capturing only from its dismiss listener.
		boolean isOpenTrace = PreferenceUtil.getBoolean(context, "material_trace", false);

		if (item.getItemId() == R.id.photo) {
			if (isOpenTrace) {
				// pickImage runs only when the guard returns false for this item id within its 500
				// window.
				if (!FastClickGuard.checkFastDoubleClick(item.getItemId(), 500)) {
					pickImage();
				}
				return true;
			} else {
				TraceWarnDialog traceWarnDialog = new TraceWarnDialog();
				traceWarnDialog.show(getSupportFragmentManager(), "trace");
				traceWarnDialog.setDismissListener(this::pickImageAfterWarning);
				return true;
			}
		} else if (item.getItemId() == R.id.camera) {
			if (isOpenTrace) {
				takePhoto();
				return true;
			} else {
				TraceWarnDialog traceWarnDialog = new TraceWarnDialog();
				traceWarnDialog.show(getSupportFragmentManager(), "trace");
				traceWarnDialog.setDismissListener(this::takePhotoAfterWarning);
				return true;
			}
		} else if (item.getItemId() == R.id.delete) {
			MaterialLibraryItemFragment itemFragment = (MaterialLibraryItemFragment) fragments.get(1);
			// Checked items are counted first so that an empty selection gives a toast instead of
			// a confirm dialog; for example, three items with two checked give deleteCount 2, and
			// the dialog opens.
			int deleteCount = 0;
			List<MaterialLibraryBean.ListBean> list = itemFragment.getMaterialBean().getMaterials();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isCheck()) deleteCount++;
			}
			if (deleteCount == 0) {
				ToastUtil.makeText(R.string.material_5).show();
				return true;
			}
			CheckDialog checkDialog = new CheckDialog(context)
					.setTitle(R.string.check_4)
					.setName(R.string.material_3);
			checkDialog.setOkListener(v -> deleteCheckedMaterials(checkDialog, itemFragment, v));
			if (!isFinishing()) checkDialog.show();
		}

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// onPageSelected calls invalidateOptionsMenu, so this runs again on each tab change: page
		// 0 hides delete, and page 1 hides photo and camera and shows delete.
		switch (mViewPager.getCurrentItem()) {
			case 0:
				menu.findItem(R.id.delete).setVisible(false);
				break;
			case 1:
				menu.findItem(R.id.photo).setVisible(false);
				menu.findItem(R.id.camera).setVisible(false);
				menu.findItem(R.id.delete).setVisible(true);
				break;
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		// On the item tab, a first back press with items checked only clears every check and
		// refreshes the adapter; only a later press finishes the activity.
		if (mViewPager.getCurrentItem() == 1) {
			MaterialLibraryItemFragment fragment = (MaterialLibraryItemFragment) fragments.get(1);
			if (fragment.hasSelection) {
				List<MaterialLibraryBean.ListBean> list = fragment.getMaterialBean().getMaterials();
				for (int i = 0; i < list.size(); i++) {
					list.get(i).setCheck(false);
				}
				fragment.hasSelection = false;
				fragment.materialAdapter.notifyDataSetChanged();
				return;
			}
		}
		finish();
	}

	/**
	 * Runs on the main thread for any EmptyEvent posted while the activity is registered, between
	 * onCreate and onDestroy, and closes the page.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void DestoryPage(ServiceEvents.EmptyEvent event) {
		if (event != null) {
			finish();
		}
	}

	private void setupToolbar() {
		isFromDraw = getIntent().getBooleanExtra("isFromDraw", false);
		// menuEnabled is the inverse of isFromDraw.
		menuEnabled = !isFromDraw;
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationOnClickListener(v -> goBack(v));
		createNoMediaFile(StoragePaths.getMaterialDir());
	}

	private void goBack(View view) {
		onBackPressed();
	}

	private void deleteCheckedMaterials(CheckDialog checkDialog, MaterialLibraryItemFragment itemFragment, View v) {
		if (!isFinishing()) checkDialog.dismiss();
		// Walks from the last index down, so that if removing an entry shifts the entries after
		// it, the indexes still to be visited stay valid; an entry is removed from the adapter
		// only when its file was actually deleted.
		for (int i = itemFragment.getMaterialBean().getMaterials().size() - 1; i >= 0; i--) {
			if (itemFragment.getMaterialBean().getMaterials().get(i).isCheck()) {
				File file = new File(itemFragment.getMaterialBean().getMaterials().get(i).getFileName());
				if (file.delete()) {
					itemFragment.materialAdapter.remove(i);
				}
			}
		}
		itemFragment.hasSelection = false;
	}

	private void setupViewPager() {
		// isFromDraw must already be set by setupToolbar, because it is copied into the first
		// page's arguments here.
		if (groupFragment == null)
			groupFragment = new MaterialLibraryGroupFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("isFromDraw", isFromDraw);
		groupFragment.setArguments(bundle);
		fragments.add(groupFragment);

		selectedMaterial = FileUtils.loadMaterialLibrary();
		fragments.add(MaterialLibraryItemFragment.newInstance(selectedMaterial));

		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// After the activity is recreated, the FragmentManager can return a restored
				// fragment instead of the one from getItem. Writing it back into fragments keeps
				// later fragments.get calls pointing at the instance that is actually shown.
				Fragment fragment = (Fragment) super.instantiateItem(container, position);
				fragments.set(position, (BaseFragment) fragment);
				return fragment;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return tabTitles[position];
			}
		});
		mTabLayout.setupWithViewPager(mViewPager);
		mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				invalidateOptionsMenu();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void pickImage() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, pickRequestCode);
		} catch (Exception ignored) {

		}
	}

	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes to this fixed file. onActivityResult rebuilds the same path for
		// cameraRequestCode, so the two strings must stay identical.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(StoragePaths.getTeacherDir() + "photo.jpg")));
		startActivityForResult(intent, cameraRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results, or picks with no data Uri, leave uri null, and then nothing happens.
		// materialType records the source: 1 for pick, 2 for camera and 3 for request code 3.
		if (resultCode == RESULT_OK) {
			Uri uri = null;
			int materialType = -1;
			switch (requestCode) {
				case pickRequestCode:
					if (data != null && data.getData() != null) {
						uri = data.getData();
						materialType = 1;
					}
					break;
				case cameraRequestCode:
					uri = Uri.fromFile(new File(StoragePaths.getTeacherDir() + "photo.jpg"));
					materialType = 2;
					break;
				case 3:
					if (data != null && data.getData() != null) {
						uri = data.getData();
						materialType = 3;
					}
					break;
			}
			if (uri != null) {
				onMaterialPicked(uri, materialType);
			}
		}
	}

	public void onMaterialPicked(Uri uri, int materialType) {
		// When not opened from the drawing screen, a new DrawActivity is started and this page
		// stays on the stack. Otherwise the Uri and type go back as the result, and this page
		// finishes.
		if (!isFromDraw) {
			Intent drawPicture = new Intent(context, DrawActivity.class);
			AppConfig.getInstance().selectType = ActionSelectType.TEACHER;
			drawPicture.putExtra("mActionSelectType", 2);
			drawPicture.putExtra("canRecord", true);
			drawPicture.putExtra("prePageName", currentPageName);
			drawPicture.putExtra("NeedToBottom", true);
			drawPicture.putExtra("MaterialType", materialType);
			drawPicture.setData(uri);
			startActivity(drawPicture);
		} else {
			Intent intent = new Intent();
			intent.setData(uri);
			intent.putExtra("MaterialType", materialType);
			intent.putExtra("prePageName", currentPageName);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	private void takePhotoAfterWarning() {
		takePhoto();
	}

	private void pickImageAfterWarning() {
		pickImage();
	}
}
