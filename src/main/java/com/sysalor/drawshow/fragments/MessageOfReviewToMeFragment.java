/*
 * Message list for comments and replies, loaded by three flags and dispatched by each item's flag.
 * Comments on shared uploads open the submission detail. Replies to an upload comment parse
 * "uploadImageComment", plus the optional "uploadShareImage" for its name, and open the reply view
 * through WorkActionHelper. Replies to a tutorial comment parse "comment", plus the optional
 * "tutorial", and open through TutorialActionHelper. Tapping the avatar opens the user info from
 * the params.
 */
package com.sysalor.drawshow.fragments;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.adapters.MessageReviewToMeAdapter;
import com.sysalor.drawshow.bean.MessageBean;
import com.sysalor.drawshow.bean.ReviewInfoBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.JsonUtils;
import com.sysalor.drawshow.util.TutorialActionHelper;
import com.sysalor.drawshow.util.WorkActionHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageOfReviewToMeFragment extends BaseMessageFragment {
    @Override
    protected String getTitle() {
        return context.getResources().getString(R.string.message_1);
    }

    @Override
    protected OnItemClickListener getItemClickListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageBean.ListBean item = (MessageBean.ListBean) adapter.getItem(position);
                switch (item.getFlag()) {
                    case "comment_uploadShareImage":
                        openSubmitDetail(item);
                        break;
                    case "repay_comment_uploadShareImage": {
                        try {
                            JSONObject jsonObject = new JSONObject(item.getParams());

                            // Without "uploadImageComment" nothing opens. A JSONException is
                            // caught and only logged.
                            if (jsonObject.has("uploadImageComment")) {
                                ReviewInfoBean.ListBean reviewInfo = JsonUtils.fromJson(jsonObject.getString("uploadImageComment"), ReviewInfoBean.ListBean.class);
                                // Stays "" when the params carry no upload; otherwise it takes the
                                // work's name.
                                String name = "";
                                if(jsonObject.has("uploadShareImage")) {
                                    WorkBean.ListBean work = JsonUtils.fromJson(jsonObject.getString("uploadShareImage"), WorkBean.ListBean.class);
                                    name = work.getName();
                                }
                                WorkActionHelper.getInstance().openReplyDetail(getContext(), name, reviewInfo, true, -1, false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // Parallel to the case above, but for a tutorial: the reply comes from
                    // "comment" and the context from "tutorial".
                    case "repay_comment": {
                        try {
                            JSONObject jsonObject = new JSONObject(item.getParams());

                            // Without "comment" the tap does nothing.
                            if (jsonObject.has("comment")) {
                                ReviewInfoBean.ListBean replyInfo = JsonUtils.fromJson(jsonObject.getString("comment"), ReviewInfoBean.ListBean.class);
                                // Stays null when the params lack "tutorial", and is passed on as
                                // null.
                                WorkBean.ListBean tutorialInfo = null;
                                if(jsonObject.has("tutorial")) {
                                    tutorialInfo = JsonUtils.fromJson(jsonObject.getString("tutorial"), WorkBean.ListBean.class);
                                }
                                TutorialActionHelper.getInstance().openTutorialReply(getContext(), tutorialInfo, replyInfo, true, -1, true);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MessageBean.ListBean item = (MessageBean.ListBean) adapter.getItem(position);
                // Only the headView child opens user info.
                if (view.getId() == R.id.headView) {
                    openUserInfo(item.getParams());
                }
            }
        };
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new MessageReviewToMeAdapter(R.layout.rv_item_message_review_to_me, null);
    }

    @Override
    protected String getMsgType() {
        // Matches the three flags handled in the click switch.
        return "comment_uploadShareImage,repay_comment_uploadShareImage,repay_comment";
    }
}
