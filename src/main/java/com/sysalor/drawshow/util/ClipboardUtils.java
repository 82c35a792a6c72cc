package com.sysalor.drawshow.util;

import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Patterns;

/**
 * Text checks for form fields, and input filters for titles and labels.
 */
public class ClipboardUtils {

    /** Not null and not only whitespace. */
    public static boolean hasText(String text) {
        return text != null && text.trim().length() > 0;
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Looser address form: something@something.something without spaces. */
    public static boolean isValidAlternateEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    /** An account name or number: 4 to 30 letters, digits or underscores. */
    public static boolean isValidAccount(String account) {
        return account != null && account.matches("\\w{4,30}");
    }

    /** 6 to 20 characters without whitespace. */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("\\S{6,20}");
    }

    /** Drops typed or pasted text that holds an emoji. */
    public static InputFilter createInputFilter() {
        return (source, start, end, dest, dstart, dend) ->
                EmojiUtils.containsEmoji(source.subSequence(start, end).toString()) ? "" : null;
    }

    /** Drops line breaks, so a title stays on one line. */
    public static InputFilter createExtraInputFilter() {
        return removing("[\\r\\n]");
    }

    /** For labels, which are stored comma-separated: drops emoji, commas and whitespace. */
    public static InputFilter getInputFilter() {
        InputFilter noSeparators = removing("[,\\uFF0C\\s]");
        InputFilter noEmoji = createInputFilter();
        return (source, start, end, dest, dstart, dend) -> {
            CharSequence kept = noEmoji.filter(source, start, end, dest, dstart, dend);
            return kept != null ? kept : noSeparators.filter(source, start, end, dest, dstart, dend);
        };
    }

    private static InputFilter removing(String regex) {
        return (source, start, end, dest, dstart, dend) -> {
            String typed = source.subSequence(start, end).toString();
            String kept = typed.replaceAll(regex, "");
            return kept.equals(typed) ? null : kept;
        };
    }
}
