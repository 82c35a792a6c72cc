/*
 * Shows the first page of works for one menu entry in a horizontally scrolling list, and falls
 * back to a cached copy of the last response. onCreateView builds the list and adapter once and
 * keeps rootView for reuse, and both onViewCreated and loadData start loadPage. loadPage first
 * writes each response to a cache file named after a hash of the request URL, then passes it to
 * handleResult. handleResult fills the adapter and reports the outcome through notifyLoadComplete.
 * Tapping an item logs the visit and opens that work's detail screen.
 */
package com.sysalor.drawshow.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.CptHorizontalDragSubmitAdapter;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.DrawShowApi;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.manager.network.ApiClient;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.HashUtil;
import com.sysalor.drawshow.util.JsonUtils;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.RxUtils;
import com.sysalor.drawshow.util.WorkActionHelper;

import rx.functions.Action1;
import rx.Subscriber;

/**
 * 可横向拖动的投稿作品列表
 */

public class CptHorizontalDragSubmitFragment extends BaseCptFragment {
    private View rootView;
    /**
     * Menu entry read from the arguments in onCreateView; loadPage and the click handler both read
     * it, so it must be set before either runs.
     */
    private MenusConfigBean.MenusBean menusBean3;
    private RecyclerView recyclerView;
    /**
     * Created once with no data; handleResult replaces its contents on each successful load.
     */
    private BaseQuickAdapter adapter;

    @Override
    public void loadData() {
        // Resets the inherited page counter so that a reload starts from the first page again.
        pageNo = 1;
        loadPage(pageNo);
    }

    public void loadPage(int pageNo) {
        DrawShowApi drawShowApi = ApiClient.createMainApi();
        // Kept final so the anonymous cache writer and reader below build their file path from the
        // same URL.
        final String url = ResourceUrls.getMenuUrl(menusBean3, 1, 12);
        RxUtils.subscribeIfNetworkAvailable(this, drawShowApi.getWorkByUrl(url)
                .doOnNext(new Action1() {
                    // Runs in doOnNext, ahead of the subscriber's onNext, so a non-null response
                    // is on disk before handleResult uses it; a null response leaves any earlier
                    // cache file untouched.
                    public void cacheBean(WorkBean bean) {
                        if (bean != null) {
                            String hash = HashUtil.hash(url);
                            // This path expression is repeated in handleResult; both copies must
                            // stay identical, or cached data will be written where it is never
                            // read.
                            String cachePath = StoragePaths.getCacheDir() + "." + hash;
                            FileUtils.writeText(cachePath, JsonUtils.toJson(bean));
                        }
                    }

                    @Override
                    public void call(Object o) {
                        cacheBean((WorkBean) o);
                    }
                }),
                new Subscriber() {
                    // A null response falls back to the cached JSON for the same URL. Example: the
                    // network returns null but an earlier call cached a two-item list, so that
                    // list is shown and "000" is reported; with no usable cache, "001" is reported
                    // instead.
                    public void handleResult(WorkBean bean) {
                        if (bean == null) {
                            String hash = HashUtil.hash(url);
                            String cachePath = StoragePaths.getCacheDir() + "." + hash;
                            String json = FileUtils.readTextFile(cachePath);
                            bean = JsonUtils.fromJson(json, WorkBean.class);
                        }
                        if (bean == null) {
                            notifyLoadComplete("001");
                            return;
                        }

                        // Only a non-empty list touches the views; an empty list reports "001" and
                        // leaves the adapter showing whatever it held before.
                        if (!Preconditions.isNullOrEmpty(bean.getList())) {
                            bindHeader(rootView);
                            adapter.setNewData(bean.getList());
                            adapter.loadMoreComplete();//加载完成
                            notifyLoadComplete("000");
                        } else {
                            notifyLoadComplete("001");
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Errors reach here instead of handleResult, so the cache is not consulted
                        // on this path.
                        if (adapter != null)
                            adapter.loadMoreFail();//上拉加载失败
                        notifyLoadComplete("001");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleResult((WorkBean) o);
                    }
                });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A kept rootView is detached from its previous parent before being returned, because a
        // view can have only one parent and attaching it to a new container would throw.
        if (rootView != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.cpt_frag_recylerview, container, false);
            // Requires arguments holding a Serializable MenusBean under "menusBean"; without
            // arguments, getArguments() returns null and this line throws.
            menusBean3 = (MenusConfigBean.MenusBean) getArguments().getSerializable("menusBean");
            recyclerView = (RecyclerView) rootView.findViewById(R.id.RecyclerView);
            recyclerView.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    EventLogger.getInstance(getContext()).logVisitL3(firstLevelMenuId, secondLevelMenuId, firstLevelMenuName, secondLevelMenuName, menusBean3.getId(), menusBean3.getName());

                    WorkBean.ListBean listBean = (WorkBean.ListBean) adapter.getItem(position);
                    WorkActionHelper.getInstance().openSubmitDetail(getContext(), listBean.getId());
                }
            });

            DsLinearLayoutManager layoutManager = new DsLinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            adapter = new CptHorizontalDragSubmitAdapter(R.layout.cpt_rv_item_horizontal_drag, null);
            recyclerView.setAdapter(adapter);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs after every onCreateView, including when the kept rootView is reused, so each
        // re-creation reloads the first page.
        pageNo = 1;
        loadPage(pageNo);
    }
}
