/*
 * Lists share targets as rows, each showing an icon and a label. Both come from the ShareBean at
 * that position, resolved through the PackageManager and Context given to the constructor. The
 * list is held by reference, so outside changes to it show up after the adapter is notified.
 */
package com.sysalor.drawshow.adapters;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.ShareBean;

import java.util.List;

public class ShareAdapter extends BaseAdapter {
    private BaseViewHolder viewHolder;
    private List<ShareBean> shareList;
    private Context context;
    private PackageManager packageManager = null;

    public ShareAdapter(Context context, PackageManager pm, List<ShareBean> shareList) {
        this.shareList = shareList;
        this.context = context;
        packageManager = pm;
    }

    /**
     * Gives callers direct typed access to the ShareBean behind a row. It throws if the position
     * is outside the list.
     */
    public ShareBean getShareBean(int position) {
        return shareList.get(position);
    }

    @Override
    public int getCount() {
        return shareList.size();
    }

    @Override
    public Object getItem(int position) {
        return getShareBean(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one, and inflates share_row only when there is
        // none.
        View convert = convertView;
        if (convert == null) {
            convert = LayoutInflater.from(context).inflate(R.layout.share_row, parent, false);
        }

        // A new holder wraps the row on every bind. The viewHolder field keeps only the most
        // recent one.
        viewHolder = new BaseViewHolder(convert);
        ImageView image = viewHolder.getView(R.id.image);
        TextView text = viewHolder.getView(R.id.text);
        // The icon and label are loaded again on every bind, with nothing cached between calls.
        image.setImageDrawable(shareList.get(position).loadIcon(packageManager,context));
        text.setText(shareList.get(position).loadLabel(packageManager,context));
        return convert;
    }

}
