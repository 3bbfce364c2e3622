/*
 * Starts the system image picker for a result and picks the request by platform level, so the
 * caller can tell from the request code which kind of Uri comes back; UriPathUtils.getPath handles
 * both kinds.
 */
package com.health.lyg.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * 打开相册选图，结果返回到 activity 的 onActivityResult
 */
public class AlbumUtils {

    // 4.4 以下返回媒体库 Uri，4.4 及以上返回文档 Uri
    public static final int REQUEST_ALBUM_LOW = 201;
    public static final int REQUEST_ALBUM_HIGH = 202;

    public static void openAlbum(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_ALBUM_LOW);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            // CATEGORY_OPENABLE limits the choices to documents that can be opened as a stream.
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            activity.startActivityForResult(intent, REQUEST_ALBUM_HIGH);
        }
    }
}
