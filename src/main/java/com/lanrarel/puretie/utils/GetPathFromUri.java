/*
 * Turns a picked image's Uri into a file path. A file: Uri gives its path directly, a content: Uri
 * is queried for the MediaStore DATA column of its first row, and any other scheme gives null.
 */
package com.lanrarel.puretie.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 取得相册选中图片的文件路径
 */
public class GetPathFromUri {

    /**
     * @return the file path of a file: or content: uri, or null when it cannot be found
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                return null;
            }
            try {
                // An empty cursor falls through to the final null.
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } finally {
                // Runs on return and on exceptions alike, so the cursor is closed on every path.
                cursor.close();
            }
        }
        return null;
    }
}
