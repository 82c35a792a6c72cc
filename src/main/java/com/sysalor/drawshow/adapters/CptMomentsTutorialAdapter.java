/*
 * Binds one tutorial entry per list row: its time, name, like and favorite icons, download count,
 * a thumbnail sized from the entry's own dimensions, and a row of tag chips built from a
 * comma-separated labels string. convert hands off to bindItemView, which fills the row and passes
 * the tags to addLabels. A click on a chip goes to onLabelClicked, which logs the tag and opens
 * search results for it. The Context given to the constructor is cast to SubscriptionHolder and
 * BaseActivity only when a chip is clicked, so it must be a page that is both.
 */
package com.sysalor.drawshow.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.SearchResultActivity;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.base.SubscriptionHolder;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.BitmapUtils;
import com.sysalor.drawshow.util.ColorPalette;
import com.sysalor.drawshow.util.CountFormatter;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.view.FlowLayout;
import com.sysalor.drawshow.view.NoCrashImageView;

import java.util.ArrayList;
import java.util.List;

public class CptMomentsTutorialAdapter extends BaseQuickAdapter<WorkBean.ListBean, BaseViewHolder> {
    /**
     * Read only in onLabelClicked, where both casts happen; a Context that is not such a page
     * fails there with a ClassCastException, not at construction.
     */
    private Context pageContext;

    public CptMomentsTutorialAdapter(int layoutResId, List<WorkBean.ListBean> data, Context context) {
        super(layoutResId, data);
        pageContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkBean.ListBean item) {
        bindItemView(helper, item);
    }

    protected void bindItemView(BaseViewHolder holder, final WorkBean.ListBean data) {
        // Every field is set on each bind, including the hidden introduction and the flag-driven
        // icons, because a recycled holder still shows the previous entry's state.
        holder
                .setText(R.id.tv_time, data.getIntervalTime())
                .setText(R.id.tv_submit_name, data.getName())
                .setImageResource(R.id.iv_praise, data.isLiked() ? R.mipmap.icon_praise : R.mipmap.bg_moments_praise)
                .setImageResource(R.id.iv_favorited, data.isFavorited() ? R.mipmap.bg_moments_favorited : R.mipmap.bg_moments_favorit)
                .setVisible(R.id.tv_introduction, false)
        ;
        // The view named for a clicked count actually shows the download count, formatted by
        // CountFormatter.
        holder.setText(R.id.tv_clickedCount, CountFormatter.formatCount(data.getDownloadCnt()));
        holder.setImageResource(R.id.iv_download, R.mipmap.bg_moments_tutorial_download);
        // Clicks on share, praise, favorite and menu are not handled here; they are reported
        // through the adapter's child-click listener.
        holder
                .addOnClickListener(R.id.iv_share)
                .addOnClickListener(R.id.iv_praise)
                .addOnClickListener(R.id.iv_favorited)
                .addOnClickListener(R.id.iv_menu);

        //图片自适应(显示原图)
        ImageView imageView = holder.getView(R.id.iv_submit);
        // Only the second element of the returned pair is applied, as the image view's height; the
        // width is left to the layout.
        double[] imageSize = BitmapUtils.getSizeOrDefault(data.getWidth(), data.getHeight());
        imageView.getLayoutParams().height = (int) imageSize[1];
        // The download icon is sized from two dimension resources on every bind, so its size stays
        // the same whatever entry the holder showed before.
        NoCrashImageView imgDownload = holder.getView(R.id.iv_download);
        imgDownload.getLayoutParams().width = (int)mContext.getResources().getDimension(R.dimen.x11);
        imgDownload.getLayoutParams().height = (int)mContext.getResources().getDimension(R.dimen.x13);
        // The request asks for the entry's raw width and height, truncated to int, while the
        // view's height comes from the size computed above.
        ImageLoader2.loadImageResized(holder.getView(R.id.iv_submit), new int[]{(int) data.getWidth(), (int) data.getHeight()}, ResourceUrls.getLessonThumbnailUrl(data.getFileName()));

        FlowLayout flowLayout = holder.getView(R.id.FlowLayout);
        // An empty or null labels string clears the chips, so a recycled row does not keep the
        // previous entry's tags.
        if (!TextUtils.isEmpty(data.getLabels())) {
            List<String> labels = new ArrayList<>();
            // String.split keeps empty pieces in the middle and drops trailing ones, so "a,,b"
            // gives three chips with one blank, while "a,b," gives two.
            for (String labelBean : data.getLabels().split(",")) {
                labels.add(labelBean);
            }
            // true is always passed here, so chips in this adapter always get random colors; the
            // layout position is passed on for the click log.
            addLabels(flowLayout, labels, true, data, holder.getLayoutPosition());
        } else {
            flowLayout.removeAllViews();
        }
        holder
                .addOnClickListener(R.id.FlowLayout);
    }

    /**
     * 最多显示 6 个标签
     *
     * @param hasItemClick 为 true 时使用随机配色
     */
    public void addLabels(FlowLayout layout, List<String> labels, boolean hasItemClick, final WorkBean.ListBean data, final int position) {
        // Clearing first makes a rebind of a recycled FlowLayout replace its chips instead of
        // appending to them.
        layout.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            // At most six chips are shown; with ten labels, only the first six are inflated.
            if (i >= 6) {
                break;
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_labels, null);
            final TextView label = view.findViewById(R.id.text);
            label.setText(labels.get(i));
            label.setTextSize(10);
            // A new palette is drawn for each chip, so chip colors change on every rebind; index 0
            // tints the background and index 1 colors the text.
            String[] colors = ColorPalette.randomPalette();
            if (hasItemClick) {
                // mutate gives this chip its own drawable state, so the tint does not spread to
                // other views that share the same resource.
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.bg_labels).mutate();
                DrawableCompat.setTint(drawable, Color.parseColor(colors[0]));
                label.setBackgroundDrawable(drawable);
                label.setTextColor(Color.parseColor(colors[1]));
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.bg_labels);
                DrawableCompat.setTint(drawable, Color.parseColor("#eeeeee"));
                label.setBackgroundDrawable(drawable);
            }
            // The entry and position are captured at bind time, so a click reports the values the
            // row had when it was drawn.
            label.setOnClickListener(view1-> onLabelClicked(label, data, position, view1));
            layout.addView(view);
        }
    }

    private void onLabelClicked(TextView label, WorkBean.ListBean data, int position, View v) {
        // The activated state is flipped before the log calls and navigation that follow.
        label.setActivated(!label.isActivated());
        String str = label.getText().toString().trim();

        // Holds the same trimmed text as str; this copy feeds the behavior log, and str feeds the
        // search.
        String tag_kw = label.getText().toString().trim();
        ApiClient.getInstance().logBehavior((SubscriptionHolder)pageContext, tag_kw, 999, 0L);
        // The position is logged one-based, so a tap in the first row reports "1".
        EventLogger.getInstance(mContext).logFollowClickTags(
                data.getId(),
                data.getName(),
                String.valueOf((position + 1))
        );

        // Opens search results keyed by the chip text and passes along the current page name as
        // the previous page.
        Intent intent = new Intent(mContext, SearchResultActivity.class);
        intent.putExtra("searchResutlPageFlag", "searchresult_flag_submission");
        intent.putExtra("searchKeyWords", str);
        intent.putExtra("prePageName", ((BaseActivity) pageContext).currentPageName);
        mContext.startActivity(intent);
    }

}
