/*
 * Gson maps the fields of the JSON that AdditionInfo saves onto this class by field name, so each
 * field's name must match its key. Keys with no field here, such as bgSid and selectType, are
 * skipped by Gson. Fields whose key is missing keep Java defaults: false, 0 or null.
 */
package com.sysalor.drawshow.engine;

/**
 * Gson view of the additional-info JSON that AdditionInfo saves in a working folder.
 */
public class AdditionInfoBean {
    private boolean canRecord;
    /**
     * The field name must stay isFromLessons to match the saved key, and the getter name
     * isIsFromLessons follows from it.
     */
    private boolean isFromLessons;
    private int materialType;
    private int tutorialId;
    private int uploadId;
    private String tutorialPath;
    // the recorded part count DrawActivity saved
    private int partIndex;

    public boolean isCanRecord() {
        return canRecord;
    }

    public boolean isIsFromLessons() {
        return isFromLessons;
    }

    public void setIsFromLessons(boolean isFromLessons) {
        this.isFromLessons = isFromLessons;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public int getTutorialId() {
        return tutorialId;
    }

    public void setTutorialId(int tutorialId) {
        this.tutorialId = tutorialId;
    }

    public int getUploadId() {
        return uploadId;
    }

    public String getTutorialPath() {
        return tutorialPath;
    }

    public int getPartIndex() {
        return partIndex;
    }
}
