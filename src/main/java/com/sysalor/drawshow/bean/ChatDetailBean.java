/*
 * Realm-persisted chat-list entry whose primary key is fromUserId, so a Realm holds at most one
 * row per peer and a newer message for that peer must update the existing row instead of adding a
 * second. On an object managed by Realm, the setters must run inside a write transaction.
 */
package com.sysalor.drawshow.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm model of one row in the chat list: the latest message exchanged with one peer. It is keyed
 * by the peer's id in fromUserId, whichever side sent the message. chatType 1 is unread, 2 read and
 * 3 archived; chatState 2 marks a recalled message.
 */
public class ChatDetailBean extends RealmObject {

    private String chatId;
    private String chatContent;
    /**
     * Realm rejects changing the primary key of a managed object, so setFromUserId is only usable
     * on an unmanaged instance before it is saved.
     */
    @PrimaryKey
    private String fromUserId;
    private String fromUserName;
    private String fromUserImage;
    private String fromUserPendant;
    private String fromUserVip;
    private String toTypeId;
    private int chatState;
    private int chatType;
    private int msgCount;
    /**
     * Realm can store this field only if ChatTimeBean is itself a Realm model, so the time is kept
     * as a linked object rather than as a plain column.
     */
    private ChatTimeBean chatCreateTime;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getFromUserImage() {
        return fromUserImage;
    }

    public void setFromUserImage(String fromUserImage) {
        this.fromUserImage = fromUserImage;
    }

    public String getFromUserPendant() {
        return fromUserPendant;
    }

    public void setFromUserPendant(String fromUserPendant) {
        this.fromUserPendant = fromUserPendant;
    }

    /**
     * fromUserVip and toTypeId have setters but no getters, yet they are still persisted with the
     * row.
     */
    public void setFromUserVip(String fromUserVip) {
        this.fromUserVip = fromUserVip;
    }

    public void setToTypeId(String toTypeId) {
        this.toTypeId = toTypeId;
    }

    public int getChatState() {
        return chatState;
    }

    public void setChatState(int chatState) {
        this.chatState = chatState;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public ChatTimeBean getChatCreateTime() {
        return chatCreateTime;
    }

    public void setChatCreateTime(ChatTimeBean chatCreateTime) {
        this.chatCreateTime = chatCreateTime;
    }
}
