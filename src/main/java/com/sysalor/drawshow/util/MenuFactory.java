/*
 * Builds MenusConfigBean.MenusBean objects for fixed screens: the banner, followed users, fans,
 * submitted works and two collection lists. Each gets a server path in newUrl, style and folder
 * codes, a list flag and a localized name. The int type separates the current user's own view (1)
 * from another user's (2): type 2 stores otherCustId, and the name switches between the "my" and
 * "his" strings. Several builders read the current user's id, so a logged-in user with cust info
 * must exist.
 */
package com.sysalor.drawshow.util;

import com.sysalor.drawshow.R;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.MenusConfigBean;

public class MenuFactory {
    //banner
    public static MenusConfigBean.MenusBean createBannerMenu(){
        MenusConfigBean.MenusBean menusBean=new MenusConfigBean.MenusBean();
        menusBean.setNewUrl("/mobile/menu/getDataByMenu?");
        menusBean.setIsFolder("3");
        // The banner id depends on the language code: "zh" maps to 934 and anything else to 935; a
        // null language throws NullPointerException in the switch.
        String lan= DeviceInfo.getLanguage2();
        switch (lan){
            case "zh":
                menusBean.setId("934");
                break;
            default:
                menusBean.setId("935");
                break;
        }
        menusBean.setName("Banner");
        return menusBean;
    }
    //我的关注 / 他的关注：type = 2 时设置他人ID
    public static MenusConfigBean.MenusBean createConcernMenu(int type,String otherCustId){
        MenusConfigBean.MenusBean menusBean=new MenusConfigBean.MenusBean();
        menusBean.setNewUrl("/mobile/custFriends/getFriends?type=0");
        menusBean.setList(false);
        menusBean.setStyleType("4");
        menusBean.setIsFolder("4");
        if (type == 2){
            menusBean.setOtherCustId(otherCustId);
        }
        // Any type other than 1 gets the "his" name, even when otherCustId was not stored.
        menusBean.setName(type==1?App.getInstance().getString(R.string.my_concern):App.getInstance().getString(R.string.his_concern));
        return menusBean;
    }

    //作品：type = 2为他人作品 ，他人userid=otherCustId ,type = 1 为自己作品
    public static MenusConfigBean.MenusBean createShareMenu(int type,String otherCustId){
        MenusConfigBean.MenusBean menusBean=new MenusConfigBean.MenusBean();
        // The current user's id is appended to the query, so getCurrentUser and its cust info must
        // be non-null here.
        menusBean.setNewUrl("/mobile/custInfo/getShareImage?&mySelfId=" +App.getInstance().getCurrentUser().getCustInfo().getId());

        menusBean.setStyleType("5");
        menusBean.setIsFolder("2");
        menusBean.setList(false);
        if (type == 2){
            menusBean.setOtherCustId(otherCustId);
        }
        menusBean.setName(type==1?App.getInstance().getString(R.string.my_submit):App.getInstance().getString(R.string.his_submit));
        return menusBean;
    }

    //我的粉丝 / 他的粉丝：type = 2 时设置他人ID
    public static MenusConfigBean.MenusBean createFansMenu(int type,String otherCustId){
        MenusConfigBean.MenusBean menusBean=new MenusConfigBean.MenusBean();
        // Same as createConcernMenu except for type=1 in the query and the fans name strings.
        menusBean.setNewUrl("/mobile/custFriends/getFriends?type=1");
        menusBean.setList(false);
        menusBean.setStyleType("4");
        menusBean.setIsFolder("4");
        if (type == 2){
            menusBean.setOtherCustId(otherCustId);
        }
        menusBean.setName(type==1? App.getInstance().getString(R.string.my_fans): App.getInstance().getString(R.string.his_fans));
        return menusBean;
    }

    //我收藏的--我提交的： type = 1
    public static MenusConfigBean.MenusBean createSubmittedCollectsMenu(int type,String otherCustId){
        MenusConfigBean.MenusBean menusBean=new MenusConfigBean.MenusBean();
        menusBean.setNewUrl("/mobile/custCollect/getCollects?type=1&mySelfId=" +App.getInstance().getCurrentUser().getCustInfo().getId());
        menusBean.setList(true);
        menusBean.setStyleType("10");
        menusBean.setIsFolder("1");
        if (type == 2){
            menusBean.setOtherCustId(otherCustId);
        }
        // otherCustId is stored for every type, so with type 1 whatever was passed, null included,
        // still reaches the bean; the name is the same for all types.
        menusBean.setOtherCustId(otherCustId);
        menusBean.setName(App.getInstance().getString(R.string.collect_submit));
        return menusBean;
    }
    //我收藏的--跟我学：type＝0
    public static MenusConfigBean.MenusBean createTutorialCollectsMenu(int type,String otherCustId){
        MenusConfigBean.MenusBean menusBean=new MenusConfigBean.MenusBean();
        // Uses type=0 in the query and folder code "4"; unlike the submitted list, it stores
        // otherCustId only for type 2.
        menusBean.setNewUrl("/mobile/custCollect/getCollects?type=0&mySelfId=" +App.getInstance().getCurrentUser().getCustInfo().getId());
        menusBean.setList(true);
        menusBean.setStyleType("10");
        menusBean.setIsFolder("4");
        if (type == 2){
            menusBean.setOtherCustId(otherCustId);
        }
        menusBean.setName( App.getInstance().getString(R.string.collect_tutorial));
        return menusBean;
    }
}
