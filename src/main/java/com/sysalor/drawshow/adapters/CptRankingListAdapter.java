/*
 * Binds one ranked work per row: its name, its rank number, a like icon and the work image. The
 * rank is the holder's adapter position plus one. The image view's height is scaled from the small
 * version's aspect ratio to the x320 dimension, while the request asks for the mid-sized
 * dimensions.
 */
package com.sysalor.drawshow.adapters;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.ResourceUrls;

import java.util.List;

public class CptRankingListAdapter extends BaseQuickAdapter<WorkBean.ListBean, BaseViewHolder> {

    public CptRankingListAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkBean.ListBean item) {
        bindItemView(helper,item);
    }

    protected void bindItemView(BaseViewHolder holder, WorkBean.ListBean data) {
        // The rank comes from position, so the first row shows 1 and the list order sets the
        // ranking.
        holder
                .setText(R.id.tv_submit_name, data.getName())
                .setText(R.id.tv_rank, String.valueOf(holder.getAdapterPosition() + 1))
                .setImageResource(R.id.iv_praise, data.isLiked() ? R.mipmap.icon_praise : R.mipmap.bg_moments_praise)
                .addOnClickListener(R.id.iv_praise)
        ;

        // The mid-sized file is used first; the small one is the fallback when it is empty or
        // null.
        String imageName = TextUtils.isEmpty(data.getMidFileName()) ? data.getMinFileName() : data.getMidFileName();
        ImageView NIVSubmit = holder.getView(R.id.NIVSubmit);
        ViewGroup.LayoutParams layoutParams = NIVSubmit.getLayoutParams();
        // The height is the small height divided by the small width, times x320; a 400×600 small
        // image with x320 at 640 px gives 960.
        layoutParams.height = (int) (data.getMinHeight() / data.getMinWidth() * mContext.getResources().getDimension(R.dimen.x320));
        //加载图片
        ImageLoader2.loadImageResized(NIVSubmit,
                new int[]{(int) data.getMidWidth(), (int) data.getMidHeight()},
                ResourceUrls.getWorkImageUrl(imageName)
        );

    }
}
