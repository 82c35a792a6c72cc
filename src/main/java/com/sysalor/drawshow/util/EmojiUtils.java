/*
 * Detects whether a string holds at least one emoji-like code point. containsEmoji walks the
 * string one code point at a time and stops at the first one that isEmojiCodePoint accepts.
 */
package com.sysalor.drawshow.util;

import android.text.TextUtils;

public class EmojiUtils
{

    /**
     * True for code points outside the listed text ranges, such as control characters like 0x1 or
     * lone surrogates, and for the listed symbol and pictograph ranges. For example, 'A' (0x41) is
     * false, while 0x2600 falls in 0x25B6–0x27BF and 0x1F600 in 0x1F000–0x1FFFF, so both are true.
     */
    private static boolean isEmojiCodePoint(int codePoint) {
        return !(codePoint == 0x0 || codePoint == 0x9 || codePoint == 0xA || codePoint == 0xD ||
                (codePoint >= 0x20 && codePoint <= 0xD7FF) ||
                (codePoint >= 0xE000 && codePoint <= 0xFFFD) ||
                codePoint >= 0x10000) ||
                codePoint == 0x00A9 ||
                codePoint == 0x00AE ||
                codePoint == 0x2122 ||
                codePoint == 0x3030 ||
                codePoint >= 0x25B6 && codePoint <= 0x27BF ||
                codePoint == 0x2328 ||
                codePoint >= 0x23E9 && codePoint <= 0x23FA ||
                codePoint >= 0x0001F000 && codePoint <= 0x0001FFFF ||
                codePoint >= 0x2702 && codePoint <= 0x27B0 ||
                codePoint >= 0x1F601 && codePoint <= 0x1F64F;
    }

    public static boolean containsEmoji(String source) {
        if(TextUtils.isEmpty(source)) {
            return false;
        }
        int len = source.length();
        // Stepping by Character.charCount tests a surrogate pair once as a full code point rather
        // than as two halves.
        for (int i = 0; i < len; i += Character.charCount(source.codePointAt(i))) {
            if (isEmojiCodePoint(source.codePointAt(i))) {
                return true;
            }
        }
        return false;
    }
}
