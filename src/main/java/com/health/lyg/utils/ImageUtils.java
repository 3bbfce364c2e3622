/*
 * Reads image dimensions without decoding pixels, and shrinks an image file to a given width as
 * JPEG. It first decodes at a reduced sample size so a large photo is never held at full
 * resolution.
 */
package com.health.lyg.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片尺寸读取与压缩
 */
public class ImageUtils {

    // 只读图片头，返回 {宽, 高}
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    // 按宽度 width 等比缩放后以 JPEG 写入 outPath
    public static void compressImage(String srcPath, String outPath, int width) throws IOException {
        int[] size = getImageSize(srcPath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 先按2的幂粗略缩小解码，避免大图占满内存
        options.inSampleSize = 1;
        // Example: a 4000-pixel-wide source and width 1000 give inSampleSize 2, then 4, and stop
        // there because 4000/8 = 500 < 1000.
        while (size[0] / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeFile(srcPath, options);
        // Height comes from the original dimensions, so 4000x3000 at width 1000 gives 750; a
        // source narrower than width is scaled up.
        int height = Math.round((float) size[1] * width / size[0]);
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        FileOutputStream out = new FileOutputStream(outPath);
        try {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
    }
}
