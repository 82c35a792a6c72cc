/*
 * Shows a two-column grid of tutorial sort entries for one menu, fetched from the main API and
 * cached on disk. Before the subscriber runs, the fetched stream writes any non-empty response to
 * a cache file keyed by a hash of the request URL. The subscriber then binds the list, or falls
 * back to that same cache file when the response is null. Load outcomes are reported through
 * notifyLoadComplete as "000" or "001". The root view and adapter are built once and reused when
 * the view is recreated, and each onViewCreated or loadData call fetches again.
 */
package com.sysalor.drawshow.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.CptTianZiGeAdapter;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.DrawShowApi;
import com.sysalor.drawshow.bean.TutorialsSortBean;
import com.sysalor.drawshow.manager.network.ApiClient;
import com.sysalor.drawshow.manager.dslayout.DsGridLayoutManager;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.HashUtil;
import com.sysalor.drawshow.util.JsonUtils;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.WorkActionHelper;

import rx.functions.Action1;
import rx.Subscriber;

public class CptTianzigeToturialSortFragment extends com.sysalor.drawshow.fragments.BaseCptFragment {

    private RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    /**
     * Kept when the view is destroyed, so onCreateView can return the same inflated tree, layout
     * manager and adapter.
     */
    private View mRootView;

    private void loadSortList(int pageNo){
        final DrawShowApi drawShowApi = ApiClient.createMainApi();
        // The URL is built from the inherited menusBean with fixed arguments 1 and 4, and the same
        // string keys both the cache write below and the cache read in onNext.
        final String url = ResourceUrls.getMenuUrl(menusBean, 1, 4);
        RxUtils.subscribeIfNetworkAvailable(this, drawShowApi.getTutorialsSortByUrl(url).doOnNext(new Action1<TutorialsSortBean>() {
            @Override
            public void call(TutorialsSortBean tutorialsSortBean) {
                if(tutorialsSortBean != null && !Preconditions.isNullOrEmpty(tutorialsSortBean.getList())){
                    // Only non-empty lists are written, so an empty response never overwrites a
                    // good cached copy; the path is the cache directory, then ".", then the URL
                    // hash.
                    FileUtils.writeText(StoragePaths.getCacheDir() + "." + HashUtil.hash(url), JsonUtils.toJson(tutorialsSortBean));
                }
            }
        }), new Subscriber<TutorialsSortBean>() {
            @Override
            public void onCompleted() {
                notifyLoadComplete("000");
            }

            @Override
            public void onError(Throwable e) {
                notifyLoadComplete("001");
            }

            @Override
            public void onNext(TutorialsSortBean tutorialsSortBean) {
                if(tutorialsSortBean == null) {
                    // 网络数据为空时读取本地缓存
                    String jsonString = FileUtils.readTextFile(StoragePaths.getCacheDir() + "." + HashUtil.hash(url));
                    tutorialsSortBean = JsonUtils.fromJson(jsonString, TutorialsSortBean.class);
                }

                if (tutorialsSortBean == null) {
                    notifyLoadComplete("001");
                } else {
                    if (!Preconditions.isNullOrEmpty(tutorialsSortBean.getList())) {
                        // The header is bound only once there is data to show, and before the list
                        // is handed to the adapter.
                        bindHeader(mRootView);
                        mAdapter.setNewData(tutorialsSortBean.getList());
                        notifyLoadComplete("000");
                    } else {
                        notifyLoadComplete("001");
                    }
                }

            }
        });
    }


    @Override
    public void loadData() {
        pageNo = 1;
        loadSortList(pageNo);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On a repeat onCreateView the cached root is first detached from its old parent, because
        // Android throws when a view that already has a parent is added to another container.
        if (mRootView != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        } else {
            mRootView = inflater.inflate(R.layout.cpt_frag_recylerview, container, false);
            mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.RecyclerView);
            // Two spans per row.
            DsGridLayoutManager staggeredGridLayoutManager= new DsGridLayoutManager(getContext(), 2);
            mRecyclerView.setLayoutManager(staggeredGridLayoutManager);

            // Turns off the list's own nested scrolling so that an enclosing scrolling parent
            // drives the scroll.
            mRecyclerView.setNestedScrollingEnabled(false);

            mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    super.onItemChildClick(adapter, view, position);
                }

                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, final View view, int position) {
                    // Records a level-3 visit using the menu ids and names inherited from the base
                    // fragment, then opens the tapped entry and resets the NIVSubmit image inside
                    // the tapped item view.
                    EventLogger.getInstance(getContext()).logVisitL3(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName, menusBean.getId(), menusBean.getName());
                    TutorialsSortBean.ListBean tutorialsHomeBean = (TutorialsSortBean.ListBean) adapter.getItem(position);
                    openSubCategory(tutorialsHomeBean);
                    WorkActionHelper.getInstance().resetImageView((ImageView) view.findViewById(R.id.NIVSubmit));
                }
            });
            // Starts with no data; setNewData in onNext fills it after a successful load.
            mAdapter = new CptTianZiGeAdapter(R.layout.cpt_rv_item_tianzige, null);
            mRecyclerView.setAdapter(mAdapter);
        }

        return mRootView;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs on every view creation, including when the cached root is reused, so returning to
        // this fragment fetches the list again.
        pageNo = 1;
        loadSortList(pageNo);
    }
}
