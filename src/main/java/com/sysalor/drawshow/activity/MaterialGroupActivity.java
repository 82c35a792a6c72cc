/*
 * Shows one material group. onCreate binds the toolbar and sets the page name, then
 * loadMaterialGroup reads the serialized MaterialBean extra. It uses the bean's name as the
 * toolbar title and adds a MaterialLibraryItemFragment built for that bean to the content
 * container.
 */
package com.sysalor.drawshow.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.MaterialLibraryBean;
import com.sysalor.drawshow.fragments.MaterialLibraryItemFragment;

public class MaterialGroupActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Starts as an empty bean but is overwritten from the intent in loadMaterialGroup.
     */
    private MaterialLibraryBean.ListBean materialBean = new MaterialLibraryBean.ListBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        setContentView(R.layout.activity_material_group);
        ButterKnife.bind(this);
        //关闭menu
        menuEnabled = false;
        currentPageName = getString(R.string.flag_page_materail);
        loadMaterialGroup();
    }

    private void loadMaterialGroup() {
        // The MaterialBean extra is required: if it is absent, the getName call below throws
        // NullPointerException.
        materialBean = (MaterialLibraryBean.ListBean) getIntent().getSerializableExtra("MaterialBean");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(materialBean.getName());
        mToolbar.setNavigationOnClickListener(this::onNavigationClick);
        // Uses add rather than replace, so each call stacks another fragment in the content
        // container.
        getSupportFragmentManager().beginTransaction().add(R.id.content,
                MaterialLibraryItemFragment.newInstance(materialBean))
                .commitAllowingStateLoss();
    }

    private void onNavigationClick(View view) {
        // Navigation closes this screen directly with finish.
        finish();
    }

    /**
     * Leaves outState empty and skips the superclass call, so no view or fragment state is saved
     * for recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
