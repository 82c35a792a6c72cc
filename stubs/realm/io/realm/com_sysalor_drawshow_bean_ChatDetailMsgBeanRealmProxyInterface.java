// Stand-in for the proxy interface that Realm's annotation processor generates for
// com.sysalor.drawshow.bean.ChatDetailMsgBean (Realm Java 5.x naming).
package io.realm;

import com.sysalor.drawshow.bean.ChatTimeBean;

public interface com_sysalor_drawshow_bean_ChatDetailMsgBeanRealmProxyInterface {

    String realmGet$chatContent();

    void realmSet$chatContent(String value);

    ChatTimeBean realmGet$chatCreateTime();

    void realmSet$chatCreateTime(ChatTimeBean value);

    String realmGet$chatId();

    void realmSet$chatId(String value);

    int realmGet$chatState();

    void realmSet$chatState(int value);

    int realmGet$chatType();

    void realmSet$chatType(int value);

    String realmGet$fromUserId();

    void realmSet$fromUserId(String value);

    String realmGet$fromUserImage();

    void realmSet$fromUserImage(String value);

    String realmGet$fromUserName();

    void realmSet$fromUserName(String value);

    String realmGet$fromUserPendant();

    void realmSet$fromUserPendant(String value);

    String realmGet$fromUserVip();

    void realmSet$fromUserVip(String value);

    int realmGet$toType();

    void realmSet$toType(int value);

    String realmGet$toTypeId();

    void realmSet$toTypeId(String value);

    String realmGet$toUserName();

    void realmSet$toUserName(String value);

    String realmGet$toUserVip();

    void realmSet$toUserVip(String value);

    int realmGet$msgCount();

    void realmSet$msgCount(int value);

    int realmGet$itemType();

    void realmSet$itemType(int value);
}
