/*
 * Shows a list of work images, each string item being a file name that is turned into a work-image
 * URL and loaded into the row's ImageView with Glide.
 */
package com.sysalor.drawshow.adapters;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.glide.GlideApp;
import com.sysalor.drawshow.util.ResourceUrls;

import java.util.List;

public class SinglePictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public SinglePictureAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, String item) {
        ImageView img = helper.getView(R.id.ImageView);
        // Glide is bound to the ImageView's context, and no placeholder or resize is requested
        // here.
        GlideApp.with(img.getContext()).load(ResourceUrls.getWorkImageUrl(item)).into(img);
    }
}
