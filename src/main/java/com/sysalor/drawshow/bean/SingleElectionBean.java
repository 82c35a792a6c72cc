/*
 * Describes a single-choice option list: ListBean holds one option's name and its checked flag,
 * both exposed read-only.
 */
package com.sysalor.drawshow.bean;

/**
 * Holder of a single-choice option (UploadSingleElectionAdapter).
 */
public class SingleElectionBean {

    public static class ListBean {
        private String name;
        private boolean check;

        public String getName() {
            return name;
        }

        public boolean isCheck() {
            return check;
        }
    }
}
