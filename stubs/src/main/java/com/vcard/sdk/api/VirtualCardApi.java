// Stand-in for the outside library of the virtual health card platform (com.vcard.sdk), written
// for this project, with only the members the app calls.
package com.vcard.sdk.api;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 虚拟健康卡平台：不访问任何地址，直接按申请参数为此人开一张卡。
 * 参数是 "Decode_姓名_用户id" 的十六进制（每个字符四位，高字节在前）；
 * 答复该人的卡记录（JSON），卡号由用户 id 算出，同一人总得同一卡号。参数不合规则答复 null。
 */
public class VirtualCardApi {

    private static final String PREFIX = "Decode_";

    public static String request(String url, String funNo, String paramHex) {
        if (paramHex == null || paramHex.length() % 4 != 0) {
            return null;
        }
        StringBuilder param = new StringBuilder();
        for (int i = 0; i < paramHex.length(); i += 4) {
            param.append((char) Integer.parseInt(paramHex.substring(i, i + 4), 16));
        }
        String text = param.toString();
        int split = text.lastIndexOf('_');
        if (!text.startsWith(PREFIX) || split < PREFIX.length()) {
            return null;
        }
        String name = text.substring(PREFIX.length(), split);
        String userId = text.substring(split + 1);

        JsonObject card = new JsonObject();
        card.addProperty("name", name);
        card.addProperty("userId", userId);
        card.addProperty("virtualCardNum", cardNumber(userId));
        return card.toString();
    }

    // 卡号：3207 开头，后接用户 id 的 SHA-256 摘要取模得到的 14 位数字
    private static String cardNumber(String userId) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(userId.getBytes(StandardCharsets.UTF_8));
            BigInteger n = new BigInteger(1, digest).mod(BigInteger.TEN.pow(14));
            return "3207" + String.format("%014d", n);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
