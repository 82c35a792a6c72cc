package com.sysalor.drawshow.bean;

/**
 * Collection state of a tutorial. collectTutorialCnt arrives as a numeric string.
 */
public class CltAndFavtBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String collectTutorialCnt;
        private boolean favoritedTutorial;

        public String getCollectTutorialCnt() {
            return collectTutorialCnt;
        }

        public boolean isFavoritedTutorial() {
            return favoritedTutorial;
        }
    }
}
