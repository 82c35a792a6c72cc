/*
 * Shows a two-level help list. Type 0 rows are category headers that expand or collapse their
 * children when tapped. Type 1 rows are help tools with an underlined name and an icon. Tapping a
 * tool row opens PictureListActivity with that tool's image list, its name as the title, and a
 * previous-page name from resources.
 */
package com.sysalor.drawshow.adapters;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.PictureListActivity;
import com.sysalor.drawshow.bean.UseHelpSortBean;
import com.sysalor.drawshow.bean.UseHelpToolBean;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.ResourceUrls;

import java.util.ArrayList;
import java.util.List;

public class UseHelpAdapter extends BaseMultiItemQuickAdapter {

    public UseHelpAdapter(List data) {
        super(data);
        // Item types 0 and 1 are the only ones given layouts here. convertItem binds nothing for
        // any other type.
        addItemType(0, R.layout.item_use_help_sort);
        addItemType(1, R.layout.item_use_help_tool);
    }

    /**
     * The arrow icon is chosen from the expanded state before the toggle. Expanding or collapsing
     * then happens at the holder's current adapter position, with animation.
     */
    private void toggleSort(BaseViewHolder viewHolder, UseHelpSortBean.ListBean bean, View v) {
        ImageView view = viewHolder.getView(R.id.more);
        view.setImageResource(bean.isExpanded() ? R.mipmap.btn_more_down : R.mipmap.btn_more);

        // The adapter position is read at tap time instead of being captured at bind time, so it
        // stays correct after rows above are inserted or removed.
        int position = viewHolder.getAdapterPosition();
        if (bean.isExpanded()) {
            collapse(position,true);
        } else {
            expand(position,true);
        }
    }

    protected void convertItem(BaseViewHolder helper, MultiItemEntity item) {

        switch (item.getItemType()) {
            case 0:
                UseHelpSortBean.ListBean useHelpSort = (UseHelpSortBean.ListBean) item;
                helper.setText(R.id.toolSortName, useHelpSort.getName());
                ImageView view = helper.getView(R.id.more);
                view.setImageResource(useHelpSort.isExpanded() ? R.mipmap.btn_more_down : R.mipmap.btn_more);
                helper.itemView.setOnClickListener(v -> toggleSort(helper, useHelpSort, v));
                break;
            case 1:
                final UseHelpToolBean useHelpTool = (UseHelpToolBean) item;
                ((TextView) helper.getView(R.id.toolName)).getPaint().setUnderlineText(true);
                helper.setText(R.id.toolName, useHelpTool.getHelpName());
                // The icon is loaded without fixed target dimensions, since both sizes are passed
                // as 0.
                ImageLoader2.loadImageOptional(((ImageView) helper.getView(R.id.toolIcon)),
                        0, 0, ResourceUrls.getWorkImageUrl(useHelpTool.getHelpIcon()), true);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PictureListActivity.class);
                        // The cast needs getHelpImageList to return an ArrayList. Any other List
                        // type throws ClassCastException when the row is tapped.
                        intent.putStringArrayListExtra("pictrueList", (ArrayList<String>) useHelpTool.getHelpImageList());
                        intent.putExtra("prePageName", mContext.getString(R.string.flag_page_materail));
                        intent.putExtra("titleName", useHelpTool.getHelpName());
                        mContext.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertItem(helper, (MultiItemEntity) item);
    }

}
