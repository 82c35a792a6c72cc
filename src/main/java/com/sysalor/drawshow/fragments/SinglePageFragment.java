/*
 * Fills one second-level page with component fragments made by MenuFragmentFactory, one for each
 * entry of the style list that MenuStyleUtils builds from the page's menu bean. When that list has
 * exactly one entry whose first value is 6, 7, 8 or 10, the page uses a list layout holding a
 * single replaced fragment. Otherwise it uses a layout with pull-to-refresh and stacks one
 * fragment per entry. createView reads the arguments and picks the layout, and onLazyLoad applies
 * the same test to pick the loader. A loading overlay stays up until the single fragment, or the
 * last stacked one, reports that it finished loading.
 */
package com.sysalor.drawshow.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.util.MenuStyleUtils;

import java.util.List;

/**
 * 二级菜单内部layout框架
 * 1：只有一个列表类型的菜单时，使用其第一个子菜单进行填充展示
 * 2：其他情况循环建立菜单，根据菜单中的配置进行选择填充布局
 */
public class SinglePageFragment extends LazyFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View rootView;

    private LinearLayout loadingLayout;
    private ImageView loadingImage;

    /**
     * One int array per child menu, in child order; entry i goes with child i.
     */
    private List<int[]> pageTypes;
    private MenusConfigBean.MenusBean menusBean;
    public String firstLevelId = "";
    public String secondLevelId = "";
    public String firstLevelName = "";
    public String secondLevelName = "";

    private SwipeRefreshLayout swipeRefreshLayout;

    private void loadSingleFragment() {
        MenusConfigBean.MenusBean menuBean = menusBean.getChildrenMenus().get(0);
        // Marks the child as shown in list form before the factory builds it.
        menuBean.setList(true);
        BaseCptFragment baseCptFragment = MenuFragmentFactory.createFragment(pageTypes.get(0), menuBean, firstLevelId, firstLevelName, secondLevelId, secondLevelName);
        baseCptFragment.setOnLoadCompleteListener(new BaseCptFragment.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(String code) {
                hideLoading();
            }
        });
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Replace keeps at most one fragment in the container; allowing state loss lets the commit
        // run even after the state has been saved.
        transaction.replace(R.id.FrameLayout, baseCptFragment, menuBean.getName()).commitAllowingStateLoss();
    }

    private void loadMultipleFragments() {
        // Each child is tagged with its name so a later run finds it again; two children with the
        // same name would resolve to one fragment.
        for (int i = 0; i < pageTypes.size(); i++) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            BaseCptFragment cptFragment = (BaseCptFragment) childFragmentManager.findFragmentByTag(menusBean.getChildrenMenus().get(i).getName());
            if (cptFragment != null) {
                // On a repeated run, existing fragments reload in place instead of being added
                // again.
                cptFragment.loadData();
            } else {
                cptFragment = MenuFragmentFactory.createFragment(pageTypes.get(i), menusBean.getChildrenMenus().get(i),
                        firstLevelId, firstLevelName, secondLevelId, secondLevelName);

                // Only the last fragment hides the overlay; on later runs the existing fragment is
                // reloaded and no listener is set again.
                if (i == pageTypes.size() - 1) {
                    cptFragment.setOnLoadCompleteListener(new BaseCptFragment.OnLoadCompleteListener() {
                        @Override
                        public void onLoadComplete(String code) {
                            if (code.equals("000")) {
                            }
                            hideLoading();
                        }
                    });
                }

                transaction.setAllowOptimization(true).add(R.id.LinearLayout, cptFragment, menusBean.getChildrenMenus().get(i).getName()).commitAllowingStateLoss();
            }
        }
    }

    private void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        // The list layout has no SwipeRefreshLayout, so this field stays null there.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        menusBean = (MenusConfigBean.MenusBean) getArguments().getSerializable("menusBean");
        firstLevelId = getArguments().getString("firstLevelMenuId");
        firstLevelName = getArguments().getString("firstLevelMenuName");
        secondLevelId = getArguments().getString("secondLevelMenuId");
        secondLevelName = getArguments().getString("secondLevelMenuName");
        // Recomputed on each call, even when the kept view is reused.
        pageTypes = MenuStyleUtils.buildMenuStyles(menusBean);
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Must stay the same test as in onLazyLoad, which decides which loader fills this
            // layout.
            if (pageTypes.size() == 1 &&
                    (pageTypes.get(0)[0] == 6 || pageTypes.get(0)[0] == 7 || pageTypes.get(0)[0] == 8 || pageTypes.get(0)[0] == 10)) {
                rootView = inflater.inflate(R.layout.frag_single_page_list, container, false);
            } else {
                rootView = inflater.inflate(R.layout.frag_single_page_multiplex, container, false);

                swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
                // Only the stacked layout can be pulled to refresh.
                swipeRefreshLayout.setOnRefreshListener(this);
                swipeRefreshLayout.setColorSchemeResources(R.color.main);
            }

            loadingLayout = (LinearLayout) rootView.findViewById(R.id.loadingPage);
            loadingImage = (ImageView) rootView.findViewById(R.id.imageViewLoading);
            Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.anime_loading);
            // A linear interpolator keeps the loading animation at a steady rate.
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            loadingImage.setAnimation(operatingAnim);
        }
        return rootView;
    }

    @Override
    public void onLazyLoad(View view, Bundle savedInstanceState) {
        if (pageTypes.size() == 1 &&
                (pageTypes.get(0)[0] == 6 || pageTypes.get(0)[0] == 7 || pageTypes.get(0)[0] == 8 || pageTypes.get(0)[0] == 10)) {
            loadSingleFragment();
        } else {
            loadMultipleFragments();
        }
    }

    @Override
    public void onRefresh() {
        // The last two values are sent empty for a refresh of the whole page.
        EventLogger.getInstance(getContext()).logRefreshEvent(firstLevelId, secondLevelId, firstLevelName, secondLevelName,
                "", "");
        // Reloads every stacked fragment that already exists.
        loadMultipleFragments();
    }
}
