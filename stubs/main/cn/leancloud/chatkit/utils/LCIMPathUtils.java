// Stand-in for LeanCloud ChatKit's LCIMPathUtils: where the camera's picture goes.
package cn.leancloud.chatkit.utils;

import android.content.Context;

import java.io.File;

public class LCIMPathUtils {
    public static String getPicturePathByCurrentTime(Context context) {
        File dir = new File(context.getExternalCacheDir(), "Picture");
        dir.mkdirs();
        return new File(dir, String.valueOf(System.currentTimeMillis())).getAbsolutePath();
    }
}
