/*
 * Binds submitted-work cells. Each cell loads the work image, preferring the smaller file, at a
 * size capped by the x160 dimension, and shows a favorite toggle only when the bean allows it.
 */
package com.sysalor.drawshow.adapters;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.view.NoCrashImageView;

import java.util.List;

public class CptTianZiGeSubmitAdapter extends BaseQuickAdapter<WorkBean.ListBean, BaseViewHolder> {
    public CptTianZiGeSubmitAdapter(int layoutResId, List<WorkBean.ListBean> datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkBean.ListBean bean) {
        final int maxWidth = (int) mContext.getResources().getDimension(R.dimen.x160);
        ImageView NIVPraisedOrFavorite = helper.getView(R.id.NIVPraisedOrFavorite);
        String fileName;
        // Falls back to the full file name when the min file name is null or empty, but the
        // requested size below still comes from the min width and height.
        if (TextUtils.isEmpty(bean.getMinFileName())) {
            fileName = bean.getFileName();
        } else {
            fileName = bean.getMinFileName();
        }
        NoCrashImageView NIVSubmit = helper.getView(R.id.NIVSubmit);
        // Each side is capped on its own: a min width of 90 and a min height of 500 give 90 by 160
        // when maxWidth is 160.
        int width = (int) Math.min(bean.getMinWidth(), maxWidth);
        int height = (int) Math.min(bean.getMinHeight(), maxWidth);
        ImageLoader2.loadImageResized(NIVSubmit, new int[]{width, height}, ResourceUrls.getWorkImageUrl(fileName));
        if (bean.isFollowIsVisable()) {
            helper.setVisible(R.id.NIVPraisedOrFavorite, true);
            NIVPraisedOrFavorite.setImageResource(bean.isFavorited() ? R.mipmap.bg_moments_favorited : R.mipmap.bg_moments_favorit);
            // Registers the icon as a child click target so the adapter's item-child listener sees
            // favorite taps.
            helper.addOnClickListener(R.id.NIVPraisedOrFavorite);
        } else {
            helper.setVisible(R.id.NIVPraisedOrFavorite, false);
        }
    }
}
