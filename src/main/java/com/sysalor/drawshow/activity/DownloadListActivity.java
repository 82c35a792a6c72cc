/*
 * Lists the drawings saved on the device in a three-column grid, and lets the user open, select
 * and delete them. Each onResume runs loadList, which emits FileUtils.listWorks through an Rx
 * observable into allItems. showList then resets the adapter, and loadPage feeds it slices of 12
 * items as the adapter asks for more. A long press, or a tap while selecting, toggles an item's
 * delete flag. selectionMode is true while any shown item is flagged, and it decides what a tap
 * does, what back does and whether the delete menu item shows.
 */
package com.sysalor.drawshow.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.LoadMoreView;
import com.sysalor.drawshow.adapters.DownloadListAdapter;
import com.sysalor.drawshow.api.ApiSubscriber;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.dialog.CheckDialog;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.manager.dslayout.DsGridLayoutManager;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.RxUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Showing the downloaded draw list
 * Deleting of the items can be done
 */
public class DownloadListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    private Toolbar toolbar;

    private LinearLayout loadingLayout;

    private LinearLayout emptyLayout;

    private ImageView loadingImage;

    private RecyclerView recyclerView;

    private FloatingActionButton newButton;

    private DownloadListAdapter adapter;

    /**
     * True while at least one item in the adapter has its delete flag set; toggleItemSelection
     * recomputes it after each toggle.
     */
    private boolean selectionMode;

    /**
     * One-based page counter; showList resets it to 1 and onLoadMoreRequested advances it before
     * calling loadPage.
     */
    private int currentPage = 1;

    /**
     * Scratch list that loadPage clears and refills with one page of items before handing it to
     * the adapter.
     */
    private List<WorkBean.ListBean> pageItems = new ArrayList<>();

    /**
     * Every local work from the last loadList, in the order FileUtils.listWorks returned them;
     * pages are cut from this list.
     */
    private List<WorkBean.ListBean> allItems = new ArrayList<>();

    @Override
    public void onBackPressed() {
        // In selection mode, back only leaves selection mode and keeps the activity open.
        if (selectionMode) {
            //Cancel selection model if needed
            for (int index = 0; index < adapter.getData().size(); index++) {
                // Clears every flag so that no item stays marked when selection mode ends.
                adapter.getData().get(index).setDelete(false);
            }
            selectionMode = false;
            adapter.notifyDataSetChanged();
            // Re-runs onPrepareOptionsMenu so the delete item is hidden again.
            invalidateOptionsMenu();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        currentPageName = getString(R.string.flag_page_download);
        initToolbar();
        initViews();
    }

    /**
     * Runs when the confirmation dialog is accepted: deletes each flagged work from storage, then
     * removes it from the grid.
     */
    private void deleteSelectedWorks(CheckDialog dialog, View view) {
        // Walks from the end so that removing an index does not shift the items that have not been
        // checked yet.
        for (int index = adapter.getData().size() - 1; index >= 0; index--) {
            if (adapter.getData().get(index).isDelete()) {
                FileUtils.deleteWork(adapter.getData().get(index));
                adapter.getData().remove(index);
                adapter.notifyItemRemoved(index);
            }
        }
        selectionMode = false;
        // When the last item has been deleted, the grid is replaced by the empty layout.
        if (adapter.getData().size() == 0) {
            showEmptyState();
        }
        if (!isFinishing()) {
            dialog.dismiss();
        }
        invalidateOptionsMenu();
    }

    /**
     * Observable source for loadList: pushes the current list of local works to the subscriber in
     * one onNext.
     */
    private static void emitLocalWorks(Subscriber emitter) {
        emitter.onNext(FileUtils.listWorks());
    }

    private void handleBackClick(View view) {
        onBackPressed();
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.download_list_title));
        toolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.icon_back));
        // The toolbar's back arrow goes through onBackPressed, so it also cancels selection mode
        // first.
        toolbar.setNavigationOnClickListener((view) -> handleBackClick(view));
    }

    private void initViews() {
        loadingLayout = (LinearLayout) findViewById(R.id.loading);
        emptyLayout = (LinearLayout) findViewById(R.id.empty);
        loadingImage = (ImageView) loadingLayout.findViewById(R.id.imageViewLoading);

        newButton = (FloatingActionButton) findViewById(R.id.newFloatingBtn);
        newButton.setOnClickListener(v -> openNewWork(v));

        recyclerView = (RecyclerView) findViewById(R.id.rvList);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // While selecting, a tap toggles the item instead of opening it.
                if (selectionMode) {
                    toggleItemSelection(position);
                } else {
                    Intent intent = new Intent(context, DetailActivity.class);
                    // Uses the activity's adapter field, because the callback's adapter parameter
                    // hides it. Works with a tutorial are opened by id; the others pass the bean
                    // itself.
                    if (DownloadListActivity.this.adapter.getData().get(position).hasTutorial()) {
                        intent.putExtra("IsSubmit", true);
                        intent.putExtra("submitId", DownloadListActivity.this.adapter.getData().get(position).getId());
                    } else {
                        intent.putExtra("IsSubmit", false);
                        intent.putExtra("TutorialBean", (Serializable) DownloadListActivity.this.adapter.getData().get(position));
                    }
                    intent.putExtra("prePageName", currentPageName);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press always toggles, so it both starts and extends a selection.
                toggleItemSelection(position);
            }
        });
        // Three-column grid layout.
        DsGridLayoutManager manager = new DsGridLayoutManager(context, 3);
        recyclerView.setLayoutManager(manager);
        // Starts with no data; showList fills it through loadPage once the works are loaded.
        adapter = new DownloadListAdapter(R.layout.square_view_item, null);
        adapter.setLoadMoreView(new LoadMoreView());
        // The adapter calls onLoadMoreRequested when the list scrolls near its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Load all local works
     */
    private void loadList() {
        // The loading layout and spinner stay until showList or showEmptyState replaces them.
        showLoading();

        RxUtils.subscribeWithHolder(
                this,
                Observable.create(DownloadListActivity::emitLocalWorks),
                new ApiSubscriber<List<WorkBean.ListBean>>() {
                    @Override
                    public void onNext(List<WorkBean.ListBean> bean) {
                        // A fresh load drops any selection; the new adapter data carries the flags
                        // stored on the loaded beans.
                        selectionMode = false;
                        allItems.clear();
                        allItems.addAll(bean);
                        showList();
                    }
                }
        );
    }

    /**
     * Appends page `page` (one-based, 12 items each) from allItems to the adapter. With 30 items,
     * page 1 adds indexes 0 to 11 and page 2 adds 12 to 23, each followed by loadMoreComplete.
     * Page 3 adds 24 to 29 and calls loadMoreEnd. With 0 items, page 1 adds nothing and ends
     * loading.
     */
    private void loadPage(int page) {
        pageItems.clear();
        int allCount = allItems.size();
        int expectedCount = page * 12;
        // True when this page holds the last items, so the adapter is told that there is no
        // further page.
        if (allCount <= expectedCount) {
            //The remaining items fit in this page, so end loading
            int startIndex = (page - 1) * 12;
            for (int index = startIndex; index < allCount; index++) {
                pageItems.add(allItems.get(index));
            }
            adapter.addData(pageItems);
            adapter.loadMoreEnd();
        } else {
            //Still can load more
            int startIndex = (page - 1) * 12;
            int endIndex = page * 12;
            for (int index = startIndex; index < endIndex; index++) {
                pageItems.add(allItems.get(index));
            }
            adapter.addData(pageItems);
            adapter.loadMoreComplete();
        }
    }

    /**
     * Opens DrawActivity on a new working folder, named from StoragePaths.getTimestampDir with
     * ".bak" appended.
     */
    private void openNewWork(View view) {
        Intent intent = new Intent(this, DrawActivity.class);
        intent.putExtra("mActionSelectType", 2);
        intent.putExtra("workingFolder", StoragePaths.getTimestampDir() + ".bak");
        intent.putExtra("canRecord", true);
        intent.putExtra("createNew", 1);
        intent.putExtra("prePageName", currentPageName);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Upload is hidden in both modes; delete shows only while items are selected.
        if (selectionMode) {
            menu.findItem(R.id.menu_upload).setVisible(false);
            menu.findItem(R.id.menu_delete).setVisible(true);
        } else {
            menu.findItem(R.id.menu_upload).setVisible(false);
            menu.findItem(R.id.menu_delete).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances first, so the first request after showList loads page 2.
        currentPage++;
        loadPage(currentPage);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemID = item.getItemId();
        if (itemID == R.id.menu_delete) {
            // Delete with nothing in the list only switches to the empty layout.
            if (adapter.getData().size() == 0) {
                showEmptyState();
            } else {
                CheckDialog checkDialog = new CheckDialog(context).setName(R.string.check_3);
                // The dialog is passed in so that deleteSelectedWorks can dismiss it after
                // deleting.
                checkDialog.setOkListener((view) -> deleteSelectedWorks(checkDialog, view));
                if (!isFinishing()) {
                    checkDialog.show();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from storage on every resume, so works added or removed elsewhere appear on
        // return.
        loadList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void showEmptyState() {
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void showList() {
        loadingLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        // Empties the adapter and restarts paging, so a reload does not append to the old items.
        adapter.setNewData(null);
        currentPage = 1;
        loadPage(currentPage);
        // Checked after loadPage, which on an empty list only ends loading.
        if (allItems.isEmpty()) {
            showEmptyState();
        }
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);

        // Starts the spinner animation on the loading image with a linear interpolator.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anime_loading);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        operatingAnim.setInterpolator(linearInterpolator);
        loadingImage.startAnimation(operatingAnim);
    }

    /**
     * Flips one item's flag, then sets selectionMode from all flags: unflagging the last marked
     * item ends selection mode.
     */
    private void toggleItemSelection(int position) {
        selectionMode = false;
        WorkBean.ListBean item = (WorkBean.ListBean) adapter.getData().get(position);
        item.setDelete(!item.isDelete());
        for (int index = 0; index < adapter.getData().size(); index++) {
            if (adapter.getData().get(index).isDelete()) {
                selectionMode = true;
            }
        }
        // Only the toggled item is redrawn; invalidateOptionsMenu updates the delete item's
        // visibility.
        adapter.notifyItemChanged(position);
        invalidateOptionsMenu();
    }
}
