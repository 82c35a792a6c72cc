/*
 * Builds a second-level menu screen from the menu bean passed in its arguments. The bean is
 * reshaped into a list of pages, each page becomes a SinglePageFragment in a ViewPager, and a
 * TabLayout above it is shown only when there is more than one page. Views are created once in
 * createView and reused; menus, pages and tabs are set up later in onLazyLoad. The selected tab is
 * drawn with its child menu's background color, and page changes are logged as level-two visits.
 * The fragment stays on the EventBus from onCreate to onDestroy so FlagEvent can toggle the
 * offline bar.
 */
package com.sysalor.drawshow.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.service.ServiceEvents.FlagEvent;
import com.sysalor.drawshow.util.ColorPalette;
import com.sysalor.drawshow.util.NetworkUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 二级菜单layout框架
 * 子菜单多于一个时显示TabLayout切换菜单
 */
public class SecondLevelFragment extends LazyFragment {

    private View rootView;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    /**
     * Read from the arguments in onLazyLoad and changed in place by prepareMenus; its children are
     * the pages.
     */
    private MenusConfigBean.MenusBean menusBean;

    /**
     * Number of pages; the loops, the adapter count and the tab setup all rely on it matching the
     * size of the children list.
     */
    private int pageCount;
    private String firstLevelId;
    private String firstLevelName;

    /**
     * Page fragments in page order, rebuilt on each onLazyLoad.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Set by prepareMenus to 100, 101 or 102, one value for each menu shape.
     */
    private int layoutMode = 0;
    private LinearLayout netBarLayout;

    /**
     * Reshapes the bean so that each of its children is one page whose own children fill that
     * page.
     */
    private void prepareMenus(MenusConfigBean.MenusBean menusBean) {
        // Labelled: each child is a tab, and a child without children gets itself as its only
        // child with style "6". For children A (none) and B (some), A becomes A→[A] and B is kept,
        // giving 2 pages.
        if (menusBean.isHasLabel()) {
            layoutMode = 100;
            List<MenusConfigBean.MenusBean> menusBeanList = menusBean.getChildrenMenus();
            pageCount = menusBeanList.size();
            for (int i = 0; i < menusBeanList.size(); i++) {
                if (menusBeanList.get(i).getChildrenMenus() == null) {
                    List<MenusConfigBean.MenusBean> addmenus = new ArrayList<>();
                    menusBeanList.get(i).setStyleType("6");
                    addmenus.add(menusBeanList.get(i));
                    menusBeanList.get(i).setChildrenMenus(addmenus);
                }
            }
        } else {
            // Not labelled: always a single page, without tabs.
            pageCount = 1;
            List<MenusConfigBean.MenusBean> menusBeanList = menusBean.getChildrenMenus();
            if (menusBeanList != null && menusBeanList.size() > 0) { //有listdata
                // The existing children are moved under one new blank bean, which becomes the only
                // page, so that page shows all of them.
                layoutMode = 101;
                List<MenusConfigBean.MenusBean> addmenus = new ArrayList<>();
                MenusConfigBean.MenusBean addmenusBean = new MenusConfigBean.MenusBean();
                addmenus.add(addmenusBean);
                addmenusBean.setChildrenMenus(menusBeanList);
                menusBean.setChildrenMenus(addmenus);
            } else {
                // No children: the bean becomes its own only child, styled "6", and fills the
                // single page itself.
                layoutMode = 102;
                List<MenusConfigBean.MenusBean> addmenus = new ArrayList<>();
                menusBean.setChildrenMenus(addmenus);
                addmenus.add(menusBean);
                menusBean.setStyleType("6");
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On re-creation the kept view is detached from its old parent, since a view can have only
        // one parent; otherwise the layout is inflated once.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.frag_second_level, container, false);
            tabLayout = (TabLayout) rootView.findViewById(R.id.TabLayout);
            viewPager = (ViewPager) rootView.findViewById(R.id.ViewPager);
            netBarLayout = (LinearLayout) rootView.findViewById(R.id.netbar);
            // The bar shows only when there is no network.
            netBarLayout.setVisibility(NetworkUtil.isNetworkAvailable(getContext()) ? View.GONE : View.VISIBLE);
            netBarLayout.setOnClickListener(view -> onNetBarClick(view));
        }
        return rootView;
    }

    /**
     * 主要是用来通知有没有网了
     */
    public void setNetBarVisible(boolean visible) {
        // Does nothing before createView. A true argument hides the bar and false shows it, the
        // same sense as the network check in createView.
        if(netBarLayout != null) {
            netBarLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
    }

    private void onNetBarClick(View view) {
        NetworkUtil.openNetSettings(getContext());
    }


    @Override
    public void onLazyLoad(View view, Bundle savedInstanceState) {
        menusBean = (MenusConfigBean.MenusBean) getArguments().getSerializable("menusBean");
        prepareMenus(menusBean);
        // Cleared first so a repeated lazy load does not add the pages twice.
        fragments.clear();
        for (int i = 0; i < pageCount; i++) {
            SinglePageFragment singlePageFragment = new SinglePageFragment();
            Bundle bundle = new Bundle();
            // The same values on every round; they are also kept in fields for the visit logs.
            firstLevelId = getArguments().getString("firstLevelMenuId");
            bundle.putString("firstLevelMenuId", firstLevelId);//一层菜单ID
            firstLevelName = getArguments().getString("firstLevelMenuName");
            bundle.putString("firstLevelMenuName", firstLevelName);//一层菜单名称
            bundle.putString("secondLevelMenuId", menusBean.getChildrenMenus().get(i).getId());//二层菜单ID
            bundle.putString("secondLevelMenuName", menusBean.getChildrenMenus().get(i).getName());//二层菜单名称
            // Each page receives its own child bean, which SinglePageFragment reads back from its
            // arguments.
            bundle.putSerializable("menusBean", (Serializable) menusBean.getChildrenMenus().get(i));
            singlePageFragment.setArguments(bundle);
            fragments.add(singlePageFragment);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Logs the level-two visit of the page that became selected, found by its position
                // in the children list.
                EventLogger.getInstance(getContext())
                        .logVisitL2(firstLevelId, menusBean.getChildrenMenus().get(position).getId(),
                                firstLevelName, menusBean.getChildrenMenus().get(position).getName());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        FragmentStatePagerAdapter fragmentStatePagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {

            public BaseFragment getFragment(int position) {
                return fragments.get(position);
            }

            @Override
            public Fragment getItem(int position) {
                return getFragment(position);
            }

            @Override
            public int getCount() {
                return pageCount;
            }

            // Empty body, so pages leaving the offscreen window are kept instead of being removed
            // as the base class would do.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // These titles feed the tabs built by setupWithViewPager; a single page gets none.
                return pageCount == 1 ? "" : menusBean.getChildrenMenus().get(position).getName();
            }
        };
        viewPager.setAdapter(fragmentStatePagerAdapter);
        // Up to 3 tabs share the width; 4 or more scroll.
        tabLayout.setTabMode(pageCount > 3 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        tabLayout.setVisibility(pageCount <= 1 ? View.GONE : View.VISIBLE);
        tabLayout.setupWithViewPager(viewPager);
        // onPageSelected is not called for the page shown first, so its visit is logged here.
        EventLogger.getInstance(getContext())
                .logVisitL2(firstLevelId, menusBean.getChildrenMenus().get(0).getId(),
                        firstLevelName, menusBean.getChildrenMenus().get(0).getName());
        // Tabs exist only after setupWithViewPager has built them from the adapter, so this loop
        // must follow it.
        for (int i = 0; i < pageCount; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.view_tablayout_item);
            // The first tab is styled by hand because the selection listener is added after that
            // tab is already selected.
            if (i == 0) {
                tab.getCustomView().findViewById(R.id.TabItem).setSelected(true);
                String bgColor = menusBean.getChildrenMenus().get(0).getBgColor();
                Drawable drawable = getResources().getDrawable(R.drawable.bg_shape_selected);
                // Tints the selected shape with the child's bgColor, with R.color.main as the
                // value parseColorOr falls back to.
                DrawableCompat.setTint(drawable, ColorPalette.parseColorOr(bgColor, getResources().getColor(R.color.main)));
                TextView TabItemTextView = (TextView) tab.getCustomView().findViewById(R.id.TabItem);
                ((TextView) tab.getCustomView().findViewById(R.id.TabItem)).setTextColor(getResources().getColor(R.color.text));
                TabItemTextView.setBackgroundDrawable(drawable);
            }
            ((TextView) tab.getCustomView().findViewById(R.id.TabItem)).setText(menusBean.getChildrenMenus().get(i).getName());
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Logs a timed event named by the tab's title.
                EventLogger.getInstance(getContext()).logTimedEvent(tab.getText().toString());
                tab.getCustomView().findViewById(R.id.TabItem).setSelected(true);
                // Same styling as the first tab, using the child at the selected position.
                String bgColor = menusBean.getChildrenMenus().get(tab.getPosition()).getBgColor();
                Drawable drawable = getResources().getDrawable(R.drawable.bg_shape_selected);
                DrawableCompat.setTint(drawable, ColorPalette.parseColorOr(bgColor, getResources().getColor(R.color.main)));
                ((TextView) (tab.getCustomView().findViewById(R.id.TabItem))).setBackgroundDrawable(drawable);
                ((TextView) (tab.getCustomView().findViewById(R.id.TabItem))).setTextColor(getResources().getColor(R.color.text));

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Back to silver text on the normal shape.
                tab.getCustomView().findViewById(R.id.TabItem).setSelected(false);
                ((TextView) (tab.getCustomView().findViewById(R.id.TabItem))).setTextColor(getResources().getColor(R.color.color_Silver1));
                Drawable drawable = getResources().getDrawable(R.drawable.bg_shape_nomal);
                ((TextView) (tab.getCustomView().findViewById(R.id.TabItem))).setBackgroundDrawable(drawable);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    /**
     * Runs on the main thread because it changes a view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netState(FlagEvent event) {
        setNetBarVisible(event.isEnabled());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life, not just its view, and released in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
