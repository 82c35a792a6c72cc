package com.sysalor.drawshow.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner slides. Also cached as JSON by the banner fragments.
 */
public class BannerBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * type: "0" url, "1" menu list (menu), "2" picture list (clickFileNames), "3" material
     * library, "4" web page, "5"/"6" user centres.
     */
    public static class ListBean {
        private String type;
        private String http;
        private String imgName;
        private String fileName;
        // ArrayList, because callers pass it on with putStringArrayListExtra
        private ArrayList<String> clickFileNames;
        private MenusConfigBean.MenusBean menu;

        public String getType() {
            return type;
        }

        public String getHttp() {
            return http;
        }

        public String getImgName() {
            return imgName;
        }

        public String getFileName() {
            return fileName;
        }

        public List<String> getClickFileNames() {
            return clickFileNames;
        }

        public MenusConfigBean.MenusBean getMenu() {
            return menu;
        }
    }
}
