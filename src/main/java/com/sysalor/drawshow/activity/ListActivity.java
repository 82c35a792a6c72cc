/*
 * Shows one menu's content list. onCreate binds the toolbar and installs it as the action bar,
 * then builds the list fragment from the launching intent. showFragment reads the serialized
 * menusBean and pageNo extras and normalizes the bean's styleType, display and isFolder strings.
 * It turns styleType and isFolder into the two-int level that MenuFragmentFactory uses to pick a
 * fragment. That fragment gets a bundle with the bean, the page number and the first- and
 * second-level menu ids and names, and replaces whatever is in the FrameLayout container.
 */
package com.sysalor.drawshow.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.fragments.BaseCptFragment;
import com.sysalor.drawshow.fragments.MenuFragmentFactory;
import com.sysalor.drawshow.fragments.MenuFragmentFactory.MenuTypeIds;
import com.sysalor.drawshow.util.LogUtil;

public class ListActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * The fragment now shown in the container; it stays null if the intent carried no menusBean.
     */
    public BaseCptFragment currentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);
        menuEnabled = false;
        // Must run before showFragment, which sets the title through getSupportActionBar and would
        // get null if the toolbar were not yet installed.
        setupToolbar();
        showFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon behaves like the system back key.
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void showFragment() {
        // Drops Glide's in-memory image cache before the new list starts loading images.
        Glide.get((Context) this).clearMemory();
        Bundle bundle = new Bundle();
        MenusConfigBean.MenusBean menusBean = (MenusConfigBean.MenusBean) getIntent().getSerializableExtra("menusBean");
        // Defaults to page 1 when the caller passed no pageNo.
        final int pageNo = getIntent().getIntExtra("pageNo", 1);

        // Without a bean nothing is shown: no title is set and the container stays empty.
        if (menusBean == null) {
            return;
        }

        // An empty styleType is treated as staggered, so the folder check below can still match
        // it.
        if (TextUtils.isEmpty(menusBean.getStyleType())) {
            menusBean.setStyleType(MenuTypeIds.staggered);
        }

        getSupportActionBar().setTitle(menusBean.getName());

        int newPageNo = pageNo;
        // Example: a styleType of rankingList, or an empty one now set to staggered, with isFolder
        // "4" becomes a normalList folder. Every other combination takes the display-driven
        // branch.
        if ((MenuTypeIds.rankingList.equals(menusBean.getStyleType())
                || MenuTypeIds.staggered.equals(menusBean.getStyleType())
                || MenuTypeIds.tianzige.equals(menusBean.getStyleType())
                || MenuTypeIds.horizontalDrag.equals(menusBean.getStyleType()))
                && "4".equals(menusBean.getIsFolder())) {
            menusBean.setStyleType(MenuTypeIds.normalList);
            menusBean.setIsFolder("4");
        } else {
            // In this branch the final styleType always comes from display, and staggered is the
            // fallback when display is empty.
            if (TextUtils.isEmpty(menusBean.getDisplay())) {
                menusBean.setDisplay(MenuTypeIds.staggered);
            }
            if (!MenuTypeIds.moments.equals(menusBean.getStyleType())) {
                menusBean.setStyleType(menusBean.getDisplay());
            }
            // A moments display with isFolder "0" is moved to isFolder "4".
            if (MenuTypeIds.moments.equals(menusBean.getDisplay())
                    && "0".equals(menusBean.getIsFolder())) {
                switch (menusBean.getIsFolder()) {
                    case "0":
                        menusBean.setIsFolder("4");
                        break;
                    case "2":
                        menusBean.setIsFolder("1");
                        break;
                }
            }
            menusBean.setStyleType(menusBean.getDisplay());
        }
        bundle.putSerializable("menusBean", menusBean);
        bundle.putInt("pageNo", newPageNo);
        // Both isFolder and styleType must hold integer strings here; anything else makes
        // Integer.valueOf or parseInt throw NumberFormatException.
        int isFolder = Integer.valueOf(menusBean.getIsFolder());
        // The factory receives {styleType, isFolder} as ints; for example, a normalList folder
        // yields normalList's value paired with 4.
        int idLevel[] = {Integer.parseInt(menusBean.getStyleType()), Integer.parseInt
                (menusBean.getIsFolder())};

        // Only isFolder 0, 1 and 2 set a page name; other values such as 4 keep whatever
        // currentPageName already held.
        if (isFolder == 0) {
            currentPageName = "教程列表页面";
        } else if (isFolder == 1) {
            currentPageName = "教程分类列表页面";
        } else if (isFolder == 2) {
            currentPageName = "作品列表页面";
        }
        // The menu ids and names are copied from the intent both into the fragment's arguments and
        // into the factory call; any of them is null if the caller omitted it.
        String firstLevelMenuId = getIntent().getStringExtra("firstLevelMenuId");
        String firstLevelMenuName = getIntent().getStringExtra("firstLevelMenuName");
        String secondLevelMenuId = getIntent().getStringExtra("secondLevelMenuId");
        String secondLevelMenuName = getIntent().getStringExtra("secondLevelMenuName");
        bundle.putSerializable("menusBean", menusBean);
        bundle.putString("firstLevelMenuId", firstLevelMenuId);
        bundle.putString("firstLevelMenuName", firstLevelMenuName);
        bundle.putString("secondLevelMenuId", secondLevelMenuId);
        bundle.putString("secondLevelMenuName", secondLevelMenuName);
        LogUtil.logDebug("统计事件", firstLevelMenuId);
        currentFragment = MenuFragmentFactory.createFragment(idLevel, menusBean
                , firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName);
        currentFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace go ahead even after state was saved; the
        // previous fragment in the container is removed.
        getSupportFragmentManager().beginTransaction().replace(R.id.FrameLayout, currentFragment).commitAllowingStateLoss();
    }


    /**
     * Leaves outState empty and skips the superclass call, so no view or fragment state is saved
     * for recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
