/*
 * Reports a device as rooted when the build is signed with test keys, or when an su binary or a
 * Superuser.apk file exists at one of the listed paths. It returns on the first hint found.
 */
package com.health.lyg.utils;

import android.os.Build;

import java.io.File;

/**
 * Root 检测
 */
public class RootDetector {

    // su 及 Superuser 的常见位置
    private static final String[] SU_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/sbin/su",
            "/su/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/system/app/Superuser.apk"
    };

    public boolean isRooted() {
        // 以测试密钥签名的系统
        if (Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
