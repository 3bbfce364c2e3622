/*
 * Collects the request codes passed to startActivityForResult and the custom result codes that
 * screens return. Result codes start at 100, away from RESULT_OK and RESULT_CANCELED. Settings
 * returns RESULT_EXIT on logout, and the user and patient verification pages return
 * RESULT_USER_AUTH_PASSED and AUTH_RESULT on a pass.
 */
package com.health.lyg.constant;

/**
 * startActivityForResult 的请求码与自定义结果码
 */
public class RequestCodes {

    public static final int REGISTER = 1;
    public static final int REQUEST_SETTING = 2;
    public static final int REQUEST_IDENTIFICATION = 3;
    public static final int IDENTIFICATION = 4;
    public static final int PATIENT_IDENTIFICATION = 5;
    public static final int IDENTIFICATION_REQUEST = 6;
    public static final int ADD_PATIENT_REQUEST = 7;
    public static final int AUTH_REQUEST = 8;
    public static final int REQUEST_USER_AUTH = 9;

    // 结果码，与 RESULT_OK(-1)、RESULT_CANCELED(0) 不同
    public static final int RESULT_EXIT = 100;
    public static final int RESULT_USER_AUTH_PASSED = 101;
    public static final int AUTH_RESULT = 102;
}
