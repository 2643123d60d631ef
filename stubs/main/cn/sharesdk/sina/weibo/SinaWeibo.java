// Stand-in for ShareSDK's SinaWeibo platform (cn.sharesdk.sina.weibo): its name only; see README.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
