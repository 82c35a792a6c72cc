package com.sysalor.drawshow.social;

import static com.sysalor.drawshow.AppTestCase.serverCall;

import java.util.Map;

/** Shared steps of the social tests: accounts and chats made through the server stand-in's API. */
final class Accounts {

    private Accounts() {
    }

    /** A guest account on the server, as the app's guest login makes it. */
    static String guestAccount() throws Exception {
        return (String) custInfo(serverCall("mobile/login", "loginType", "0")).get("id");
    }

    /** The user's name as the server keeps it. */
    static String name(String custId) throws Exception {
        return (String) custInfo(serverCall("mobile/custInfo/getUserInfo", "custId", custId)).get("userName");
    }

    /** How many users follow custId, as the server counts them. */
    static int fans(String custId) throws Exception {
        return ((Number) custInfo(serverCall("mobile/custInfo/getUserInfo", "custId", custId)).get("concernMe")).intValue();
    }

    /** A chat message from one user to another; returns its id. */
    static String chat(String from, String to, String text) throws Exception {
        return (String) ((Map<?, ?>) serverCall("mobile/custInfo/putChat", "custId", from, "toCustId", to,
                "content", text).get("chat")).get("chatId");
    }

    private static Map<?, ?> custInfo(Map<?, ?> reply) {
        return (Map<?, ?>) reply.get("custInfo");
    }
}
