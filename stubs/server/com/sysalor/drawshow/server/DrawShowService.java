// Stand-in for the DrawShow server: its records, kept in memory, and every action the app calls.
package com.sysalor.drawshow.server;

import com.sysalor.drawshow.server.DrawShowServer.Part;
import com.sysalor.drawshow.server.DrawShowServer.Raw;
import com.sysalor.drawshow.server.DrawShowServer.Req;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

final class DrawShowService {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static final class User {
        String id;
        String userName = "";
        String email = "";
        String password = "";
        String userType = "0";
        String image = "";
        String pendant = "";
        String signature = "";
        String isVip = "0";
        String bgImg = "";
        String createTime;
        String lastLoginTime;
        String countryCode = "";
        String languageCode = "";
        String deviceName = "";
        String cookie = "";
        int loginCount;
        final Set<String> follows = new LinkedHashSet<>();
    }

    /** A work (user upload) or a tutorial (studio lesson). */
    static final class Item {
        String id;
        boolean tutorial;
        String name = "";
        String fileName = "";
        String minFileName;
        String midFileName;
        String zipFileName;
        String createTime;
        String authorId = "";
        String labels = "";
        String brief = "";
        String status = "1";
        String referName = "";
        String referUrl = "";
        String referWorksName = "";
        String referWorksUrl = "";
        String borderColor = "";
        String categoryId = "";
        String copyUploadId = "";
        String copyTutorialId = "";
        double width, height, minWidth, minHeight, midWidth, midHeight;
        int shareCnt, clickCnt, downloadCnt;
        final Set<String> likes = new LinkedHashSet<>();
        final Set<String> favs = new LinkedHashSet<>();
    }

    static final class Comment {
        int id;
        int parentId;
        int rootId;
        String itemId;
        String custId;
        String content;
        String createTime;
        final Set<String> likes = new LinkedHashSet<>();
    }

    /** A message to one user: official ("system") or a notice about others' actions. */
    static final class Note {
        String id, custId, flag, title, body, params, createTime;
        boolean read;
    }

    static final class Chat {
        String id, from, to, content;
        long time;
        boolean read, recalled;
    }

    static final class Session {
        String email, code;
    }

    private static final List<String> LIKE_FLAGS = Arrays.asList("like_uploadShareImage", "like_uploadShareImage_comment", "like_comment");
    private static final List<String> COMMENT_FLAGS = Arrays.asList("comment_uploadShareImage", "repay_comment_uploadShareImage", "repay_comment");

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Item> items = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final List<Note> notes = new ArrayList<>();
    final List<Chat> chats = new ArrayList<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** The e-mail outbox: lower-cased address to mail texts. */
    final Map<String, List<String>> mail = new HashMap<>();
    /** Files on the file host by path, e.g. "teacher/userimages/12_1.png". */
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, List<Map<String, Object>>> records = new HashMap<>();
    private final Map<String, Integer> materialDownloads = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, Map<String, Object>> menus = new HashMap<>();
    private final Map<String, Object> data;
    private File filesDir;
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1;

    DrawShowService(String dataPath) throws IOException {
        data = load(dataPath);
        register();
        seed();
    }

    synchronized Object handle(Req r) throws Exception {
        if (r.path.startsWith("teacher/")) {
            byte[] file = readFile(r.path);
            return file == null ? null : new Raw(file, contentType(r.path));
        }
        if (!r.path.startsWith("DrawShow/")) {
            return null;
        }
        String action = r.path.substring("DrawShow/".length());
        if (action.startsWith("downloadCnt/")) {
            return downloadCount(action.substring("downloadCnt/".length()));
        }
        Handler h = handlers.get(action);
        return h == null ? null : h.handle(r);
    }

    private void register() {
        // account and profile
        handlers.put("mobile/login", this::login);
        handlers.put("mobile/getUserRegister", this::registerUser);
        handlers.put("mobile/sendVerificationCode", this::sendCode);
        handlers.put("mobile/newVerifyVerificationCode", this::verifyCode);
        handlers.put("mobile/resetPassword", this::resetPassword);
        handlers.put("mobile/updatePassword", this::updatePassword);
        handlers.put("mobile/updateName", this::updateName);
        handlers.put("mobile/custInfo/getUserInfo", this::userInfo);
        handlers.put("mobile/uploadImage", this::uploadAvatar);
        handlers.put("mobile/custInfo/uploadBgImg", this::uploadBackground);
        handlers.put("mobile/custInfo/getCustBgImg", this::background);
        handlers.put("mobile/custInfo/uploadTocken", r -> logged("pushTokens", r));
        handlers.put("mobile/custInfo/getVipInfo", this::vipInfo);
        handlers.put("mobile/badgeInfo/getBadges", this::badges);
        handlers.put("mobile/custInfo/putVipUserPrivilege", this::setPendant);
        handlers.put("mobile/custInfo/deleteVipUserPrivilege", this::clearPendant);
        handlers.put("mobile/custInfo/getSearchKey", this::searchUsers);
        handlers.put("mobile/custFriends/putFriend", r -> follow(r, true));
        handlers.put("mobile/custFriends/putCancelFriend", r -> follow(r, false));
        handlers.put("mobile/custFriends/getFriends", this::friends);
        handlers.put("product/putBill", this::putBill);
        handlers.put("product/putBillState", this::putBillState);
        // works, tutorials and their counters
        handlers.put("mobile/uploadImage/uploadShareImage", this::upload);
        handlers.put("mobile/uploadImage/getShareTutorials", this::myUploads);
        handlers.put("mobile/uploadImage/getUploadShareImageDetail", this::workDetail);
        handlers.put("mobile/uploadImage/deleteShareImage", this::deleteWorks);
        handlers.put("mobile/uploadImage/getUploadShareImageSearchKey", r -> search(r, false));
        handlers.put("mobile/tutorial/getSearchTutorial", r -> search(r, true));
        handlers.put("mobile/uploadImage/putShareImageLikeCnt", r -> like(r, "uploadShareImageId"));
        handlers.put("mobile/uploadLike", r -> like(r, "tutorialId"));
        handlers.put("mobile/getIsLike", this::isLike);
        handlers.put("mobile/uploadImage/putShareImageClickCnt", r -> count(r, "uploadShareImageId", "click"));
        handlers.put("mobile/uploadUseTutorialLog", r -> count(r, "tutorialId", "click"));
        handlers.put("mobile/uploadImage/putShareImageDowloadCnt", r -> count(r, "uploadShareImageId", "download"));
        handlers.put("mobile/uploadImage/putShareImageShareCnt", r -> count(r, "uploadShareImageId", "share"));
        handlers.put("mobile/uploadShareLog", r -> {
            record("shareLogs", r);
            return count(r, "tutorialId", "share");
        });
        handlers.put("mobile/custCollect/putCollect", r -> collect(r, true));
        handlers.put("mobile/custCollect/putCancelCollect", r -> collect(r, false));
        handlers.put("mobile/uploadImage/getCollectCount", this::collectCount);
        // comments
        handlers.put("mobile/uploadCommentInfo", r -> addComment(r, "tutorialId"));
        handlers.put("mobile/uploadImageComment/putShareImageComment", r -> addComment(r, "uploadShareImageId"));
        handlers.put("mobile/getCommentInfo", r -> commentPage(r, "tutorialId"));
        handlers.put("mobile/uploadImageComment/getShareImageComment", r -> commentPage(r, "uploadShareImageId"));
        handlers.put("mobile/comment/commentLike", this::likeComment);
        handlers.put("mobile/uploadImageComment/putShareImageLike", this::likeComment);
        handlers.put("mobile/comment/tipffsCnt", r -> logged("reports", r));
        // lists addressed by menu URLs
        handlers.put("mobile/menu/getDataByMenu", this::menuData);
        handlers.put("mobile/getSubCategory", this::subCategory);
        handlers.put("mobile/custInfo/getShareImage", this::userWorks);
        handlers.put("mobile/custCollect/getCollects", this::collects);
        handlers.put("mobile/uploadImage/uploadListOfCopyUpload", this::copies);
        // messages and chats
        handlers.put("message/getNoReadSystemMessageCnt", this::unreadCount);
        handlers.put("message/getMessageList", this::messages);
        handlers.put("message/uploadReadedMessage", this::markMessagesRead);
        handlers.put("message/putMarkReadedMessage", this::markCategoryRead);
        handlers.put("mobile/custInfo/putChat", this::sendChat);
        handlers.put("mobile/custInfo/getUserChatList", this::chatPage);
        handlers.put("mobile/custInfo/getChatList", this::chatList);
        handlers.put("mobile/custInfo/putDeleteChat", this::recallChat);
        handlers.put("mobile/custInfo/putMarkReadedChat", this::markChatsRead);
        // configuration and content from the data file
        handlers.put("appConfig/getAppGuidImage", r -> splash("splash"));
        handlers.put("appConfig/getAppStartAdvert", r -> splash("advert"));
        handlers.put("appConfig/getPalettes", this::palettes);
        handlers.put("appConfig/getToolImageHelp", this::help);
        handlers.put("appConfig/getCookie", this::cookie);
        handlers.put("mobile/label/getLabelList", this::labels);
        handlers.put("mobile/label/getActivAndRecomLabels", this::activeLabels);
        handlers.put("mobile/material/getMaterialList", this::materials);
        handlers.put("mobile/material/putDownloadCnt", this::materialDownload);
        // logs
        handlers.put("mobile/uploadFeedback", r -> logged("feedback", r));
        handlers.put("appUseLog/putUsePageLog", r -> logged("pageLogs", r));
        handlers.put("mobile/errorLog/uploadErrorLogFile", this::crashLog);
    }

    // ---- account ----

    private Object login(Req r) {
        String type = r.p("loginType");
        User u;
        if ("0".equals(type)) {
            // custId 0: a new guest account
            u = newUser();
            u.userName = "Guest" + u.id;
        } else if ("1".equals(type)) {
            u = byEmail(r.p("email"));
            if (u == null || !registered(u)) {
                return fail("001", "No account with this e-mail");
            }
            if (u.password.isEmpty() || !u.password.equals(r.p("password"))) {
                return fail("001", "Wrong password");
            }
        } else {
            return fail("001", "This sign-in method is not available");
        }
        device(u, r);
        u.loginCount++;
        u.lastLoginTime = now();
        return userResult(u, "Login success");
    }

    private Object registerUser(Req r) {
        String email = r.p("email");
        if (email.isEmpty() || r.p("custName").isEmpty() || r.p("password").isEmpty()) {
            return fail("001", "Name, e-mail and password are required");
        }
        if (byEmail(email) != null) {
            return fail("002", "This e-mail is already registered");
        }
        User u = newUser();
        u.userType = "1";
        u.userName = r.p("custName");
        u.email = email;
        u.password = r.p("password");
        device(u, r);
        u.loginCount = 1;
        u.lastLoginTime = now();
        for (Map<String, Object> m : list(data.get("officialMessages"))) {
            note(u.id, null, "system", str(m.get("title")), str(m.get("body")), new LinkedHashMap<String, Object>());
        }
        return userResult(u, "Register success");
    }

    private Object sendCode(Req r) {
        User u = byEmail(r.p("email"));
        if (u == null || !registered(u)) {
            return fail("001", "No account with this e-mail");
        }
        Session s = new Session();
        s.email = u.email;
        s.code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        String sessionId = token();
        sessions.put(sessionId, s);
        sendMail(u.email, "Your DrawShow verification code is " + s.code);
        Map<String, Object> out = ok("Verification code sent");
        out.put("sessionId", sessionId);
        return out;
    }

    /** The session named by ";jsessionid=" whose e-mail and code match the request, or null. */
    private Session session(Req r) {
        String id = r.p("jsessionid");
        for (String part : r.matrix.split(";")) {
            if (part.startsWith("jsessionid=")) {
                id = part.substring("jsessionid=".length());
            }
        }
        Session s = sessions.get(id);
        if (s == null || !s.email.equalsIgnoreCase(r.p("email")) || !s.code.equals(r.p("verificationCode"))) {
            return null;
        }
        return s;
    }

    private Object verifyCode(Req r) {
        return session(r) == null ? fail("001", "Wrong verification code") : ok("Code accepted");
    }

    private Object resetPassword(Req r) {
        Session s = session(r);
        if (s == null) {
            return fail("001", "Wrong verification code");
        }
        if (r.p("newpassword").isEmpty()) {
            return fail("001", "The new password is empty");
        }
        byEmail(s.email).password = r.p("newpassword");
        sessions.values().remove(s);
        return ok("Password changed");
    }

    private Object updatePassword(Req r) {
        User u = byEmail(r.p("email"));
        if (u == null || !registered(u)) {
            return fail("001", "No account with this e-mail");
        }
        if (!u.password.equals(r.p("password"))) {
            return fail("001", "The old password is wrong");
        }
        if (r.p("newpassword").isEmpty()) {
            return fail("001", "The new password is empty");
        }
        u.password = r.p("newpassword");
        return ok("Password changed");
    }

    private Object updateName(Req r) {
        User u = users.get(r.p("custId"));
        if (u == null || r.p("userName").isEmpty()) {
            return fail("001", "A name is required");
        }
        u.userName = r.p("userName");
        u.signature = r.p("signature");
        return ok("Saved");
    }

    private Object userInfo(Req r) {
        User u = users.get(r.p("custId"));
        return u == null ? fail("001", "No such user") : userResult(u, "", r.p("userId"));
    }

    private Object uploadAvatar(Req r) {
        User u = users.get(r.p("custId"));
        Part file = r.files.get("Filedata");
        if (u == null || file == null || file.data.length == 0) {
            return fail("001", "No picture received");
        }
        String name = u.id + "_" + System.currentTimeMillis() + extension(file.filename, ".png");
        files.put("teacher/userimages/" + name, file.data);
        u.image = name;
        Map<String, Object> out = ok("Upload success");
        out.put("image", name);
        return out;
    }

    private Object uploadBackground(Req r) {
        User u = users.get(r.p("custId"));
        Part file = r.files.get("file");
        if (u == null || !registered(u)) {
            return fail("001", "Only registered users can change the background");
        }
        if (file == null || file.data.length == 0) {
            return fail("001", "No picture received");
        }
        String name = "userbg/" + u.id + "_" + System.currentTimeMillis() + extension(file.filename, ".png");
        files.put("teacher/" + name, file.data);
        u.bgImg = name;
        Map<String, Object> out = ok("Upload success");
        out.put("image", name);
        return out;
    }

    private Object background(Req r) {
        User u = users.get(r.p("bgCustId").isEmpty() ? r.p("custId") : r.p("bgCustId"));
        if (u == null) {
            return fail("001", "No such user");
        }
        Map<String, Object> out = ok("");
        out.put("data", map("bgImg", u.bgImg));
        return out;
    }

    private Object vipInfo(Req r) {
        User u = users.get(r.p("custId"));
        if (u == null) {
            return fail("001", "No such user");
        }
        Map<String, Object> out = ok("");
        out.put("vipInfo", vipInfo(u));
        return out;
    }

    private Object badges(Req r) {
        List<Map<String, Object>> all = list(data.get("headDecorations"));
        Map<String, Object> out = ok("");
        out.put("list", page(all, r, 12));
        out.put("total", all.size());
        return out;
    }

    /** Wears the head decoration dataId; decorations marked "vip" need a VIP account. */
    private Object setPendant(Req r) {
        User u = users.get(r.p("custId"));
        if (u == null || !registered(u)) {
            return fail("001", "Only registered users can wear decorations");
        }
        for (Map<String, Object> badge : list(data.get("headDecorations"))) {
            if (str(badge.get("id")).equals(r.p("dataId"))) {
                if ("1".equals(str(badge.get("vip"))) && !"1".equals(u.isVip)) {
                    return fail("003", "This decoration is for VIP members");
                }
                u.pendant = str(badge.get("fileName"));
                return ok("Saved");
            }
        }
        return fail("001", "No such decoration");
    }

    private Object clearPendant(Req r) {
        User u = users.get(r.p("custId"));
        if (u == null) {
            return fail("001", "No such user");
        }
        u.pendant = "";
        return ok("Saved");
    }

    private Object searchUsers(Req r) {
        String key = r.p("searchKey").toLowerCase();
        List<Map<String, Object>> found = new ArrayList<>();
        for (User u : users.values()) {
            if (registered(u) && !key.isEmpty() && u.userName.toLowerCase().contains(key)) {
                found.add(custInfo(u, r.p("custId")));
            }
        }
        return userList(found, r);
    }

    /** "005" when the follow cannot be made: guest, unknown or the same user. */
    private Object follow(Req r, boolean on) {
        User u = users.get(r.p("custId"));
        User target = users.get(r.p("attentionCustId"));
        if (u == null || target == null || !registered(u) || u == target) {
            return fail("005", "This user cannot be followed");
        }
        if (on) {
            if (u.follows.add(target.id)) {
                note(target.id, u, "message_cust_friend", "followed you", new LinkedHashMap<String, Object>());
            }
        } else {
            u.follows.remove(target.id);
        }
        return ok(on ? "Followed" : "Unfollowed");
    }

    /** type 0: whom custId follows; type 1: custId's fans. isFollow is seen from mySelfId, else custId. */
    private Object friends(Req r) {
        User owner = users.get(r.p("custId"));
        List<Map<String, Object>> found = new ArrayList<>();
        if (owner != null) {
            String viewer = viewer(r);
            if ("1".equals(r.p("type"))) {
                for (User u : users.values()) {
                    if (u.follows.contains(owner.id)) {
                        found.add(custInfo(u, viewer));
                    }
                }
            } else {
                for (String id : owner.follows) {
                    found.add(custInfo(users.get(id), viewer));
                }
            }
        }
        return userList(found, r);
    }

    /** Orders are recorded and stay unpaid: no payment can be confirmed here. */
    private Object putBill(Req r) {
        Map<String, Object> order = record("orders", r);
        order.put("billId", "B" + (nextId++));
        order.put("billState", "unpaid");
        Map<String, Object> out = ok("Order created, waiting for payment");
        out.put("billId", order.get("billId"));
        return out;
    }

    private Object putBillState(Req r) {
        record("billStates", r);
        return fail("001", "The payment could not be confirmed");
    }

    // ---- works and tutorials ----

    /**
     * Multipart: custId, name, type ("1" work, "0" tutorial), hasTutorial, label, worksBrief,
     * copyTutorialId, copyUploadId, referWorksName, referWorksUrl, categoryId and the file "file":
     * a picture, or with a tutorial a zip whose "<lesson>/export.fpng" is the picture. The lesson is
     * served as that zip plus the snapshot and thumbnail made from the picture.
     */
    private Object upload(Req r) throws IOException {
        User u = users.get(r.p("custId"));
        if (u == null || !registered(u)) {
            return fail("001", "Only registered users can upload");
        }
        Part file = r.files.get("file");
        if (r.p("name").isEmpty() || file == null || file.data.length == 0) {
            return fail("001", "A title and a file are required");
        }
        Item it = new Item();
        it.tutorial = "0".equals(r.p("type"));
        byte[] picture = file.data;
        if (it.tutorial || "1".equals(r.p("hasTutorial"))) {
            Map<String, byte[]> entries = Images.unzip(file.data);
            String lesson = null;
            for (String entry : entries.keySet()) {
                String[] parts = entry.split("/");
                if (parts.length == 2 && "export.fpng".equals(parts[1]) && !parts[0].startsWith(".")) {
                    lesson = parts[0];
                    picture = entries.get(entry);
                }
            }
            if (lesson == null) {
                return fail("001", "The tutorial archive has no picture");
            }
            if (files.containsKey("teacher/lessons/" + lesson + ".zip")) {
                return fail("001", "This tutorial was already uploaded");
            }
            byte[] snapshot = Images.scaled(picture, 750);
            byte[] thumbnail = Images.scaled(picture, 300);
            // the served lesson also holds the pictures the app shows for a downloaded lesson
            entries.put(lesson + "/snapshot.fpng", snapshot);
            entries.put(lesson + "/thumbnail.fpng", thumbnail);
            files.put("teacher/lessons/" + lesson + ".zip", Images.zip(entries));
            files.put("teacher/lessons/" + lesson + "/snapshot.fpng", snapshot);
            files.put("teacher/lessons/" + lesson + "/thumbnail.fpng", thumbnail);
            if (it.tutorial) {
                it.fileName = lesson;
            } else {
                it.zipFileName = "/lessons/" + lesson + ".zip";
            }
        }
        it.id = String.valueOf(nextId++);
        if (!it.tutorial) {
            it.fileName = "uploadShareImage/" + it.id + ".png";
            it.midFileName = "uploadShareImage/" + it.id + "_mid.png";
            it.minFileName = "uploadShareImage/" + it.id + "_min.png";
            files.put("teacher/" + it.fileName, picture);
            files.put("teacher/" + it.midFileName, Images.scaled(picture, 750));
            files.put("teacher/" + it.minFileName, Images.scaled(picture, 300));
        }
        setSize(it, picture);
        it.name = r.p("name");
        it.authorId = u.id;
        it.createTime = now();
        it.labels = r.p("label");
        it.brief = r.p("worksBrief");
        it.categoryId = r.p("categoryId");
        it.copyUploadId = r.p("copyUploadId");
        it.copyTutorialId = r.p("copyTutorialId");
        it.referWorksName = r.p("referWorksName");
        it.referWorksUrl = r.p("referWorksUrl");
        it.status = Boolean.FALSE.equals(data.get("autoApprove")) ? "0" : "1";
        items.put(it.id, it);
        Map<String, Object> out = ok("Upload success");
        out.put("id", it.id);
        return out;
    }

    /** The user's own works; status "" all, "1" approved, "0" reviewing. */
    private Object myUploads(Req r) {
        String custId = r.p("custId");
        List<Item> found = new ArrayList<>();
        for (Item it : newestFirst()) {
            if (!it.tutorial && it.authorId.equals(custId) && (r.p("status").isEmpty() || r.p("status").equals(it.status))) {
                found.add(it);
            }
        }
        return itemList(found, r, custId);
    }

    private Object workDetail(Req r) {
        Item it = items.get(r.p("uploadShareImageId"));
        if (it == null) {
            return fail("001", "This work no longer exists");
        }
        Map<String, Object> out = ok("");
        out.put("uploadShareImage", itemJson(it, r.p("custId")));
        return out;
    }

    private Object deleteWorks(Req r) {
        int deleted = 0;
        for (String id : r.p("uploadShareImageIds").split(",")) {
            Item it = items.get(id.trim());
            if (it != null && !it.tutorial && it.authorId.equals(r.p("custId"))) {
                items.remove(it.id);
                files.remove("teacher/" + it.fileName);
                files.remove("teacher/" + it.midFileName);
                files.remove("teacher/" + it.minFileName);
                comments.values().removeIf(c -> c.itemId.equals(it.id));
                deleted++;
            }
        }
        return deleted > 0 ? ok("Deleted") : fail("001", "Nothing to delete");
    }

    private Object search(Req r, boolean tutorials) {
        String key = r.p("searchKey").toLowerCase();
        List<Item> found = new ArrayList<>();
        for (Item it : visible(tutorials)) {
            if (!key.isEmpty() && (it.name + "\n" + it.labels + "\n" + it.brief).toLowerCase().contains(key)) {
                found.add(it);
            }
        }
        return itemList(found, r, r.p("custId"));
    }

    /** Likes are one-way and counted once per user; a like on a work tells its author. */
    private Object like(Req r, String idKey) {
        Item it = items.get(r.p(idKey));
        User u = users.get(r.p("custId"));
        if (it == null || u == null) {
            return fail("001", "Unknown work or user");
        }
        if (it.likes.add(u.id) && !it.tutorial) {
            note(it.authorId, u, "like_uploadShareImage", "liked your work", map("uploadShareImage", itemJson(it, it.authorId)));
        }
        return ok("");
    }

    private Object isLike(Req r) {
        Item it = items.get(r.p("tutorialId"));
        if (it == null) {
            return fail("001", "Unknown tutorial");
        }
        Map<String, Object> out = ok("");
        out.put("isLiked", it.likes.contains(r.p("custId")) ? "1" : "0");
        out.put("likeCnt", it.likes.size());
        return out;
    }

    private Object count(Req r, String idKey, String what) {
        Item it = items.get(r.p(idKey));
        if (it == null) {
            return fail("001", "Unknown work");
        }
        if ("click".equals(what)) {
            it.clickCnt++;
        } else if ("download".equals(what)) {
            it.downloadCnt++;
        } else {
            it.shareCnt++;
        }
        return ok("");
    }

    /** GET DrawShow/downloadCnt/{lesson}.zip counts a tutorial download. */
    private Object downloadCount(String name) {
        String lesson = name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
        for (Item it : items.values()) {
            if ((it.tutorial && it.fileName.equals(lesson)) || ("/lessons/" + lesson + ".zip").equals(it.zipFileName)) {
                it.downloadCnt++;
                return ok("");
            }
        }
        return fail("001", "Unknown tutorial");
    }

    /** type "1" works, "0" tutorials; collecting someone's work tells its author. */
    private Object collect(Req r, boolean on) {
        User u = users.get(r.p("custId"));
        Item it = items.get(r.p("dataId"));
        if (u == null || it == null || !registered(u)) {
            return fail("005", "Only registered users can collect");
        }
        if (!on) {
            it.favs.remove(u.id);
        } else if (it.favs.add(u.id) && !it.tutorial) {
            note(it.authorId, u, "message_cust_collect", "collected your work", map("uploadShareImage", itemJson(it, it.authorId)));
        }
        return ok(on ? "Collected" : "Removed from collection");
    }

    /** With tutorialId: that tutorial's collect count and state; without: how many tutorials custId collected. */
    private Object collectCount(Req r) {
        String custId = r.p("custId");
        Map<String, Object> d = new LinkedHashMap<>();
        Item it = items.get(r.p("tutorialId"));
        if (it != null) {
            d.put("collectTutorialCnt", String.valueOf(it.favs.size()));
            d.put("favoritedTutorial", it.favs.contains(custId));
        } else {
            int n = 0;
            for (Item t : items.values()) {
                n += t.tutorial && t.favs.contains(custId) ? 1 : 0;
            }
            d.put("collectTutorialCnt", String.valueOf(n));
            d.put("favoritedTutorial", false);
        }
        Map<String, Object> out = ok("");
        out.put("data", d);
        return out;
    }

    // ---- comments ----

    private Object addComment(Req r, String idKey) {
        Item it = items.get(r.p(idKey));
        User u = users.get(r.p("custId"));
        if (it == null || u == null || r.p("content").isEmpty()) {
            return fail("001", "Comment not accepted");
        }
        Comment parent = comments.get(r.i("repayCommentId", 0));
        if (parent != null && !parent.itemId.equals(it.id)) {
            return fail("001", "Comment not accepted");
        }
        Comment c = new Comment();
        c.id = nextId++;
        c.itemId = it.id;
        c.custId = u.id;
        c.content = r.p("content");
        c.createTime = now();
        c.parentId = parent == null ? 0 : parent.id;
        c.rootId = parent == null ? c.id : parent.rootId;
        comments.put(c.id, c);
        if (parent == null && !it.tutorial) {
            note(it.authorId, u, "comment_uploadShareImage", c.content,
                    map("uploadShareImage", itemJson(it, it.authorId), "uploadImageComment", commentJson(c, "")));
        } else if (parent != null && !it.tutorial) {
            note(parent.custId, u, "repay_comment_uploadShareImage", c.content, map("uploadShareImage", itemJson(it, parent.custId),
                    "uploadImageComment", commentJson(parent, ""), "repayUploadImageComment", commentJson(c, "")));
        } else if (parent != null) {
            note(parent.custId, u, "repay_comment", c.content, map("tutorial", itemJson(it, parent.custId),
                    "comment", commentJson(parent, ""), "repayComment", commentJson(c, "")));
        }
        Map<String, Object> out = ok("Comment sent");
        out.put("id", c.id);
        return out;
    }

    /**
     * repayCommentId 0 or absent: the top-level comments, newest first. Otherwise the replies in
     * that thread, oldest first, with the thread's first comment in root (its repayCommentId
     * carrying the reply count, as the reply screen reads it).
     */
    private Object commentPage(Req r, String idKey) {
        String itemId = r.p(idKey);
        int rootId = r.i("repayCommentId", 0);
        List<Comment> found = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.itemId.equals(itemId) && (rootId == 0 ? c.parentId == 0 : c.rootId == rootId && c.id != rootId)) {
                found.add(c);
            }
        }
        if (rootId == 0) {
            Collections.reverse(found);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Comment c : page(found, r, 12)) {
            list.add(commentJson(c, r.p("custId")));
        }
        Map<String, Object> out = ok("");
        out.put("list", list);
        out.put("total", found.size());
        Comment root = comments.get(rootId);
        List<Map<String, Object>> roots = new ArrayList<>();
        if (root != null) {
            Map<String, Object> json = commentJson(root, r.p("custId"));
            json.put("repayCommentId", found.size());
            roots.add(json);
        }
        out.put("root", roots);
        return out;
    }

    private Object likeComment(Req r) {
        Comment c = comments.get(r.i("commentId", 0));
        User u = users.get(r.p("custId"));
        if (c == null || u == null) {
            return fail("001", "Unknown comment");
        }
        Item it = items.get(c.itemId);
        if (c.likes.add(u.id) && it != null) {
            if (it.tutorial) {
                note(c.custId, u, "like_comment", c.content, map("tutorial", itemJson(it, c.custId), "comment", commentJson(c, "")));
            } else {
                note(c.custId, u, "like_uploadShareImage_comment", c.content,
                        map("uploadShareImage", itemJson(it, c.custId), "uploadImageComment", commentJson(c, "")));
            }
        }
        return ok("");
    }

    // ---- lists addressed by menu URLs ----

    /**
     * The menu's content by its type (isFolder of the data-file menu, else of the URL): "0"
     * tutorials, "1" tutorial categories, "2" works, "3"/"7" banners, "4" users. A menu may set
     * source (new, hot, likes, downloads, follow; fans for users), label, categoryId, ids and the
     * jump* fields returned when a follow feed is empty.
     */
    private Object menuData(Req r) {
        Map<String, Object> menu = menus.get(r.p("menuId"));
        if (menu == null) {
            menu = new HashMap<>();
        }
        String type = menu.containsKey("isFolder") ? str(menu.get("isFolder")) : r.p("isFolder");
        String source = str(menu.get("source"));
        String viewer = viewer(r);
        if ("3".equals(type) || "7".equals(type)) {
            Map<String, Object> out = ok("");
            out.put("list", list(menu.get("banners")));
            return out;
        }
        if ("1".equals(type)) {
            List<Map<String, Object>> sorts = list(data.get("tutorialSorts"));
            Map<String, Object> out = ok("");
            out.put("list", page(sorts, r, 12));
            out.put("total", sorts.size());
            return out;
        }
        if ("4".equals(type)) {
            List<User> found = new ArrayList<>();
            for (User u : users.values()) {
                if (registered(u)) {
                    found.add(u);
                }
            }
            Collections.reverse(found);
            if ("fans".equals(source)) {
                Collections.sort(found, Comparator.comparingInt(u -> -fans(u)));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (User u : found) {
                list.add(custInfo(u, viewer));
            }
            return userList(list, r);
        }
        List<String> ids = new ArrayList<>();
        for (Object id : menu.get("ids") instanceof List ? (List<?>) menu.get("ids") : new ArrayList<>()) {
            ids.add(str(id));
        }
        User me = users.get(viewer);
        List<Item> found = new ArrayList<>();
        for (Item it : visible("0".equals(type))) {
            if ((ids.isEmpty() || ids.contains(it.id))
                    && hasLabel(it, str(menu.get("label")))
                    && (str(menu.get("categoryId")).isEmpty() || str(menu.get("categoryId")).equals(it.categoryId))
                    && (!"follow".equals(source) || (me != null && me.follows.contains(it.authorId)))) {
                found.add(it);
            }
        }
        sort(found, source);
        Map<String, Object> out = itemList(found, r, viewer);
        if (found.isEmpty() && menu.containsKey("jumpUrl")) {
            out.put("jumpUrl", str(menu.get("jumpUrl")));
            out.put("jumpMenuId", str(menu.get("jumpMenuId")));
            out.put("jumpMenuName", str(menu.get("jumpMenuName")));
        }
        return out;
    }

    private Object subCategory(Req r) {
        List<Item> found = new ArrayList<>();
        for (Item it : visible(true)) {
            if (it.categoryId.equals(r.p("categoryId"))) {
                found.add(it);
            }
        }
        return itemList(found, r, viewer(r));
    }

    /** custId's works: all of them for the owner, the approved ones for others. */
    private Object userWorks(Req r) {
        String owner = r.p("custId");
        boolean own = owner.equals(viewer(r));
        List<Item> found = new ArrayList<>();
        for (Item it : newestFirst()) {
            if (!it.tutorial && it.authorId.equals(owner) && (own || "1".equals(it.status))) {
                found.add(it);
            }
        }
        return itemList(found, r, viewer(r));
    }

    /** What custId collected: type "1" works, "0" tutorials. */
    private Object collects(Req r) {
        boolean tutorials = "0".equals(r.p("type"));
        List<Item> found = new ArrayList<>();
        for (Item it : newestFirst()) {
            if (it.tutorial == tutorials && it.favs.contains(r.p("custId"))) {
                found.add(it);
            }
        }
        return itemList(found, r, viewer(r));
    }

    private Object copies(Req r) {
        List<Item> found = new ArrayList<>();
        for (Item it : visible(false)) {
            if (it.copyUploadId.equals(r.p("copyUploadId"))) {
                found.add(it);
            }
        }
        return itemList(found, r, viewer(r));
    }

    // ---- messages and chats ----

    private Object unreadCount(Req r) {
        String custId = r.p("custId");
        int n = 0;
        for (Note m : notes) {
            n += m.custId.equals(custId) && !m.read ? 1 : 0;
        }
        for (Chat c : chats) {
            n += c.to.equals(custId) && !c.read && !c.recalled ? 1 : 0;
        }
        Map<String, Object> out = ok("");
        out.put("isReaded", n > 0 ? "true" : "false");
        out.put("noReadCnt", String.valueOf(n));
        return out;
    }

    /** flag "": official messages; otherwise a comma-separated list of notice flags. Always with the unread counters. */
    private Object messages(Req r) {
        String custId = r.p("custId");
        List<String> flags = r.p("flag").isEmpty() ? Collections.singletonList("system") : Arrays.asList(r.p("flag").split(","));
        List<Map<String, Object>> found = new ArrayList<>();
        int likes = 0, replies = 0, friends = 0, collects = 0;
        for (int i = notes.size() - 1; i >= 0; i--) {
            Note m = notes.get(i);
            if (!m.custId.equals(custId)) {
                continue;
            }
            if (flags.contains(m.flag)) {
                found.add(noteJson(m));
            }
            if (!m.read) {
                likes += LIKE_FLAGS.contains(m.flag) ? 1 : 0;
                replies += COMMENT_FLAGS.contains(m.flag) ? 1 : 0;
                friends += "message_cust_friend".equals(m.flag) ? 1 : 0;
                collects += "message_cust_collect".equals(m.flag) ? 1 : 0;
            }
        }
        int chatsUnread = 0;
        for (Chat c : chats) {
            chatsUnread += c.to.equals(custId) && !c.read && !c.recalled ? 1 : 0;
        }
        Map<String, Object> out = ok("");
        out.put("list", page(found, r, 12));
        out.put("likeMe", likes);
        out.put("repayMe", replies);
        out.put("friendMe", friends);
        out.put("collectMe", collects);
        out.put("chatMe", chatsUnread);
        return out;
    }

    private Object markMessagesRead(Req r) {
        List<String> ids = Arrays.asList(r.p("messageIds").split(","));
        for (Note m : notes) {
            if (m.custId.equals(r.p("custId")) && ids.contains(m.id)) {
                m.read = true;
            }
        }
        return ok("");
    }

    /** type 0 comments and replies, 1 likes, 2 collects, 3 follows. */
    private Object markCategoryRead(Req r) {
        String type = r.p("type");
        List<String> flags = "0".equals(type) ? COMMENT_FLAGS : "1".equals(type) ? LIKE_FLAGS
                : Collections.singletonList("2".equals(type) ? "message_cust_collect" : "3".equals(type) ? "message_cust_friend" : "");
        for (Note m : notes) {
            if (m.custId.equals(r.p("custId")) && flags.contains(m.flag)) {
                m.read = true;
            }
        }
        return ok("");
    }

    private Object sendChat(Req r) {
        User from = users.get(r.p("custId"));
        User to = users.get(r.p("toCustId"));
        if (from == null || to == null || from == to || r.p("content").isEmpty()) {
            return fail("001", "Message not sent");
        }
        Chat c = new Chat();
        c.id = String.valueOf(nextId++);
        c.from = from.id;
        c.to = to.id;
        c.content = r.p("content");
        c.time = System.currentTimeMillis();
        chats.add(c);
        Map<String, Object> out = ok("");
        out.put("chat", chatJson(c, from.id));
        return out;
    }

    /** The conversation of custId with toCustId, newest first. */
    private Object chatPage(Req r) {
        String me = r.p("custId");
        String peer = r.p("toCustId");
        List<Chat> found = new ArrayList<>();
        for (int i = chats.size() - 1; i >= 0; i--) {
            Chat c = chats.get(i);
            if ((c.from.equals(me) && c.to.equals(peer)) || (c.from.equals(peer) && c.to.equals(me))) {
                found.add(c);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Chat c : page(found, r, 12)) {
            list.add(chatJson(c, me));
        }
        Map<String, Object> out = ok("");
        out.put("list", list);
        return out;
    }

    /** Every message of custId newer than chatCreateTime (ms), newest first, each under the peer's id. */
    private Object chatList(Req r) {
        String me = r.p("custId");
        long since;
        try {
            since = Long.parseLong(r.p("chatCreateTime"));
        } catch (NumberFormatException e) {
            since = 0;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = chats.size() - 1; i >= 0; i--) {
            Chat c = chats.get(i);
            if ((c.from.equals(me) || c.to.equals(me)) && c.time > since) {
                User peer = users.get(c.from.equals(me) ? c.to : c.from);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("chatId", c.id);
                m.put("chatContent", c.recalled ? "" : c.content);
                m.put("fromUserId", peer.id);
                m.put("fromUserName", peer.userName);
                m.put("fromUserImage", peer.image);
                m.put("fromUserPendant", peer.pendant);
                m.put("fromUserVip", peer.isVip);
                m.put("toTypeId", me);
                m.put("chatState", c.recalled ? 2 : 1);
                m.put("chatType", c.to.equals(me) && !c.read ? 1 : 2);
                m.put("chatCreateTime", timeJson(c.time));
                list.add(m);
            }
        }
        Map<String, Object> out = ok("");
        out.put("list", list);
        return out;
    }

    private Object recallChat(Req r) {
        for (Chat c : chats) {
            if (c.id.equals(r.p("chatId"))) {
                c.recalled = true;
                return ok("Recalled");
            }
        }
        return fail("001", "No such message");
    }

    /** Marks what toCustId sent to custId as read; without toCustId, everything sent to custId. */
    private Object markChatsRead(Req r) {
        for (Chat c : chats) {
            if (c.to.equals(r.p("custId")) && (r.p("toCustId").isEmpty() || c.from.equals(r.p("toCustId")))) {
                c.read = true;
            }
        }
        return ok("");
    }

    // ---- configuration and content from the data file ----

    private Object splash(String key) {
        Object config = data.get(key);
        if (!(config instanceof Map)) {
            return fail("001", "Not configured");
        }
        Map<String, Object> out = ok("");
        for (Map.Entry<?, ?> e : ((Map<?, ?>) config).entrySet()) {
            out.put(str(e.getKey()), str(e.getValue()));
        }
        return out;
    }

    private Object palettes(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> p : list(data.get("palettes"))) {
            list.add(map("paletteName", str(p.get("paletteName")), "colors", str(p.get("colors")), "groupType", 0));
        }
        Map<String, Object> out = ok("");
        out.put("list", list);
        return out;
    }

    /** Help categories; their tools go in mSubItems, the field the expandable rows keep them in. */
    private Object help(Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> sort : list(data.get("help"))) {
            list.add(map("name", str(sort.get("name")), "mSubItems", list(sort.get("tools"))));
        }
        Map<String, Object> out = ok("");
        out.put("list", list);
        return out;
    }

    /** A session cookie for the in-app web page, one per user. */
    private Object cookie(Req r) {
        User u = users.get(r.p("custId"));
        if (u == null) {
            return fail("001", "No such user");
        }
        if (u.cookie.isEmpty()) {
            u.cookie = token();
        }
        Map<String, Object> out = ok("");
        out.put("cookie", "dsid=" + u.cookie + "; path=/");
        return out;
    }

    /** The data file's labels, then labels used by approved works, most used first. */
    private List<Map<String, Object>> allLabels(boolean active) {
        List<Map<String, Object>> list = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (Map<String, Object> l : list(data.get("labels"))) {
            if (!"0".equals(str(l.get("isUse"))) && "1".equals(str(l.get("type"))) == active) {
                list.add(l);
            }
            names.add(str(l.get("name")));
        }
        if (active) {
            return list;
        }
        final Map<String, Integer> used = new HashMap<>();
        for (Item it : visible(false)) {
            for (String name : it.labels.split(",")) {
                if (!name.trim().isEmpty() && !names.contains(name.trim())) {
                    used.put(name.trim(), used.containsKey(name.trim()) ? used.get(name.trim()) + 1 : 1);
                }
            }
        }
        List<String> popular = new ArrayList<>(used.keySet());
        Collections.sort(popular, Comparator.comparingInt(n -> -used.get(n)));
        for (String name : popular) {
            list.add(map("name", name, "type", "0", "isUse", "1"));
        }
        return list;
    }

    private Object labels(Req r) {
        List<Map<String, Object>> all = allLabels(true);
        all.addAll(allLabels(false));
        Map<String, Object> out = ok("");
        out.put("list", page(all, r, 30));
        return out;
    }

    private Object activeLabels(Req r) {
        Map<String, Object> out = ok("");
        out.put("activLabels", allLabels(true));
        out.put("list", allLabels(false));
        return out;
    }

    private Object materials(Req r) {
        List<Map<String, Object>> all = list(data.get("materials"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : page(all, r, 12)) {
            list.add(materialJson(m));
        }
        Map<String, Object> out = ok("");
        out.put("size", list.size());
        out.put("total", all.size());
        out.put("list", list);
        return out;
    }

    private Map<String, Object> materialJson(Map<String, Object> m) {
        Map<String, Object> copy = new LinkedHashMap<>(m);
        Integer n = materialDownloads.get(str(m.get("id")));
        copy.put("downloadCnt", n == null ? 0 : n);
        if (m.get("materials") instanceof List) {
            List<Map<String, Object>> members = new ArrayList<>();
            for (Map<String, Object> member : list(m.get("materials"))) {
                members.add(materialJson(member));
            }
            copy.put("materials", members);
        }
        return copy;
    }

    private Object materialDownload(Req r) {
        String id = r.p("materialId").isEmpty() ? r.p("id") : r.p("materialId");
        Integer n = materialDownloads.get(id);
        materialDownloads.put(id, n == null ? 1 : n + 1);
        return ok("");
    }

    private Object crashLog(Req r) {
        Map<String, Object> log = record("crashLogs", r);
        Part file = r.files.get("file");
        if (file != null) {
            log.put("fileName", file.filename);
            log.put("text", new String(file.data, StandardCharsets.UTF_8));
        }
        return ok("");
    }

    private Object logged(String kind, Req r) {
        record(kind, r);
        return ok("");
    }

    private Map<String, Object> record(String kind, Req r) {
        Map<String, Object> entry = new LinkedHashMap<String, Object>(r.params);
        entry.put("time", now());
        List<Map<String, Object>> list = records.get(kind);
        if (list == null) {
            list = new ArrayList<>();
            records.put(kind, list);
        }
        list.add(entry);
        return entry;
    }

    // ---- JSON views ----

    Map<String, Object> custInfo(User u, String viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("userNo", u.id);
        m.put("userName", u.userName);
        if (u.id.equals(viewer)) {
            m.put("email", u.email);
        }
        m.put("userType", u.userType);
        m.put("image", u.image);
        m.put("pendant", u.pendant);
        m.put("signature", u.signature);
        m.put("signture", u.signature);
        m.put("isVip", u.isVip);
        m.put("createTime", u.createTime);
        m.put("lastLoginTime", u.lastLoginTime);
        m.put("loginCount", String.valueOf(u.loginCount));
        m.put("firstLogin", u.loginCount <= 1 ? "1" : "0");
        m.put("countryCode", u.countryCode);
        m.put("languageCode", u.languageCode);
        m.put("deviceName", u.deviceName);
        m.put("concernMe", fans(u));
        m.put("myConcern", u.follows.size());
        User v = users.get(viewer);
        m.put("isFollow", v != null && v.follows.contains(u.id));
        return m;
    }

    private Map<String, Object> vipInfo(User u) {
        return map("isVip", u.isVip, "noWaterMark", "1".equals(u.isVip) ? "1" : "0");
    }

    private Map<String, Object> userResult(User u, String msg) {
        return userResult(u, msg, u.id);
    }

    private Map<String, Object> userResult(User u, String msg, String viewer) {
        Map<String, Object> out = ok(msg);
        out.put("custInfo", custInfo(u, viewer));
        out.put("vipInfo", vipInfo(u));
        return out;
    }

    private Map<String, Object> userList(List<Map<String, Object>> all, Req r) {
        Map<String, Object> out = ok("");
        out.put("list", page(all, r, 12));
        out.put("total", String.valueOf(all.size()));
        return out;
    }

    Map<String, Object> itemJson(Item it, String viewer) {
        User author = users.get(it.authorId);
        User v = users.get(viewer);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", it.id);
        m.put("name", it.name);
        m.put("fileName", it.fileName);
        m.put("minFileName", it.minFileName);
        m.put("midFileName", it.midFileName);
        m.put("zipFileName", it.zipFileName);
        m.put("createTime", it.createTime);
        m.put("createCustId", it.authorId);
        m.put("userName", author == null ? "" : author.userName);
        m.put("image", author == null ? "" : author.image);
        m.put("pendant", author == null ? "" : author.pendant);
        m.put("isVip", author == null ? "0" : author.isVip);
        m.put("labels", it.labels);
        m.put("worksBrief", it.brief);
        m.put("status", it.status);
        m.put("borderColor", it.borderColor);
        m.put("referName", it.referName);
        m.put("referUrl", it.referUrl);
        m.put("referWorksName", it.referWorksName);
        m.put("referWorksUrl", it.referWorksUrl);
        m.put("width", it.width);
        m.put("height", it.height);
        m.put("minWidth", it.minWidth);
        m.put("minHeight", it.minHeight);
        m.put("midWidth", it.midWidth);
        m.put("midHeight", it.midHeight);
        m.put("likeCnt", it.likes.size());
        m.put("collectCnt", it.favs.size());
        m.put("favoritedCnt", it.favs.size());
        m.put("shareCnt", it.shareCnt);
        m.put("clickCnt", it.clickCnt);
        m.put("downloadCnt", it.downloadCnt);
        int n = 0;
        for (Comment c : comments.values()) {
            n += c.itemId.equals(it.id) ? 1 : 0;
        }
        m.put("commentCnt", n);
        m.put("liked", it.likes.contains(viewer));
        m.put("favorited", it.favs.contains(viewer));
        m.put("follow", v != null && v.follows.contains(it.authorId));
        return m;
    }

    private Map<String, Object> itemList(List<Item> all, Req r, String viewer) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Item it : page(all, r, 12)) {
            list.add(itemJson(it, viewer));
        }
        Map<String, Object> out = ok("");
        out.put("total", all.size());
        out.put("list", list);
        return out;
    }

    private Map<String, Object> commentJson(Comment c, String viewer) {
        User u = users.get(c.custId);
        Comment parent = comments.get(c.parentId);
        User parentAuthor = parent == null ? null : users.get(parent.custId);
        Item it = items.get(c.itemId);
        int replies = 0;
        for (Comment other : comments.values()) {
            replies += other.rootId == c.id && other.id != c.id ? 1 : 0;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("repayCommentId", c.parentId);
        m.put("repayRootCommentId", c.rootId);
        m.put("content", c.content);
        m.put("createTime", c.createTime);
        m.put("custId", c.custId);
        m.put("custName", u == null ? "" : u.userName);
        m.put("repayCustName", parentAuthor == null ? "" : parentAuthor.userName);
        m.put("image", u == null ? "" : u.image);
        m.put("pendant", u == null ? "" : u.pendant);
        m.put("isVip", u == null ? "0" : u.isVip);
        m.put(it != null && it.tutorial ? "tutorialId" : "uploadShareImageId", c.itemId);
        m.put("appType", "0");
        m.put("likeCnt", c.likes.size());
        m.put("repayCommentCount", replies);
        m.put("liked", c.likes.contains(viewer));
        return m;
    }

    private Map<String, Object> noteJson(Note n) {
        return map("id", n.id, "title", n.title, "body", n.body, "createTime", n.createTime, "flag", n.flag,
                "params", n.params, "isReaded", n.read ? "1" : "0");
    }

    /** chatType as the viewer sees it: 1 unread (received, not read yet), 2 read or own; chatState 2 recalled. */
    private Map<String, Object> chatJson(Chat c, String viewer) {
        User from = users.get(c.from);
        User to = users.get(c.to);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("chatId", c.id);
        m.put("chatContent", c.recalled ? "" : c.content);
        m.put("chatCreateTime", timeJson(c.time));
        m.put("chatState", c.recalled ? 2 : 1);
        m.put("chatType", c.to.equals(viewer) && !c.read ? 1 : 2);
        m.put("fromUserId", from.id);
        m.put("fromUserName", from.userName);
        m.put("fromUserImage", from.image);
        m.put("fromUserPendant", from.pendant);
        m.put("fromUserVip", from.isVip);
        m.put("toType", 1);
        m.put("toTypeId", to.id);
        m.put("toUserName", to.userName);
        m.put("toUserVip", to.isVip);
        m.put("toUserImage", to.image);
        m.put("toUserPendant", to.pendant);
        return m;
    }

    /** A point in time in the fields of a serialized java.util.Date. */
    private static Map<String, Object> timeJson(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        return map("date", c.get(Calendar.DAY_OF_MONTH), "day", c.get(Calendar.DAY_OF_WEEK) - 1,
                "hours", c.get(Calendar.HOUR_OF_DAY), "minutes", c.get(Calendar.MINUTE), "month", c.get(Calendar.MONTH),
                "seconds", c.get(Calendar.SECOND), "time", ms,
                "timezoneOffset", -(c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 60000,
                "year", c.get(Calendar.YEAR) - 1900);
    }

    // ---- helpers ----

    /** A message to user "to"; a notice about actor's action has the actor's name as title and the actor in params. */
    private void note(String to, User actor, String flag, String body, Map<String, Object> params) {
        note(to, actor, flag, actor == null ? "" : actor.userName, body, params);
    }

    private void note(String to, User actor, String flag, String title, String body, Map<String, Object> params) {
        if (!users.containsKey(to) || (actor != null && actor.id.equals(to))) {
            return;
        }
        Note n = new Note();
        n.id = String.valueOf(nextId++);
        n.custId = to;
        n.flag = flag;
        n.title = title;
        n.body = body;
        if (actor != null) {
            params.put("custInfo", custInfo(actor, to));
        }
        n.params = DrawShowServer.GSON.toJson(params);
        n.createTime = now();
        notes.add(n);
    }

    private void sendMail(String to, String text) {
        String key = to.toLowerCase();
        if (!mail.containsKey(key)) {
            mail.put(key, new ArrayList<String>());
        }
        mail.get(key).add(text);
    }

    private User newUser() {
        User u = new User();
        u.id = String.valueOf(nextId++);
        u.createTime = now();
        users.put(u.id, u);
        return u;
    }

    User byEmail(String email) {
        for (User u : users.values()) {
            if (!u.email.isEmpty() && u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    private static boolean registered(User u) {
        return "1".equals(u.userType) || "2".equals(u.userType);
    }

    private int fans(User u) {
        int n = 0;
        for (User other : users.values()) {
            n += other.follows.contains(u.id) ? 1 : 0;
        }
        return n;
    }

    private static void device(User u, Req r) {
        if (!r.p("deviceName").isEmpty()) {
            u.deviceName = r.p("deviceName");
        }
        if (!r.p("countryCode").isEmpty()) {
            u.countryCode = r.p("countryCode");
        }
        if (!r.p("languageCode").isEmpty()) {
            u.languageCode = r.p("languageCode");
        }
    }

    /** Whose view a list is seen from: mySelfId when the URL has it, else custId. */
    private static String viewer(Req r) {
        return r.p("mySelfId").isEmpty() ? r.p("custId") : r.p("mySelfId");
    }

    private List<Item> newestFirst() {
        List<Item> all = new ArrayList<>(items.values());
        Collections.reverse(all);
        return all;
    }

    /** Tutorials, or approved works, newest first. */
    private List<Item> visible(boolean tutorials) {
        List<Item> found = new ArrayList<>();
        for (Item it : newestFirst()) {
            if (it.tutorial == tutorials && (tutorials || "1".equals(it.status))) {
                found.add(it);
            }
        }
        return found;
    }

    private static boolean hasLabel(Item it, String label) {
        return label.isEmpty() || Arrays.asList(it.labels.split(",")).contains(label);
    }

    private static void sort(List<Item> list, String source) {
        if ("likes".equals(source)) {
            Collections.sort(list, Comparator.comparingInt(it -> -it.likes.size()));
        } else if ("hot".equals(source)) {
            Collections.sort(list, Comparator.comparingInt(it -> -it.clickCnt));
        } else if ("downloads".equals(source)) {
            Collections.sort(list, Comparator.comparingInt(it -> -it.downloadCnt));
        }
    }

    private static <T> List<T> page(List<T> all, Req r, int defaultSize) {
        int size = r.i("pageSize", defaultSize);
        size = size > 0 ? size : defaultSize;
        int from = (Math.max(1, r.i("pageNo", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static void setSize(Item it, byte[] picture) {
        int[] size = Images.size(picture);
        if (size != null) {
            it.width = size[0];
            it.height = size[1];
            double mid = Math.min(1, 750.0 / size[0]);
            double min = Math.min(1, 300.0 / size[0]);
            it.midWidth = Math.round(size[0] * mid);
            it.midHeight = Math.round(size[1] * mid);
            it.minWidth = Math.round(size[0] * min);
            it.minHeight = Math.round(size[1] * min);
        }
    }

    byte[] readFile(String path) {
        byte[] file = files.get(path);
        if (file == null && filesDir != null && !path.contains("..")) {
            File f = new File(filesDir, path);
            if (f.isFile()) {
                try (FileInputStream in = new FileInputStream(f)) {
                    file = DrawShowServer.readAll(in);
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return file;
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") || p.endsWith(".fpng") ? "image/png"
                : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".gif") ? "image/gif"
                : p.endsWith(".zip") ? "application/zip"
                : p.endsWith(".json") ? "application/json" : "application/octet-stream";
    }

    private static String extension(String filename, String fallback) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : filename.substring(dot).toLowerCase();
        return ext.matches("\\.[a-z0-9]{1,5}") ? ext : fallback;
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    private static Map<String, Object> ok(String msg) {
        return map("success", "000", "msg", msg);
    }

    private static Map<String, Object> fail(String code, String msg) {
        return map("success", code, "msg", msg);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(String.valueOf(kv[i]), kv[i + 1]);
        }
        return m;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object o) {
        return o instanceof List ? (List<Map<String, Object>>) o : new ArrayList<Map<String, Object>>();
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    // ---- the data file ----

    @SuppressWarnings("unchecked")
    private Map<String, Object> load(String path) throws IOException {
        File f = new File(path);
        if (!f.isFile()) {
            return new HashMap<>();
        }
        Map<String, Object> loaded;
        try (Reader in = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
            loaded = (Map<String, Object>) whole(DrawShowServer.GSON.fromJson(in, Map.class));
        }
        filesDir = new File(f.getAbsoluteFile().getParentFile(), loaded.containsKey("filesDir") ? str(loaded.get("filesDir")) : "files");
        return loaded;
    }

    /** Gson reads every number as a double; whole ones become longs so they print as "3", not "3.0". */
    @SuppressWarnings("unchecked")
    private static Object whole(Object o) {
        if (o instanceof Double && (Double) o == Math.rint((Double) o) && Math.abs((Double) o) < 1e15) {
            return ((Double) o).longValue();
        }
        if (o instanceof Map) {
            for (Map.Entry<Object, Object> e : ((Map<Object, Object>) o).entrySet()) {
                e.setValue(whole(e.getValue()));
            }
        } else if (o instanceof List) {
            List<Object> l = (List<Object>) o;
            for (int i = 0; i < l.size(); i++) {
                l.set(i, whole(l.get(i)));
            }
        }
        return o;
    }

    /**
     * files: path under teacher/ to base64 bytes or to {"color": "#RRGGBB", "width", "height"}
     * (a plain picture); users: accounts (password as the app sends it, hashed); tutorials: lessons
     * by an author's e-mail, their files under filesDir; menus: see menuData.
     */
    private void seed() {
        Object fileMap = data.get("files");
        if (fileMap instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) fileMap).entrySet()) {
                Object v = e.getValue();
                byte[] bytes;
                if (v instanceof Map) {
                    Map<?, ?> spec = (Map<?, ?>) v;
                    bytes = Images.plain(str(spec.get("color")), num(spec.get("width"), 400), num(spec.get("height"), 300));
                } else {
                    bytes = Base64.getDecoder().decode(str(v));
                }
                files.put("teacher/" + e.getKey(), bytes);
            }
        }
        for (Map<String, Object> m : list(data.get("users"))) {
            User u = newUser();
            u.userName = str(m.get("userName"));
            u.email = str(m.get("email"));
            u.password = str(m.get("password"));
            u.userType = m.containsKey("userType") ? str(m.get("userType")) : "1";
            u.isVip = "1".equals(str(m.get("isVip"))) ? "1" : "0";
            u.image = str(m.get("image"));
            u.pendant = str(m.get("pendant"));
            u.signature = str(m.get("signature"));
        }
        for (Map<String, Object> m : list(data.get("tutorials"))) {
            Item it = new Item();
            it.id = String.valueOf(nextId++);
            it.tutorial = true;
            it.name = str(m.get("name"));
            it.fileName = str(m.get("fileName"));
            it.categoryId = str(m.get("categoryId"));
            it.labels = str(m.get("labels"));
            it.brief = str(m.get("worksBrief"));
            it.referName = str(m.get("referName"));
            it.referUrl = str(m.get("referUrl"));
            it.borderColor = str(m.get("borderColor"));
            it.width = num(m.get("width"), 0);
            it.height = num(m.get("height"), 0);
            it.createTime = m.containsKey("createTime") ? str(m.get("createTime")) : now();
            User author = byEmail(str(m.get("author")));
            it.authorId = author == null ? "" : author.id;
            items.put(it.id, it);
        }
        for (Map<String, Object> m : list(data.get("menus"))) {
            menus.put(str(m.get("id")), m);
        }
    }

    private static int num(Object o, int def) {
        try {
            return Integer.parseInt(str(o));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
