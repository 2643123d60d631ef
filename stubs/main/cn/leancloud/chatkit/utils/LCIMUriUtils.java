// Stand-in for the chat fork's ChatKit utility (cn.leancloud.chatkit.utils) giving a picked picture's file path.
package cn.leancloud.chatkit.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class LCIMUriUtils {
    /** The path of a file:// Uri, or the data column of a content:// Uri (null when unknown). */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
