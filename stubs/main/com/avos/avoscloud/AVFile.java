// Stand-in for LeanCloud's AVFile: "uploading" copies the file into the in-process cloud's folder and gives its file:// URL.
package com.avos.avoscloud;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

public class AVFile {
    private final String name;
    private final File localFile;
    private String url;

    private AVFile(String name, File localFile) {
        this.name = name;
        this.localFile = localFile;
    }

    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalPath) throws FileNotFoundException {
        File file = new File(absoluteLocalPath);
        if (!file.isFile()) throw new FileNotFoundException(absoluteLocalPath);
        return new AVFile(name, file);
    }

    public void save() throws AVException {
        File dir = new File(AVOSCloud.applicationContext.getFilesDir(), "avoscloud-files");
        File stored = new File(dir, UUID.randomUUID().toString().replace("-", "") + "_" + name);
        try {
            dir.mkdirs();
            Files.copy(localFile.toPath(), stored.toPath());
        } catch (IOException e) {
            throw new AVException(-1, e.toString());
        }
        url = Uri.fromFile(stored).toString();
    }

    /**
     * The copy runs on the calling thread before returning and only the callback is posted,
     * whereas LeanCloud uploads in the background.
     */
    public void saveInBackground(final SaveCallback callback) {
        AVException error = null;
        try {
            save();
        } catch (AVException e) {
            error = e;
        }
        final AVException result = error;
        new Handler(Looper.getMainLooper()).post(() -> callback.done(result));
    }

    public String getUrl() {
        return url;
    }
}
