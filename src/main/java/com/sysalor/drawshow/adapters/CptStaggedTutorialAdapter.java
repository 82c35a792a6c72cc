/*
 * Binds one tutorial per staggered grid cell. The avatar is hidden, and the tutorial name goes in
 * the user-name slot with smaller text and a left padding, beside the comment and like counts and
 * a like icon. The image view's height is the entry's height-to-width ratio times the x160
 * dimension. The lesson thumbnail is requested at that height and at the entry's width clamped to
 * x160.
 */
package com.sysalor.drawshow.adapters;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.CountFormatter;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.ResourceUrls;

import java.util.List;

public class CptStaggedTutorialAdapter extends BaseQuickAdapter<WorkBean.ListBean, BaseViewHolder> {
    public CptStaggedTutorialAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkBean.ListBean item) {
        bindItemView(helper, item);
    }

    protected void bindItemView(BaseViewHolder holder, WorkBean.ListBean data) {

        holder
                .setVisible(R.id.civUserIcon, false)
                .setText(R.id.tvUserName, data.getName())
                .setText(R.id.tv_commentCut, CountFormatter.formatCount(data.getCommentCnt()))
                .setText(R.id.tv_praise, CountFormatter.formatCount(data.getLikeCnt()))
                .setImageResource(R.id.iv_praise, data.isLiked() ? R.mipmap.icon_praise : R.mipmap.bg_moments_praise)
        ;

        LogUtil.logVerbose("name ", data.getName());
        TextView tvUserName = holder.getView(R.id.tvUserName);
        // setTextSize(float) uses sp, so the name shows at 13 sp, while the padding below is in
        // raw pixels; both are reset on every bind.
        tvUserName.setTextSize(13);
        tvUserName.setPadding(10, 0, 0, 0);//pixel

        ImageView NIVSubmit = holder.getView(R.id.NIVSubmit);
        //计算教程图片 宫格显示 的高宽比
        float MIN_WIDTH = mContext.getResources().getDimension(R.dimen.x160);
        // With x160 at 320 px and an 800×1200 entry, width is min(800, 320) = 320 and height is
        // 1200/800*320 = 480.
        float width = Math.min((float) data.getWidth(), MIN_WIDTH);
        float height = (float) (data.getHeight() / data.getWidth()) * MIN_WIDTH;

        ViewGroup.LayoutParams layoutParams = NIVSubmit.getLayoutParams();
        // A height that truncates to 0 falls back to a square of x160.
        layoutParams.height = (int) height == 0 ? (int) MIN_WIDTH : (int) height;


        //加载图片
        ImageLoader2.loadImageResized(holder.getView(R.id.NIVSubmit), new int[]{(int) width, (int) height}, ResourceUrls.getLessonThumbnailUrl(data.getFileName())); //获取缩略图

    }
}
