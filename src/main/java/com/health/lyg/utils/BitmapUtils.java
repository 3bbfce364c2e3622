/*
 * Turns Base64 image text into a Bitmap; malformed Base64 throws IllegalArgumentException, and
 * bytes that are not an image give null.
 */
package com.health.lyg.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * 图片转换
 */
public class BitmapUtils {

    // Base64 编码的图片数据转为 Bitmap
    public static Bitmap stringToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
