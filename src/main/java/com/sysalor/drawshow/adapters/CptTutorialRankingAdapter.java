/*
 * Binds ranking rows with a name, a rank counted from 1 by adapter position, and a like icon that
 * also acts as a child click target. Each row also gets a lesson thumbnail whose height follows
 * the bean's adapted size.
 */
package com.sysalor.drawshow.adapters;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.BitmapUtils;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.ResourceUrls;

import java.util.List;

public class CptTutorialRankingAdapter extends BaseQuickAdapter<WorkBean.ListBean,BaseViewHolder> {

    public CptTutorialRankingAdapter(int layoutResId, List<WorkBean.ListBean> datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkBean.ListBean bean) {
        // The rank is the adapter position plus one, so position 0 shows "1" and position 1 shows
        // "2".
        helper.setText(R.id.tv_submit_name, bean.getName())
                .setText(R.id.tv_rank, String.valueOf(helper.getAdapterPosition() + 1))
                .setImageResource(R.id.iv_praise, bean.isLiked() ? R.mipmap.icon_praise : R.mipmap.bg_moments_praise)
                .addOnClickListener(R.id.iv_praise);

        ImageView imageView = helper.getView(R.id.NIVSubmit);
        // The view height is set from index 1 of getAdaptedSize before the load, and that same
        // value is the requested height; the requested width is the x300 dimension.
        imageView.getLayoutParams().height = (int) BitmapUtils.getAdaptedSize(bean.getWidth(), bean.getHeight())[1];

        ImageLoader2.loadImageResized(imageView, new int[]{(int) mContext.getResources().getDimension(R.dimen.x300), (int) BitmapUtils.getAdaptedSize(bean.getWidth(), bean.getHeight())[1]}, ResourceUrls.getLessonThumbnailUrl(bean.getFileName()));

    }
}
