/*
 * Binds grid cells for a list that holds two bean kinds, picking a branch by runtime type.
 * WorkBean.ListBean items get a lesson thumbnail and an optional favorite toggle.
 * TutorialsSortBean.ListBean items get a work image. Any other item binds nothing. Both branches
 * cap the requested image size at the x160 dimension.
 */
package com.sysalor.drawshow.adapters;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.TutorialsSortBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.view.NoCrashImageView;

import java.util.List;
import java.util.UUID;

/**
 * The type parameter named Object shadows java.lang.Object in this class, so o below has that
 * parameter's type and convert sorts it with instanceof.
 */
public class CptTianZiGeAdapter<Object, T extends BaseViewHolder> extends BaseQuickAdapter<Object, BaseViewHolder> {

    public CptTianZiGeAdapter(int layoutResId, List<Object> datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {

        final int maxWidth = (int) mContext.getResources().getDimension(R.dimen.x160);

        if (o instanceof WorkBean.ListBean) {

            WorkBean.ListBean bean = (WorkBean.ListBean) o;

            ImageView NIVSubmit = helper.getView(R.id.NIVSubmit);
            ImageView NIVPraisedOrFavorite = helper.getView(R.id.NIVPraisedOrFavorite);

            // Width and height are capped separately, so the aspect ratio is not kept: a 400 by
            // 300 bean with maxWidth 160 requests 160 by 160.
            int width = (int) Math.min(bean.getWidth(), maxWidth);
            int height = (int) Math.min(bean.getHeight(), maxWidth);

            ImageLoader2.loadImageResized(NIVSubmit, new int[]{width, height}, ResourceUrls.getLessonThumbnailUrl(bean.getFileName()));

            if (bean.isFollowIsVisable()) {
                helper.setVisible(R.id.NIVPraisedOrFavorite, true);
                NIVPraisedOrFavorite.setImageResource(bean.isFavorited() ? R.mipmap.bg_moments_favorited : R.mipmap.bg_moments_favorit);
                // Registering the favorite icon as a child click lets the host's item-child
                // listener receive taps on it.
                helper.addOnClickListener(R.id.NIVPraisedOrFavorite);
            } else
                helper.setVisible(R.id.NIVPraisedOrFavorite, false);

        } else if (o instanceof TutorialsSortBean.ListBean) {

            TutorialsSortBean.ListBean bean = (TutorialsSortBean.ListBean) o;

            // A null or empty width string counts as 0; any other text goes to Float.parseFloat,
            // which throws NumberFormatException on non-numeric input.
            float width = TextUtils.isEmpty(bean.getWidth()) ? 0 : Float.parseFloat(bean.getWidth());
            int itemWidth = (int) Math.min(width, maxWidth);

            float height = TextUtils.isEmpty(bean.getHeight()) ? 0 : Float.parseFloat(bean.getHeight());
            int itemHeight = (int) Math.min(height, maxWidth);

            // A new random UUID is passed as the signature on every bind, so no two loads share a
            // signature value.
            ImageLoader2.loadImageWithSignature((NoCrashImageView) helper.getView(R.id.NIVSubmit), new int[]{itemWidth, itemHeight}, ResourceUrls.getWorkImageUrl(bean.getThumnailPath()),
                    UUID.randomUUID().toString());

        }

    }
}
