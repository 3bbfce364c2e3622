/*
 * Builds an AES key from a string's UTF-8 bytes and encrypts a byte array with it in one call.
 */
package com.health.lyg.utils;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（ECB/PKCS5Padding），密钥为字符串的 UTF-8 字节
 */
public class CryptoUtil {

    // 空字符串会抛出 IllegalArgumentException
    public static Key parseKey(String key) throws Exception {
        // Cipher.init accepts only 16, 24 or 32 key bytes, counted after UTF-8 encoding, so 16
        // ASCII characters give AES-128.
        return new SecretKeySpec(key.getBytes("UTF-8"), "AES");
    }

    /**
     * PKCS5 padding always adds 1 to 16 bytes: 20 input bytes give 32, and 16 give 32.
     */
    public static byte[] encrypt(Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
