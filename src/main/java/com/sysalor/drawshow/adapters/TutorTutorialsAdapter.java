/*
 * Lists tutorial works as rows of a fixed width, each image scaled to keep the medium image's
 * aspect ratio. A row also shows a badge while the work is under review, along with the work's
 * name and its creation date.
 */
package com.sysalor.drawshow.adapters;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.BitmapUtils;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.ImageLoader2;
import com.sysalor.drawshow.util.ResourceUrls;

import java.util.List;

public class TutorTutorialsAdapter extends BaseQuickAdapter {

    public TutorTutorialsAdapter(int tutorialLayoutResId, @Nullable List data) {
        super(tutorialLayoutResId, data);
    }

    protected void bindTutorial(BaseViewHolder helper, WorkBean.ListBean item) {
        //按照比例缩放图片
        float side = mContext.getResources().getDimension(R.dimen.x320);
        double sizeMid = item.getMidWidth();
        // The ratio maps the medium width onto the row width. For example, if side is 640 and
        // midWidth is 1280, the ratio is about 0.5, so a midHeight of 900 gives a height near 450.
        double ratio = BitmapUtils.divideRounded(side, sizeMid);
        double height = item.getMidHeight() * ratio;
        ImageView submitImg = helper.getView(R.id.niv_submit);
        submitImg.getLayoutParams().width = (int) mContext.getResources().getDimension(R.dimen.x320);
        submitImg.getLayoutParams().height = (int) height;
        // The reviewing badge shows only when the status is exactly "0".
        helper.setVisible(R.id.niv_status_reviewing, "0".equals(item.getStatus()));
        // Falls back to the small image file when the medium file name is empty or null.
        String imgUrl = TextUtils.isEmpty(item.getMidFileName()) ? item.getMinFileName() : item.getMidFileName();
        // The loader gets the same width and height set on the view's layout params, so it can
        // resize the image to the displayed size.
        int[] scale = new int[]{(int) mContext.getResources().getDimension(R.dimen.x320), (int) height};
        ImageLoader2.loadImageResized(submitImg, scale, ResourceUrls.getWorkImageUrl(imgUrl));
        helper.setText(R.id.tv_submit_name, item.getName());
        helper.setText(R.id.tv_submit_time, DateUtil.formatDateDots(item.getCreateTime()));
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindTutorial(helper, (WorkBean.ListBean) item);
    }

}
