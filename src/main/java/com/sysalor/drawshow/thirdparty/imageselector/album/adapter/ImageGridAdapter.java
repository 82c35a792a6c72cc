/*
 * Binds album images to square grid cells. When shown, a camera tile sits at position 0 and shifts
 * every image down by one adapter position. Taps and check-box clicks go to the ImageListener
 * together with the image and either its list index or its adapter position. The AlbumConfig
 * decides whether the camera tile is shown, the mode and the column count.
 */
package com.sysalor.drawshow.thirdparty.imageselector.album.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.thirdparty.imageselector.AlbumConfig;
import com.sysalor.drawshow.thirdparty.imageselector.album.AlbumFragment;
import com.sysalor.drawshow.thirdparty.imageselector.model.entity.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Square album cells, led by a camera tile when the config shows the camera. In mode 1 (several
 * images) a cell has a check box and a tap previews it; otherwise a tap picks the image.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder> {
    private final RequestManager requestManager;
    private final AlbumConfig config;
    private final AlbumFragment.ImageListener listener;
    private List<ImageInfo> images = new ArrayList<>();

    public ImageGridAdapter(RequestManager requestManager, AlbumConfig config, AlbumFragment.ImageListener listener) {
        this.requestManager = requestManager;
        this.config = config;
        this.listener = listener;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    /**
     * Converts adapter positions to image indexes. With the camera shown, position 3 is image 2;
     * without it, position 3 is image 3.
     */
    private int cameraOffset() {
        return config.isShowCamera() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Adds one extra item for the camera tile when it is shown.
        return images.size() + cameraOffset();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell height is set to the parent's measured width divided by the span count; for
        // example, 1080 px over 3 columns gives 360 px cells.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.is_item_image, parent, false);
        // square cells: the grid has config.getSpanCount() columns
        view.getLayoutParams().height = parent.getMeasuredWidth() / config.getSpanCount();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (position < cameraOffset()) {
            // Holders are recycled between the camera tile and image cells, so this branch sets
            // the scale type and check-box visibility, and the image branch sets them again.
            holder.image.setImageResource(android.R.drawable.ic_menu_camera);
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.check.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> listener.onCameraClick());
            return;
        }
        // index counts into images and is what the tap reports, while the check box reports
        // holder.getAdapterPosition(), which includes the camera offset.
        final int index = position - cameraOffset();
        final ImageInfo image = images.get(index);
        holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loading into holder.image replaces any Glide request still running for a recycled
        // holder.
        requestManager.load(image.getPath()).apply(RequestOptions.centerCropTransform()).into(holder.image);
        if (config.getMode() == 1) {
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setChecked(image.isSelected());
            // By the time this click listener runs, the box has already toggled, so 1 means it is
            // now checked and 0 means unchecked.
            holder.check.setOnClickListener(v -> listener.onImageCheckChanged(image,
                    holder.getAdapterPosition(), holder.check.isChecked() ? 1 : 0));
            holder.itemView.setOnClickListener(v -> listener.onImageClick(index, image, 1));
        } else {
            holder.check.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> listener.onImageClick(index, image, 0));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox check;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            check = itemView.findViewById(R.id.cb_check);
        }
    }
}
