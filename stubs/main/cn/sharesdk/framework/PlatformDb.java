// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the signed-in account of a platform; see README.
package cn.sharesdk.framework;

public class PlatformDb {
    String userId;

    /** "openid_" + the platform name once signed in, else null. */
    public String getUserId() {
        return userId;
    }
}
