/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The bytes of the given
 * key string serve as both the key and the IV, and the ciphertext is carried as Base64 without
 * line wrapping.
 */
package com.sysalor.drawshow.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AesCipher {

    /**
     * CBC needs a 16-byte IV, so the key string must encode to 16 bytes. Any failure is printed
     * and returns "" instead of throwing.
     */
    public static String encrypt(String seedKey, String content) {
        try {
            SecretKeySpec key = new SecretKeySpec(seedKey.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(seedKey.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
            byte[] encrypted = cipher.doFinal(content.getBytes());
            return Base64.encodeToString(encrypted,Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String decrypt(String seedKey, String content) {
        // A null seedKey throws here, outside the try, while a wrong key or corrupt input returns
        // "".
        SecretKeySpec key = new SecretKeySpec(seedKey.getBytes(), "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(seedKey.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
            byte[] bytes = cipher.doFinal(Base64.decode(content,Base64.NO_WRAP));
            return new String(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
