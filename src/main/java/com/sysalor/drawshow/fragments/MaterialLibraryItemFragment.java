/*
 * Shows one material group as a two-column grid where the user either picks an item or, for LOCAL
 * items, toggles a multi-selection. newInstance stores the group in the arguments, and
 * onViewCreated reads it back, sets isSpecialType from the first item's type, wires refresh and
 * click handling, and builds the adapter. A plain click with nothing selected downloads the item's
 * image through FileUtils. The file Uri then goes to the hosting MaterialibraryActivity for LOCAL
 * items, or is returned as the activity result otherwise. onRefresh reloads the library from
 * FileUtils only for LOCAL groups.
 */
package com.sysalor.drawshow.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.MaterialibraryActivity;
import com.sysalor.drawshow.adapters.MaterialibraryAdapter;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.bean.MaterialLibraryBean;
import com.sysalor.drawshow.manager.dslayout.DsGridLayoutManager;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.Preconditions;

import java.io.File;

public class MaterialLibraryItemFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    Unbinder unbinder;
    /**
     * True while at least one material in the group has its check flag set. toggleSelection
     * recomputes it, and the click handler reads it to choose between picking and toggling.
     */
    public boolean hasSelection;
    /**
     * Stays null until onViewCreated, so toggleSelection and onRefresh depend on the view having
     * been created.
     */
    public MaterialibraryAdapter materialAdapter;
    /**
     * The empty default is replaced by the argument in onViewCreated and, for LOCAL groups, by the
     * reloaded library in onRefresh. getMaterialBean returns whichever is current.
     */
    private MaterialLibraryBean.ListBean materialBean = new MaterialLibraryBean.ListBean();
    /**
     * True only when the first material's type is LOCAL. It stays false for an empty or null list.
     */
    private boolean isSpecialType;

    /**
     * The bean goes in as a Serializable under "MaterialBean", the same key onViewCreated reads.
     */
    public static MaterialLibraryItemFragment newInstance(MaterialLibraryBean.ListBean materialBean) {
        Bundle args = new Bundle();
        MaterialLibraryItemFragment fragment = new MaterialLibraryItemFragment();

        args.putSerializable("MaterialBean", materialBean);
        fragment.setArguments(args);

        return fragment;

    }

    public MaterialLibraryBean.ListBean getMaterialBean() {
        return materialBean;
    }

    /**
     * Flips the check flag at position, then scans the whole list so hasSelection is true only if
     * some item is still checked. For example, unchecking the last checked item sets it back to
     * false and returns clicks to picking. Only the changed row is redrawn.
     */
    public void toggleSelection(int position) {
        hasSelection = false;
        materialBean.getMaterials().get(position).setCheck(!materialBean.getMaterials().get(position).isCheck());
        for (MaterialLibraryBean.ListBean material : materialBean.getMaterials()) {
            if (material.isCheck()) hasSelection = true;
        }
        materialAdapter.notifyItemChanged(position);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.recyclerview, container, false);
        // The Unbinder kept here is released in onDestroyView, which clears the bound view fields.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onRefresh() {
        // Only LOCAL groups are reloaded, through FileUtils.loadMaterialLibrary. Other groups
        // re-show the list they were created with. The reload is a direct call, so the spinner is
        // stopped straight afterwards.
        if (isSpecialType) {
            materialBean = FileUtils.loadMaterialLibrary();
        }
        materialAdapter.setNewData(materialBean.getMaterials());
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // The cast relies on newInstance having stored a ListBean under this key.
        materialBean = (MaterialLibraryBean.ListBean) bundle.getSerializable("MaterialBean");
        // Guards the get(0) below, which would throw on an empty list.
        if (!Preconditions.isNullOrEmpty(this.materialBean.getMaterials())) {
            this.isSpecialType = this.materialBean.getMaterials().get(0).getType() == MaterialLibraryBean.ListBean.LOCAL;
        }

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main);

        DsGridLayoutManager layoutManager = new DsGridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (hasSelection) {
                    // while items are selected, a click toggles the selection instead of picking
                    toggleSelection(i);
                } else {
                    final MaterialLibraryBean.ListBean material = (MaterialLibraryBean.ListBean) baseQuickAdapter.getItem(i);

                    // For example, name "tree" and id 7 give "mater_tree_7". It is passed to the
                    // download alongside the item's getFileName().
                    String filename = "mater_" + material.getName() + "_" + material.getId();

                    FileUtils.downloadMaterialImage(MaterialLibraryItemFragment.this, material.getFileName(), filename, new ApiSubscriber() {
                        // LOCAL materials go to the host's onMaterialPicked with code 3, which
                        // requires the host to be a MaterialibraryActivity. Other types return the
                        // Uri as RESULT_OK data and close the activity.
                        public void onFileReady(File file) {
                            Uri uri = Uri.fromFile(file);
                            if (material.getType() == MaterialLibraryBean.ListBean.LOCAL) {
                                ((MaterialibraryActivity) getActivity()).onMaterialPicked(uri, 3);
                            } else {
                                getActivity().setResult(Activity.RESULT_OK, new Intent().setData(uri));
                                getActivity().finish();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            onFileReady((File) o);
                        }
                    });

                    // The download is recorded as soon as the download is started, not when the
                    // file arrives.
                    ApiClient.getInstance().recordMaterialDownload(MaterialLibraryItemFragment.this, material.getId());
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press starts or changes a selection only for LOCAL items; other types
                // ignore it.
                if ((((MaterialLibraryBean.ListBean)adapter.getData().get(position)).getType() == MaterialLibraryBean.ListBean.LOCAL)){
                    toggleSelection(position);
                }
            }
        });
        // toggleSelection edits items through materialBean and then notifies the adapter by
        // position. The adapter's data and materialBean's list are therefore expected to match
        // index for index.
        materialAdapter = new MaterialibraryAdapter(materialBean.getMaterials());
        materialAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRecyclerView.setAdapter(materialAdapter);
    }
}
