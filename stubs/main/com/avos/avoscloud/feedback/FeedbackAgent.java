// Stand-in for LeanCloud's FeedbackAgent: counts the syncs of the feedback thread with the in-process cloud.
package com.avos.avoscloud.feedback;

import android.content.Context;

public class FeedbackAgent {
    /** How many times the app synced its feedback thread. */
    public static int syncCount;

    public FeedbackAgent(Context context) {
    }

    public void sync() {
        syncCount++;
    }
}
