/*
 * Offers three independent emulator checks. The first uses build properties, the second qemu
 * device files plus the carrier name, and the third files and packages left by third-party
 * emulators. Each check returns true on its first hit and false only after every test fails.
 * Nothing is cached, so every call repeats the file and package lookups.
 */
package com.health.lyg.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * 模拟器检测
 */
public class EmulatorDetector {

    // 模拟器特有的设备文件
    private static final String[] QEMU_FILES = {
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/goldfish_pipe",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/system/lib/libc_malloc_debug_qemu.so"
    };

    // 常见第三方模拟器留下的文件
    private static final String[] EMULATOR_FILES = {
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd",
            "/system/bin/nox-prop",
            "/system/bin/ttVM-prop",
            "/system/bin/microvirt-prop",
            "/system/bin/androVM-prop",
            "/data/.bluestacks.prop"
    };

    // 常见第三方模拟器自带的应用
    private static final String[] EMULATOR_PACKAGES = {
            "com.bluestacks.appmart",
            "com.bignox.app.store.hd",
            "com.microvirt.launcher",
            "com.mumu.launcher",
            "com.android.ld.appstore",
            "com.genymotion.superuser"
    };

    // 由 Build 信息判断
    public boolean isEmulatorByBuild() {
        // && binds tighter than ||, so the brand and the device must both start with "generic" for
        // that pair to count; every other test is enough on its own.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("/sdk")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.HARDWARE.contains("vbox86")
                || Build.PRODUCT.contains("sdk")
                || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.contains("simulator");
    }

    // 由 qemu 设备文件及运营商名称判断
    public boolean isEmulatorByDevice(Context context) {
        for (String path : QEMU_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Counts as an emulator only when the network operator name is exactly "Android"; any
        // other name, including an empty one, gives false.
        return "Android".equals(tm.getNetworkOperatorName());
    }

    // 由第三方模拟器的文件和应用判断
    public boolean isEmulatorByEnvironment(Context context) {
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return true;
            }
        }
        PackageManager pm = context.getPackageManager();
        for (String pkg : EMULATOR_PACKAGES) {
            try {
                // getPackageInfo throws NameNotFoundException for a package that is not installed,
                // so reaching the next line means the package exists.
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // 未安装
            }
        }
        return false;
    }
}
