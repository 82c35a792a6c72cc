/*
 * Shows the user's avatar with the worn decoration above a three-column grid of decorations,
 * loaded twelve at a time. onCreate draws the header from the cached current user and fills page
 * 1; the adapter's load-more callback then advances pageIndex for each further page. Tapping a
 * tile asks the server to wear that decoration. On success the pendant file name is written into
 * the cached user, stored, and the header is redrawn from it.
 */
package com.sysalor.drawshow.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.HeadDecorationAdapter;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.BaseBean;
import com.sysalor.drawshow.bean.CustInfoBean;
import com.sysalor.drawshow.bean.HeadDecorationBean;
import com.sysalor.drawshow.bean.UserBean;
import com.sysalor.drawshow.manager.dslayout.DsGridLayoutManager;
import com.sysalor.drawshow.util.Preconditions;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.util.UserStore;
import com.sysalor.drawshow.view.DecorationHeadView;

import java.util.ArrayList;

/**
 * Lets the current user pick a head decoration (pendant). The choice is sent to the server, which
 * decides whether this user may wear it; the callers reload the profile when they resume.
 */
public class ModifyHeadDecorationActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Page length asked of the server; a page shorter than this marks the list as fully loaded.
     */
    private static final int PAGE_SIZE = 12;

    private DecorationHeadView headView;
    private RecyclerView recyclerView;
    private HeadDecorationAdapter adapter;
    /**
     * 1-based number of the last page requested. Page 1 replaces the list, and higher pages append
     * to it.
     */
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStableSystemUi();
        setContentView(R.layout.activity_modify_head_decoration);
        menuEnabled = false;
        currentPageName = getString(R.string.flag_page_editprofile);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.head_decoration_title));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());

        headView = (DecorationHeadView) findViewById(R.id.headView);
        // getCurrentUser is never null, so this runs even for the guest user with id "0".
        showHead(App.getInstance().getCurrentUser().getCustInfo());

        recyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new DsGridLayoutManager(this, 3));
        adapter = new HeadDecorationAdapter(R.layout.rv_item_head_decoration, new ArrayList<HeadDecorationBean.ListBean>());
        adapter.setLoadMoreView(new LoadMoreView());
        // Ties load-more to this recyclerView, so onLoadMoreRequested is called as the footer is
        // reached.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter a, View view, int position) {
                // position indexes the adapter's data. Nothing changes locally until the server
                // answers the wear request.
                wearDecoration(adapter.getItem(position));
            }
        });
        recyclerView.setAdapter(adapter);
        loadDecorations(pageIndex);
    }

    @Override
    public void onLoadMoreRequested() {
        // Advanced before loading, so page 1 from onCreate is followed by 2, 3 and so on.
        pageIndex++;
        loadDecorations(pageIndex);
    }

    private void showHead(CustInfoBean custInfo) {
        headView.loadHeadAndDecoration(ResourceUrls.getUserAvatarUrl(custInfo.getImage()),
                ResourceUrls.getWorkImageUrl(custInfo.getPendant()));
    }

    private void loadDecorations(final int page) {
        ApiClient.getInstance().getHeadDecorations(this, page, PAGE_SIZE, new ApiSubscriber<HeadDecorationBean>() {
            @Override
            public void onNext(HeadDecorationBean bean) {
                // A missing or empty page ends paging without touching the list, so an empty first
                // page leaves the grid empty.
                if (bean == null || Preconditions.isNullOrEmpty(bean.getList())) {
                    adapter.loadMoreEnd();
                    return;
                }
                // page is the value captured for this request rather than the current pageIndex,
                // so each answer is placed by the page it was asked for.
                if (page == 1) {
                    adapter.setNewData(bean.getList());
                } else {
                    adapter.addData(bean.getList());
                }
                // Complete first, then end. For example, a page of 7 items (fewer than 12) is
                // shown, then the footer switches to its end state and no further request is made.
                adapter.loadMoreComplete();
                if (bean.getList().size() < PAGE_SIZE) {
                    adapter.loadMoreEnd();
                }
            }
        });
    }

    private void wearDecoration(HeadDecorationBean.ListBean decoration) {
        ApiClient.getInstance().wearHeadDecoration(this, decoration.getId(), new ApiSubscriber<BaseBean>() {
            @Override
            public void onNext(BaseBean result) {
                // On a null result or a failure, the server's message is shown if it has one,
                // otherwise the generic save-failed text; the cached user is left unchanged.
                if (result == null || !result.isSuccess()) {
                    ToastUtil.makeText(result == null || TextUtils.isEmpty(result.getMsg())
                            ? getString(R.string.save_failed) : result.getMsg()).show();
                    return;
                }
                UserBean user = App.getInstance().getCurrentUser();
                // Only the pendant file name changes locally. setCurrentUser and saveUser keep
                // memory and storage in step before the header is redrawn.
                user.getCustInfo().setPendant(decoration.getFileName());
                App.getInstance().setCurrentUser(user);
                UserStore.saveUser(user);
                showHead(user.getCustInfo());
                ToastUtil.makeText(R.string.save_success).show();
            }
        });
    }
}
