/*
 * Shows one page of up to four shared tutorial images for a menu in a two-column grid. It uses the
 * same file cache as the submitted-work grid: a doOnNext step writes each non-empty reply under
 * the URL hash, and the subscriber reads that file back only when it receives null. Each loaded
 * item is initialised before the adapter takes the list, which replaces any earlier rows. A
 * teacher can toggle a tutorial favourite, which shows locally at once and is sent through
 * collectTutorial. A plain tap logs the visit and opens the tutorial detail with the whole item.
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
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.api.DrawShowApi;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.manager.network.ApiClient;
import com.sysalor.drawshow.manager.dslayout.DsGridLayoutManager;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.HashUtil;
import com.sysalor.drawshow.util.JsonUtils;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.TutorialActionHelper;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.util.UserSession;

import rx.functions.Action1;
import rx.Subscriber;

public class CptTianzigeToturialFragment extends BaseCptFragment {

    private RecyclerView recyclerView;
    private View rootView;
    private BaseQuickAdapter adapter;

    private void loadPage(final int page) {
        DrawShowApi drawShowApi = ApiClient.createMainApi();
        // The URL comes from the pageNo field with a fixed page size of 4; its hash names the
        // cache file for both the write and the read.
        final String url = ResourceUrls.getMenuUrl(menusBean, pageNo, 4);
        RxUtils.subscribeWithHolder(this, drawShowApi.getShareImageByUrl(url)
                .doOnNext(new Action1<WorkBean>() {
                    @Override
                    public void call(WorkBean workBean) {
                        // Runs upstream of the subscriber, so the cache is written before onNext
                        // handles the same value.
                        saveToCache(workBean);
                    }


                    public void saveToCache(WorkBean workBean) {
                        // Only non-empty lists are written, so an empty reply leaves the cached
                        // page intact.
                        if (workBean != null && !Preconditions.isNullOrEmpty(workBean.getList())) {
                            String cacheKey = HashUtil.hash(url);
                            FileUtils.writeText(StoragePaths.getCacheDir() + "." + cacheKey, JsonUtils.toJson(workBean));
                        }
                    }
                }), new Subscriber<WorkBean>() {
            @Override
            public void onCompleted() {
                notifyLoadComplete("000");
            }

            @Override
            public void onError(Throwable e) {

                if (adapter != null) {
                    // Puts the adapter's load-more view into its failed state before failure is
                    // reported.
                    adapter.loadMoreFail();
                }

                notifyLoadComplete("001");
            }


            @Override
            public void onNext(WorkBean workBean) {

                if (workBean == null) {
                    // Falls back to the JSON last saved for this exact URL; if that also gives
                    // null, the failure branch below runs.
                    workBean = JsonUtils.fromJson(FileUtils.readTextFile(StoragePaths.getCacheDir() + "." + HashUtil.hash(url)), WorkBean.class);
                }

                if (workBean == null) {
                    notifyLoadComplete("001");
                } else {
                    if (!Preconditions.isNullOrEmpty(workBean.getList())) {
                        // Both callers here set pageNo to 1 before loading, so the header is bound
                        // on each of those loads.
                        if (pageNo == 1) {
                            // 只有刷新时才重新绑定
                            bindHeader(rootView);
                        }

                        for (int i = 0; i < workBean.getList().size(); i++) {
                            // init() runs on every item before showTotal changes the follow flags
                            // and before the adapter receives the list.
                            workBean.getList().get(i).init();
                        }

                        showTotal(workBean);

                        // Replaces any earlier rows; unlike the submitted-work grid, no
                        // loadMoreComplete call follows.
                        adapter.setNewData(workBean.getList());
                        // "000" is reported here and again from onCompleted.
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
        loadPage(pageNo);
    }

    public void showTotal(WorkBean bean) {

        // Runs for any orderId other than "", a null one included; it then hides the follow marker
        // on each item and shows the reply's total on rootView.
        if (!"".equals(menusBean.getOrderId())) {
            for (WorkBean.ListBean workBean : bean.getList()) {
                workBean.setFollowIsVisable(false);
            }

            showItemCount(rootView, String.valueOf(bean.getTotal()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //  防止多次创建
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.cpt_frag_recylerview, container, false);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);
            DsGridLayoutManager layoutManager = new DsGridLayoutManager(getContext(), 2);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, final View view, int position) {
                    final WorkBean.ListBean workBean = (WorkBean.ListBean) adapter.getItem(position);
                    // A non-teacher only gets a toast, and the flag and icon stay unchanged.
                    if(!UserSession.isCurrentUserTeacher()){
                        ToastUtil.makeText(getString(R.string.upload_text23), 0).show();
                        return;
                    }
                    //      如果未收藏  则收藏，否则 取消收藏
                    workBean.setFavorited(!workBean.isFavorited());
                    // The icon shows the new flag immediately, before collectTutorial answers.
                    ImageView imageView = (ImageView) view.findViewById(R.id.NIVPraisedOrFavorite);
                    imageView.setImageResource(workBean.isFavorited() ? R.mipmap.bg_moments_favorited : R.mipmap.bg_moments_favorit);

                    //      Network results feedback
                    com.sysalor.drawshow.api.ApiClient.getInstance().collectTutorial(CptTianzigeToturialFragment.this, workBean.isFavorited(),
                            workBean.getId(), new ApiSubscriber<BaseBean>() {
                        @Override
                        public void onNext(BaseBean result) {
                            // The toast reads the flipped flag: collect_success after favouriting,
                            // collect_cancel after unfavouriting, and nothing for any other result
                            // code.
                            if(result.getSuccess().equals("000")){
                                ToastUtil.makeText(getString(workBean.isFavorited()?R.string.collect_success:R.string.collect_cancel)).show();
                            }
                        }

                    });
                }

                @Override
                public void onSimpleItemClick(final BaseQuickAdapter adapter, final View view, int position) {

                    EventLogger.getInstance(getContext())
                            .logVisitL3(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName, menusBean.getId(), menusBean.getName());

                    WorkBean.ListBean bean = (WorkBean.ListBean) adapter.getItem(position);
                    // Passes the whole item rather than only its id to the detail screen.
                    TutorialActionHelper.getInstance().openTutorialDetail(getContext(), bean);

                }

            });

            adapter = new CptTianZiGeAdapter(R.layout.cpt_rv_item_tianzige, null);
            recyclerView.setAdapter(adapter);
        } else {
            // A reused view may still be attached to the earlier parent, and Android will not add
            // a view that already has one, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Loads page 1 on every view creation, even when the reused adapter already holds rows.
        pageNo = 1;
        loadPage(pageNo);
    }

}
