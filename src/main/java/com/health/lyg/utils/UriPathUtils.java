/*
 * Resolves an image Uri from a picker to a file path. Document Uris are handled by their provider
 * authority, other content Uris are looked up in their _data column, and file Uris give their path
 * directly; anything else gives null.
 */
package com.health.lyg.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 把相册返回的 Uri 转为文件路径
 */
public class UriPathUtils {

    public static String getPath(Context context, Uri uri) {
        // 4.4 起的文档 Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids have the form "type:rest"; split[1] is the text between the first colon
            // and any next one.
            String[] split = docId.split(":");
            switch (uri.getAuthority()) {
                // The volume name before the colon is dropped: "primary:DCIM/a.jpg" gives the
                // external storage directory plus "/DCIM/a.jpg".
                case "com.android.externalstorage.documents":
                    // "primary:DCIM/a.jpg"
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                case "com.android.providers.downloads.documents":
                    // A "raw:" id carries the file path after its four-character prefix; any other
                    // id is parsed as a numeric download id and looked up in the public downloads
                    // table.
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4);
                    }
                    Uri downloadUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return queryDataColumn(context, downloadUri, null, null);
                // The type before the colon is not checked; the number after it is always looked
                // up by _ID in the images table.
                case "com.android.providers.media.documents":
                    // "image:123"
                    return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.Media._ID + "=?", new String[]{split[1]});
                default:
                    return null;
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    // 查询媒体库的 _data 列（文件绝对路径）
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        // A null cursor and an empty result both give null; a non-null cursor is closed in the
        // finally block.
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) : null;
        } finally {
            cursor.close();
        }
    }
}
