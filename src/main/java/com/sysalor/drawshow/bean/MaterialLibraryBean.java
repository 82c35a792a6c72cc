/*
 * Models one page of a material library listing: size and total counts plus a list of entries. The
 * isGroup string decides whether each entry is a group or a single material. Groups carry their
 * child entries in a materials list of the same type, so the tree can nest. Entries also hold UI
 * state: a check flag, a source kind that starts as network, and a background colour picked at
 * random when the entry is created.
 */
package com.sysalor.drawshow.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sysalor.drawshow.util.ColorPalette;

import java.io.Serializable;
import java.util.List;

public class MaterialLibraryBean implements Serializable{

    private int size;
    private int total;
    private List<ListBean> list;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements MultiItemEntity,Serializable{
        private int id;
        private String name;
        private String groupId;
        private String fileName;
        private String isGroup;//0：组员,1：分组
        /**
         * Null unless set; getMaterials returns the list itself, not a copy.
         */
        private List<ListBean> materials;

        private int collectCnt;//收藏计数
        private int downloadCnt;//下载计数
        /**
         * Source kind, NET or LOCAL. It is separate from the GROUP/ITEM view types returned by
         * getItemType, although all four constants share one numbering.
         */
        private int type = NET;//默认一开始是从网上下载的
        /**
         * Drawn anew by ColorPalette.randomSwatch() each time an entry is constructed, so entries
         * built from the same data can get different colours. Java deserialization restores the
         * saved value instead, since it does not run this initializer.
         */
        private String backGroundColor = ColorPalette.randomSwatch();//随机产生的背景色

        private boolean isCheck;//是否选中

        public static final int GROUP = 0;//分组
        public static final int ITEM = 1;//元素
        public static final int NET = 2;//网络下载
        public static final int LOCAL = 3;//本地生成

        public String getBackGroundColor() {
            return backGroundColor;
        }

        public void setBackGroundColor(String backGroundColor) {
            this.backGroundColor = backGroundColor;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public int getCollectCnt() {
            return collectCnt;
        }

        public void setCollectCnt(int collectCnt) {
            this.collectCnt = collectCnt;
        }

        public int getDownloadCnt() {
            return downloadCnt;
        }

        public void setDownloadCnt(int downloadCnt) {
            this.downloadCnt = downloadCnt;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getIsGroup() {
            return isGroup;
        }

        @Override
        public int getItemType() {
            // "1" gives GROUP (0). Any other value, including null and "0", gives ITEM (1), so an
            // entry with no isGroup is shown as a single material.
            return !"1".equals(isGroup) ? ITEM : GROUP;
        }

        public void setIsGroup(String isGroup) {
            this.isGroup = isGroup;
        }

        public List<ListBean> getMaterials() {
            return materials;
        }

        public void setMaterials(List<ListBean> materials) {
            this.materials = materials;
        }
    }
}
