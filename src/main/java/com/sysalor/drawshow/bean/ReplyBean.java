/*
 * Maps one page of replies: list holds this page's replies, root the review they belong to, and
 * total the count across all pages. Comparing total with the replies loaded so far tells whether
 * more pages remain.
 */
package com.sysalor.drawshow.bean;

import java.util.List;

/**
 * A page of replies under a review. root holds the review itself; total counts all replies.
 */
public class ReplyBean {
    private List<ListBean> list;
    private List<ListBean> root;
    /**
     * An int, so it reads 0 when the response carries no total.
     */
    private int total;

    public List<ListBean> getList() {
        return list;
    }

    public List<ListBean> getRoot() {
        return root;
    }

    public int getTotal() {
        return total;
    }

    public static class ListBean {
        private int id;
        /**
         * The comment ids here are ints, while tutorialId and custId are strings.
         */
        private int repayCommentId;
        private int repayRootCommentId;
        private String content;
        private String createTime;
        private String custId;
        private String custName;
        private String repayCustName;
        private String image;
        private String pendant;
        private String isVip;
        private String tutorialId;
        private String appType;

        public int getId() {
            return id;
        }

        public int getRepayCommentId() {
            return repayCommentId;
        }

        public int getRepayRootCommentId() {
            return repayRootCommentId;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCustId() {
            return custId;
        }

        public String getCustName() {
            return custName;
        }

        public String getRepayCustName() {
            return repayCustName;
        }

        public String getImage() {
            return image;
        }

        public String getPendant() {
            return pendant;
        }

        public String getIsVip() {
            return isVip;
        }

        /**
         * Only the exact string "1" counts; null, "0" or any other text gives false.
         */
        public boolean isVip() {
            return "1".equals(isVip);
        }

        public String getTutorialId() {
            return tutorialId;
        }

        public String getAppType() {
            return appType;
        }
    }
}
