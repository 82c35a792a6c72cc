/*
 * Holds one page of top-level reviews; each ListBean is a single review with its author, content,
 * counters and the viewer's like state, and its setters let a review be built or changed locally.
 * ListBean is Serializable on its own, so one review can be passed to another screen without its
 * page. It declares no serialVersionUID, so changing its fields alters the computed id and breaks
 * loading copies serialized before.
 */
package com.sysalor.drawshow.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holder of the review (comment) type used in detail pages and reply screens; list is a page of
 * the top-level reviews.
 */
public class ReviewInfoBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One review of a tutorial (tutorialId) or of a work (uploadShareImageId); both ids arrive as
     * numeric strings.
     */
    public static class ListBean implements Serializable {
        private int id;
        /**
         * likeCnt and liked are separate fields: toggling a like must update both, since neither
         * setter touches the other.
         */
        private int likeCnt;
        private int repayCommentCount;
        /**
         * An int, so it reads 0 when the response omits it.
         */
        private int repayRootCommentId;
        private String content;
        private String createTime;
        private String custId;
        private String custName;
        private String image;
        private String pendant;
        private String isVip;
        /**
         * Both ids are strings, so comparing them with the int id fields needs a parse first, e.g.
         * Integer.parseInt("42") to match 42.
         */
        private String tutorialId;
        private String uploadShareImageId;
        private String appType;
        private boolean liked;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getLikeCnt() {
            return likeCnt;
        }

        public void setLikeCnt(int likeCnt) {
            this.likeCnt = likeCnt;
        }

        public int getRepayCommentCount() {
            return repayCommentCount;
        }

        public void setRepayCommentCount(int repayCommentCount) {
            this.repayCommentCount = repayCommentCount;
        }

        public int getRepayRootCommentId() {
            return repayRootCommentId;
        }

        public void setRepayRootCommentId(int repayRootCommentId) {
            this.repayRootCommentId = repayRootCommentId;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCustId() {
            return custId;
        }

        public void setCustId(String custId) {
            this.custId = custId;
        }

        public String getCustName() {
            return custName;
        }

        public void setCustName(String custName) {
            this.custName = custName;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getPendant() {
            return pendant;
        }

        public void setPendant(String pendant) {
            this.pendant = pendant;
        }

        public String getIsVip() {
            return isVip;
        }

        public void setIsVip(String isVip) {
            this.isVip = isVip;
        }

        /**
         * Only the exact string "1" counts; null, "0" or "true" all give false.
         */
        public boolean isVip() {
            return "1".equals(isVip);
        }

        public String getTutorialId() {
            return tutorialId;
        }

        public void setTutorialId(String tutorialId) {
            this.tutorialId = tutorialId;
        }

        /**
         * uploadShareImageId has no setter, so a review built by hand leaves it null; appType
         * below has a setter but no getter.
         */
        public String getUploadShareImageId() {
            return uploadShareImageId;
        }

        public void setAppType(String appType) {
            this.appType = appType;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }
    }
}
