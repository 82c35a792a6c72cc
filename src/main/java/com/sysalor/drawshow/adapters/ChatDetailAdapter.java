/*
 * Renders a chat thread as three row layouts, chosen by each entity's getItemType: 0, 1 and 2.
 * Rows 0 and 1 load avatar and pendant images, show the text, and register head clicks and text
 * long-clicks with the base adapter. They also save the ACTION_DOWN position of each touch on the
 * text into public fields, so code that handles the long-click can read where the press began. Row
 * 0 also shows a send-error icon for chat type 4. Row 2 shows a recall notice that depends on
 * whether the sender is the current user.
 */
package com.sysalor.drawshow.adapters;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.ChatDetailMsgBean;
import com.sysalor.drawshow.util.DateUtil;
import com.sysalor.drawshow.util.ResourceUrls;
import com.sysalor.drawshow.view.DecorationHeadView;

import java.util.List;

public class ChatDetailAdapter extends BaseQuickAdapter {

    /**
     * Coordinates of the most recent ACTION_DOWN on any message text. touchX and touchY are
     * relative to the touched text view, and touchRawY is relative to the screen. They are
     * truncated to int and overwritten by every new press.
     */
    public int touchX;
    public int touchY;
    public int touchRawY;

    public ChatDetailAdapter(List data) {
        super(data);
        setMultiTypeDelegate(new MultiTypeDelegate<MultiItemEntity>() {
            @Override
            protected int getItemType(MultiItemEntity entity) {
                return entity.getItemType();
            }
        });
        getMultiTypeDelegate()
                .registerItemType(0, R.layout.chat_my_review_item)
                .registerItemType(1, R.layout.chat_he_review_item)
                .registerItemType(2, R.layout.chat_item_retract);
    }

    /**
     * Returns false so the touch is not consumed and the view's long-click still fires afterwards.
     * Only ACTION_DOWN updates the fields, so a later MOVE or UP keeps the press origin.
     */
    private boolean recordTouchOther(View v, MotionEvent event) {
        float touchX = event.getX();//取得触屏的x坐标
        float touchY = event.getY();//取得触屏的y坐标
        float touchRawY = event.getRawY();//取得触屏的全局y坐标
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchX = (int) touchX;
            this.touchY = (int) touchY;
            this.touchRawY = (int) touchRawY;
        }

        return false;
    }

    /**
     * Same recording as recordTouchOther. It is used for type-0 rows and writes the same shared
     * fields.
     */
    private boolean recordTouchMine(View v, MotionEvent event) {
        float touchX = event.getX();//取得触屏的x坐标
        float touchY = event.getY();//取得触屏的y坐标
        float touchRawY = event.getRawY();//取得触屏的全局y坐标
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchX = (int) touchX;
            this.touchY = (int) touchY;
            this.touchRawY = (int) touchRawY;
        }

        return false;
    }

    /**
     * Every item is cast to ChatDetailMsgBean whatever its type, so items of any other class throw
     * ClassCastException here.
     */
    protected void bindItem(BaseViewHolder helper, MultiItemEntity item) {
        ChatDetailMsgBean myReview = (ChatDetailMsgBean) item;
        switch (item.getItemType()) {
            case 1:
                DecorationHeadView headView1 = helper.getView(R.id.headView);
                headView1.loadHeadImage(ResourceUrls.getUserAvatarUrl(myReview.getFromUserImage()), R.mipmap.headicon1001);
                headView1.loadDecorationImage(ResourceUrls.getWorkImageUrl(myReview.getFromUserPendant()));
                helper.setText(R.id.tv_content, myReview.getChatContent())
                        .addOnClickListener(R.id.headView);
                // The time is shown only for a non-zero timestamp at least 3,600,000 ms (one hour)
                // old. Example: a message sent 30 minutes ago has an age of 1,800,000 ms, so its
                // time is hidden.
                if (myReview.getChatCreateTime().getTime() != 0 && System.currentTimeMillis() - myReview.getChatCreateTime().getTime() >= 1000 * 60 * 60) {
                    helper.setVisible(R.id.tv_time, true);
                    helper.setText(R.id.tv_time, DateUtil.formatRelativeTime(myReview.getChatCreateTime().getTime()));
                } else {
                    // INVISIBLE rather than GONE keeps the row height the same whether or not the
                    // time is shown. Setting it on each bind also clears visibility left over from
                    // a recycled row.
                    helper.getView(R.id.tv_time).setVisibility(View.INVISIBLE);
                }
                // The long-click listener registered here is what the recorded touch coordinates
                // are meant to accompany.
                helper.addOnLongClickListener(R.id.tv_content);
                ((TextView) helper.getView(R.id.tv_content)).setOnTouchListener((v1, event) -> recordTouchOther(v1, event));
                break;
            case 0:
                DecorationHeadView headView = helper.getView(R.id.headView);
                headView.loadHeadImage(ResourceUrls.getUserAvatarUrl(myReview.getFromUserImage()), R.mipmap.headicon1001);
                headView.loadDecorationImage(ResourceUrls.getWorkImageUrl(myReview.getFromUserPendant()));
                helper.setText(R.id.tv_content, myReview.getChatContent())
                        .addOnClickListener(R.id.headView)
                        .setVisible(R.id.iv_send_error, myReview.getChatType() == 4)
                        .addOnClickListener(R.id.iv_send_error);
                // Same one-hour rule as the type-1 branch.
                if (myReview.getChatCreateTime().getTime() != 0 && System.currentTimeMillis() - myReview.getChatCreateTime().getTime() >= 1000 * 60 * 60) {
                    helper.setVisible(R.id.tv_time, true);
                    helper.setText(R.id.tv_time, DateUtil.formatRelativeTime(myReview.getChatCreateTime().getTime()));
                } else {
                    helper.getView(R.id.tv_time).setVisibility(View.INVISIBLE);
                }
                helper.addOnLongClickListener(R.id.tv_content);
                ((TextView) helper.getView(R.id.tv_content)).setOnTouchListener((v1, event) -> recordTouchMine(v1, event));
                break;
            case 2:
                // Compares the current user's id with the sender id. A match shows the self-recall
                // string. Otherwise the sender's name is formatted into the other-user string.
                helper.setText(R.id.tv_retract,
                        App.getInstance().getCurrentUser().getCustInfo().getId().equals(myReview.getFromUserId()) ? mContext.getString(R.string.you_recalled_message)
                                : mContext.getString(R.string.he_recalled_message, myReview.getFromUserName()));
                break;
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The base adapter passes untyped items, so every item must implement MultiItemEntity.
        bindItem(helper, (MultiItemEntity) item);
    }
}
