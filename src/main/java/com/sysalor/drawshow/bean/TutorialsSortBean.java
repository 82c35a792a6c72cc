/*
 * Parses the tutorial category list: each ListBean gives a category's id, name, thumbnail path and
 * size, all as strings.
 */
package com.sysalor.drawshow.bean;

import java.util.List;

/**
 * Tutorial categories. width and height arrive as numeric strings.
 */
public class TutorialsSortBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        private String name;
        private String thumnailPath;
        private String width;
        private String height;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumnailPath() {
            return thumnailPath;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }

        /**
         * The only setter, so height is the one field that can be changed after parsing; width
         * stays as received.
         */
        public void setHeight(String height) {
            this.height = height;
        }
    }
}
