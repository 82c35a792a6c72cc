package com.sysalor.drawshow.community;

import static com.sysalor.drawshow.AppTestCase.serverCall;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Content made through the server stand-in's own API: works, tutorials, follows, comments. */
public final class Content {

    private Content() {
    }

    /** Uploads an approved work of custId and returns its id. */
    public static String work(String custId, String name, String labels) throws Exception {
        return upload(custId, name, "1", labels, "work.png", png());
    }

    /** Uploads a tutorial lesson of custId in category 1 and returns its id. */
    public static String tutorial(String custId, String name) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(zip);
        out.putNextEntry(new ZipEntry(name + "/export.fpng"));
        out.write(png());
        out.close();
        return upload(custId, name, "0", "", name + ".zip", zip.toByteArray());
    }

    /** whoId follows whomId. */
    public static void follow(String whoId, String whomId) throws Exception {
        serverCall("mobile/custFriends/putFriend", "custId", whoId, "attentionCustId", whomId);
    }

    /** A work as the server shows it to viewerId: likeCnt, collectCnt, liked, favorited, ... */
    public static Map<?, ?> work(String id, String viewerId) throws Exception {
        return (Map<?, ?>) serverCall("mobile/uploadImage/getUploadShareImageDetail",
                "uploadShareImageId", id, "custId", viewerId).get("uploadShareImage");
    }

    /** Whether custId likes the tutorial. */
    public static boolean likesTutorial(String id, String custId) throws Exception {
        return "1".equals(serverCall("mobile/getIsLike", "tutorialId", id, "custId", custId).get("isLiked"));
    }

    /** Whether custId collected the tutorial. */
    public static boolean collectedTutorial(String id, String custId) throws Exception {
        Map<?, ?> data = (Map<?, ?>) serverCall("mobile/uploadImage/getCollectCount", "tutorialId", id, "custId", custId).get("data");
        return Boolean.TRUE.equals(data.get("favoritedTutorial"));
    }

    /** A comment of custId on a work or tutorial, or a reply to parentId ("0" for none); returns its id. */
    public static String comment(String custId, String itemId, boolean tutorial, String parentId, String text) throws Exception {
        Map<?, ?> out = serverCall(tutorial ? "mobile/uploadCommentInfo" : "mobile/uploadImageComment/putShareImageComment",
                "custId", custId, tutorial ? "tutorialId" : "uploadShareImageId", itemId, "repayCommentId", parentId, "content", text);
        return String.valueOf(((Number) out.get("id")).intValue());
    }

    /** The top-level comments of a work or tutorial as custId sees them, newest first. */
    @SuppressWarnings("unchecked")
    public static java.util.List<Map<?, ?>> comments(String itemId, boolean tutorial, String custId, String rootId) throws Exception {
        return (java.util.List<Map<?, ?>>) serverCall(tutorial ? "mobile/getCommentInfo" : "mobile/uploadImageComment/getShareImageComment",
                tutorial ? "tutorialId" : "uploadShareImageId", itemId, "custId", custId, "repayCommentId", rootId, "pageSize", "50").get("list");
    }

    private static String upload(String custId, String name, String type, String labels, String file, byte[] data) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("custId", custId).addFormDataPart("name", name).addFormDataPart("type", type)
                .addFormDataPart("label", labels).addFormDataPart("worksBrief", "brief of " + name)
                .addFormDataPart("categoryId", "1")
                .addFormDataPart("file", file, RequestBody.create(MediaType.parse("application/octet-stream"), data))
                .build();
        return String.valueOf(serverCall("mobile/uploadImage/uploadShareImage", body).get("id"));
    }

    private static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
