package com.sysalor.drawshow.util;

/**
 * MD5 hex digests. hash and hashText must stay equal: FileUtils names material images with one
 * and ZipUtils filters them with the other.
 */
public class HashUtil {

    /** Cache and key file names. */
    public static String hash(String text) {
        return Md5Util.digest(text, "MD5");
    }

    public static String hashText(String text) {
        return hash(text);
    }

    /** Password for the guest / third-party login. */
    public static String hashKey(String password) {
        return hash(password);
    }

    /** Password for email login, registration and password changes. */
    public static String encrypt(String password) {
        return hash(password);
    }
}
