/*
 * Binds one submitted work per staggered grid cell: the author name colored by VIP status, the
 * comment and like counts, a like icon, the work image, the author avatar and a colored border.
 * The image height is scaled from the small version's ratio to the x160 dimension, so each cell in
 * a column gets its own height. The stroke on the card's background takes the work's border color.
 * Avatar taps go to the adapter's child-click listener.
 */
package com.sysalor.drawshow.adapters;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.BitmapUtils;
import com.sysalor.drawshow.util.ColorPalette;
import com.sysalor.drawshow.util.CountFormatter;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.ResourceUrls;

import java.util.List;

public class CptStaggedSubmitAdapter extends BaseQuickAdapter<WorkBean.ListBean, BaseViewHolder> {

    public CptStaggedSubmitAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkBean.ListBean item) {
        bindItemView(helper, item);
    }

    protected void bindItemView(BaseViewHolder holder, WorkBean.ListBean data) {
        holder
                .setText(R.id.tvUserName, data.getUserName())
                .setText(R.id.tv_commentCut, CountFormatter.formatCount(data.getCommentCnt()))
                .setText(R.id.tv_praise, CountFormatter.formatCount(data.getLikeCnt()))
                .addOnClickListener(R.id.civUserIcon)
                .setTextColor(R.id.tvUserName, mContext.getResources().getColor(data.isVip() ? R.color.vip_name_color : R.color.text_color))
                .setImageResource(R.id.iv_praise, data.isLiked() ? R.mipmap.icon_praise : R.mipmap.bg_moments_praise)
        ;

        ImageView NIVSubmit = holder.getView(R.id.NIVSubmit);

        // The small file is used first here, with the mid-sized one as the fallback.
        String imageName = TextUtils.isEmpty(data.getMinFileName()) ? data.getMidFileName() : data.getMinFileName();
        float MIN_WIDTH = mContext.getResources().getDimension(R.dimen.x160);
        // A zero width falls back to x160, so the division below never has a zero divisor.
        float fixedWidth = data.getMinWidth()==0? MIN_WIDTH: (float) data.getMinWidth();
        float width = Math.min(fixedWidth, MIN_WIDTH);
        // With x160 at 320 px and a 200×300 small image, fixedWidth is 200, height is 300/200*320
        // = 480, and width is min(200, 320) = 200.
        float height = (float) (data.getMinHeight() / fixedWidth * MIN_WIDTH);
        ViewGroup.LayoutParams layoutParams = NIVSubmit.getLayoutParams();
        // A height that truncates to 0, such as one from a missing small height, falls back to a
        // square cell of x160.
        layoutParams.height = (int) height == 0 ? (int)MIN_WIDTH : (int)height;
        ImageLoader2.loadImageResized(
                NIVSubmit,
                new int[]{(int) width, (int) height},
                ResourceUrls.getWorkImageUrl(imageName)
        );

        int avatarWidth = (int) mContext.getResources().getDimension(R.dimen.x33);
        ImageLoader2.loadImage(holder.getView(R.id.civUserIcon),
                BitmapUtils.randomHeadIcon(), BitmapUtils.randomHeadIcon(), ResourceUrls.getUserAvatarUrl(data.getImage()));

        holder.addOnClickListener(R.id.civUserIcon);

        /*添加圖片邊框*/
        View cardView = holder.getView(R.id.card_view);
        // mutate keeps the stroke on this cell's background from changing other cells that share
        // the drawable; the background must be a GradientDrawable, or the cast throws.
        GradientDrawable bg = (GradientDrawable) cardView.getBackground().mutate();//获取drawable
        // The border is 6 px wide, and its color comes from the entry's border color string
        // through parseColorOr.
        bg.setStroke(6, ColorPalette.parseColorOr(data.getBorderColor(),android.R.color.transparent));

    }
}
