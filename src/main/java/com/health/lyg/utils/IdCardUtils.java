/*
 * Validates 18-digit resident ID numbers by their check character, masks them for display, and
 * derives an age from the birth date they contain.
 */
package com.health.lyg.utils;

import java.util.Calendar;

/**
 * 二代身份证号工具
 */
public class IdCardUtils {

    // ISO 7064 MOD 11-2 前17位加权因子与校验码
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    // 18位：17位数字加一位校验码（0-9或X）
    public static boolean isIdCardValid(String idCard) {
        // Only an upper-case X passes; a lower-case x or a 15-digit number is rejected, and a null
        // argument throws NullPointerException.
        if (!idCard.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: "10000000000000000" sums to 1*7 = 7, and CHECK_CODES[7] is '5', so
        // "100000000000000005" passes.
        return idCard.charAt(17) == CHECK_CODES[sum % 11];
    }

    // 保留前4位和后4位，中间以*代替；为空或少于15位返回""
    public static String maskIdCard(String idCard) {
        if (idCard == null || idCard.length() < 15) {
            return "";
        }
        StringBuilder stars = new StringBuilder();
        // Stars fill length minus 8 places: an 18-character number becomes 4 digits, 10 stars and
        // 4 digits, and a 15-character one 4 digits, 7 stars and 4 digits.
        for (int i = 8; i < idCard.length(); i++) {
            stars.append('*');
        }
        return idCard.substring(0, 4) + stars + idCard.substring(idCard.length() - 4);
    }

    // 按出生日期计算周岁：18位号码第7-14位为yyyyMMdd，15位号码第7-12位为yyMMdd（19xx年）
    public static int getAgeFromIdCard(String idCard) {
        String birthday = idCard.length() == 15 ? "19" + idCard.substring(6, 12) : idCard.substring(6, 14);
        int year = Integer.parseInt(birthday.substring(0, 4));
        int month = Integer.parseInt(birthday.substring(4, 6));
        int day = Integer.parseInt(birthday.substring(6, 8));
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - year;
        // Calendar.MONTH is zero-based, hence the +1; the age stays one lower until this year's
        // birthday month and day are reached.
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (nowMonth < month || nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day) {
            age--;
        }
        return age;
    }
}
