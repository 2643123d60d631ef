// Stand-in for LeanCloud's AVOnlineConfigureListener: told when the online config params arrive.
package com.avos.avoscloud;

import org.json.JSONObject;

public interface AVOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
