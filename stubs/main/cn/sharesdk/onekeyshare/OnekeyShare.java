// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): no share screen; show() records the share and shares on the set platform; see README.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    /** The last share shown, for tests. */
    public static OnekeyShare lastShare;
    public String platform;
    public View viewToShare;
    public boolean ssoDisabled;
    private ShareContentCustomizeCallback customizeCallback;
    private PlatformActionListener callback;

    /**
     * Only records the flag; this stub runs no authorization, so the flag changes nothing else.
     */
    public void disableSSOWhenAuthorize() {
        ssoDisabled = true;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    public void setViewToShare(View view) {
        viewToShare = view;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Without a platform the library's platform grid would open: not rebuilt, so nothing is shared. */
    public void show(Context context) {
        lastShare = this;
        if (platform == null) {
            return;
        }
        Platform p = ShareSDK.getPlatform(platform);
        Platform.ShareParams params = new Platform.ShareParams();
        if (customizeCallback != null) {
            customizeCallback.onShare(p, params);
        }
        p.setPlatformActionListener(callback);
        p.share(params);
    }
}
