/*
 * Binds one tutorial per list row. The avatar is hidden and the tutorial name goes in the
 * user-name slot, next to the comment and like counts, a like icon and a lesson thumbnail. The
 * requested image size is the entry's own size clamped by two dimension resources, so large
 * originals are fetched no larger than the slot.
 */
package com.sysalor.drawshow.adapters;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.CountFormatter;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.ResourceUrls;

import java.util.List;

public class CptNomalListTutorialAdapter extends BaseQuickAdapter<WorkBean.ListBean, BaseViewHolder> {

    public CptNomalListTutorialAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkBean.ListBean item) {
        bindItemView(helper, item);
    }

    protected void bindItemView(BaseViewHolder holder,final WorkBean.ListBean data) {

        // The avatar is hidden on every bind, so a recycled holder never shows one.
        holder
                .setVisible(R.id.civUserIcon, false)
                .setText(R.id.tvUserName, data.getName())
                .setText(R.id.tv_commentCut, CountFormatter.formatCount(data.getCommentCnt()))
                .setText(R.id.tv_praise, CountFormatter.formatCount(data.getLikeCnt()))
                .setImageResource(R.id.NIVPraisedOrFavorite, data.isLiked() ? R.mipmap.icon_praise : R.mipmap.bg_moments_praise)
        ;

        // Width and height are clamped independently, so the aspect ratio can change: if x156 is
        // 300 px and y160 is 320 px, a 1000×200 entry requests 300×200.
        float width = Math.min((float) data.getWidth(), mContext.getResources().getDimension(R.dimen.x156));
        float height = Math.min((float) data.getHeight(), mContext.getResources().getDimension(R.dimen.y160));
        // The clamped floats are truncated to int before being passed as the target size.
        ImageLoader2.loadImageResized(holder.getView(R.id.NIVSubmit), new int[]{(int) width, (int) height},
                ResourceUrls.getLessonThumbnailUrl(data.getFileName())); //获取缩略图

    }
}
