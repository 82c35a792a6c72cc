/*
 * Persists one chat message as a Realm object and also serves as a row in a multi-type list
 * adapter. Each public getter and setter forwards to a matching realmGet$/realmSet$ method. On a
 * plain instance that method just reads or writes the field; Realm's managed proxy subclass
 * overrides it, so the same calls reach the stored record instead. The send time lives in a linked
 * ChatTimeBean. itemType is a stored field that getItemType returns to pick the row layout.
 */
package com.sysalor.drawshow.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.com_sysalor_drawshow_bean_ChatDetailMsgBeanRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class ChatDetailMsgBean extends RealmObject implements MultiItemEntity, com_sysalor_drawshow_bean_ChatDetailMsgBeanRealmProxyInterface {
    /**
     * State codes 1 to 5 for a message. Nothing in this class checks that chatState holds one of
     * them, and 0, the default of a fresh instance, matches none.
     */
    public static final int UNREAD = 1;
    public static final int READ = 2;
    public static final int DELETE = 3;
    public static final int ERROR = 4;
    public static final int SENDING = 5;

    private String chatContent;
    /**
     * Stored as a link to a separate ChatTimeBean object, which is itself a Realm object, not as a
     * plain value.
     */
    private ChatTimeBean chatCreateTime;
    /**
     * Realm keys objects of this class by chatId, so two messages with the same id cannot both be
     * stored. Inserting a second one with copyToRealm fails, while copyToRealmOrUpdate overwrites
     * the first.
     */
    @PrimaryKey
    private String chatId;
    private int chatState;
    private int chatType;
    private String fromUserId;
    private String fromUserImage;
    private String fromUserName;
    private String fromUserPendant;
    private String fromUserVip;
    private int toType;
    private String toTypeId;
    private String toUserName;
    private String toUserVip;

    /**
     * Row type handed to the list adapter through getItemType. It is stored like any other field,
     * so a message saved without setting it comes back with 0.
     */
    private int itemType;
    private String toUserImage;
    private String toUserPendant;
    private int msgCount;

    public ChatDetailMsgBean() {
        // managed Realm proxies set up their object state here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Goes through realmGet$ rather than the field so that, when this is a managed proxy, the
     * overridden accessor reads the stored value. The other getters below follow the same pattern.
     */
    public String getChatContent() {
        return realmGet$chatContent();
    }

    /**
     * On a managed proxy this write goes to the database and, like any Realm write, must happen
     * inside a write transaction. On an unmanaged instance it only sets the field.
     */
    public void setChatContent(String chatContent) {
        realmSet$chatContent(chatContent);
    }

    public ChatTimeBean getChatCreateTime() {
        return realmGet$chatCreateTime();
    }

    public void setChatCreateTime(ChatTimeBean chatCreateTime) {
        realmSet$chatCreateTime(chatCreateTime);
    }

    public String getChatId() {
        return realmGet$chatId();
    }

    /**
     * Realm does not allow the primary key of a managed object to be changed, so this call only
     * works before the message is stored.
     */
    public void setChatId(String chatId) {
        realmSet$chatId(chatId);
    }

    public int getChatState() {
        return realmGet$chatState();
    }

    public void setChatState(int chatState) {
        realmSet$chatState(chatState);
    }

    public int getChatType() {
        return realmGet$chatType();
    }

    public void setChatType(int chatType) {
        realmSet$chatType(chatType);
    }

    public String getFromUserId() {
        return realmGet$fromUserId();
    }

    public void setFromUserId(String fromUserId) {
        realmSet$fromUserId(fromUserId);
    }

    public String getFromUserImage() {
        return realmGet$fromUserImage();
    }

    public void setFromUserImage(String fromUserImage) {
        realmSet$fromUserImage(fromUserImage);
    }

    public String getFromUserName() {
        return realmGet$fromUserName();
    }

    public void setFromUserName(String fromUserName) {
        realmSet$fromUserName(fromUserName);
    }

    public String getFromUserPendant() {
        return realmGet$fromUserPendant();
    }

    public void setFromUserPendant(String fromUserPendant) {
        realmSet$fromUserPendant(fromUserPendant);
    }

    public String getFromUserVip() {
        return realmGet$fromUserVip();
    }

    public void setFromUserVip(String fromUserVip) {
        realmSet$fromUserVip(fromUserVip);
    }

    public int getToType() {
        return realmGet$toType();
    }

    public void setToType(int toType) {
        realmSet$toType(toType);
    }

    public String getToTypeId() {
        return realmGet$toTypeId();
    }

    public void setToTypeId(String toTypeId) {
        realmSet$toTypeId(toTypeId);
    }

    public String getToUserName() {
        return realmGet$toUserName();
    }

    public void setToUserName(String toUserName) {
        realmSet$toUserName(toUserName);
    }

    public String getToUserVip() {
        return realmGet$toUserVip();
    }

    public void setToUserVip(String toUserVip) {
        realmSet$toUserVip(toUserVip);
    }

    /**
     * Reads and writes the field directly with no realmGet$/realmSet$ method, unlike the accessors
     * above; the same holds for toUserPendant below.
     */
    public String getToUserImage() {
        return toUserImage;
    }

    public void setToUserImage(String toUserImage) {
        this.toUserImage = toUserImage;
    }

    public String getToUserPendant() {
        return toUserPendant;
    }

    public void setToUserPendant(String toUserPendant) {
        this.toUserPendant = toUserPendant;
    }

    /**
     * Returns the stored itemType, so the adapter's choice of layout for this row follows whatever
     * value was set last.
     */
    @Override
    public int getItemType() {
        return realmGet$itemType();
    }

    public void setItemType(int itemType) {
        realmSet$itemType(itemType);
    }

    public int getMsgCount() {
        return realmGet$msgCount();
    }

    public void setMsgCount(int msgCount) {
        realmSet$msgCount(msgCount);
    }

    /**
     * Plain-field implementations of the Realm proxy interface. They are what runs on an unmanaged
     * instance, while a managed proxy replaces them with database access.
     */
    @Override
    public String realmGet$chatContent() {
        return chatContent;
    }

    @Override
    public void realmSet$chatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    @Override
    public ChatTimeBean realmGet$chatCreateTime() {
        return chatCreateTime;
    }

    @Override
    public void realmSet$chatCreateTime(ChatTimeBean chatCreateTime) {
        this.chatCreateTime = chatCreateTime;
    }

    @Override
    public String realmGet$chatId() {
        return chatId;
    }

    @Override
    public void realmSet$chatId(String chatId) {
        this.chatId = chatId;
    }

    @Override
    public int realmGet$chatState() {
        return chatState;
    }

    @Override
    public void realmSet$chatState(int chatState) {
        this.chatState = chatState;
    }

    @Override
    public int realmGet$chatType() {
        return chatType;
    }

    @Override
    public void realmSet$chatType(int chatType) {
        this.chatType = chatType;
    }

    @Override
    public String realmGet$fromUserId() {
        return fromUserId;
    }

    @Override
    public void realmSet$fromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    @Override
    public String realmGet$fromUserImage() {
        return fromUserImage;
    }

    @Override
    public void realmSet$fromUserImage(String fromUserImage) {
        this.fromUserImage = fromUserImage;
    }

    @Override
    public String realmGet$fromUserName() {
        return fromUserName;
    }

    @Override
    public void realmSet$fromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    @Override
    public String realmGet$fromUserPendant() {
        return fromUserPendant;
    }

    @Override
    public void realmSet$fromUserPendant(String fromUserPendant) {
        this.fromUserPendant = fromUserPendant;
    }

    @Override
    public String realmGet$fromUserVip() {
        return fromUserVip;
    }

    @Override
    public void realmSet$fromUserVip(String fromUserVip) {
        this.fromUserVip = fromUserVip;
    }

    @Override
    public int realmGet$toType() {
        return toType;
    }

    @Override
    public void realmSet$toType(int toType) {
        this.toType = toType;
    }

    @Override
    public String realmGet$toTypeId() {
        return toTypeId;
    }

    @Override
    public void realmSet$toTypeId(String toTypeId) {
        this.toTypeId = toTypeId;
    }

    @Override
    public String realmGet$toUserName() {
        return toUserName;
    }

    @Override
    public void realmSet$toUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    @Override
    public String realmGet$toUserVip() {
        return toUserVip;
    }

    @Override
    public void realmSet$toUserVip(String toUserVip) {
        this.toUserVip = toUserVip;
    }

    @Override
    public int realmGet$msgCount() {
        return msgCount;
    }

    @Override
    public void realmSet$msgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    @Override
    public int realmGet$itemType() {
        return itemType;
    }

    @Override
    public void realmSet$itemType(int itemType) {
        this.itemType = itemType;
    }
}
