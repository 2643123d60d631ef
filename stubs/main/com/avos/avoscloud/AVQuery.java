// Stand-in for LeanCloud's AVQuery: only its cache policies are used.
package com.avos.avoscloud;

public class AVQuery {
    public enum CachePolicy { NETWORK_ELSE_CACHE }
}
