/*
 * Hosts three SubmitionStatusFragment tabs in a ViewPager with a TabLayout; each tab gets the
 * status and the title at the same index of statuses and titles. The root view is inflated once
 * and reattached on later view creations. onViewCreated removes previously created child fragments
 * from the child fragment manager and builds fresh ones, so the tabs are rebuilt each time the
 * view is created.
 */
package com.sysalor.drawshow.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysalor.drawshow.R;

import java.util.ArrayList;
import java.util.List;

public class TutorTutorialStatusFragment extends BaseFragment {

    private View rootView;

    /**
     * Filled from string resources in onViewCreated; its length of three sets the tab count, so
     * statuses needs at least as many entries.
     */
    private String[] titles = new String[3];

    /**
     * The empty status is the all tab, which SubmitionStatusFragment gives a banner header.
     */
    private final String[] statuses = new String[] {
            "",
            "1",
            "0"
    };

    private List<Fragment> fragments = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.frag_first_level, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        this.titles[0] = getString(R.string.tutor_tutorial_status_all);
        this.titles[1] = getString(R.string.tutor_tutorial_status_approved);
        this.titles[2] = getString(R.string.tutor_tutorial_status_reviewing);

        TabLayout tabLayout = view.findViewById(R.id.TabLayout);
        ViewPager viewPager = view.findViewById(R.id.ViewPager);

        // Old child fragments are removed synchronously so they are gone before the new adapter
        // asks for items, and commitNowAllowingStateLoss still proceeds after state has been
        // saved.
        if (!fragments.isEmpty()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment old : fragments) {
                transaction.remove(old);
            }
            transaction.commitNowAllowingStateLoss();
        }
        fragments.clear();
        for (int i = 0; i < this.titles.length; i++) {
            BaseFragment fragment = new SubmitionStatusFragment();
            Bundle args = new Bundle();
            args.putString("status", statuses[i]);
            fragment.setArguments(args);
            fragments.add(fragment);
        }

        // Keeps one page on each side of the current one.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {

            // With this empty override, pages that leave the offscreen range stay attached instead
            // of being removed by the adapter.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tabs are built from getPageTitle, so titles must be filled before this call.
        tabLayout.setupWithViewPager(viewPager);
    }
}
