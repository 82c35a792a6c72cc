/*
 * Binds a material library list with two row types, chosen by each bean's own item type. Group
 * rows show a name, the first material's image and a background color. Item rows show either a
 * network material with its download count or a local one with a selectable delete mark. Layouts
 * come from the multi-type delegate, so the constructor passes only the data list.
 */
package com.sysalor.drawshow.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.MaterialLibraryBean;
import com.sysalor.drawshow.util.CountFormatter;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.ResourceUrls;

import java.util.List;

public class MaterialibraryAdapter extends BaseQuickAdapter<MaterialLibraryBean.ListBean, BaseViewHolder> {

    public MaterialibraryAdapter(List<MaterialLibraryBean.ListBean> data) {
        super(data);

        // The delegate reads each bean's item type, and registerItemType below maps GROUP and ITEM
        // to their layouts; every type the data uses must be registered there.
        setMultiTypeDelegate(new MultiTypeDelegate<MaterialLibraryBean.ListBean>() {
            @Override
            protected int getItemType(MaterialLibraryBean.ListBean listBean) {
                return listBean.getItemType();
            }
        });

        getMultiTypeDelegate().registerItemType(MaterialLibraryBean.ListBean.GROUP,R.layout.rv_item_material_group)
                .registerItemType(MaterialLibraryBean.ListBean.ITEM,R.layout.rv_item_material_item);

    }

    /**
     * Returns the bean's file name, or "" when the bean is null.
     */
    public String getFileNameOrEmpty(MaterialLibraryBean.ListBean bean){
        if(bean!=null){
            return bean.getFileName();
        }else {
            return "";
        }
    }

    public void setBackgroundColor(View v,String color) {
        // The view's background must be a GradientDrawable, or the cast throws ClassCastException;
        // mutate keeps the color change on this view, and parseColor throws
        // IllegalArgumentException on text it cannot parse.
        GradientDrawable drawable = (GradientDrawable) v.getBackground().mutate();
        drawable.setColor(Color.parseColor(color));
    }

    @Override
    protected void convert(BaseViewHolder helper, MaterialLibraryBean.ListBean bean) {

        switch (helper.getItemViewType()){
            case MaterialLibraryBean.ListBean.GROUP:
                //分组
                helper.setText(R.id.tv_name, bean.getName());
                // The group image uses the first material's file name; a null first material gives
                // "" through getFileNameOrEmpty.
                ImageLoader2.loadImageWithErrorPlaceholder((ImageView) helper.getView(R.id.iv_img1), ResourceUrls.getWorkImageUrl(getFileNameOrEmpty(bean.getMaterials().get(0))));
                setBackgroundColor(helper.getView(R.id.constraintLayout), bean.getBackGroundColor());
                break;

            case MaterialLibraryBean.ListBean.ITEM:
                //素材项
                helper.setText(R.id.tv_name, bean.getName());
                // NET materials load from the work image URL and show a formatted download count.
                // Other materials use the file name directly as the load path, hide the download
                // area and show the delete mark when checked.
                if (bean.getType()==MaterialLibraryBean.ListBean.NET){
                    ImageLoader2.loadImageWithErrorPlaceholder((ImageView) helper.getView(R.id.iv_img1), ResourceUrls.getWorkImageUrl(bean.getFileName()));
                    helper.setText(R.id.tv_download, String.valueOf(CountFormatter.formatCount(bean.getDownloadCnt())));
                    helper.setVisible(R.id.rl_download,true);
                    helper.setVisible(R.id.delete_markView,false);
                }else {
                    ImageLoader2.loadImageWithErrorPlaceholder((ImageView) helper.getView(R.id.iv_img1), bean.getFileName());
                    helper.setVisible(R.id.rl_download,false);
                    helper.setVisible(R.id.delete_markView,bean.isCheck());
                }

                setBackgroundColor(helper.getView(R.id.constraintLayout), bean.getBackGroundColor());

                break;
        }

    }
}
