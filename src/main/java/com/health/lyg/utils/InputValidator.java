/*
 * Checks phone numbers and passwords with regular expressions; String.matches needs the whole
 * string to match, so surrounding spaces fail.
 */
package com.health.lyg.utils;

/**
 * 输入校验
 */
public class InputValidator {

    // 11位大陆手机号，以1开头
    public static boolean isValidPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    // 6-20位字母或数字
    public static boolean isValidPassword(String password) {
        return password.matches("[A-Za-z0-9]{6,20}");
    }
}
