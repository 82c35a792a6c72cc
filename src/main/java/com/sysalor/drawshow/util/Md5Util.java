package com.sysalor.drawshow.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    /**
     * Lower-case hex of the input's UTF-8 bytes hashed with the given algorithm, e.g. "MD5" gives
     * 32 characters.
     */
    public static String digest(String input, String algorithm) {
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(input.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(algorithm, e);
        }
    }
}
