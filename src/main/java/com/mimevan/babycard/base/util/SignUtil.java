/*
 * Computes request signatures by flattening the value into text and hashing it with DigestUtil.
 */
package com.mimevan.babycard.base.util;

import java.util.Map;
import java.util.TreeMap;

public class SignUtil {

    /**
     * A map signs as "k1=v1&k2=v2..." over its keys in sorted order, without "sign"; anything else
     * as String.valueOf(o). The text is then digested (MD5).
     */
    public static String sign(Object o) {
        String text;
        if (o instanceof Map) {
            StringBuilder sb = new StringBuilder();
            // Copying into a TreeMap sorts the keys whatever the map's own order, so the keys must
            // be mutually comparable. Example: {b=2, sign=x, a=1} gives "a=1&b=2" before hashing.
            for (Map.Entry<?, ?> entry : new TreeMap<Object, Object>((Map<?, ?>) o).entrySet()) {
                if (!"sign".equals(entry.getKey())) {
                    sb.append(sb.length() > 0 ? "&" : "").append(entry.getKey()).append("=").append(entry.getValue());
                }
            }
            text = sb.toString();
        } else {
            text = String.valueOf(o);
        }
        return DigestUtil.digest(text);
    }
}
