/*
 * Shows the album folders as list rows and reports a tapped folder to the FolderListener.
 * setFolders swaps in a whole new list and redraws every row. Each bind fills in the name and
 * image count, and loads the cover through the shared Glide RequestManager.
 */
package com.sysalor.drawshow.thirdparty.imageselector.album.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.thirdparty.imageselector.album.AlbumFragment;
import com.sysalor.drawshow.thirdparty.imageselector.model.entity.AlbumFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The album folders: cover, name and image count; a tap selects the folder.
 */
public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.ViewHolder> {
    private final RequestManager requestManager;
    private final AlbumFragment.FolderListener listener;
    /**
     * Starts empty so that getItemCount is 0 before the first setFolders. The list passed in is
     * stored as given, so later changes to it show only after another notify.
     */
    private List<AlbumFolder> folders = new ArrayList<>();

    public FolderListAdapter(RequestManager requestManager, AlbumFragment.FolderListener listener) {
        this.requestManager = requestManager;
        this.listener = listener;
    }

    public void setFolders(List<AlbumFolder> folders) {
        this.folders = folders;
        // Every row is rebound, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.is_item_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AlbumFolder folder = folders.get(position);
        // path holds the folder's display name (see AlbumFolder)
        holder.name.setText(folder.getPath());
        // A folder whose image list is null shows 0 instead of failing.
        holder.count.setText(String.valueOf(folder.getImages() == null ? 0 : folder.getImages().size()));
        // For a folder without a cover, no Glide load is started.
        if (folder.getCover() != null) {
            requestManager.load(folder.getCover().getPath()).apply(RequestOptions.centerCropTransform()).into(holder.cover);
        }
        // The final local lets the lambda capture the folder bound to this row, which is the one
        // reported on a tap.
        holder.itemView.setOnClickListener(v -> listener.onFolderSelected(folder));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView count;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_cover);
            name = itemView.findViewById(R.id.tv_name);
            count = itemView.findViewById(R.id.tv_count);
        }
    }
}
