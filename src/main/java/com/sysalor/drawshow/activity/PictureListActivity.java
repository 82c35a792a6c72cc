/*
 * Shows a vertical list of pictures passed in by the launching Intent, under a toolbar whose title
 * comes from the same Intent. onCreate sets up the system UI and content view and binds
 * mRecyclerView and mToolbar through ButterKnife. It then calls setupViews, which must run after
 * binding because it uses both views. The toolbar's navigation button finishes the activity.
 */
package com.sysalor.drawshow.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.SinglePictureAdapter;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;

import java.util.ArrayList;

public class PictureListActivity extends BaseActivity {

    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    private String title;

    private BaseQuickAdapter adapter;

    private void setupViews() {

        // Both extras are read by key. The list goes straight to SinglePictureAdapter, one row per
        // string, laid out with rv_item_single_picture.
        ArrayList<String> pictrueList = getIntent().getStringArrayListExtra("pictrueList");
        title = getIntent().getStringExtra("titleName");

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(title);
        // The back arrow closes this screen through onNavigationClick.
        mToolbar.setNavigationOnClickListener(this::onNavigationClick);

        adapter = new SinglePictureAdapter(R.layout.rv_item_single_picture, pictrueList);
        RecyclerView.LayoutManager layoutManager = new DsLinearLayoutManager(this.context);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    private void onNavigationClick(View view) {
        finish();
    }

    /**
     * Overrides the save hook with an empty body, so nothing is written to outState. The lint
     * check for the missing super call is suppressed to allow this.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        setContentView(R.layout.activity_single_picture);
        ButterKnife.bind(this);
        menuEnabled = false;
        currentPageName = getString(R.string.flag_page_detail_act);
        setupViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
