/*
 * Models one page of works or tutorials returned by the server, with ListBean as the row type
 * shared by lists and detail views. After parsing, each ListBean needs init() called before its
 * snapshotPath is read; until then that path stays null. ListBean also has setters for the
 * counters and flags a screen changes locally, and a delete flag that only the app sets.
 */
package com.sysalor.drawshow.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.sysalor.drawshow.R;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.ToastUtil;

import java.io.Serializable;
import java.util.List;

/**
 * A page of works or tutorials. A submission detail arrives in uploadShareImage instead of list,
 * and an empty moments page carries the jump* fields of the menu to open instead.
 */
public class WorkBean extends BaseBean {
    /**
     * An int, so it is 0 when the response omits it; it is not checked against list.size().
     */
    private int total;
    private List<ListBean> list;
    /**
     * Parsed with the same ListBean type as list rows, so it needs the same init() call before its
     * snapshot path is used.
     */
    private ListBean uploadShareImage;
    private String jumpUrl;
    private String jumpMenuId;
    private String jumpMenuName;

    public int getTotal() {
        return total;
    }

    public List<ListBean> getList() {
        return list;
    }

    public ListBean getUploadShareImage() {
        return uploadShareImage;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getJumpMenuId() {
        return jumpMenuId;
    }

    public String getJumpMenuName() {
        return jumpMenuName;
    }

    /**
     * One work (submission) or tutorial. intervalTime, snapshotPath and delete are local fields
     * that the server does not send.
     */
    public static class ListBean implements Serializable, MultiItemEntity {
        /**
         * Ids, times and statuses are kept as strings exactly as received; numeric comparisons
         * need parsing by the caller.
         */
        private String id;
        private String name;
        private String fileName;
        private String minFileName;
        private String midFileName;
        private String zipFileName;
        private String createTime;
        private String createCustId;
        private String userName;
        private String image;
        private String pendant;
        private String labels;
        private String worksBrief;
        private String status;
        /**
         * Raw flag as sent; isVip() turns it into a boolean.
         */
        private String isVip;
        private String borderColor;
        private String referName;
        private String referUrl;
        private String referWorksName;
        private String referWorksUrl;
        /**
         * Doubles are 0.0 when absent, so callers dividing by a size must expect zero.
         */
        private double width;
        private double height;
        private double minWidth;
        private double minHeight;
        private double midWidth;
        private double midHeight;
        private int likeCnt;
        private int collectCnt;
        private int favoritedCnt;
        private int shareCnt;
        private int clickCnt;
        private int downloadCnt;
        private int commentCnt;
        private boolean liked;
        private boolean favorited;
        private boolean follow;
        // Shown unless a list hides it (ranked lists set it to false).
        private boolean followIsVisable = true;

        /**
         * These three fields are filled on the client only: intervalTime and delete through their
         * setters, snapshotPath by init().
         */
        private String intervalTime;
        private String snapshotPath;
        private boolean delete;

        /**
         * Called after parsing: points snapshotPath at the snapshot of this item's lesson folder.
         * A work with a tutorial uses the lesson named by its zip file, a tutorial its file name.
         */
        public void init() {
            // For a work with a tutorial, zipFileName "/lessons/abc.zip" becomes "abc" after both
            // replacements; a tutorial with fileName "abc" gives the same lesson. Each replace
            // acts on every occurrence, not only at the ends.
            String lesson = hasTutorial() ? zipFileName.replace(".zip", "").replace("/lessons/", "") : fileName;
            // The lesson name is joined directly after the lessons directory, so "abc" yields that
            // directory followed by "abc/snapshot.fpng".
            snapshotPath = StoragePaths.getTeacherLessonsDir() + lesson + "/snapshot.fpng";
        }

        /**
         * True only when zipFileName is neither null nor empty; this is the test init() uses to
         * pick its lesson name.
         */
        public boolean hasTutorial() {
            return !TextUtils.isEmpty(zipFileName);
        }

        /**
         * Tells the user why a work that has not passed review ("1") cannot be used. Only the
         * reviewing status "0" has a message.
         */
        public void judgmentSubmitStatusAndToast() {
            // The constant comes first, so a null status compares without an exception and simply
            // shows nothing; every status other than "0" is silent.
            if ("0".equals(status)) {
                ToastUtil.makeText(R.string.tutor_tutorial_status_reviewing).show();
            }
        }

        /**
         * Every row reports type 0, so a multi-type adapter treats all works and tutorials as the
         * same item type.
         */
        @Override
        public int getItemType() {
            return 0;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFileName() {
            return fileName;
        }

        public String getMinFileName() {
            return minFileName;
        }

        public String getMidFileName() {
            return midFileName;
        }

        public String getZipFileName() {
            return zipFileName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateCustId() {
            return createCustId;
        }

        public String getUserName() {
            return userName;
        }

        public String getImage() {
            return image;
        }

        public String getPendant() {
            return pendant;
        }

        public String getLabels() {
            return labels;
        }

        public String getWorksBrief() {
            return worksBrief;
        }

        public String getStatus() {
            return status;
        }

        public String getIsVip() {
            return isVip;
        }

        /**
         * Only the exact string "1" counts: "0", null or "true" all give false.
         */
        public boolean isVip() {
            return "1".equals(isVip);
        }

        public String getBorderColor() {
            return borderColor;
        }

        public String getReferName() {
            return referName;
        }

        public String getReferUrl() {
            return referUrl;
        }

        public String getReferWorksName() {
            return referWorksName;
        }

        public String getReferWorksUrl() {
            return referWorksUrl;
        }

        public double getWidth() {
            return width;
        }

        public double getHeight() {
            return height;
        }

        public double getMinWidth() {
            return minWidth;
        }

        public double getMinHeight() {
            return minHeight;
        }

        public double getMidWidth() {
            return midWidth;
        }

        public double getMidHeight() {
            return midHeight;
        }

        public int getLikeCnt() {
            return likeCnt;
        }

        /**
         * Counter setters exist for likes, collects, favourites and shares; clickCnt, downloadCnt
         * and commentCnt can only be read.
         */
        public void setLikeCnt(int likeCnt) {
            this.likeCnt = likeCnt;
        }

        public int getCollectCnt() {
            return collectCnt;
        }

        public void setCollectCnt(int collectCnt) {
            this.collectCnt = collectCnt;
        }

        public int getFavoritedCnt() {
            return favoritedCnt;
        }

        public void setFavoritedCnt(int favoritedCnt) {
            this.favoritedCnt = favoritedCnt;
        }

        public int getShareCnt() {
            return shareCnt;
        }

        public void setShareCnt(int shareCnt) {
            this.shareCnt = shareCnt;
        }

        public int getClickCnt() {
            return clickCnt;
        }

        public int getDownloadCnt() {
            return downloadCnt;
        }

        public int getCommentCnt() {
            return commentCnt;
        }

        public boolean isLiked() {
            return liked;
        }

        /**
         * A plain setter; it does not touch likeCnt, so that count must be changed separately to
         * stay in step.
         */
        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public boolean isFavorited() {
            return favorited;
        }

        public void setFavorited(boolean favorited) {
            this.favorited = favorited;
        }

        public boolean isFollow() {
            return follow;
        }

        public void setFollow(boolean follow) {
            this.follow = follow;
        }

        public boolean isFollowIsVisable() {
            return followIsVisable;
        }

        public void setFollowIsVisable(boolean followIsVisable) {
            this.followIsVisable = followIsVisable;
        }

        public String getIntervalTime() {
            return intervalTime;
        }

        public void setIntervalTime(String intervalTime) {
            this.intervalTime = intervalTime;
        }

        /**
         * Null until init() has run on this instance.
         */
        public String getSnapshotPath() {
            return snapshotPath;
        }

        public boolean isDelete() {
            return delete;
        }

        /**
         * Only the client sets this; parsing a response leaves it false.
         */
        public void setDelete(boolean delete) {
            this.delete = delete;
        }
    }
}
