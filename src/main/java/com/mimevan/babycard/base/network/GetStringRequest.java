package com.mimevan.babycard.base.network;

import com.android.volley.toolbox.k;
import com.mimevan.babycard.base.entity.FieldInfo;
import com.mimevan.babycard.base.util.DigestUtil;
import com.mimevan.babycard.base.util.GzipUtil;
import com.mimevan.babycard.base.util.PreferenceUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class GetStringRequest extends k {

    private FieldInfo requestConfig;
    private TreeMap params;
    private String cacheKey;

    public GetStringRequest(int method, String url, com.android.volley.i.b<String> listener, com.android.volley.i.a_2 errorListener, FieldInfo requestConfig, TreeMap params) {
        super(method, url, listener, errorListener);
        this.requestConfig = requestConfig;
        this.params = params;
    }

    @Override
    public Map<String, String> h() {
        Map<String, String> map = new HashMap<String, String>();
        if (requestConfig.isChecked()) {
            map.put("Accept-Encoding", "gzip");
        }
        map.put("token", PreferenceUtil.getString("token", ""));
        return map;
    }

    /**
     * cache机制
     */
    @Override
    protected com.android.volley.i<String> a(com.android.volley.g response) {
        byte[] datas;
        if (requestConfig.isChecked()) {
            datas = GzipUtil.decompress(response.b);
        } else {
            datas = response.b;
        }
        String encoding = com.android.volley.toolbox.e.a(response.c);
        String content;
        try {
            content = new String(datas, encoding);
        } catch (UnsupportedEncodingException e) {
            content = new String(datas);
        }
        com.android.volley.a_2.a_3 cacheEntry = com.android.volley.toolbox.e.a(response);

        //cache机制实现判断
        if (cacheEntry != null && requestConfig.isOptional() && cacheEntry.a()) {
            long now = System.currentTimeMillis();
            cacheEntry.e = now + requestConfig.getMaxLength() * 1000;
            cacheEntry.f = now + requestConfig.getMinLength() * 1000;
        }
        return com.android.volley.i.a(content, cacheEntry);
    }

    /**
     * cache机制
     */
    @Override
    public String d() {
        String key;
        if (requestConfig.isOptional()) {
            if (cacheKey != null) {
                key = cacheKey;
            } else {
                String url = new String(c());
                if (params != null) {
                    String timestampStr = "current_time=" + params.get("current_time");
                    String sign = "sign=" + params.get("sign");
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
            key = super.d();
        }
        return key;
    }

}
