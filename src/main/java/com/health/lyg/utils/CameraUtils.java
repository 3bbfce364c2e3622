/*
 * Launches the camera app to save a full-size photo to a new file named by the current time in
 * milliseconds. It returns the file name so the caller can find the picture under PHOTO_DIR when
 * the REQUEST_CAMERA result arrives.
 */
package com.health.lyg.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 调用相机拍照，照片写入 StoragePathsHolder.PHOTO_DIR，结果返回到 activity 的 onActivityResult
 */
public class CameraUtils {

    public static final int REQUEST_CAMERA = 203;

    // 返回照片文件名（不含目录）
    public static String takePhoto(Activity activity) {
        File dir = new File(StoragePathsHolder.PHOTO_DIR);
        // Creates any missing folders; an existing directory is left as it is.
        dir.mkdirs();
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, fileName);
        Uri uri;
        // 7.0 起不能把 file:// Uri 交给其他应用，改用 FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared for this package; otherwise
            // getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        return fileName;
    }
}
