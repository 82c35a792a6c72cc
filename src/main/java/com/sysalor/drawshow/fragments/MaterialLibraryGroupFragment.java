/*
 * Lists material library items in a two-column grid with pull-to-refresh and load-more paging, 12
 * items per request. The page field tracks the last page requested: refresh resets it to 1,
 * load-more increments it, and a failed load-more rolls it back. Tapping a grouped item opens
 * MaterialGroupActivity; tapping any other item downloads its image and hands the file's Uri to
 * the host MaterialibraryActivity. View fields are bound with ButterKnife and cleared in
 * onDestroyView, so the request callbacks check the refresh layout for null.
 */
package com.sysalor.drawshow.fragments;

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
import com.sysalor.drawshow.activity.MaterialGroupActivity;
import com.sysalor.drawshow.activity.MaterialibraryActivity;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.adapters.MaterialibraryAdapter;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.bean.MaterialLibraryBean;
import com.sysalor.drawshow.manager.dslayout.DsGridLayoutManager;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.Preconditions;

import java.io.File;

/**
 * 素材库套餐
 */

public class MaterialLibraryGroupFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener{

    @BindView(R.id.RecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.SwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private MaterialibraryAdapter adapter;
    /**
     * Held so that onDestroyView can clear the bound view fields.
     */
    private Unbinder unbinder;

    private int page = 1;
    /**
     * Read from the "isFromDraw" argument and forwarded to MaterialGroupActivity.
     */
    private boolean isFromDraw = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.recyclerview, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Requires arguments to be set; a missing key yields false.
        isFromDraw = getArguments().getBoolean("isFromDraw",false);

        //GridView
        DsGridLayoutManager staggeredGridLayoutManager= new DsGridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, final View view, int position) {
                final MaterialLibraryBean.ListBean materialBean = (MaterialLibraryBean.ListBean) adapter.getItem(position);
                // An isGroup of "1" marks a material set; any other value, including null, is
                // treated as a single material.
                if("1".equals(materialBean.getIsGroup())){
                    //素材套餐
                    Intent intent =new Intent(getContext(), MaterialGroupActivity.class);
                    intent.putExtra("MaterialBean",materialBean);
                    intent.putExtra("isFromDraw",isFromDraw);
                    // Started from the activity, so the result for request code 3 is delivered to
                    // the host activity, not to this fragment.
                    getActivity().startActivityForResult(intent,3);
                    return;
                }

                // Example: name "Cat" with id "7" gives "mater_Cat_7".
                String tmpFileName = "mater_" + materialBean.getName() + "_" + materialBean.getId();

                FileUtils.downloadMaterialImage(MaterialLibraryGroupFragment.this, materialBean.getFileName(), tmpFileName, new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The download's result is the local File, and the host must be a
                        // MaterialibraryActivity to receive its Uri.
                        File mFile = (File) o;
                        Uri uri = Uri.fromFile(mFile);
                        LogUtil.logVerbose("material uri",uri.getPath());

                        ((MaterialibraryActivity)getActivity()).onMaterialPicked(uri, 3);
                    }
                });

                // Recorded as soon as the download starts, without waiting for it to finish or
                // succeed.
                ApiClient.getInstance().recordMaterialDownload(MaterialLibraryGroupFragment.this, materialBean.getId());
            }


        });

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.main);
        adapter = new MaterialibraryAdapter(null);

        adapter.setLoadMoreView(new LoadMoreView());
        // Ties load-more to this RecyclerView; requests arrive through onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, mRecyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        mRecyclerView.setAdapter(adapter);

        // Shows the spinner for the first load; each callback of the request turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        loadPage(page);
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances before the request is made; onError undoes this if the page fails to load.
        page += 1;
        loadPage(page);
    }

    @Override
    public void onRefresh() {
        // Back to the first page, so onNext replaces the list instead of appending to it.
        page = 1;
        loadPage(page);
    }

    private void loadPage(final int targetPage) {
        ApiClient.getInstance().getMaterialLibrary(this, targetPage, 12,  new ApiSubscriber() {
            @Override
            public void onCompleted() {
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Rolls back only a failed load-more that is still the latest request: if page 3
                // fails while page is still 3, page drops to 2 and the next load-more asks for 3
                // again; if a refresh has already set page to 1, nothing changes.
                if (targetPage > 1 && page == targetPage) {
                    page = targetPage - 1;
                    adapter.loadMoreFail();
                }
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onNext(Object o) {
                MaterialLibraryBean materialLibraryBean = (MaterialLibraryBean) o;
                // Page 1 replaces the data and later pages append; an empty or null list ends
                // load-more and leaves the existing items in place.
                if (!Preconditions.isNullOrEmpty(materialLibraryBean.getList())) {
                    if (targetPage == 1) {
                        adapter.setNewData(materialLibraryBean.getList());
                    } else {
                        adapter.addData(materialLibraryBean.getList());
                    }
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();

                }

                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }
}
