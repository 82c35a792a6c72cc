package com.sysalor.drawshow.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Colour palettes offered by the server.
 */
public class ColorBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A named palette. colors is a comma-separated list of hex colours, possibly padded with
     * spaces and line breaks. groupType: 0 default, 1 saved custom group, 2 the "add group" entry.
     */
    public static class ListBean {
        private String paletteName;
        private String colors;
        public int groupType;

        public ListBean() {
        }

        public ListBean(String paletteName, String colors, int groupType) {
            this.paletteName = paletteName;
            this.colors = colors;
            this.groupType = groupType;
        }

        public String getPaletteName() {
            return paletteName;
        }

        /**
         * The palette's colours, trimmed, in order; empty entries are skipped.
         */
        public List<String> getColorGroup() {
            List<String> group = new ArrayList<>();
            if (colors == null) {
                return group;
            }
            for (String c : colors.split(",")) {
                String color = c.trim();
                if (!color.isEmpty()) {
                    group.add(color);
                }
            }
            return group;
        }
    }
}
