/*
 * Binds one user per row: avatar with pendant decoration, name colored by VIP status, signature
 * text, a VIP badge and a follow button. The follow button is hidden on the signed-in user's own
 * row, and on every row when the adapter was built with followable false. Taps on the follow
 * button go to the adapter's child-click listener.
 */
package com.sysalor.drawshow.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.CustInfoBean;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.view.DecorationHeadView;

import java.util.List;

public class CptNomalListUserAdapter extends BaseQuickAdapter<CustInfoBean, BaseViewHolder> {

    /**
     * Unboxed from the Boolean constructor argument, so passing null throws NullPointerException
     * at construction.
     */
    private boolean followable;

    public CptNomalListUserAdapter(int layoutResId, List<CustInfoBean> data, Boolean followable) {
        super(layoutResId, data);
        this.followable = followable;
    }

    @Override
    protected void convert(BaseViewHolder helper, CustInfoBean item) {
        bindItemView(helper, item);
    }

    protected void bindItemView(BaseViewHolder holder, final CustInfoBean data) {

        DecorationHeadView headView = holder.getView(R.id.civUserIcon);

        headView.loadHeadAndDecoration(ResourceUrls.getUserAvatarUrl(data.getImage()),
                ResourceUrls.getWorkImageUrl(data.getPendant()));

        // The current user's id is the receiver of equals, so it must not be null; a null row id
        // just counts as a different user.
        if (App.getInstance().getCurrentUser().getCustInfo().getId().equals(data.getId()))
            holder.getView(R.id.iv_follow).setVisibility(View.INVISIBLE);
        else
            holder.getView(R.id.iv_follow).setVisibility(View.VISIBLE);

        // Runs after the self check, so it overrides a VISIBLE set just above.
        if (!followable) holder.getView(R.id.iv_follow).setVisibility(View.INVISIBLE);

        // The icon follows isFollow even when the button is hidden.
        holder.setImageResource(R.id.iv_follow, data.isFollow() ? R.mipmap.bg_following : R.mipmap.bg_follow);

        holder
                .addOnClickListener(R.id.iv_follow)
        ;

        ((TextView) holder.getView(R.id.tvUserName)).setText(data.getUserName());
        // A null or empty signature becomes an empty string, which clears the previous entry's
        // text on a recycled row.
        holder.setText(R.id.Introduction, TextUtils.isEmpty(data.getSignture()) ? "" : data.getSignture());

        holder.setVisible(R.id.iv_vip, data.isVip());
        holder.setTextColor(R.id.tvUserName, mContext.getResources().getColor(data.isVip() ? R.color.vip_name_color : android.R.color.black));
    }
}
