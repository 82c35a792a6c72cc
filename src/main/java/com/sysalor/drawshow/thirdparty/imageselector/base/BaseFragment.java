package com.sysalor.drawshow.thirdparty.imageselector.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.sysalor.drawshow.thirdparty.imageselector.album.AlbumActivity;

/**
 * Base of the album fragments, which live only in AlbumActivity.
 */
public class BaseFragment extends Fragment {
    protected AlbumActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AlbumActivity) context;
    }
}
