/*
 * Builds the addresses for lessons, images, lesson archives and paged menu data, and normalizes
 * each through encodeUrl. Lesson snapshot and thumbnail paths resolve against local storage for a
 * fixed set of preset lesson ids and against App.sourceBaseUrl for all others; isPresetLesson
 * exposes that same membership test.
 */
package com.sysalor.drawshow.util;

import android.text.TextUtils;

import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.bean.MenusConfigBean;
import com.sysalor.drawshow.storage.StoragePaths;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ResourceUrls {

    private static List<String> PRESET_LESSON_IDS = new ArrayList<>();

    static {
        PRESET_LESSON_IDS.add("MikuYe_20160621183932");
        PRESET_LESSON_IDS.add("WLRJwoqiyounai_20160816182119");
        PRESET_LESSON_IDS.add("xiuqiu 01_20160511 13058");
        PRESET_LESSON_IDS.add("car30_20160727184638");
        PRESET_LESSON_IDS.add("animal-44_20160728185248");
    }

    /**
     * Example: for a non-preset id "abc", the result is App.sourceBaseUrl followed by
     * "teacher/lessons/abc/snapshot.fpng".
     */
    public static String getLessonSnapshotUrl(String filePath) {
        String url = "";
        if (PRESET_LESSON_IDS.contains(filePath)) {
            url += StoragePaths.getRootDir();
        } else {
            url += App.sourceBaseUrl;
        }
        url += "teacher" + "/" + "lessons" + "/" + filePath + "/" + "snapshot.fpng";
        LogUtil.logDebug("教程图片", url);
        return encodeUrl(url);
    }

    public static String getLessonThumbnailUrl(String filePath) {
        String url = "";
        if (PRESET_LESSON_IDS.contains(filePath)) {
            url += StoragePaths.getRootDir();
        } else {
            url += App.sourceBaseUrl;
        }
        url += "teacher" + "/" + "lessons" + "/" + filePath + "/" + "thumbnail.fpng";
        LogUtil.logDebug("教程缩略图", url);
        return encodeUrl(url);
    }

    public static String getUserAvatarUrl(String avatarUrl) {
        String url = App.sourceBaseUrl + "/teacher/userimages/"
                + avatarUrl;
        LogUtil.logDebug("用户头像", url);
        return encodeUrl(url);
    }

    /**
     * isDownloadCount selects the api host path under "DrawShow/downloadCnt/" instead of the
     * archive path under "teacher/lessons/"; both end in the id plus ".zip".
     */
    public static String getLessonZipUrl(String id, boolean isDownloadCount) {
        String zipUrl;
        if (isDownloadCount) {
            zipUrl = App.apiBaseUrl
                    + "DrawShow/downloadCnt/"
                    + id + ".zip";
        } else {
            zipUrl = App.sourceBaseUrl
                    + "teacher/lessons/"
                    + id + ".zip";
        }
        return encodeUrl(zipUrl);
    }

    public static String getWorkImageUrl(String imgName) {
        String workImgUrl = App.sourceBaseUrl
                + "/teacher/" + imgName;
        LogUtil.logDebug("作品图片", workImgUrl);
        return encodeUrl(workImgUrl);
    }

    /**
     * An empty or "0" other customer id falls back to the current user's id, which reads the
     * current user's customer info, so a current user must be set. Both verCode and version carry
     * the version code, and random=1 is added only for non-list menus.
     */
    public static String getMenuUrl(MenusConfigBean.MenusBean layoutUrlBean, int page, int rows) {
        String custId = layoutUrlBean.getOtherCustId();
        if (TextUtils.isEmpty(custId)
                || "0".equals(custId)) {
            custId = App.getInstance().getCurrentUser().getCustInfo().getId();
        }
        String url = "DrawShow"
                + layoutUrlBean.getNewUrl()
                + "&appType=" + App.sessionCounter
                + "&isFolder=" + layoutUrlBean.getIsFolder()
                + "&menuId=" + layoutUrlBean.getId()
                + "&custId=" + custId
                + "&pageNo=" + page
                + "&" + "pageSize=" + rows
                + "&" + "verCode=" + DeviceInfo.getVersionCode()
                + "&version=" + DeviceInfo.getVersionCode()
                + (layoutUrlBean.isList() ? "" : "&random=1");
        return encodeUrl(url);
    }

    /**
     * The URL parse splits the string into parts, and the multi-argument URI constructor
     * percent-quotes characters that are illegal in each part; for example, a space in the path
     * becomes %20. A string that new URL cannot parse, such as one with no protocol, is returned
     * unchanged.
     */
    public static String encodeUrl(String url) {
        try {
            URL u = new URL(url);
            URI uri = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(),
                    u.getPath(), u.getQuery(), u.getRef());
            return uri.toString();
        } catch (Exception e) {
            return url;
        }
    }

    public static boolean isPresetLesson(String lesson) {
        return PRESET_LESSON_IDS.contains(lesson);
    }
}
