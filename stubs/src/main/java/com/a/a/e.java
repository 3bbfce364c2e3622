// Stand-in for an obfuscated copy of Gson (com.google.code.gson) that the app was built with,
// written for this project, with only the members the app calls; it hands on to the served Gson.
package com.a.a;

import com.google.gson.Gson;

public class e {

    private final Gson gson = new Gson();

    // 对象转 JSON
    public String a(Object src) {
        return gson.toJson(src);
    }

    // JSON 转对象
    public <T> T a(String json, Class<T> classOfT) {
        return gson.fromJson(json, classOfT);
    }
}
