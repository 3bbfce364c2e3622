/*
 * Maps the server's common JSON reply onto RequestBaseBean with Gson; malformed JSON throws
 * JsonSyntaxException.
 */
package com.health.lyg.utils;

import com.google.gson.Gson;
import com.health.lyg.bean.RequestBaseBean;

/**
 * 解析服务器的通用返回（messageStatus / message）
 */
public class ResponseParser {

    public static RequestBaseBean parse(String json) {
        return new Gson().fromJson(json, RequestBaseBean.class);
    }
}
