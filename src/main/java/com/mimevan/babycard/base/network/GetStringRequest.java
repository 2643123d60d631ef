/*
 * Volley string request used for GET calls whose URL already carries the query. getHeaders adds
 * gzip acceptance when the request settings ask for it, plus the stored token.
 * parseNetworkResponse unzips and decodes the body and may stretch its cache lifetime. getCacheKey
 * builds a key that ignores the timestamp and signature parts of the URL, so repeated calls share
 * a cache entry.
 */
package com.mimevan.babycard.base.network;

import com.android.volley.toolbox.StringRequest;
import com.mimevan.babycard.base.entity.FieldInfo;
import com.mimevan.babycard.base.util.DigestUtil;
import com.mimevan.babycard.base.util.GzipUtil;
import com.mimevan.babycard.base.util.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class GetStringRequest extends StringRequest {

    private FieldInfo requestConfig;
    private TreeMap params;
    private String cacheKey;

    public GetStringRequest(int method, String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener, FieldInfo requestConfig, TreeMap params) {
        super(method, url, listener, errorListener);
        this.requestConfig = requestConfig;
        this.params = params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<String, String>();
        if (requestConfig.isGzip()) {
            map.put("Accept-Encoding", "gzip");
        }
        map.put("token", PreferenceUtil.getString("token", ""));
        return map;
    }

    /**
     * cache机制
     */
    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        byte[] datas;
        // Unzipping follows the same isGzip flag that added the Accept-Encoding header, not the
        // response's own headers.
        if (requestConfig.isGzip()) {
            datas = GzipUtil.decompress(response.data);
        } else {
            datas = response.data;
        }
        // Volley's parseCharset falls back to ISO-8859-1 when the headers name no charset; a
        // charset name the platform does not know falls back to the default below.
        String encoding = com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers);
        String content;
        try {
            content = new String(datas, encoding);
        } catch (UnsupportedEncodingException e) {
            content = new String(datas);
        }
        com.android.volley.Cache.Entry cacheEntry = com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response);

        //cache机制实现判断
        if (cacheEntry != null && requestConfig.isCache() && cacheEntry.isExpired()) {
            long now = System.currentTimeMillis();
            cacheEntry.ttl = now + requestConfig.getTtl() * 1000;
            cacheEntry.softTtl = now + requestConfig.getSoftTtl() * 1000;
        }
        return com.android.volley.Response.success(content, cacheEntry);
    }

    /**
     * cache机制
     */
    @Override
    public String getCacheKey() {
        String key;
        if (requestConfig.isCache()) {
            if (cacheKey != null) {
                key = cacheKey;
            } else {
                String url = new String(getUrl());
                if (params != null) {
                    String timestampStr = "current_time=" + params.get("current_time");
                    String sign = "sign=" + params.get("sign");
                    // The parameter text is cut out of the URL before hashing, so "u?a=1&sign="
                    // becomes "u?a=1&"; the separators stay in the key.
                    if (url.indexOf(timestampStr) > 0) {
                        url = url.replaceAll(timestampStr, "");
                    }
                    if (url.indexOf(sign) > 0) {
                        url = url.replaceAll(sign, "");
                    }
                }
                cacheKey = DigestUtil.digest(url);
                key = cacheKey;
            }
        } else {
            key = super.getCacheKey();
        }
        return key;
    }

}
