/*
 * Shows one image per item and picks the loader by the item's runtime class. Work items get a
 * resized snapshot, user items get an avatar with pendant, and tutorial items get a thumbnail
 * loaded with a fresh random signature. Every size is capped at the x100 dimension. Items of any
 * other class leave the view untouched.
 */
package com.sysalor.drawshow.adapters;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.CustInfoBean;
import com.sysalor.drawshow.bean.TutorialsSortBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.LogUtil;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.view.DecorationHeadView;

import java.util.List;
import java.util.UUID;

public class CptHorizontalDragAdapter<Object, T extends BaseViewHolder> extends BaseQuickAdapter<Object, BaseViewHolder> {
    public CptHorizontalDragAdapter(int layoutResId, List<Object> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The x100 dimension, converted to pixels, serves as the upper limit for both sides of the
        // requested image size.
        int screenWidth = (int) mContext.getResources().getDimension(R.dimen.x100);
        if (item instanceof WorkBean.ListBean) {
            WorkBean.ListBean bean = (WorkBean.ListBean) item;
            // Each side is capped on its own. Example: a 1500×800 work with a 1000 px limit
            // requests 1000×800, which does not keep the aspect ratio.
            int imageW = Math.min((int) bean.getWidth(), screenWidth);
            int imageH = Math.min((int) bean.getHeight(), screenWidth);
            ImageLoader2.loadImageResized((ImageView) helper.getView(R.id.ImageView), new int[]{imageW, imageH}, ResourceUrls.getLessonSnapshotUrl(bean.getFileName()));

        } else if (item instanceof CustInfoBean) {
            CustInfoBean bean = (CustInfoBean) item;
            DecorationHeadView headView = helper.getView(R.id.ImageView);
            LogUtil.logDebug("挂件", bean.getPendant());
            headView.loadHeadAndDecoration(ResourceUrls.getUserAvatarUrl(bean.getImage()), ResourceUrls.getWorkImageUrl(bean.getPendant()));
        } else if (item instanceof TutorialsSortBean.ListBean) {
            TutorialsSortBean.ListBean bean = (TutorialsSortBean.ListBean) item;
            // An empty size string counts as 0. A non-numeric string makes Float.parseFloat throw
            // NumberFormatException.
            int widthLimit = Math.min((int) (TextUtils.isEmpty(bean.getWidth()) ? 0f : Float.parseFloat(bean.getWidth())), screenWidth);
            int heightLimit = Math.min((int) (TextUtils.isEmpty(bean.getHeight()) ? 0f : Float.parseFloat(bean.getHeight())), screenWidth);
            // A new random UUID is passed as the signature on every bind, so no two binds of the
            // same thumbnail share a signature value.
            ImageLoader2.loadImageWithSignature((ImageView) helper.getView(R.id.ImageView), new int[]{widthLimit, heightLimit}, ResourceUrls.getWorkImageUrl(bean.getThumnailPath()), UUID.randomUUID().toString());
        }
    }
}
