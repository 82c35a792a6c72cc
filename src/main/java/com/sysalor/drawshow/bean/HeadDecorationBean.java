/*
 * Holds a server page of avatar pendants; each item pairs an int id with a file name and a display
 * name, and list stays null until it is filled.
 */
package com.sysalor.drawshow.bean;

import java.util.List;

/**
 * A page of avatar decorations (pendants).
 */
public class HeadDecorationBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private int id;
        private String fileName;
        private String name;

        public int getId() {
            return id;
        }

        public String getFileName() {
            return fileName;
        }

        public String getName() {
            return name;
        }
    }
}
