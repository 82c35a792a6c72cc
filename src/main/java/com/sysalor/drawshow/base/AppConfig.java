package com.sysalor.drawshow.base;

/**
 * Process-wide mutable state shared between screens.
 */
public class AppConfig {

    private static AppConfig instance;

    public ActionSelectType selectType;
    public boolean needsRefresh;
    // Only one unread badge may be dragged at a time.
    public boolean touchEnabled = true;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }
}
