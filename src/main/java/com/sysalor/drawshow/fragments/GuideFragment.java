/*
 * Shows the guide screen that leads into MainActivity: a ViewPager over prebuilt image pages, a
 * row of dot indicators, an enter button and a skip button that advances the pager. Pages and
 * indicators are built once in onCreateView. onViewCreated records the "firstIn" preference and
 * wires the page listener and both buttons. Tapping enter, or ending a drag without the pager
 * settling, starts MainActivity and finishes the host activity. Selecting a page shows or hides
 * the skip button and moves the selected dot.
 */
package com.sysalor.drawshow.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.MainActivity;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.util.ButtonFeedback;
import com.sysalor.drawshow.util.DeviceInfo;
import com.sysalor.drawshow.util.PreferenceUtil;
import com.sysalor.drawshow.view.NoCrashImageView;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends Fragment {

    private ImageView skipButton;
    private Button enterButton;

    private View rootView;
    private ViewPager viewPager;
    private List<View> pages = new ArrayList<>();
    private LinearLayout indicatorLayout;
    /**
     * Set to false when a drag starts and to true once the pager settles or goes idle; it is read
     * when the scroll state returns to idle.
     */
    private boolean isIdle;

    /**
     * Each page is a prebuilt view: instantiateItem adds the view at a position and returns that
     * same view as the key, so isViewFromObject is an identity check.
     */
    class GuidePagerAdapter extends PagerAdapter {
        private List<View> views;

        public GuidePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private View createPageView(int imageRecId) {
        NoCrashImageView noCrashImageView = new NoCrashImageView(getContext());
        // Default ViewPager.LayoutParams, so each image page fills the pager.
        ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
        noCrashImageView.setLayoutParams(layoutParams);
        noCrashImageView.setImageResource(imageRecId);
        return noCrashImageView;
    }

    private View createIndicator(int indicatorResId) {
        NoCrashImageView noCrashImageView = new NoCrashImageView(getContext());
        // Dot size comes from the x10 and y10 dimensions, while the 5 px side margins are raw
        // pixels, not dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.x10), (int) getResources().getDimension(R.dimen.y10));
        layoutParams.setMargins(5, 0, 5, 0);
        noCrashImageView.setLayoutParams(layoutParams);
        noCrashImageView.setImageResource(indicatorResId);
        return noCrashImageView;
    }

    private void enterMainActivity() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        // Requires the host to be a BaseActivity; its current page name is passed on as
        // "prePageName".
        intent.putExtra("prePageName", ((BaseActivity) getActivity()).currentPageName);
        startActivity(intent);
        // Finishing the host removes the guide from the back stack.
        getActivity().finish();
    }

    private void onEnterClick(View v) {
        enterMainActivity();
    }

    private void onNextClick(View v) {
        // Cycles positions modulo 3: from 0 it goes to 1, and from 2 it wraps back to 0.
        viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % 3);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Reuses the inflated tree, detaching it from its old parent so it can be added to the new
        // container.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.frag_guide, container, false);
            viewPager = (ViewPager) rootView.findViewById(R.id.ViewPager);
            indicatorLayout = (LinearLayout) rootView.findViewById(R.id.ll_indicator);
            enterButton = (Button) rootView.findViewById(R.id.btn_guide_enter);
            ButtonFeedback.setupTouchFeedback(enterButton);
            skipButton = (ImageView) rootView.findViewById(R.id.tv_guide_skip);
            // Hidden on the first page; onPageSelected shows it on any other page.
            skipButton.setVisibility(View.GONE);

            ButtonFeedback.setupTouchFeedback(skipButton);

            // One page and one dot that starts out selected; onPageSelected pairs dots with pages
            // by index.
            pages.add(createPageView(R.mipmap.guide_1));
            viewPager.setAdapter(new GuidePagerAdapter(pages));

            indicatorLayout.addView(createIndicator(R.mipmap.banner_circle_selected));
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Stores "1-" plus the version name under "firstIn" each time the guide view is created.
        PreferenceUtil.putString(getContext(), "firstIn", "1-" + DeviceInfo.getVersionName());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {

                if (position == 0) {
                    skipButton.setVisibility(View.GONE);
                } else {
                    skipButton.setVisibility(View.VISIBLE);
                }
                // Dot i gets the selected image only when i equals the new position, and every
                // other dot gets the unselected image.
                for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
                    if (i == position) {
                        NoCrashImageView noCrashImageWebView = (NoCrashImageView) indicatorLayout.getChildAt(i);
                        noCrashImageWebView.setImageResource(R.mipmap.banner_circle_selected);
                    } else {
                        ((NoCrashImageView) indicatorLayout.getChildAt(i)).setImageResource(R.mipmap.banner_circle_select);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // These are ViewPager's scroll states: idle (0), dragging (1) and settling (2).
                switch (i) {
                    case 0:
                        // A drag that returns straight to idle with no settling phase leaves
                        // isIdle false and enters the main screen; a normal swipe goes 1, 2, 0 and
                        // does not.
                        if (!isIdle) {
                            enterMainActivity();
                        }
                    // Case 0 falls through to here, so reaching idle also sets isIdle to true.
                    case 2:
                        isIdle = true;
                        break;

                    case 1:
                        isIdle = false;
                        break;
                }
            }
        });

        viewPager.setCurrentItem(0);

        enterButton.setOnClickListener(v -> onEnterClick(v));
        skipButton.setOnClickListener(v -> onNextClick(v));
    }
}
