package com.sysalor.drawshow.bean;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * Help categories. Each category is a top-level row that expands into its UseHelpToolBean rows.
 */
public class UseHelpSortBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean extends AbstractExpandableItem<UseHelpToolBean> implements MultiItemEntity {
        private String name;

        public String getName() {
            return name;
        }

        @Override
        public int getItemType() {
            return 0;
        }
    }
}
