package com.sysalor.drawshow.bean;

import java.util.List;

/**
 * Label lists: activLabels are the labels of current activities, list a page of all labels.
 */
public class LabelsBean extends BaseBean {
    private List<LabelBean> activLabels;
    private List<LabelBean> list;

    public List<LabelBean> getActivLabels() {
        return activLabels;
    }

    public List<LabelBean> getList() {
        return list;
    }
}
