// Stand-in for LeanCloud's AVInstallation: this device's installation, saved to the in-process cloud.
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AVInstallation {
    static AVInstallation current;
    private final String installationId = UUID.randomUUID().toString().replace("-", "");

    public static AVInstallation getCurrentInstallation() {
        if (current == null) current = new AVInstallation();
        return current;
    }

    public void saveInBackground(final SaveCallback callback) {
        // Reports success and stores nothing, whereas LeanCloud's saves the installation to the
        // cloud and can fail.
        new Handler(Looper.getMainLooper()).post(() -> callback.done(null));
    }

    public String getInstallationId() {
        return installationId;
    }
}
