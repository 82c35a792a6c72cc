/*
 * Binds a user's own list of submitted works, using a single layout. It fills name, time,
 * like/favorite icons, click count and brief, and sizes the cover to the thumbnail's aspect ratio.
 * Up to six tag chips are added. Tapping a chip logs a behavior record, records an analytics event
 * only when trackEnabled is set, and opens SearchResultActivity for that tag.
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
import com.sysalor.drawshow.util.ColorPalette;
import com.sysalor.drawshow.util.CountFormatter;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class PersonalSubmitAdapter extends BaseQuickAdapter<WorkBean.ListBean, BaseViewHolder> {
    /**
     * Cast to SubscriptionHolder and BaseActivity in onLabelClick, so callers must pass an
     * activity implementing both.
     */
    private Context context;
    /**
     * Read only in onLabelClick. When false, tag taps skip the EventLogger call but still log
     * behavior and open search.
     */
    public boolean trackEnabled;

    public PersonalSubmitAdapter(int layoutResId, List<WorkBean.ListBean> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WorkBean.ListBean item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, WorkBean.ListBean item) {
        helper.setText(R.id.tv_time, item.getIntervalTime())
                .setText(R.id.tv_submit_name, item.getName())
                .setImageResource(R.id.iv_praise, item.isLiked() ? R.mipmap.icon_praise : R.mipmap.bg_moments_praise)
                .setImageResource(R.id.iv_favorited, item.isFavorited() ? R.mipmap.bg_moments_favorited : R.mipmap.bg_moments_favorit)
                .setVisible(R.id.tv_introduction, !TextUtils.isEmpty(item.getWorksBrief()))
                .setText(R.id.tv_introduction, item.getWorksBrief())
                .setText(R.id.tv_clickedCount, CountFormatter.formatCount(item.getClickCnt()))
                .addOnClickListener(R.id.iv_share).addOnClickListener(R.id.iv_praise)
                .addOnClickListener(R.id.iv_favorited).addOnClickListener(R.id.iv_menu);
        ImageView imageView = helper.getView(R.id.iv_submit);
        // Falls back to the min-size file only when the mid file name is empty.
        String FileName = TextUtils.isEmpty(item.getMidFileName()) ? item.getMinFileName() : item.getMidFileName();

        // Height = x320 width × minHeight / minWidth. For example, 300×600 with a 320 px width
        // gives 640 px.
        double rate = item.getMinHeight() / item.getMinWidth();
        double width = mContext.getResources().getDimension(R.dimen.x320);
        imageView.getLayoutParams().height = (int) (rate * width);

        ImageLoader2.loadImageResized(imageView, new int[]{(int) item.getMidWidth(), (int) item.getMidHeight()}, ResourceUrls.getWorkImageUrl(FileName));

        FlowLayout FlowLayout = helper.getView(R.id.FlowLayout);
        // An empty or null label string clears the chip container, so recycled rows drop earlier
        // chips.
        boolean isempty = TextUtils.isEmpty(item.getLabels());
        List<String> labels = new ArrayList<>();
        if (!isempty) {
            for (String l : item.getLabels().split(",")) {
                labels.add(l);
            }
            // Chip colors depend on the string flag equal to "1", not on a boolean getter.
            boolean isVip = "1".equals(item.getIsVip());
            LogUtil.logVerbose("isvip", isVip + "");
            addLabels(FlowLayout, labels, isVip, item, helper.getLayoutPosition());
        } else {
            FlowLayout.removeAllViews();
        }
        // The FlowLayout itself is registered for child clicks even when it holds no chips.
        helper.addOnClickListener(R.id.FlowLayout);
    }

    /**
     * Clears the layout and inflates at most six chips. VIP chips take background and text colors
     * from one random palette pair; the rest get a gray background.
     */
    public void addLabels(FlowLayout mLabelLayout, List<String> labels, boolean isVip, WorkBean.ListBean listBean, int position) {
        mLabelLayout.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            if (i >= 6) {
                break;
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_labels, null);
            TextView textView = view.findViewById(R.id.text);
            textView.setText(labels.get(i));
            textView.setTextSize(10);

            String[] defColor = ColorPalette.randomPalette();
            if (isVip) {
                // Both branches wrap and mutate the drawable before tinting, so each chip's tint
                // stays its own.
                Drawable wrappedDrawable = DrawableCompat.wrap(mContext.getResources().getDrawable(R.drawable.bg_labels)).mutate();
                DrawableCompat.setTint(wrappedDrawable, Color.parseColor(defColor[0]));
                textView.setBackgroundDrawable(wrappedDrawable);
                textView.setTextColor(Color.parseColor(defColor[1]));
            } else {
                Drawable wrappedDrawable = DrawableCompat.wrap(mContext.getResources().getDrawable(R.drawable.bg_labels)).mutate();
                DrawableCompat.setTint(wrappedDrawable, Color.parseColor("#eeeeee"));
                textView.setBackgroundDrawable(wrappedDrawable);
            }
            textView.setOnClickListener(v -> onLabelClick(textView, listBean, position, v));
            mLabelLayout.addView(view);
        }
    }

    /**
     * Position is the layout position captured when the row was bound, sent 1-based to the event
     * logger.
     */
    private void onLabelClick(TextView textView, WorkBean.ListBean listBean, int position, View v) {
        textView.setActivated(!textView.isActivated());
        String trim = textView.getText().toString().trim();
        ApiClient.getInstance().logBehavior((SubscriptionHolder) context, trim, 999, 0L);
        if (trackEnabled) {
            EventLogger.getInstance(mContext).logFollowClickTags(listBean.getId(), listBean.getName(), position + 1 + "");
        }
        Intent intent = new Intent(mContext, SearchResultActivity.class);
        intent.putExtra("searchResutlPageFlag", "searchresult_flag_submission");
        intent.putExtra("searchKeyWords", trim);
        intent.putExtra("prePageName", ((BaseActivity) context).currentPageName);
        mContext.startActivity(intent);
    }
}
