/*
 * Keeps a drawing's metadata in fields and moves it between a JSON file and intent extras. load
 * and loadFromIntent both feed a JSONObject into apply, which overwrites only the keys present and
 * keeps the current value for the rest. save(String) writes every field to the file. save(Intent)
 * writes only the lesson and material extras, the same six that loadFromIntent reads back. Callers
 * normally load from the file or intent, change fields through the setters, then save.
 */
package com.sysalor.drawshow.engine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sysalor.drawshow.base.ActionSelectType;
import com.sysalor.drawshow.storage.StoragePaths;
import com.sysalor.drawshow.util.FileUtils;
import com.sysalor.drawshow.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-work metadata kept beside the drawing as JSON (StoragePaths.getAdditionalJsonPath) and
 * passed between screens as intent extras: the background shape, the recorded part reached, the
 * mode and material type, and the lesson / upload the work was started from. The JSON keys are
 * the ones AdditionInfoBean reads.
 */
public class AdditionInfo {
    /**
     * Key names are shared by the file, apply and, for most fields, the intent extras.
     */
    private static final String BG_SID = "bgSid";
    private static final String PART_INDEX = "partIndex";
    private static final String SELECT_TYPE = "selectType";
    private static final String MATERIAL_TYPE = "materialType";
    private static final String CAN_RECORD = "canRecord";
    private static final String FROM_LESSONS = "isFromLessons";
    private static final String TUTORIAL_PATH = "tutorialPath";
    private static final String TUTORIAL_ID = "tutorialId";
    private static final String UPLOAD_ID = "uploadId";
    // intent extra of the material type (the JSON uses MATERIAL_TYPE)
    private static final String EXTRA_MATERIAL_TYPE = "MaterialType";

    private int bgSid;
    private int partIndex;
    // only read back for lesson work, which is drawn in student mode
    private ActionSelectType selectType = ActionSelectType.STUDENT;
    /**
     * Default material type, kept when neither the file nor the intent supplies one.
     */
    private int materialType = 4;
    private boolean canRecord;
    private boolean isFromLessons;
    private String tutorialPath;
    private int tutorialId;
    private int uploadId;

    /** Reads the JSON saved in workingFolder; a missing or unreadable file changes nothing. */
    public void load(String workingFolder) {
        String json = FileUtils.readTextFile(StoragePaths.getAdditionalJsonPath(workingFolder));
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // The file's values go through apply, so keys absent from an older file leave the
            // current fields as they are.
            apply(new JSONObject(json));
        } catch (JSONException e) {
            LogUtil.logWarning("AdditionInfo", "bad additional info: " + e.getMessage());
        }
    }

    /** Takes over the extras the intent carries; values it does not carry are kept. */
    public void loadFromIntent(Intent intent) throws JSONException {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        // Extras are copied into a JSONObject under their JSON names, so one apply handles both
        // sources. For example, extras {MaterialType: 2, isFromLessons: true} become
        // {materialType: 2, isFromLessons: true}, and bgSid, partIndex and selectType stay
        // untouched.
        JSONObject json = new JSONObject();
        String[][] keys = {{CAN_RECORD, CAN_RECORD}, {FROM_LESSONS, FROM_LESSONS}, {TUTORIAL_PATH, TUTORIAL_PATH},
                {TUTORIAL_ID, TUTORIAL_ID}, {UPLOAD_ID, UPLOAD_ID}, {EXTRA_MATERIAL_TYPE, MATERIAL_TYPE}};
        for (String[] key : keys) {
            // Only extras that are present are copied, which keeps the fields the intent does not
            // carry.
            if (extras.containsKey(key[0])) {
                json.put(key[1], extras.get(key[0]));
            }
        }
        apply(json);
    }

    public void save(String workingFolder) {
        try {
            JSONObject json = new JSONObject();
            json.put(BG_SID, bgSid);
            json.put(PART_INDEX, partIndex);
            // The enum is stored by name so apply can restore it with valueOf. A null value is not
            // written, because org.json's put removes a key given null.
            json.put(SELECT_TYPE, selectType == null ? null : selectType.name());
            json.put(MATERIAL_TYPE, materialType);
            json.put(CAN_RECORD, canRecord);
            json.put(FROM_LESSONS, isFromLessons);
            // A null tutorialPath is likewise left out of the file, so a later load keeps whatever
            // path is already set.
            json.put(TUTORIAL_PATH, tutorialPath);
            json.put(TUTORIAL_ID, tutorialId);
            json.put(UPLOAD_ID, uploadId);
            // Write failures are left to FileUtils. Only JSON building errors are caught here.
            FileUtils.writeText(StoragePaths.getAdditionalJsonPath(workingFolder), json.toString());
        } catch (JSONException e) {
            LogUtil.logWarning("AdditionInfo", "cannot save additional info: " + e.getMessage());
        }
    }

    /** Writes the lesson fields back as extras, so the screen's later intent reads see them. */
    public void save(Intent intent) {
        // These keys match the ones loadFromIntent reads, so a round trip through the intent keeps
        // these six values.
        intent.putExtra(CAN_RECORD, canRecord);
        intent.putExtra(FROM_LESSONS, isFromLessons);
        intent.putExtra(TUTORIAL_PATH, tutorialPath);
        intent.putExtra(TUTORIAL_ID, tutorialId);
        intent.putExtra(UPLOAD_ID, uploadId);
        intent.putExtra(EXTRA_MATERIAL_TYPE, materialType);
    }

    private void apply(JSONObject json) {
        // Each opt call falls back to the current value, so a missing or mistyped key changes
        // nothing.
        bgSid = json.optInt(BG_SID, bgSid);
        partIndex = json.optInt(PART_INDEX, partIndex);
        String type = json.optString(SELECT_TYPE, "");
        // An empty or absent name keeps the current selectType. An unknown name is logged and also
        // keeps it.
        if (!TextUtils.isEmpty(type)) {
            try {
                selectType = ActionSelectType.valueOf(type);
            } catch (IllegalArgumentException e) {
                LogUtil.logWarning("AdditionInfo", "unknown select type " + type);
            }
        }
        materialType = json.optInt(MATERIAL_TYPE, materialType);
        canRecord = json.optBoolean(CAN_RECORD, canRecord);
        isFromLessons = json.optBoolean(FROM_LESSONS, isFromLessons);
        // The path is replaced only when the key exists, and an explicit JSON null clears it to
        // null.
        if (json.has(TUTORIAL_PATH)) {
            tutorialPath = json.isNull(TUTORIAL_PATH) ? null : json.optString(TUTORIAL_PATH);
        }
        tutorialId = json.optInt(TUTORIAL_ID, tutorialId);
        uploadId = json.optInt(UPLOAD_ID, uploadId);
    }

    public int getBgSid() {
        return bgSid;
    }

    public void setBgSid(int bgSid) {
        this.bgSid = bgSid;
    }

    public int getPartIndex() {
        return partIndex;
    }

    public void setPartIndex(int partIndex) {
        this.partIndex = partIndex;
    }

    public ActionSelectType getSelectType() {
        return selectType;
    }

    public void setSelectType(ActionSelectType selectType) {
        this.selectType = selectType;
    }

    public int getMaterialType() {
        return materialType;
    }

    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    public void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }

    public boolean isFromLessons() {
        return isFromLessons;
    }

    public String getTutorialPath() {
        return tutorialPath;
    }

    public int getTutorialId() {
        return tutorialId;
    }

    public int getUploadId() {
        return uploadId;
    }
}
