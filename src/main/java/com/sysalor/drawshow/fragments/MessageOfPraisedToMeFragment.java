/*
 * Message list for likes, requesting three flags at once and branching on each item's flag when a
 * row is tapped. Likes on shared uploads open the submission detail through the base class.
 * Comment likes parse the item's params JSON and open DetailActivity for the embedded tutorial.
 * Tapping the avatar opens the user info from the params.
 */
package com.sysalor.drawshow.fragments;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.adapters.MessagePraiseToMeAdapter;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.MessageBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageOfPraisedToMeFragment extends BaseMessageFragment {

    private MessagePraiseToMeAdapter praiseAdapter;

    @Override
    protected String getTitle() {
        return context.getResources().getString(R.string.message_2);
    }

    @Override
    protected OnItemClickListener getItemClickListener() {
        return new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageBean.ListBean item = (MessageBean.ListBean) adapter.getItem(position);
                // Flags not listed here fall through with no action.
                switch (item.getFlag()) {
                    case "like_uploadShareImage":
                    case "like_uploadShareImage_comment":
                        openSubmitDetail(item);
                        break;
                    case "like_comment": {
                        try {
                            JSONObject jsonObject = new JSONObject(item.getParams());
                            // Only params containing "tutorial" open anything. Malformed JSON is
                            // caught and only logged, so the tap does nothing.
                            if (jsonObject.has("tutorial")) {
                                // The tutorial is read as a JSON string, with "" when absent.
                                String tutorialJson = JsonUtils.optStringOrDefault(jsonObject, "tutorial", "");
                                WorkBean.ListBean tutorial = JsonUtils.fromJson(tutorialJson, WorkBean.ListBean.class);
                                tutorial.init();
                                Intent intent = new Intent(context, DetailActivity.class);
                                // IsSubmit false plus TutorialBean selects the tutorial detail.
                                // The prePageName cast requires the host to be a BaseActivity.
                                intent.putExtra("IsSubmit",false);
                                intent.putExtra("TutorialBean", tutorial);
                                intent.putExtra("prePageName",((BaseActivity)getActivity()).currentPageName);
                                context.startActivity(intent);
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
                // Only the headView child reacts; other child clicks are ignored.
                if (view.getId() == R.id.headView) {
                    openUserInfo(item.getParams());
                }
            }
        };
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        praiseAdapter = new MessagePraiseToMeAdapter(R.layout.rv_item_message_praise_to_me, null);
        return praiseAdapter;
    }

    @Override
    protected String getMsgType() {
        // The same three flags the click switch handles, joined with commas.
        return "like_uploadShareImage,like_uploadShareImage_comment,like_comment";
    }
}
