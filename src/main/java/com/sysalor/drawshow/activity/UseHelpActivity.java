/*
 * Builds a single-column list of help categories from one server request made in onCreate. The
 * adapter starts empty and receives the categories only when the answer arrives; there is no
 * paging or refresh.
 */
package com.sysalor.drawshow.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.UseHelpAdapter;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.UseHelpSortBean;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.util.Preconditions;

import java.util.ArrayList;

/**
 * Usage help: the help categories from the server, each expanding into its tools. A tool opens
 * its pictures in PictureListActivity (see UseHelpAdapter).
 */
public class UseHelpActivity extends BaseActivity {

    /**
     * Kept as a field so the asynchronous callback can fill the list created in onCreate.
     */
    private UseHelpAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        setContentView(R.layout.activity_use_help);
        // With this false, BaseActivity's onPostCreate skips the side menu. layoutId is never set,
        // so no page log is sent on resume.
        menuEnabled = false;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.label_menu_help));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new DsLinearLayoutManager(this));
        adapter = new UseHelpAdapter(new ArrayList<MultiItemEntity>());
        recyclerView.setAdapter(adapter);
        loadHelpSorts();
    }

    private void loadHelpSorts() {
        ApiClient.getInstance().getUseHelpSort(this, new ApiSubscriber<UseHelpSortBean>() {
            @Override
            public void onNext(UseHelpSortBean bean) {
                // An absent or empty answer, or an error (which ApiSubscriber ignores), leaves the
                // empty list as it was.
                if (bean != null && !Preconditions.isNullOrEmpty(bean.getList())) {
                    // Copied into a new list of the adapter's element type, MultiItemEntity, which
                    // replaces the adapter data in one step.
                    adapter.setNewData(new ArrayList<MultiItemEntity>(bean.getList()));
                }
            }
        });
    }
}
