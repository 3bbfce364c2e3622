/*
 * Collects every server endpoint as a string constant built from one base address. All values are
 * computed once, when the class is first loaded, so setting the lyg.server property after that has
 * no effect on them.
 */
package com.health.lyg.constant;

/**
 * 接口地址
 * Every address is built on BASE_URL, read from the system property "lyg.server" so that the app
 * can be pointed at another server; the portal's own address is the default.
 */
public class ApiConstants {

    public static final String BASE_URL = System.getProperty("lyg.server", "https://portal.example");

    /**
     * Private prefix shared by all the REST endpoints: with the property unset, LOGIN becomes
     * BASE_URL + "/lygHealth/login".
     */
    private static final String API = BASE_URL + "/lygHealth";

    // Vue页面地址，其后接路由
    public static final String VUE_URL = BASE_URL + "/lygHealthvue/#/";

    // 登录（密码或手势密码）
    public static final String LOGIN = API + "/login";
    // 注册
    public static final String REGISTER_PATH = API + "/register";
    // 获取短信验证码
    public static final String SEND_VERIFY_CODE = API + "/sendCode";
    // 忘记密码
    public static final String RESET_PASSWORD = API + "/resetPassword";
    // 修改密码
    public static final String URL_CHANGE_PASSWORD = API + "/user/changePassword";
    // 设置手势密码
    public static final String GESTURE_URL = API + "/user/gesture";
    // 实名认证
    public static final String URL_REAL_NAME_AUTH = API + "/user/realNameAuth";
    // 头像
    public static final String HEAD_IMAGE_URL = API + "/user/headImage";
    // 上传头像
    public static final String UPLOAD_HEAD_IMAGE = API + "/user/uploadHeadImage";
    // 未读消息数
    public static final String MSG_NUMBER_URL = API + "/msg/number";
    // 预约消息
    public static final String BESPEAK_MSG_URL = API + "/msg/bespeak";
    // 系统消息
    public static final String SYSTEM_MSG_URL = API + "/msg/system";
    // 首页轮播图
    public static final String bannerListUrl = API + "/banner/list";
    /**
     * bannerListUrl and bannerPicUrl keep camel-case names, unlike the upper-case constants around
     * them; references must use them as written.
     */
    public static final String bannerPicUrl = API + "/banner/pic";
    // 就诊人
    public static final String PATIENTS_LIST = API + "/patients/list";
    /**
     * ADD_PATIENT is posted by LYGHealthPatientsAddActivity with accountNumber, name, idCardNo and
     * phone as query parameters.
     */
    public static final String ADD_PATIENT = API + "/patients/add";
    public static final String SET_DEFAULT_PATIENT = API + "/patients/setDefault";
    public static final String DELETE_PATIENT = API + "/patients/delete";
    public static final String AUTH_PATIENT = API + "/patients/auth";
    // 健康卡二维码
    public static final String HEALTH_CARD_QR_URL = API + "/healthCard/qr";
}
