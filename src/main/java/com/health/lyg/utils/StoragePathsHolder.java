package com.health.lyg.utils;

import android.os.Environment;

/**
 * 本地存储路径
 */
public class StoragePathsHolder {

    // 相机拍摄的头像照片目录
    public static final String PHOTO_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LYGHealth/Photo";
}
