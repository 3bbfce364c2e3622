/*
 * Holds the fixed key strings that the secure keyboard uses for SM4 and for AES with its IV; each
 * is sixteen characters long.
 */
package com.health.lyg.constant;

/**
 * 安全键盘加密密钥：SM4_KEY 为单密钥，AES_KEY 与 AES_IV 为密钥对（各16字节）
 */
public class CryptoConstants {

    public static final String SM4_KEY = "LYGHealthSM4Key1";
    public static final String AES_KEY = "LYGHealthAESKey1";
    public static final String AES_IV = "LYGHealthAESIv01";
}
