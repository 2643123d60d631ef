// Stand-in for LeanCloud's AVIMFileMessageAccessor: reads an image file's size.
package com.avos.avoscloud.im.v2.messages;

import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AVIMFileMessageAccessor {
    /** {"width": Integer, "height": Integer} of the image (-1 each when the file is no image). */
    public static Map<String, Object> getImageMeta(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = new FileInputStream(file)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        Map<String, Object> meta = new HashMap<>();
        meta.put("width", options.outWidth);
        meta.put("height", options.outHeight);
        return meta;
    }
}
