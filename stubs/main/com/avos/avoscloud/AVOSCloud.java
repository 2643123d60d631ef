// Stand-in for the LeanCloud SDK entry point (com.avos.avoscloud): the cloud is kept in this process; see README.
package com.avos.avoscloud;

import android.content.Context;

import com.avos.avoscloud.feedback.FeedbackAgent;
import com.avos.avoscloud.im.v2.AVIMClient;

public class AVOSCloud {
    public static Context applicationContext;

    /** A new application (a new process, e.g. each Robolectric test) starts with an empty in-process cloud. */
    public static void initialize(Context context, String applicationId, String clientKey) {
        // applicationId and clientKey are ignored, whereas LeanCloud uses them to reach the app's
        // cloud.
        if (context != applicationContext) {
            AVAnalytics.calls.clear();
            AVAnalytics.params.clear();
            AVAnalytics.listener = null;
            AVInstallation.current = null;
            FeedbackAgent.syncCount = 0;
            AVIMClient.resetCloud();
        }
        applicationContext = context;
    }
}
