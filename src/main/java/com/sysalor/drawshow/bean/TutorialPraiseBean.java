package com.sysalor.drawshow.bean;

/**
 * Like state of a tutorial for the current user: isLiked is "1" when liked.
 */
public class TutorialPraiseBean {
    private String isLiked;
    private int likeCnt;

    public String getIsLiked() {
        return isLiked;
    }

    public int getLikeCnt() {
        return likeCnt;
    }
}
