/*
 * Base for content fragments built from a MenusBean given in the arguments. onCreate reads the
 * bean, the first and second level menu ids and names, and pageNo from the arguments, and picks
 * pageSize. Subclasses implement loadData with pageNo and pageSize and call notifyLoadComplete
 * when it finishes. bindHeader fills the header and makes the whole view a click target, and
 * onClick opens ListActivity with a list copy of the bean and the menu trail. createSeeMoreView
 * and openSubCategory open ListActivity in the same way for other beans.
 */
package com.sysalor.drawshow.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.activity.ListActivity;
import com.sysalor.drawshow.analytics.EventLogger;
import com.sysalor.drawshow.base.BaseActivity;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.bean.TutorialsSortBean;
import com.sysalor.drawshow.util.CountFormatter;
import com.sysalor.drawshow.util.JsonUtils;
import com.sysalor.drawshow.util.LogUtil;

public abstract class BaseCptFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in onCreate from the "menusBean" argument. The arguments must hold it, because
     * onCreate calls isList on it straight away.
     */
    public MenusConfigBean.MenusBean     menusBean;
    public         int                   pageNo              = 1;
    /**
     * Stays 12 for list beans and for styleType "7". onCreate raises it to 20 for all others.
     */
    public         int                   pageSize            = 12;
    /**
     * The "" defaults are overwritten in onCreate by getString, which gives null when the key is
     * missing.
     */
    public String firstLevelMenuId    = "";
    public String secondLevelMenuId   = "";
    public String firstLevelMenuName  = "";
    public String secondLevelMenuName = "";
    private OnLoadCompleteListener onLoadCompleteListener;

    public interface OnLoadCompleteListener{
        void onLoadComplete(String name);
    }

    public abstract void loadData();

    public View createSeeMoreView(MenusConfigBean.MenusBean moreBean) {
        View v = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_click_to_see_more,null);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), ListActivity.class);
                // A JSON round trip makes a separate copy, so setList(true) does not change the
                // caller's moreBean.
                MenusConfigBean.MenusBean more = JsonUtils
                        .fromJson(JsonUtils.toJson(moreBean), MenusConfigBean.MenusBean.class);
                more.setList(true);
                i.putExtra("menusBean", more);
                i.putExtra("pageNo",3);
                // The hosting activity must be a BaseActivity, or this cast throws
                // ClassCastException.
                i.putExtra("prePageName", ((BaseActivity)getActivity()).currentPageName);
                getActivity().startActivity(i);

            }
        });

        return v;
    }

    public void hideHead(View view) {
        LinearLayout h = (LinearLayout) view.findViewById(R.id.ll_head);
        h.setVisibility(View.GONE);
    }

    public void showItemCount(View view,String itemCount) {
        TextView t = (TextView) view.findViewById(R.id.tv_itemCount);
        t.setVisibility(View.VISIBLE);
        // CountFormatter decides how the raw count string is shown.
        t.setText(CountFormatter.formatCountString(itemCount));
    }

    public void openSubCategory(TutorialsSortBean.ListBean bean){
        // Builds a new bean that points at the sub-category endpoint for this id, and opens it as
        // a list titled with the sub-category name.
        MenusConfigBean.MenusBean mb = new MenusConfigBean.MenusBean();
        mb.setNewUrl("/mobile/getSubCategory?categoryId=" + bean.getId());
        mb.setStyleType("8");
        mb.setIsFolder("0");
        mb.setList(true);
        mb.setName(bean.getName());
        Intent it = new Intent(getContext(),ListActivity.class);
        it.putExtra("menusBean",mb);
        it.putExtra("prePageName", ((BaseActivity)getActivity()).currentPageName);
        startActivity(it);
    }

    public void notifyLoadComplete(String name){
        // Does nothing when no listener is set.
        if(onLoadCompleteListener!=null){
            onLoadCompleteListener.onLoadComplete(name);
        }
    }

    /**
     * A failed later page gives its number back, unless a newer request has moved pageNo on, so a
     * retry asks for the same page again.
     */
    protected void stepBackFailedPage(int page) {
        // Example: page 3 fails while pageNo is still 3, so pageNo becomes 2 and the next load
        // asks for 3 again. If pageNo is already 4, or page is 1, nothing changes.
        if (page > 1 && pageNo == page) {
            pageNo = page - 1;
        }
    }

    protected void bindHeader(View view) {
        view.findViewById(R.id.ll_head)
                .setVisibility(View.VISIBLE);

        // List beans and isFolder "3" keep the header visible but get no title, icon or click
        // handler.
        if (menusBean.isList() || "3".equals(menusBean.getIsFolder()))
            return;

        ImageView iv = (ImageView) view.findViewById(R.id.icon);
        TextView  t  = (TextView) view.findViewById(R.id.title);
        t.setText(menusBean.getName());
        // A click anywhere on the view goes to onClick below.
        view.setOnClickListener(this);
        // The empty check also covers null, so the String switch below never runs on null.
        // INVISIBLE keeps the icon's space in the layout.
        if (TextUtils.isEmpty(menusBean.getIco())) {
            iv.setVisibility(View.INVISIBLE);
        } else {
            String icon = menusBean.getIco();

            //未知的图标编号不设置图片
            int ico = -1;
            switch (icon) {
                case "1":
                    ico = 0;
                    break;
                case "2":
                    ico = 1;
                    break;
                case "3":
                    ico = 2;
                    break;
                case "4":
                    ico = 3;
                    break;
                case "5":
                    ico = 4;
                    break;
                case "6":
                    ico = 5;
                    break;
            }

            switch (ico) {
                case 0:
                    iv.setImageResource(R.mipmap.ico_1);
                    break;
                case 1:
                    iv.setImageResource(R.mipmap.ico_2);
                    break;
                case 2:
                    iv.setImageResource(R.mipmap.ico_3);
                    break;
                case 3:
                    iv.setImageResource(R.mipmap.ico_4);
                    break;
                case 4:
                    iv.setImageResource(R.mipmap.ico_5);
                    break;
                case 5:
                    iv.setImageResource(R.mipmap.ico_6);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Copies the bean as createSeeMoreView does, so marking it as a list leaves this
        // fragment's menusBean as it was.
        MenusConfigBean.MenusBean mms = JsonUtils
                .fromJson(JsonUtils.toJson(menusBean), MenusConfigBean.MenusBean.class);
        mms.setList(true);
        // Logs the click with the stored first and second level menu plus the copy's id and name.
        EventLogger.getInstance(getContext()).logVisitL3(firstLevelMenuId,secondLevelMenuId,firstLevelMenuName,secondLevelMenuName,mms.getId(),mms.getName());
        Intent i = new Intent(getActivity(), ListActivity.class);
        i.putExtra("menusBean", mms);
        i.putExtra("firstLevelMenuId", firstLevelMenuId);
        i.putExtra("secondLevelMenuId",secondLevelMenuId);
        i.putExtra("firstLevelMenuName",firstLevelMenuName);
        i.putExtra("secondLevelMenuName",secondLevelMenuName);
        i.putExtra("prePageName",((BaseActivity)getActivity()).currentPageName);
        getActivity().startActivity(i);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.logVerbose("---fragment", this.getClass().getSimpleName());
        // getArguments must be non-null here, or this line throws.
        menusBean = (MenusConfigBean.MenusBean) getArguments().getSerializable("menusBean");
        firstLevelMenuId = getArguments().getString("firstLevelMenuId");
        LogUtil.logDebug("统计",firstLevelMenuId);
        firstLevelMenuName = getArguments().getString("firstLevelMenuName");
        secondLevelMenuId = getArguments().getString("secondLevelMenuId");
        secondLevelMenuName = getArguments().getString("secondLevelMenuName");
        if (!menusBean.isList() && !"7".equals(menusBean.getStyleType()))
            pageSize = 20;
        // Read last, so it overrides the field default of 1. A missing key also gives 1.
        pageNo = getArguments().getInt("pageNo", 1);
    }

    /**
     * The lint check is suppressed because super is skipped on purpose, so nothing is saved into
     * outState.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {//不保存状态
    }

    /**
     * Holds one listener. A new call replaces the previous one, and null turns notifications off.
     */
    public void setOnLoadCompleteListener(OnLoadCompleteListener onLoadCompleteListener){
        this.onLoadCompleteListener=onLoadCompleteListener;
    }



}
