/*
 * Helpers for detail screens. They hide the soft keyboard, fill a section header whose click opens
 * the full list, and fill a FlowLayout with clickable tags. Each tag click logs the tag, toggles
 * its activated state and opens search results for that tag's text. openDetail opens
 * DetailActivity for a submission id.
 */
package com.sysalor.drawshow.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.DetailActivity;
import com.sysalor.drawshow.activity.ListActivity;
import com.sysalor.drawshow.activity.SearchResultActivity;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.api.ApiClient;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.bean.WorkBean;
import com.sysalor.drawshow.util.ButtonFeedback;
import com.sysalor.drawshow.util.ColorPalette;
import com.sysalor.drawshow.util.JsonUtils;
import com.sysalor.drawshow.view.FlowLayout;

import java.util.List;

public class BaseDetailFragment extends BaseFragment {

    private WorkBean.ListBean workBean;

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Uses the same early-return rule as BaseCptFragment.bindHeader. This version pads the title,
     * attaches its own click handler, and only hides the icon when it is empty, with GONE, so the
     * title moves left.
     */
    protected void bindDetailHeader(View view, final MenusConfigBean.MenusBean menusBean) {
        view.findViewById(R.id.ll_head)
                .setVisibility(View.VISIBLE);
        if (menusBean.isList() || "3".equals(menusBean.getIsFolder()))
            return;
        ImageView    iv = (ImageView) view.findViewById(R.id.icon);
        TextView     t  = (TextView) view.findViewById(R.id.title);
        t.setPadding((int) getContext().getResources().getDimension(R.dimen.x10), 0, 0, 0);
        t.setText(menusBean.getName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.getInstance(getContext()).logDetailClickMoreSubmit("0", "0");
                Intent i = new Intent(getActivity(), ListActivity.class);
                // The JSON copy keeps setList(true) off the bean captured by this listener.
                MenusConfigBean.MenusBean mms = JsonUtils
                        .fromJson(JsonUtils.toJson(menusBean), MenusConfigBean.MenusBean.class);
                mms.setList(true);
                i.putExtra("menusBean", mms);
                i.putExtra("prePageName", ((BaseActivity)getActivity()).currentPageName);
                getActivity().startActivity(i);
            }
        });
        if (TextUtils.isEmpty(menusBean.getIco())) {
            iv.setVisibility(View.GONE);
        }
    }


    public void addLabels(FlowLayout flowLayout, List<String> labelsStr, boolean isBannerTag) {
        // Old tags are cleared first, so calling this again replaces the tags instead of adding to
        // them.
        flowLayout.removeAllViews();
        for (int i = 0; i < labelsStr.size(); i++) {
            // The loop still walks the whole list, but only indexes 0 to 5 add a view.
            if (i < 6) {//只显示六个标签
                View    v    = LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_labels, null);
                TextView text = (TextView) v.findViewById(R.id.text);
                ButtonFeedback.setupTouchFeedback(text);
                text.setText(labelsStr.get(i));
                // m[0] tints the background and m[1] colors the text. Color.parseColor throws
                // IllegalArgumentException on a string it cannot parse.
                String[] m = ColorPalette.randomPalette();
                if (isBannerTag) {//banner标签效果
                    // mutate gives this tag its own drawable state, so its tint does not carry
                    // over to other users of bg_labels.
                    Drawable drawable = getResources().getDrawable(R.drawable.bg_labels).mutate();
                    DrawableCompat.setTint(drawable, Color.parseColor(m[0]));
                    text.setBackgroundDrawable(drawable);
                    text.setTextColor(Color.parseColor(m[1]));
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.bg_labels);
                    DrawableCompat.setTint(drawable,getContext().getResources().getColor(R.color.detail_submit_labels_bg));
                    text.setBackgroundDrawable(drawable);
                }
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag view is logged only when workBean is set.
                        if (workBean != null) {
                            //统计--标签被查看
                            EventLogger.getInstance(getContext())
                                    .logDetailClickTags(workBean.getId(), workBean.getName());
                        }

                        text.setActivated(!text.isActivated());
                        // The trimmed tag text is both the logged behavior key and the search
                        // keywords.
                        String key = text.getText()
                                .toString()
                                .trim();
                        ApiClient.getInstance()
                                .logBehavior(BaseDetailFragment.this, key, 999, 0l);
                        Intent intent = new Intent(getContext(), SearchResultActivity.class);
                        intent.putExtra("searchResutlPageFlag", "searchresult_flag_submission");
                        intent.putExtra("searchKeyWords", key);
                        intent.putExtra("prePageName", ((BaseActivity)getActivity()).currentPageName);
                        startActivity(intent);
                    }
                });
                flowLayout.addView(v);
            }
        }
    }

    /**
     * @param submitId 投稿id
     * @function 打开详情页
     */
    public void openDetail(String submitId) {
        // Passes IsSubmit true with the id so DetailActivity opens the submission.
        Intent d = new Intent(getActivity(), DetailActivity.class);
        d.putExtra("submitId", submitId);
        d.putExtra("IsSubmit", true);
        d.putExtra("prePageName", ((BaseActivity)getActivity()).currentPageName);
        getActivity().startActivity(d);
    }
}
