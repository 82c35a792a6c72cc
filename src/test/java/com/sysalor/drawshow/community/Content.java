package com.sysalor.drawshow.community;

import com.google.gson.Gson;
import com.sysalor.drawshow.base.App;
import com.sysalor.drawshow.util.HashUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Content for the community tests, made through the server stand-in's own API: accounts, works, tutorials. */
public final class Content {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private Content() {
    }

    public static final String PASSWORD = "secret1";

    /** Registers an account with e-mail name@test.invalid (not signed in here) and returns its id. */
    public static String account(String name) throws Exception {
        Map<?, ?> out = call("mobile/getUserRegister", new FormBody.Builder().add("custName", name)
                .add("email", name + "@test.invalid").add("password", HashUtil.encrypt(PASSWORD)).build());
        return String.valueOf(((Map<?, ?>) out.get("custInfo")).get("id"));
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
        call("mobile/custFriends/putFriend", new FormBody.Builder().add("custId", whoId).add("attentionCustId", whomId).build());
    }

    /** A work as the server shows it to viewerId: likeCnt, collectCnt, liked, favorited, ... */
    public static Map<?, ?> work(String id, String viewerId) throws Exception {
        return (Map<?, ?>) call("mobile/uploadImage/getUploadShareImageDetail", new FormBody.Builder()
                .add("uploadShareImageId", id).add("custId", viewerId).build()).get("uploadShareImage");
    }

    /** Whether custId likes the tutorial. */
    public static boolean likesTutorial(String id, String custId) throws Exception {
        return "1".equals(call("mobile/getIsLike", new FormBody.Builder().add("tutorialId", id).add("custId", custId).build()).get("isLiked"));
    }

    /** Whether custId collected the tutorial. */
    public static boolean collectedTutorial(String id, String custId) throws Exception {
        Map<?, ?> data = (Map<?, ?>) call("mobile/uploadImage/getCollectCount", new FormBody.Builder().add("tutorialId", id).add("custId", custId).build()).get("data");
        return Boolean.TRUE.equals(data.get("favoritedTutorial"));
    }

    /** A comment of custId on a work or tutorial, or a reply to parentId ("0" for none); returns its id. */
    public static String comment(String custId, String itemId, boolean tutorial, String parentId, String text) throws Exception {
        Map<?, ?> out = call(tutorial ? "mobile/uploadCommentInfo" : "mobile/uploadImageComment/putShareImageComment",
                new FormBody.Builder().add("custId", custId).add(tutorial ? "tutorialId" : "uploadShareImageId", itemId)
                        .add("repayCommentId", parentId).add("content", text).build());
        return String.valueOf(((Number) out.get("id")).intValue());
    }

    /** The top-level comments of a work or tutorial as custId sees them, newest first. */
    @SuppressWarnings("unchecked")
    public static java.util.List<Map<?, ?>> comments(String itemId, boolean tutorial, String custId, String rootId) throws Exception {
        return (java.util.List<Map<?, ?>>) call(tutorial ? "mobile/getCommentInfo" : "mobile/uploadImageComment/getShareImageComment",
                new FormBody.Builder().add(tutorial ? "tutorialId" : "uploadShareImageId", itemId).add("custId", custId)
                        .add("repayCommentId", rootId).add("pageSize", "50").build()).get("list");
    }

    private static String upload(String custId, String name, String type, String labels, String file, byte[] data) throws Exception {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("custId", custId).addFormDataPart("name", name).addFormDataPart("type", type)
                .addFormDataPart("label", labels).addFormDataPart("worksBrief", "brief of " + name)
                .addFormDataPart("categoryId", "1")
                .addFormDataPart("file", file, RequestBody.create(MediaType.parse("application/octet-stream"), data))
                .build();
        return String.valueOf(call("mobile/uploadImage/uploadShareImage", body).get("id"));
    }

    private static Map<?, ?> call(String action, RequestBody body) throws Exception {
        Request request = new Request.Builder().url(App.apiBaseUrl + "DrawShow/" + action).post(body).build();
        try (Response response = HTTP.newCall(request).execute()) {
            Map<?, ?> out = new Gson().fromJson(response.body().string(), Map.class);
            if (!"000".equals(out.get("success"))) {
                throw new IllegalStateException(action + ": " + out);
            }
            return out;
        }
    }

    private static byte[] png() throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
