package com.sysalor.drawshow.util;

import android.support.annotation.Nullable;

import java.util.List;

public class Preconditions {

    /**
     * Ensures the truth of an expression, throwing IllegalArgumentException
     * otherwise.
     */
    public static void checkArgument(boolean expression,
                                     @Nullable Object errorMessage) {
        if (!expression) {
            // String.valueOf turns a null message into the text "null".
            throw new IllegalArgumentException(String.valueOf(errorMessage));
        }
    }

    /**
     * Ensures that an object reference is not null.  Similar to
     * Guava {@code Preconditions.checkNotNull}.
     */
    public static <T> T requireNonNull(T reference) {
        // Returning the reference lets the check wrap an assignment inline.
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /** Ensures that an object reference is not null.*/
    public static <T> T requireNonNullMsg(T reference,
                                          @Nullable Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }

    /** Returns whether a list is null or empty.*/
    public static boolean isNullOrEmpty(List<?> data) {
        // Treats null and empty alike, so callers need no separate null check.
        return data == null || data.isEmpty();
    }
}
