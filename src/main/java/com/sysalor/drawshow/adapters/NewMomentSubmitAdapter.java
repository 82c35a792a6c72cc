/*
 * Binds the mixed feed of work posts and ads. Rows are chosen by MultiItemEntity.getItemType():
 * type 0 is a post, type 1 an ad. For posts it fills text, like/favorite/follow icons and a cover
 * image sized to the thumbnail's aspect ratio. It also adds up to six clickable tag chips. A tag
 * tap logs the tap and opens SearchResultActivity with that tag as the keyword.
 */
package com.sysalor.drawshow.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.SearchResultActivity;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.base.SubscriptionHolder;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.ColorPalette;
import com.sysalor.drawshow.util.CountFormatter;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.view.DecorationHeadView;
import com.sysalor.drawshow.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class NewMomentSubmitAdapter extends BaseQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * The context is cast to SubscriptionHolder and to BaseActivity when a tag is tapped, so it
     * must be an activity that is both.
     */
    private Context context;

    public NewMomentSubmitAdapter(@Nullable List<MultiItemEntity> data, Context context) {
        super(data);
        this.context = context;
        // The delegate returns each entity's own item type, and the base adapter uses that to pick
        // the layout registered below.
        setMultiTypeDelegate(new MultiTypeDelegate<MultiItemEntity>() {
            @Override
            protected int getItemType(MultiItemEntity entity) {
                return entity.getItemType();
            }
        });
        // Type 0 uses the post layout and type 1 the ad layout. An item reporting any other type
        // has no registered layout.
        getMultiTypeDelegate()
                .registerItemType(0, R.layout.rv_item_new_moments_submit)
                .registerItemType(1, R.layout.rv_item_moments_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        bindItem(helper, item);
    }

    protected void bindItem(BaseViewHolder helper, MultiItemEntity item) {
        // Only type 0 is bound here. Ad rows get their layout inflated, but no data is set on them
        // in this adapter.
        switch (item.getItemType()) {
            case 0:
                // Type-0 entities are assumed to be WorkBean.ListBean; another class reporting
                // type 0 would fail this cast.
                WorkBean.ListBean listBean = (WorkBean.ListBean) item;
                helper.setText(R.id.tv_time, listBean.getIntervalTime())
                        .setText(R.id.tv_submit_name, listBean.getName())
                        .setImageResource(R.id.iv_praise, listBean.isLiked() ? R.mipmap.icon_praise : R.mipmap.bg_moments_praise)
                        .setImageResource(R.id.iv_favorited, listBean.isFavorited() ? R.mipmap.bg_moments_favorited : R.mipmap.bg_moments_favorit)
                        .setVisible(R.id.tv_introduction, !TextUtils.isEmpty(listBean.getWorksBrief()))
                        .setText(R.id.tv_introduction, listBean.getWorksBrief())
                        .setText(R.id.tv_clickedCount, CountFormatter.formatCount(listBean.getClickCnt()))
                        .addOnClickListener(R.id.iv_share).addOnClickListener(R.id.iv_praise)
                        .addOnClickListener(R.id.iv_favorited).addOnClickListener(R.id.iv_menu)
                        .addOnClickListener(R.id.FlowLayout)
                        .setText(R.id.tv_userName, listBean.getUserName())
                        .setImageResource(R.id.iv_follow, listBean.isFollow() ? R.mipmap.bg_following : R.mipmap.bg_follow)
                        .setVisible(R.id.iv_vip, listBean.isVip())
                        .setTextColor(R.id.tv_userName, mContext.getResources().getColor(listBean.isVip() ? R.color.vip_name_color : R.color.text_color))
                        .addOnClickListener(R.id.headView)
                        .addOnClickListener(R.id.iv_follow);


                ImageView imageView = helper.getView(R.id.iv_submit);
                // Prefers the mid-size file and falls back to the min-size file when the mid name
                // is empty.
                String FileName = TextUtils.isEmpty(listBean.getMidFileName()) ? listBean.getMinFileName() : listBean.getMidFileName();
                // The view height is the x320 width scaled by the min image's height/width. For
                // example, a 300-wide, 600-high thumbnail gives rate 2, and if x320 resolves to
                // 320 px the height becomes 640 px.
                double rate = listBean.getMinHeight() / listBean.getMinWidth();
                double width = mContext.getResources().getDimension(R.dimen.x320);
                imageView.getLayoutParams().height = (int) (rate * width);
                // The decode target uses the mid dimensions, truncated to int, while the on-screen
                // height comes from the min ratio computed above.
                ImageLoader2.loadImageResized(imageView, new int[]{(int) listBean.getMidWidth(), (int) listBean.getMidHeight()}, ResourceUrls.getWorkImageUrl(FileName));

                FlowLayout FlowLayout = helper.getView(R.id.FlowLayout);
                // Labels are a comma-separated string. When it is empty the FlowLayout is cleared,
                // so a recycled row does not keep another post's chips.
                boolean isempty = TextUtils.isEmpty(listBean.getLabels());
                List<String> labels = new ArrayList<>();
                String[] labelsList;
                if (!isempty) {
                    labelsList = listBean.getLabels().split(",");
                    for (String l : labelsList) {
                        labels.add(l);
                    }
                    // Chip coloring uses the string field getIsVip() equal to "1". The nickname
                    // color above uses the separate isVip() boolean.
                    boolean isVip = "1".equals(listBean.getIsVip());
                    LogUtil.logVerbose("isvip", isVip + "");
                    addLabels(FlowLayout, labels, isVip, listBean, helper.getLayoutPosition());
                } else {
                    FlowLayout.removeAllViews();
                }
                // Compares the signed-in user's id with the post creator's id. This assumes a
                // current user with custInfo is present.
                boolean isMe = App.getInstance().getCurrentUser().getCustInfo().getId().equals(listBean.getCreateCustId());
                // only other users that are not followed yet get the follow button
                if (!isMe && !listBean.isFollow()) {
                    helper.setVisible(R.id.iv_follow, true);
                } else {
                    helper.setVisible(R.id.iv_follow, false);
                }
                DecorationHeadView headView = helper.getView(R.id.headView);
                // The avatar and the pendant URLs come from different ResourceUrls helpers, as in
                // the message adapters.
                headView.loadHeadAndDecoration(ResourceUrls.getUserAvatarUrl(listBean.getImage()), ResourceUrls.getWorkImageUrl(listBean.getPendant()));
                break;
        }
    }

    /**
     * Rebuilds the chip row from scratch each bind. Only the first six labels are inflated, so
     * "a,b,c,d,e,f,g" shows a to f. VIP chips get a random palette pair: entry 0 tints the
     * background and entry 1 colors the text. Other chips get a light gray tint and keep the
     * layout's text color.
     */
    public void addLabels(FlowLayout mLabelLayout, List<String> labels, boolean isVip, WorkBean.ListBean listBean, int position) {
        mLabelLayout.removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            if (i >= 6) {
                break;
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_labels, null);
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(labels.get(i));
            textView.setTextSize(10);
            String[] defColor = ColorPalette.randomPalette();
            if (isVip) {
                // mutate() gives this chip its own drawable state, so its tint does not carry over
                // to other views using bg_labels.
                Drawable wrappedDrawable = mContext.getResources().getDrawable(R.drawable.bg_labels).mutate();
                DrawableCompat.setTint(wrappedDrawable, Color.parseColor(defColor[0]));
                textView.setBackgroundDrawable(wrappedDrawable);
                textView.setTextColor(Color.parseColor(defColor[1]));
            } else {
                Drawable wrappedDrawable = mContext.getResources().getDrawable(R.drawable.bg_labels);
                DrawableCompat.setTint(wrappedDrawable, Color.parseColor("#eeeeee"));
                textView.setBackgroundDrawable(wrappedDrawable);
            }
            // The row's layout position is captured at bind time and reported 1-based by the click
            // handler.
            textView.setOnClickListener(v -> onLabelClick(textView, listBean, position, v));
            mLabelLayout.addView(view);
        }
    }

    /**
     * Toggles the chip's activated state and sends the trimmed tag to logBehavior. It records a
     * tag-click event with the post id, name and 1-based position. Finally it starts
     * SearchResultActivity in submission-search mode, passing the tag and the current page name.
     */
    private void onLabelClick(TextView textView, WorkBean.ListBean listBean, int position, View v) {
        textView.setActivated(!textView.isActivated());
        String trim = textView.getText().toString().trim();
        ApiClient.getInstance().logBehavior((SubscriptionHolder) context, trim, 999, 0L);
        EventLogger.getInstance(mContext).logFollowClickTags(listBean.getId(), listBean.getName(), position + 1 + "");

        Intent intent = new Intent(mContext, SearchResultActivity.class);
        intent.putExtra("searchResutlPageFlag", "searchresult_flag_submission");
        intent.putExtra("searchKeyWords", trim);
        intent.putExtra("prePageName", ((BaseActivity) context).currentPageName);
        mContext.startActivity(intent);
    }
}
