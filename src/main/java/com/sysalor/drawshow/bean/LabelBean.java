/*
 * Describes one colour label as a Serializable bean that also acts as a list-adapter row.
 * Server-side values, including the colour value rgb, are kept as Strings with no parsing. Next to
 * them sits UI-only state: a checked flag and the two resources shown for checked and unchecked.
 */
package com.sysalor.drawshow.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * 色彩标签库实体类
 */
public class LabelBean implements MultiItemEntity,Serializable {
    /**
     * Default false; nothing in this class ties it to isUse.
     */
    private boolean isChecked; // 是否已经选中

    private String createTime;//创建时间
    private String name;//名称
    private String isUse;//是否启用
    /**
     * Kept as text; this class does not check its format.
     */
    private String rgb;//色值
    private String orderId;
    private String id;
    private String updateTime;//更新时间
    private String remark;//备注

    private String type;//类型
    /**
     * Both resource fields stay 0 until set.
     */
    private int selectRes;//资源文件————选中
    private int unselectRes;//资源文件————未选中


    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    /**
     * Always 0, so every label uses the same view type in a multi-type adapter whatever its fields
     * hold.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsUse() {
        return isUse;
    }

    public void setIsUse(String isUse) {
        this.isUse = isUse;
    }

    public String getRgb() {
        return rgb;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSelectRes() {
        return selectRes;
    }

    public void setSelectRes(int selectRes) {
        this.selectRes = selectRes;
    }

    public int getUnselectRes() {
        return unselectRes;
    }

    public void setUnselectRes(int unselectRes) {
        this.unselectRes = unselectRes;
    }
}
