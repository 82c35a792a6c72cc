/*
 * Binds one tutorial category per staggered grid cell: a thumbnail sized from string width and
 * height values, and the category name. The view's height is the height-to-width ratio times x160,
 * with a square x160 fallback. The image request carries a new random signature on every bind.
 */
package com.sysalor.drawshow.adapters;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.TutorialsSortBean;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.ResourceUrls;

import java.util.List;
import java.util.UUID;

public class CptStaggedTutorialSortAdapter extends BaseQuickAdapter<TutorialsSortBean.ListBean, BaseViewHolder> {

    public CptStaggedTutorialSortAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TutorialsSortBean.ListBean item) {
        bindItemView(helper, item);
    }

    protected void bindItemView(BaseViewHolder holder, final TutorialsSortBean.ListBean data) {
        float MIN_WIDTH = mContext.getResources().getDimension(R.dimen.x160);
        // An empty or null string counts as 0, and non-numeric text throws NumberFormatException
        // from Float.parseFloat.
        float fixedWidth = TextUtils.isEmpty(data.getWidth()) ? 0f : Float.parseFloat(data.getWidth());
        float fixedHeight = TextUtils.isEmpty(data.getHeight()) ? 0f : Float.parseFloat(data.getHeight());
        float width = Math.min(fixedWidth, MIN_WIDTH);
        // A zero width gives height 0 instead of dividing; for example, width "400" and height
        // "600" with x160 at 320 px give 480.
        float height = (fixedWidth == 0 ? 0 : ((fixedHeight / fixedWidth) * MIN_WIDTH));
        // Any height that truncates to 0 falls back to x160, which makes the cell square.
        float showSize = ((int) height == 0 ? MIN_WIDTH : height);
        ImageView imgView = (ImageView) holder.getView(R.id.ImageView);
        ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
        layoutParams.height = (int) showSize;

        // The request uses the height from before the fallback, so the fallback only changes the
        // view's height, not the requested size.
        ImageLoader2.loadImageWithSignature(imgView, new int[]{(int) width, (int) height},
                ResourceUrls.getWorkImageUrl(data.getThumnailPath()),
                UUID.randomUUID().toString());

        holder
                .setText(R.id.tvSortName, data.getName())
        ;
    }
}
