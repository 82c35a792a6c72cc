// Stand-in for the proxy interface that Realm's annotation processor generates for
// com.sysalor.drawshow.bean.ChatTimeBean (Realm Java 5.x naming).
package io.realm;

public interface com_sysalor_drawshow_bean_ChatTimeBeanRealmProxyInterface {

    int realmGet$date();

    void realmSet$date(int value);

    int realmGet$day();

    void realmSet$day(int value);

    int realmGet$hours();

    void realmSet$hours(int value);

    int realmGet$minutes();

    void realmSet$minutes(int value);

    int realmGet$month();

    void realmSet$month(int value);

    int realmGet$seconds();

    void realmSet$seconds(int value);

    long realmGet$time();

    void realmSet$time(long value);

    int realmGet$timezoneOffset();

    void realmSet$timezoneOffset(int value);

    int realmGet$year();

    void realmSet$year(int value);
}
