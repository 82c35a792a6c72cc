/*
 * Turns counts into short display strings with K and M suffixes, and steps counts up or down by
 * one, with decrement clamped at zero; formatCountString parses numeric text and passes it to
 * formatCount.
 */
package com.sysalor.drawshow.util;

import android.text.TextUtils;

public class CountFormatter {

    /**
     * Returns count + 1; Integer.MAX_VALUE wraps to Integer.MIN_VALUE, which formatCount renders
     * as "".
     */
    public static int increment(int count) {
        return ++count;
    }

    public static String formatCountString(String countStr) {
        // Null or empty text gives "0"; text that is not an int throws NumberFormatException.
        return TextUtils.isEmpty(countStr) ? "0" : formatCount(Integer.parseInt(countStr));
    }

    /**
     * Never returns below zero: 0 gives 0 and 5 gives 4.
     */
    public static int decrement(int count) {
        int temp = --count;
        return temp < 0 ? 0 : temp;
    }

    /**
     * Truncates rather than rounds, by cutting leading digits from the decimal string: 1250 gives
     * "1.2K", 1050 gives "1K", 15999 gives "15K", 123456 gives "123K", 1500000 gives "1.5M",
     * 1000000 gives "1.0M", and 25000000 gives "25M". Negative counts and counts of 100,000,000 or
     * more match no branch and give "".
     */
    public static String formatCount(int count) {
        StringBuilder builder = new StringBuilder();
        if (count >= 0 && count < 1000) {
            builder.append(count);
        } else if (count >= 1000 && count < 10000) {
            String top = String.valueOf(count).substring(0, 1);
            String end = String.valueOf(count).substring(1, 2);
            if ("0".equals(end)) {
                builder.append(top);
            } else {
                builder.append(top);
                builder.append(".");
                builder.append(end);
            }
            builder.append("K");
        } else if (count >= 10000 && count < 100000) {
            String top = String.valueOf(count).substring(0, 2);
            builder.append(top);
            builder.append("K");

        } else if (count >= 100000 && count < 1000000) {
            String top = String.valueOf(count).substring(0, 3);
            builder.append(top);
            builder.append("K");
        } else if (count >= 1000000 && count < 10000000) {
            String top = String.valueOf(count);
            builder.append(top.substring(0, 1));
            builder.append(".");
            String end = top.substring(1, 2);
            builder.append(end);
            builder.append("M");
        } else if (count >= 10000000 && count < 100000000) {
            String top = String.valueOf(count).substring(0, 2);
            builder.append(top);
            builder.append("M");
        }

        return builder.toString();
    }
}
