/*
 * Binds one submitted work per row: the author name, colored by VIP status, the comment and like
 * counts, a like icon, the work image and the author's avatar. convert hands off to bindItemView.
 * Taps on the avatar go to the adapter's child-click listener.
 */
package com.sysalor.drawshow.adapters;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.BitmapUtils;
import com.sysalor.drawshow.util.CountFormatter;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.ResourceUrls;

import java.util.List;

public class CptNomalListSubmitAdapter extends BaseQuickAdapter<WorkBean.ListBean,BaseViewHolder> {

    public CptNomalListSubmitAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkBean.ListBean item) {
        bindItemView(helper,item);
    }

    protected void bindItemView(BaseViewHolder holder, WorkBean.ListBean data) {
        holder
                .setText(R.id.tvUserName, data.getUserName())
                .setText(R.id.tv_commentCut,CountFormatter.formatCount(data.getCommentCnt()))
                .setText(R.id.tv_praise,CountFormatter.formatCount(data.getLikeCnt()))
                .setImageResource(R.id.NIVPraisedOrFavorite,data.isLiked()?R.mipmap.icon_praise:R.mipmap.bg_moments_praise)
                .setTextColor(R.id.tvUserName,mContext.getResources().getColor("1".equals(data.getIsVip()) ? R.color.vip_name_color: R.color.text_color))
                .addOnClickListener(R.id.civUserIcon)
        ;


        ImageView NIVSubmit = holder.getView(R.id.NIVSubmit);
        ImageView civUserIcon = holder.getView(R.id.civUserIcon);

        // The smaller file name is used first; the full file name is the fallback when the smaller
        // one is empty or null.
        String imageName = TextUtils.isEmpty(data.getMinFileName()) ? data.getFileName() : data.getMinFileName();

        ImageLoader2.loadImageWithErrorPlaceholder(NIVSubmit,
                ResourceUrls.getWorkImageUrl(imageName));

        // randomHeadIcon is called separately for the two fallback images, so each one can get its
        // own icon.
        ImageLoader2.loadImageThumbnail(civUserIcon,
                BitmapUtils.randomHeadIcon(), BitmapUtils.randomHeadIcon(), ResourceUrls.getUserAvatarUrl(data.getImage()), 0.4f);
    }
}
