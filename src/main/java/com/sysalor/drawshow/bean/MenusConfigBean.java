/*
 * Parsed home-menu tree: menus holds the top-level entries and each MenusBean nests its own
 * childrenMenus, so the structure can be any depth. Both classes are Serializable, so the whole
 * tree or a single menu can be passed through an Intent or Bundle. Neither declares a
 * serialVersionUID, so adding or removing fields changes the computed id and copies serialized
 * before no longer load.
 */
package com.sysalor.drawshow.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The home menu tree. Each menu picks its list style (styleType, see
 * MenuFragmentFactory.MenuTypeIds) and the URL its content is loaded from.
 */
public class MenusConfigBean implements Serializable {
    private List<MenusBean> menus;

    public List<MenusBean> getMenus() {
        return menus;
    }

    public static class MenusBean implements Serializable {
        private String id;
        private String name;
        private String ico;
        /**
         * Flags such as isFolder and display are strings, not booleans, and are null when the
         * response lacks them, so callers must handle null.
         */
        private String isFolder;
        private String styleType;
        private String display;
        private String newUrl;
        private String otherCustId;
        private String bgColor;
        private String orderId;
        // true when the menu is shown as its own paged list rather than embedded in a page
        private boolean list;
        private boolean hasLabel;
        /**
         * Null unless the response or setChildrenMenus fills it, so code that walks the tree must
         * check each level for null.
         */
        private List<MenusBean> childrenMenus;

        public String getId() {
            return id;
        }

        /**
         * setId, setName and the other setters let code build or adjust a menu entry by hand,
         * outside of parsing.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIco() {
            return ico;
        }

        public String getIsFolder() {
            return isFolder;
        }

        public void setIsFolder(String isFolder) {
            this.isFolder = isFolder;
        }

        public String getStyleType() {
            return styleType;
        }

        public void setStyleType(String styleType) {
            this.styleType = styleType;
        }

        public String getDisplay() {
            return display;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public String getNewUrl() {
            return newUrl;
        }

        public void setNewUrl(String newUrl) {
            this.newUrl = newUrl;
        }

        public String getOtherCustId() {
            return otherCustId;
        }

        public void setOtherCustId(String otherCustId) {
            this.otherCustId = otherCustId;
        }

        public String getBgColor() {
            return bgColor;
        }

        public String getOrderId() {
            return orderId;
        }

        public boolean isList() {
            return list;
        }

        public void setList(boolean list) {
            this.list = list;
        }

        public boolean isHasLabel() {
            return hasLabel;
        }

        public List<MenusBean> getChildrenMenus() {
            return childrenMenus;
        }

        public void setChildrenMenus(List<MenusBean> childrenMenus) {
            this.childrenMenus = childrenMenus;
        }
    }
}
