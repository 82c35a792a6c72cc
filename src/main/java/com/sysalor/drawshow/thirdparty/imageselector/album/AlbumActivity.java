/*
 * Hosts the album screen: a toolbar with a submit button, and a container that holds AlbumFragment
 * and, during preview, ImageDetailFragment. It builds AlbumPresenterImpl with the album fragment
 * as its view and exposes updateTitle and updateSubmitButton for the fragment to call. Back
 * presses are checked against the fragment's visibility state before the activity closes.
 */
package com.sysalor.drawshow.thirdparty.imageselector.album;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.thirdparty.imageselector.album.previewimage.ImageDetailFragment;
import com.sysalor.drawshow.thirdparty.imageselector.base.BaseActivity;
import com.sysalor.drawshow.thirdparty.imageselector.model.AlbumLoader;
import com.sysalor.drawshow.util.LogUtil;

public class AlbumActivity extends BaseActivity{
    public static final String TAG = "AlbumActivity";
    private AlbumPresenterImpl presenter;
    private Button submitButton;

    /**
     * init submit button
     */
    private void initSubmitButton() {
        submitButton = toolbar.findViewById(R.id.btn_submit);
        // Stays disabled until the fragment reports at least one selected image through
        // updateSubmitButton; clicks hand control to presenter.submit.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submit();
            }
        });
    }

    /**
     * changed title dynamically
     */
    public void updateTitle(CharSequence title) {
        toolbar.setTitle(title);
    }

    /**
     * changed submit text
     */
    public void updateSubmitButton(CharSequence text, boolean enable) {
        submitButton.setText(text);
        submitButton.setEnabled(enable);
    }

    @Override public void onBackPressed() {
        AlbumFragment albumFragment =
                (AlbumFragment) getSupportFragmentManager().findFragmentByTag(
                        AlbumFragment.TAG);
        if (albumFragment == null) {
            super.onBackPressed();
            return;
        }

        // A hidden album fragment means the preview is on top, so the album fragment is shown
        // again and super then pops the preview that was added to the back stack.
        if (albumFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(albumFragment)
                    .commitAllowingStateLoss();
        } else if (albumFragment.fab.getVisibility() != View.VISIBLE) {
            albumFragment.showFolderList();
            return;
        }
        super.onBackPressed();
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.is_activity_album);
        initSubmitButton();
        AlbumFragment albumFragment;
        FragmentTransaction transaction;
        // After recreation the fragments already exist under their tags; when a preview was open,
        // the album fragment is hidden again and the preview shown, so the preview stays in front.
        if (savedInstanceState != null) {
            ImageDetailFragment imageDetailFragment =
                    (ImageDetailFragment) getSupportFragmentManager().findFragmentByTag(
                            ImageDetailFragment.TAG);
            albumFragment = (AlbumFragment) getSupportFragmentManager().findFragmentByTag(
                    AlbumFragment.TAG);
            if (imageDetailFragment != null && albumFragment != null) {
                transaction = getSupportFragmentManager().beginTransaction()
                        .hide(albumFragment)
                        .show(imageDetailFragment);
                transaction.commitAllowingStateLoss();
            }
        } else {
            // On a first start a new album fragment is added under its tag, which is how
            // onBackPressed and the restore branch find it.
            albumFragment = AlbumFragment.newInstance();
            transaction = getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, albumFragment,
                            AlbumFragment.TAG);
            transaction.commitAllowingStateLoss();
        }
        AlbumLoader loader = AlbumLoader.getInstance(this);
        // The presenter is built on every create, including after a restore, with whichever album
        // fragment was found.
        if (getSupportLoaderManager() != null) {
            presenter = new AlbumPresenterImpl(loader, getSupportLoaderManager(),
                    albumFragment);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        LogUtil.logDebug(TAG,"=======onDestroy========");
        presenter.destroy();
    }
}
