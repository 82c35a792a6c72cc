/*
 * Binds one tutorial category per row: a thumbnail and the category name. Width and height arrive
 * as strings and are parsed to floats. Each one is then clamped to the y150 dimension before the
 * image is requested.
 */
package com.sysalor.drawshow.adapters;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.TutorialsSortBean;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.ResourceUrls;

import java.util.List;
import java.util.UUID;

public class CptNomalListTutorialSortAdapter extends BaseQuickAdapter<TutorialsSortBean.ListBean, BaseViewHolder> {

    public CptNomalListTutorialSortAdapter(List data) {
        super(R.layout.cpt_rv_item_stagged_tutorial_sort, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TutorialsSortBean.ListBean item) {
        bindItemView(helper, item);
    }

    protected void bindItemView(BaseViewHolder holder, final TutorialsSortBean.ListBean data) {
        float picLabels = mContext.getResources().getDimension(R.dimen.y150);
        // An empty or null string counts as 0, and non-numeric text throws NumberFormatException.
        // With y150 at 300 px, "800" becomes 300 and "120" stays 120.
        float width = Math.min(TextUtils.isEmpty(data.getWidth()) ? 0f : Float.parseFloat(data.getWidth()), picLabels);
        float height = Math.min(!TextUtils.isEmpty(data.getHeight()) ? Float.parseFloat(data.getHeight()) : 0f, picLabels);

        ImageView NIVSubmit = holder.getView(R.id.ImageView);
        // A new random UUID is passed as the signature on every bind, so no two binds pass the
        // same signature value.
        ImageLoader2.loadImageWithSignature(NIVSubmit, new int[]{(int) width, (int) height},
                ResourceUrls.getWorkImageUrl(data.getThumnailPath()),
                UUID.randomUUID().toString());

        holder.setText(R.id.tvSortName, data.getName());
    }
}
