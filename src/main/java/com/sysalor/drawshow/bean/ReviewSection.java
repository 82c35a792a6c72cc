package com.sysalor.drawshow.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the review list on detail pages: a review (t) or a coloured section header.
 */
public class ReviewSection extends SectionEntity<ReviewInfoBean.ListBean> {
    // header text colour, e.g. "#333333"; set only on headers
    private String color;

    public ReviewSection(boolean isHeader, String header, String color) {
        super(isHeader, header);
        this.color = color;
    }

    public ReviewSection(ReviewInfoBean.ListBean review) {
        super(review);
    }

    public String getColor() {
        return color;
    }
}
