/*
 * Shows the user's works as a sectioned six-column grid with header rows, loaded through
 * GalleryPresenter on every resume. Selection for deletion lives in each bean's mIsDelete flag,
 * and the toolbar's delete entry is shown only while isDeleteMode is set. Deleting removes each
 * flagged work's folder and key file and drops its row. It then removes any header left with no
 * items. Zoom actions from TouchRecyclerView regroup the items by day or month through the
 * presenter, and regrouping clears every flag.
 */
package com.sysalor.drawshow.ui.gallery;

import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DrawActivity;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.GalleryBean;
import com.sysalor.drawshow.bean.GallerySection;
import com.sysalor.drawshow.dialog.CheckDialog;
import com.sysalor.drawshow.glide.GlideApp;
import com.sysalor.drawshow.manager.dslayout.DsGridLayoutManager;
import com.sysalor.drawshow.popup.WorkActionDialog;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.ui.mvpbase.BaseActivity;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.HashUtil;
import com.sysalor.drawshow.util.ToastUtil;
import com.sysalor.drawshow.view.TouchRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TimeGalleryActivity extends BaseActivity implements GalleryContract.GalleryView {
    private GalleryPresenter presenter;
    private TimeGalleryAdapter adapter;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    TouchRecyclerView mRecyclerView;
    @BindView(R.id.FloatingActionButton)
    FloatingActionButton mFloatingActionButton;

    /**
     * Set when at least one non-header item is flagged; onPrepareOptionsMenu reads it to show the
     * delete entry, so most changes to it are followed by invalidateOptionsMenu.
     */
    private boolean isDeleteMode;

    @Override
    protected String getTitleText() {
        return getString(R.string.flag_page_gallery);
    }
    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    public void showGallery(List<GallerySection> items) {
        adapter.setNewData(items);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_time_gallery;
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        applyWindowStyle();

        setWindowFocusEnabled(true);
        mToolbar.setNavigationOnClickListener(this::onBackClick);

        mFloatingActionButton.setOnClickListener(this::onAddClick);

        presenter = new GalleryPresenter();
        presenter.attachView(this);

        // Six spans per row; getSpanSize decides how many each entry takes.
        DsGridLayoutManager gridLayoutManager = new DsGridLayoutManager(context, 6);
        mRecyclerView.setLayoutManager(gridLayoutManager);

        adapter = new TimeGalleryAdapter(R.layout.gallery_rv_time_item, R.layout.gallery_rv_item_head, null);
        adapter.setSpanSizeLookup(this::getSpanSize);
        adapter.bindToRecyclerView(mRecyclerView);

        mRecyclerView.setListener(this::onSelectionAction);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Glide requests pause while a fling settles and resume once the user drags or
                // scrolling stops, so images are not loaded for rows that fly past.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_IDLE:
                        GlideApp.with(App.getContext()).resumeRequests();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        GlideApp.with(App.getContext()).pauseRequests();
                        break;
                }
            }
        });
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                GallerySection mGallerySection = (GallerySection) adapter.getItem(position);
                GalleryBean mgalleryBean = mGallerySection.t;
                if (mGallerySection.isHeader) {
                    return;
                }
                // Outside delete mode a tap opens the work's action dialog, whose delete action
                // flags this item and so enters delete mode; inside delete mode a tap just toggles
                // the flag.
                if (!isDeleteMode) {
                    WorkActionDialog workActionDialog = new WorkActionDialog
                            (TimeGalleryActivity.this, mgalleryBean);
                    workActionDialog.setDeleteSubmitListener(new WorkActionDialog.OnDeleteSubmitListener() {
                        @Override
                        public void onSubmit() {
                            toggleSelection(position);
                        }
                    });
                    workActionDialog.showDialog();

                } else {
                    toggleSelection(position);
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press toggles the flag directly, the other way into delete mode.
                toggleSelection(position);
            }
        });
    }

    private int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
        GallerySection gallerySection = (GallerySection) adapter.getData().get(i);
        // Headers fill all 6 spans; items use the span stored on their bean, for example 2 for
        // three items per row.
        return gallerySection.isHeader ? 6 : gallerySection.t.span;
    }

    private void toggleSelection(int position) {
        // The mode is recomputed from scratch for an item position: cleared, the item's flag
        // flipped, then every item rescanned. Unflagging the last flagged item therefore leaves
        // the mode false and hides the delete entry.
        isDeleteMode = false;
        GallerySection gallerySection = (GallerySection) adapter.getData().get(position);
        if (gallerySection.isHeader) {
            return;
        } else {
            gallerySection.t.mIsDelete = !gallerySection.t.mIsDelete;
        }
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (!((GallerySection) adapter.getData().get(i)).isHeader &&
                    ((GallerySection) adapter.getData().get(i)).t.mIsDelete) {
                isDeleteMode = true;
            }
        }
        adapter.notifyItemChanged(position);
        invalidateOptionsMenu();
    }

    /**
     * Returns every non-header bean in display order, not only flagged ones, and clears each
     * bean's delete flag; regrouping passes this list, so any selection is dropped.
     */
    public List<GalleryBean> getSelectedItems() {
        List<GalleryBean> list = new ArrayList<>();
        for (GallerySection gallerySection : adapter.getData()) {
            if (!gallerySection.isHeader) {
                gallerySection.t.mIsDelete = false;
                list.add(gallerySection.t);
            }
        }
        return list;
    }

    private void onAddClick(View view) {
        Intent intent = new Intent(TimeGalleryActivity.this, DrawActivity.class);
        intent.putExtra("mActionSelectType", 2);
        // The draw screen gets a new working folder, the timestamp directory with a .bak suffix,
        // along with canRecord true and createNew 1.
        intent.putExtra("workingFolder", StoragePaths.getTimestampDir() + ".bak");
        intent.putExtra("canRecord", true);
        intent.putExtra("createNew", 1);
        intent.putExtra("prePageName", currentPageName);
        startActivity(intent);
    }

    @Override
    public void showEmptyView() {
        adapter.setEmptyView(R.layout.view_empty);
    }

    @Override
    public void onBackPressed() {
        // In delete mode, back clears every flag and keeps the page open; only a press with no
        // delete mode finishes it.
        if (isDeleteMode) {
            for (GallerySection gallerySection : adapter.getData()) {
                if (!gallerySection.isHeader) {
                    gallerySection.t.mIsDelete = false;
                }
            }
            isDeleteMode = false;
            adapter.notifyDataSetChanged();
            invalidateOptionsMenu();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.gallery_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_delete) {
            // Counts flagged items again instead of relying on isDeleteMode; with none the user
            // gets a toast and the mode is cleared, otherwise a confirmation dialog runs
            // deleteSelected on OK.
            int selectedCount = 0;
            for (GallerySection gallerySection : adapter.getData()) {
                if (!gallerySection.isHeader && gallerySection.t.mIsDelete) {
                    selectedCount += 1;
                }
            }
            if (selectedCount == 0) {
                ToastUtil.makeText(R.string.gallery_1).show();
                isDeleteMode = false;
            } else {
                CheckDialog dialog = new CheckDialog(context);
                dialog.setOkListener(view -> deleteSelected(dialog, view));
                if (!isFinishing()) {
                    dialog.show();
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteSelected(CheckDialog dialog, View view) {
        // Walks backwards so removing index i does not shift the positions still to be visited.
        for (int i = adapter.getData().size() - 1; i >= 0; i--) {
            if (!((GallerySection) adapter.getItem(i)).isHeader &&
                    ((GallerySection) adapter.getItem(i)).t.mIsDelete) {
                StoragePaths.deletePath(((GallerySection) adapter.getItem(i)).t.workingFolder);
                // Besides the work folder, deletes the entry under the keys directory named by the
                // hash of that folder's absolute path.
                FileUtils.deletePath(StoragePaths.getKeysDir() + File.separator +
                        HashUtil.hash(new File(((GallerySection) adapter.getItem(i)).t.workingFolder)
                                .getAbsolutePath()), true);
                adapter.getData().remove(i);
                adapter.notifyItemRemoved(i);
            }
        }

        //删除head信息
        for (int i = adapter.getData().size() - 1; i >= 0; i--) {
            // Removes headers left without items: a header followed directly by another header, or
            // a header in the last position. For example, [H1, a, H2, b] with b deleted becomes
            // [H1, a, H2] and then [H1, a]. With a deleted instead, it becomes [H1, H2, b] and
            // then [H2, b].
            if (i + 1 < adapter.getData().size()) {
                if (((GallerySection) adapter.getItem(i)).isHeader &&
                        ((GallerySection) adapter.getItem(i + 1)).isHeader) {
                    adapter.remove(i);
                }
            } else {
                if (((GallerySection) adapter.getItem(i)).isHeader) {
                    adapter.remove(i);
                }
            }
        }
        isDeleteMode = false;
        // Once no headers or items remain, the empty layout is shown.
        if (adapter.getData().size() == 0) {
            adapter.setEmptyView(R.layout.view_empty);
        }
        if (!isFinishing()) {
            dialog.dismiss();
        }
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The upload entry is hidden here every time; delete shows only in delete mode, and each
        // invalidateOptionsMenu call reruns this.
        menu.findItem(R.id.menu_upload).setVisible(false);
        menu.findItem(R.id.menu_delete).setVisible(isDeleteMode);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adapter != null) {
            // The loading layout fills the empty view until showGallery supplies rows or
            // showEmptyView swaps in the empty layout.
            adapter.setEmptyView(R.layout.view_loading);
        }
        presenter.loadData();
    }

    /**
     * Only ZOOM_IN with groupMode 2, or ZOOM_OUT with groupMode 1, regroups. Any other pair
     * returns and leaves delete mode alone.
     */
    private void onSelectionAction(int direction) {
        switch (direction) {
            case TouchRecyclerView.ZOOM_IN:
                if (presenter.groupMode == 2) {
                    presenter.applyDayGrouping(getSelectedItems());
                }
                else {
                    return;
                }
                break;
            case TouchRecyclerView.ZOOM_OUT:
                if (presenter.groupMode == 1) {
                    presenter.applyMonthGrouping(getSelectedItems());
                }
                else {
                    return;
                }
                break;
            default:
                return;
        }
        // Reached only after a regroup; getSelectedItems has already cleared every flag, so the
        // mode and menu are reset to match.
        isDeleteMode = false;
        invalidateOptionsMenu();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }
}
