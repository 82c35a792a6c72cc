/*
 * Defines plain data holders passed between components to signal UI and state changes. They have
 * no behavior beyond carrying public mutable fields, so a receiver can read or change the values
 * directly.
 */
package com.sysalor.drawshow.service;

import com.sysalor.drawshow.bean.ReviewInfoBean;

public class ServiceEvents {
    public static class PositionEvent {
        public int position;
        public boolean enabled;

        /**
         * The argument order is enabled, then position, which differs from the field declaration
         * order.
         */
        public PositionEvent(boolean enabled, int position) {
            this.enabled = enabled;
            this.position = position;
        }
    }

    /**
     * These marker events carry no data, so their type alone is the signal.
     */
    public static class DismissEvent {
    }

    public static class RefreshEvent {
    }

    public static class SizeEvent {
        public int tutorialId;
        public int workId;

        /**
         * The arguments are the tutorial id first, then the work id.
         */
        public SizeEvent(int tutorialId, int workId) {
            this.tutorialId = tutorialId;
            this.workId = workId;
        }
    }

    public static class PageEvent {
        public int tutorialId;
        public int workId;
        public boolean favorited;

        /**
         * Like SizeEvent, but it also carries whether the item is favorited.
         */
        public PageEvent(int tutorialId, int workId, boolean favorited) {
            this.tutorialId = tutorialId;
            this.workId = workId;
            this.favorited = favorited;
        }
    }

    public static class VisibilityEvent {
        public boolean enabled;

        public VisibilityEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static class ReviewEvent {
        public boolean enabled;
        public int position;
        public ReviewInfoBean.ListBean review;

        /**
         * The review object is stored as passed, and any receiver can reassign it.
         */
        public ReviewEvent(boolean enabled, int position, ReviewInfoBean.ListBean review) {
            this.enabled = enabled;
            this.position = position;
            this.review = review;
        }
    }

    public static class MessageEvent {
        public boolean enabled;
        public String message;

        public MessageEvent(boolean enabled, String message) {
            this.enabled = enabled;
            this.message = message;
        }
    }

    public static class SwitchEvent {
        public boolean enabled;

        public SwitchEvent(boolean enabled) {
            this.enabled = enabled;
        }
    }

    public static class FlagEvent {
        public boolean enabled;

        public FlagEvent(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * FlagEvent is the only holder here that exposes its field through a getter as well.
         */
        public boolean isEnabled(){
            return enabled;
        }
    }

    public static class EmptyEvent {
    }

    /**
     * There is no constructor, so textRes starts at 0, read at false and title at null until the
     * sender sets them.
     */
    public static class UnreadEvent {
        public int textRes;
        public boolean read;
        public String title;
    }

}
