/*
 * Builds the top-level tab screen: one SecondLevelFragment per entry of the MenusConfigBean passed
 * as the "menusBean" argument, shown in a ViewPager that is linked to a TabLayout. onCreateView
 * reads the config and inflates the root only once. onViewCreated then rebuilds the child fragment
 * list, the pager adapter and the tab mode each time it runs. Page selections are logged as
 * level-1 visits, and the first page is logged directly after the adapter is set.
 */
package com.sysalor.drawshow.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.util.DeviceInfo;
import com.sysalor.drawshow.util.Preconditions;

import java.util.ArrayList;
import java.util.List;

public class FirstLevelFragment extends com.sysalor.drawshow.fragments.BaseFragment {

    private View rootView;
    private List<Fragment> fragments = new ArrayList<>();
    private MenusConfigBean menusConfig;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires arguments to be set; getArguments() returns null otherwise and this line
        // throws.
        menusConfig = (MenusConfigBean) getArguments().getSerializable("menusBean");

        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.frag_first_level, container, false);
            tabLayout = (TabLayout) rootView.findViewById(R.id.TabLayout);
            viewPager = (ViewPager) rootView.findViewById(R.id.ViewPager);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Rebuilt on every onViewCreated, so it is cleared first to avoid duplicate pages when the
        // cached root is reused.
        fragments.clear();
        if (menusConfig != null && !Preconditions.isNullOrEmpty(menusConfig.getMenus())) {
            for (int i = 0; i < menusConfig.getMenus().size(); i++) {
                BaseFragment secondLevelFragment = new SecondLevelFragment();
                Bundle b = new Bundle();
                // Each child receives its own menu entry, plus that entry's id and name as its
                // first-level identifiers.
                b.putSerializable("menusBean", menusConfig.getMenus().get(i));
                b.putString("firstLevelMenuId",menusConfig.getMenus().get(i).getId());
                b.putString("firstLevelMenuName",menusConfig.getMenus().get(i).getName());
                secondLevelFragment.setArguments(b);
                fragments.add(secondLevelFragment);
            }

        }
        // Removes any listener added by an earlier onViewCreated on the same ViewPager, so each
        // page change is logged only once.
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Indexes the menu list by page position, which relies on pages and menu entries
                // matching one to one.
                EventLogger.getInstance(getContext()).logVisitL1(menusConfig.getMenus().get(i).getId(), menusConfig.getMenus().get(i).getName());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Keeps every page alive: with 5 menus the limit is 5, and with no menus it falls back to
        // 4.
        viewPager.setOffscreenPageLimit(fragments.size() == 0 ? 4 : fragments.size());
        FragmentStatePagerAdapter pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragments.get(i);
            }

            @Override
            public int getCount() {
                // Matches the size of fragments, because both are built from the same menu list.
                return (menusConfig != null && !Preconditions.isNullOrEmpty(menusConfig.getMenus())) ? menusConfig.getMenus().size() : 0;
            }

            // Left empty, so pages are never removed or state-saved when they leave the screen;
            // together with the offscreen limit, the child fragments stay attached.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return (menusConfig != null && !Preconditions.isNullOrEmpty(menusConfig.getMenus())) ? menusConfig.getMenus().get(position).getName() : "";
            }
        };

        viewPager.setAdapter(pagerAdapter);
        if (!fragments.isEmpty()) {
            // The initial page is logged here, since the listener above reacts only to later
            // selections.
            EventLogger.getInstance(getContext()).logVisitL1(menusConfig.getMenus().get(0).getId(), menusConfig.getMenus().get(0).getName());
        }

        // 设置TabLayout显示模式，菜单数不超过上限（中日韩为4，其余为3）时填充，否则滚动
        String language = DeviceInfo.getLanguage2();
        // Example: 4 menus with language "en" gives 4 > 3, so the tabs scroll; with "zh" it gives
        // 4 <= 4, so the tabs fill the width.
        int maxFixedTabs = language.equals("zh") || language.equals("ko") || language.equals("ja") ? 4 : 3;
        tabLayout.setTabMode((pagerAdapter.getCount() <= maxFixedTabs) ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        // Called after setAdapter, so the tabs are created from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

    }
}
