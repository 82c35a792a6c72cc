/*
 * Stores a point in time as a Realm object, both as separate int calendar fields and as a single
 * long time value. As with the chat message, each public accessor forwards to a
 * realmGet$/realmSet$ method. That method reads the plain field on an unmanaged instance and is
 * overridden by Realm's managed proxy to read the stored record. Nothing keeps the fields in step:
 * each setter changes only its own field.
 */
package com.sysalor.drawshow.bean;

import io.realm.RealmObject;
import io.realm.com_sysalor_drawshow_bean_ChatTimeBeanRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

/**
 * Has no primary key, so Realm does not merge copies that hold equal values.
 */
public class ChatTimeBean extends RealmObject implements com_sysalor_drawshow_bean_ChatTimeBeanRealmProxyInterface {

    private int date;
    private int day;
    private int hours;
    private int minutes;
    private int month;
    private int seconds;
    /**
     * The only long field; the rest are int. No setter derives it from the other fields or they
     * from it, so a caller that sets only time leaves the rest at 0.
     */
    private long time;
    private int timezoneOffset;
    private int year;

    public ChatTimeBean() {
        // managed Realm proxies set up their object state here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Getters route through realmGet$ so a managed object returns the database value instead of
     * the Java field.
     */
    public int getDate() {
        return realmGet$date();
    }

    public void setDate(int date) {
        realmSet$date(date);
    }

    public int getDay() {
        return realmGet$day();
    }

    public void setDay(int day) {
        realmSet$day(day);
    }

    public int getHours() {
        return realmGet$hours();
    }

    public void setHours(int hours) {
        realmSet$hours(hours);
    }

    public int getMinutes() {
        return realmGet$minutes();
    }

    public void setMinutes(int minutes) {
        realmSet$minutes(minutes);
    }

    public int getMonth() {
        return realmGet$month();
    }

    public void setMonth(int month) {
        realmSet$month(month);
    }

    public int getSeconds() {
        return realmGet$seconds();
    }

    public void setSeconds(int seconds) {
        realmSet$seconds(seconds);
    }

    public long getTime() {
        return realmGet$time();
    }

    public void setTime(long time) {
        realmSet$time(time);
    }

    public int getTimezoneOffset() {
        return realmGet$timezoneOffset();
    }

    public void setTimezoneOffset(int timezoneOffset) {
        realmSet$timezoneOffset(timezoneOffset);
    }

    public int getYear() {
        return realmGet$year();
    }

    public void setYear(int year) {
        realmSet$year(year);
    }

    /**
     * Plain-field versions of the Realm proxy accessors, used when the object is not managed.
     */
    @Override
    public int realmGet$date() {
        return date;
    }

    @Override
    public void realmSet$date(int date) {
        this.date = date;
    }

    @Override
    public int realmGet$day() {
        return day;
    }

    @Override
    public void realmSet$day(int day) {
        this.day = day;
    }

    @Override
    public int realmGet$hours() {
        return hours;
    }

    @Override
    public void realmSet$hours(int hours) {
        this.hours = hours;
    }

    @Override
    public int realmGet$minutes() {
        return minutes;
    }

    @Override
    public void realmSet$minutes(int minutes) {
        this.minutes = minutes;
    }

    @Override
    public int realmGet$month() {
        return month;
    }

    @Override
    public void realmSet$month(int month) {
        this.month = month;
    }

    @Override
    public int realmGet$seconds() {
        return seconds;
    }

    @Override
    public void realmSet$seconds(int seconds) {
        this.seconds = seconds;
    }

    @Override
    public long realmGet$time() {
        return time;
    }

    @Override
    public void realmSet$time(long time) {
        this.time = time;
    }

    @Override
    public int realmGet$timezoneOffset() {
        return timezoneOffset;
    }

    @Override
    public void realmSet$timezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    @Override
    public int realmGet$year() {
        return year;
    }

    @Override
    public void realmSet$year(int year) {
        this.year = year;
    }
}
