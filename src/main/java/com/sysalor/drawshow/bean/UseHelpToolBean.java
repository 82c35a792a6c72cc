package com.sysalor.drawshow.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * One help entry under a help category: a tool name and icon and the pictures explaining it.
 */
public class UseHelpToolBean implements MultiItemEntity {
    private String helpName;
    private String helpIcon;
    // ArrayList, because the adapter passes it on with putStringArrayListExtra
    private ArrayList<String> helpImageList;

    public String getHelpName() {
        return helpName;
    }

    public String getHelpIcon() {
        return helpIcon;
    }

    public List<String> getHelpImageList() {
        return helpImageList;
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
