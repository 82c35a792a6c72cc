/*
 * Shows either a submission's details or a tutorial's details in R.id.LinearLayout; the "IsSubmit"
 * intent extra picks which, and the fragment is built from the matching extra.
 */
package com.sysalor.drawshow.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.fragments.SubmitDetailFragment;
import com.sysalor.drawshow.fragments.TutorialDetailFragment;

public class DetailActivity extends BaseActivity {

    private String submitId;

    private WorkBean.ListBean tutorialBean;

    private boolean isSubmit = false;

    /**
     * commitNowAllowingStateLoss runs the replace synchronously and does not fail if state was
     * already saved.
     */
    private void showSubmitFragment() {
        SubmitDetailFragment submitDetailFragment = new SubmitDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("submitId", submitId);
        submitDetailFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.LinearLayout, submitDetailFragment).commitNowAllowingStateLoss();
    }

    private void showTutorialFragment() {
        TutorialDetailFragment tutorialDetailFragment = new TutorialDetailFragment();
        Bundle bundle = new Bundle();
        // The tutorial bean is passed on as Serializable under the same key it arrived with.
        bundle.putSerializable("TutorialBean", tutorialBean);
        tutorialDetailFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.LinearLayout, tutorialDetailFragment).commitNowAllowingStateLoss();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStableSystemUi();
        setContentView(R.layout.activity_submit_detail);

        menuEnabled = false;

        isSubmit = getIntent().getBooleanExtra("IsSubmit", false);

        // A missing extra counts as false, so the tutorial branch is the default.
        if (isSubmit) {
            submitId = getIntent().getStringExtra("submitId");
            showSubmitFragment();
        } else {
            tutorialBean = (WorkBean.ListBean) getIntent().getSerializableExtra("TutorialBean");
            showTutorialFragment();
        }
    }

    /**
     * Skips super, so neither the activity's state nor its fragments' state is saved; after
     * recreation, onCreate builds a fresh fragment from the intent extras.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

}
