// Stand-in for the outside library Bangcle SafeKeyboard (com.bangcle.safekb), written for this
// project, with only the members the app calls.
package com.bangcle.safekb.sec;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 安全键盘的密钥：a(key) 记下单密钥，a(key, iv) 记下 AES 密钥对，PasswordEditText 用密钥对加密
 */
public class SafeKBCrypter {

    private static String key;
    private static String aesKey;
    private static String aesIv;

    public static void a(String key) {
        SafeKBCrypter.key = key;
    }

    public static void a(String aesKey, String aesIv) {
        SafeKBCrypter.aesKey = aesKey;
        SafeKBCrypter.aesIv = aesIv;
    }

    // AES/CBC/PKCS5Padding，密钥和 IV 取 UTF-8 字节，结果为小写十六进制；同一明文得同一密文
    public static String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(aesIv.getBytes(StandardCharsets.UTF_8)));
            StringBuilder hex = new StringBuilder();
            for (byte b : cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }
}
