/*
 * Shows the images passed in the fragment arguments in a ViewPager, starting at the given
 * position. The check box and the activity title follow the page shown. The list and start
 * position travel in the argument Bundle, so they are there again when the system recreates the
 * fragment. current tracks the visible page. A check-box click hands that image and its index to
 * the preview presenter, then redraws the box from the image's own selected flag.
 */
package com.sysalor.drawshow.thirdparty.imageselector.album.previewimage;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.glide.GlideApp;
import com.sysalor.drawshow.thirdparty.imageselector.base.BaseFragment;
import com.sysalor.drawshow.thirdparty.imageselector.model.entity.ImageInfo;

import java.util.ArrayList;

/**
 * Full-size preview of the album's images, paged from the tapped one, with a check box that
 * selects the image shown.
 */
public class ImageDetailFragment extends BaseFragment implements PreviewContract.PreviewView {
    public static final String TAG = "ImageDetailFragment";

    private PreviewContract.PreviewPresenter presenter;
    private ArrayList<ImageInfo> images;
    private CheckBox checkBox;
    /**
     * The index of the page shown, set only in showPage; check-box clicks act on
     * images.get(current).
     */
    private int current;

    public static ImageDetailFragment newInstance(ArrayList<ImageInfo> images, int position) {
        Bundle args = new Bundle();
        // Stored under "images" and "position", the same keys onCreateView reads back.
        args.putParcelableArrayList("images", images);
        args.putInt("position", position);
        ImageDetailFragment fragment = new ImageDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setPresenter(PreviewContract.PreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.is_fragment_image_detail, container, false);
        // Read before the adapter is set, because getCount and instantiateItem both use images.
        images = getArguments().getParcelableArrayList("images");
        ViewPager pager = view.findViewById(R.id.view_pager);
        checkBox = view.findViewById(R.id.cb_check);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        checkBox.setOnClickListener(v -> {
            // After a restart the presenter is gone; the box then just shows the state again.
            if (presenter != null) {
                presenter.onImageChecked(images.get(current), current);
            }
            // The box is redrawn from isSelected whatever the presenter did, so a selection the
            // presenter refuses at the maximum unticks the box the click had just ticked.
            checkBox.setChecked(images.get(current).isSelected());
        });
        int position = getArguments().getInt("position");
        // With smoothScroll false the pager jumps straight to the start page. showPage runs
        // directly so the title and box are set for that page without waiting on a page change.
        pager.setCurrentItem(position, false);
        showPage(position);
        return view;
    }

    private void showPage(int position) {
        current = position;
        checkBox.setChecked(images.get(position).isSelected());
        // The title counts from 1; for example, position 0 of 12 images reads 1/12.
        activity.updateTitle((position + 1) + "/" + images.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh ImageView; fitCenter scales the whole image to fit inside it.
            ImageView imageView = new ImageView(container.getContext());
            // Glide is bound to this fragment, so loads follow the fragment's lifecycle.
            GlideApp.with(ImageDetailFragment.this).load(images.get(position).getPath()).fitCenter().into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
