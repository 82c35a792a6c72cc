/*
 * Shows images in a grid with an optional camera cell and a folder list that expands from a
 * floating button, and forwards user actions to the album presenter, which calls back through the
 * AlbumView methods. The config comes from the ImageSelector singleton on first create, or from
 * saved state afterwards, and sets the grid's column count and the selection limit. Storage
 * permission is checked on each resume before presenter.start runs. Camera, crop and preview
 * screens are launched from here, and finishWithResult returns the selected paths to the calling
 * activity.
 */
package com.sysalor.drawshow.thirdparty.imageselector.album;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.glide.GlideApp;
import com.sysalor.drawshow.manager.dslayout.DsLinearLayoutManager;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.thirdparty.imageselector.AlbumConfig;
import com.sysalor.drawshow.thirdparty.imageselector.ImageSelector;
import com.sysalor.drawshow.thirdparty.imageselector.album.adapter.FolderListAdapter;
import com.sysalor.drawshow.thirdparty.imageselector.album.adapter.ImageGridAdapter;
import com.sysalor.drawshow.thirdparty.imageselector.album.previewimage.ImageDetailFragment;
import com.sysalor.drawshow.thirdparty.imageselector.album.previewimage.PreviewPresenterImpl;
import com.sysalor.drawshow.thirdparty.imageselector.album.widget.GridDividerDecorator;
import com.sysalor.drawshow.thirdparty.imageselector.base.BaseFragment;
import com.sysalor.drawshow.thirdparty.imageselector.cropimage.CropActivity;
import com.sysalor.drawshow.thirdparty.imageselector.model.AlbumLoader;
import com.sysalor.drawshow.thirdparty.imageselector.model.entity.AlbumFolder;
import com.sysalor.drawshow.thirdparty.imageselector.model.entity.ImageInfo;
import com.sysalor.drawshow.util.Preconditions;
import com.konifar.fab_transformation.FabTransformation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment implements View.OnClickListener,
        AlbumContract.AlbumView {
    public static final String TAG = "AlbumFragment";
    /**
     * Public so AlbumActivity can read its visibility; a fab that is not visible means the folder
     * list is open.
     */
    public FloatingActionButton fab;
    /**
     * Set only through setPresenter, which rejects null; the listeners, onResume and
     * onActivityResult all call it without a null check.
     */
    private AlbumContract.AlbumPresenter presenter;
    private ImageGridAdapter imageAdapter;
    private FolderListAdapter folderAdapter;
    private RecyclerView folderRecyclerView;
    private RecyclerView gridRecyclerView;
    private View emptyView;
    private View overlayView;
    /**
     * The list last passed to showImages; showPreview hands it to the preview together with the
     * clicked position.
     */
    private ArrayList<ImageInfo> images;
    private AlbumConfig config;
    // 相机拍摄的文件路径
    private File cameraFile;
    /**
     * Set once the storage request is refused; after that onResume neither asks again nor starts
     * the presenter.
     */
    private boolean permissionDenied;

    private RequestManager requestManager;

    ImageListener imageListener = new ImageListener() {
        @Override
        public void onCameraClick() {
            presenter.onCameraRequested();
        }

        @Override
        public void onImageClick(int position, ImageInfo image, int tag) {
            // Tag 1 opens the preview at position, tag 0 selects the image, and any other tag is
            // ignored.
            if (tag == 1) {
                presenter.onPreviewRequested(position);
            } else if (tag == 0) {
                presenter.onImageSelected(image);
            }
        }

        @Override
        public void onImageChecked(ImageInfo image, int tag) {
            presenter.onImageChecked(image, tag);
        }

        @Override
        public void onImageCheckChanged(@NonNull ImageInfo image, int size, int data) {
            presenter.onImageCheckChanged(image, size, data);
        }
    };

    FolderListener folderListener = new FolderListener() {
        @Override public void onFolderSelected(AlbumFolder albumFolder) {
            presenter.onFolderSelected(albumFolder);
        }
    };

    private void initViews(View view) {
        gridRecyclerView = view.findViewById(R.id.rv_image_grid);
        folderRecyclerView = view.findViewById(R.id.rv_album_list);
        fab = view.findViewById(R.id.fab);
        overlayView = view.findViewById(R.id.overlay);
        emptyView = view.findViewById(R.id.rl_no_image);
        initRecyclerViews();
        fab.setOnClickListener(this);
        overlayView.setOnClickListener(this);
    }

    public static AlbumFragment newInstance() {
        return new AlbumFragment();
    }

    private void initRecyclerViews() {
        folderRecyclerView.setHasFixedSize(true);
        folderRecyclerView.setLayoutManager(new DsLinearLayoutManager(activity));
        folderRecyclerView.setAdapter(folderAdapter);
        // The column count comes from config, so onCreate must set config before the view is
        // created.
        gridRecyclerView.setLayoutManager(
                new GridLayoutManager(activity, config.getSpanCount()));
        gridRecyclerView.addItemDecoration(new GridDividerDecorator(activity));
        gridRecyclerView.setAdapter(imageAdapter);
    }

    @Override
    public void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // if has camera to take photo
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // EXTRA_OUTPUT makes the camera write the full image to this fixed path, so each
            // capture reuses the same file.
            cameraFile = new File(
                    StoragePaths.getTeacherDir() + "header");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            // Request code 8264 comes back through onActivityResult, which passes it to the
            // presenter along with cameraFile.
            startActivityForResult(intent, 8264);
        } else {
            // Without an app that handles image capture, only a snackbar is shown and cameraFile
            // is left unchanged.
            showSnackbar(getString(R.string.msg_no_camera));
        }
    }

    @Override
    public void showPreview(int position) {
        ImageDetailFragment detailFragment =
                (ImageDetailFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag(ImageDetailFragment.TAG);
        // An existing preview is reused by its tag; only a new one gets a PreviewPresenterImpl
        // wired to it and to this view, and goes on the back stack so Back removes it.
        if (detailFragment == null) {
            detailFragment = ImageDetailFragment.newInstance(images, position);
            AlbumLoader albumLoader = AlbumLoader.getInstance(activity);
            new PreviewPresenterImpl(albumLoader, detailFragment, this);
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, detailFragment,
                            ImageDetailFragment.TAG)
                    .addToBackStack(null)
                    .commitAllowingStateLoss();
        }
        // Runs in both cases; hiding the grid is what later lets onBackPressed detect the preview
        // through isHidden.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .hide(this)
                .show(detailFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void setPresenter(AlbumContract.AlbumPresenter presenter) {
        this.presenter = Preconditions.requireNonNull(presenter);
    }

    @Override public void showEmptyMessage(@Nullable CharSequence msg) {
        // A null or empty msg keeps the current text but still shows the empty view.
        if (!TextUtils.isEmpty(msg)) {
            TextView emptyText = emptyView.findViewById(R.id.tv_empty);
            emptyText.setText(msg);
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openCrop(@NonNull String path) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra("imageInfo", path);
        startActivityForResult(intent, 16534);
    }

    @Override
    public void showImages(@NonNull List<ImageInfo> imageList) {
        // The cast needs an ArrayList, and any other List type throws ClassCastException; the
        // stored list is what showPreview passes on.
        this.images = (ArrayList<ImageInfo>) Preconditions.requireNonNull(
                imageList);
        imageAdapter.setImages(imageList);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void finishWithResult(List<String> resultList,
            boolean isNeedCopyToGallery) {
        Preconditions.requireNonNull(resultList);
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selected_result",
                (ArrayList<String>) resultList);
        // The scan broadcast uses cameraFile, so this flag must only be set after a camera capture
        // has filled it.
        if (isNeedCopyToGallery) {
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(cameraFile)));
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override public void showFolderList() {
        // transformFrom morphs the folder list back into the fab, closing the list; AlbumActivity
        // relies on this to handle Back.
        FabTransformation.with(fab).setOverlay(overlayView).transformFrom(folderRecyclerView);
    }

    @Override
    public void onOutOfLimit(int maxCount) {
        // The message is formatted with the configured limit, which is 9 unless a parcelled config
        // says otherwise.
        showSnackbar(getString(R.string.out_of_limit,
                config.getMaxCount()));
        imageAdapter.notifyItemChanged(maxCount);
    }

    /**
     * use android design library Snackbar
     */
    public void showSnackbar(CharSequence msg) {
        Snackbar.make(getView(), msg, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showFolders(@NonNull List<AlbumFolder> albumFolders) {
        folderAdapter.setFolders(albumFolders);
    }

    @Override
    public void updateSubmitCount(int count) {
        CharSequence submitText;
        boolean isEnable;
        // For example, 2 selected with a limit of 9 formats update_count with 2 and 9 and enables
        // submit; a count of 0 restores the default text and disables submit.
        if (count > 0) {
            isEnable = true;
            submitText = getString(R.string.update_count,count, config.getMaxCount());
        } else {
            isEnable = false;
            submitText = getString(R.string.btn_submit_text);
        }
        activity.updateSubmitButton(submitText, isEnable);
    }

    public void hideFolderList() {
        // transformTo morphs the fab into the folder list, opening it; a click on the overlay
        // closes it again.
        FabTransformation.with(fab).setOverlay(overlayView).transformTo(folderRecyclerView);
    }

    @Override
    public void notifyImageChanged(int position) {
        // With the camera cell shown, the position is shifted by one, so image 0 notifies adapter
        // item 1.
        if (config.isShowCamera()) {
            position += 1;
        }
        imageAdapter.notifyItemChanged(position);
    }

    @Override public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is handed to the presenter together with the
        // current cameraFile.
        presenter.handleCameraResult(requestCode, resultCode, data, cameraFile);
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab:
                hideFolderList();
                break;
            case R.id.overlay:
                showFolderList();
                break;
            default:
                break;
        }
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // After recreation the saved config is also put back into the singleton, so
            // ImageSelector.getConfig matches what this screen uses.
            config = savedInstanceState.getParcelable("albumConfig");
            cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
            ImageSelector.getInstance().setConfig(config);
        } else {
            config =  ImageSelector.getInstance().getConfig();
        }
        // Glide requests are bound to the application context, and both adapters share this one
        // RequestManager.
        requestManager = GlideApp.with(App.getContext());
        // The adapters are created here, before onCreateView, because initRecyclerViews attaches
        // them to the lists.
        imageAdapter = new ImageGridAdapter(requestManager,
                config, imageListener);
        folderAdapter = new FolderListAdapter(requestManager, folderListener);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.is_fragment_album, container,
                false);
        initViews(view);
        return view;
    }

    @Override public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            // Showing the grid again after a preview resets the toolbar title.
            activity.updateTitle(getString(R.string.album_activity_title));
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode,
            @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 101:
                // An empty grantResults array counts as a denial, just like an explicit refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.start();
                } else {
                    permissionDenied = true;
                    showEmptyMessage(getString(R.string.permission_denied_error_msg));
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Below API 16 no runtime check is made; otherwise the READ_EXTERNAL_STORAGE grant decides
        // between asking and loading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (!permissionDenied) {
                // Request code 101 is the one onRequestPermissionsResult handles, and a grant
                // there calls presenter.start.
                activity.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        getString(R.string.permission_read_storage_rationale),
                        101);
            }
        } else {
            // Runs on every resume while permission is held, so returning from the camera, crop or
            // another app starts the presenter again.
            presenter.start();
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // These are the same keys onCreate reads back when it restores.
        outState.putParcelable("albumConfig",config);
        // cameraFile is saved too, so the camera result and the gallery scan in finishWithResult
        // still have the path after recreation.
        outState.putSerializable("cameraFile", cameraFile);
    }

    /**
     * Passed to ImageGridAdapter as imageListener; each callback forwards to the presenter.
     */
    public interface ImageListener {
        void onCameraClick();

        void onImageClick(int position, ImageInfo image, int tag);

        void onImageChecked(ImageInfo image, int tag);

        void onImageCheckChanged(ImageInfo image, int itemViewPosition, int data);
    }

    public interface FolderListener {
        void onFolderSelected(AlbumFolder folder);
    }
}
