/*
 * Volley string request that sends its parameters as a JSON body, used for POST, PUT and DELETE
 * calls. getBody serializes the sorted parameter map with Gson under the application/json content
 * type. getHeaders adds the token and a signature of the same map. parseNetworkResponse and
 * getCacheKey mirror the GET request, except that the key is built from the URL plus the
 * parameters, since these are not in the URL.
 */
package com.mimevan.babycard.base.network;

import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.mimevan.babycard.base.config.RunConstant;
import com.mimevan.babycard.base.entity.FieldInfo;
import com.mimevan.babycard.base.util.DigestUtil;
import com.mimevan.babycard.base.util.GzipUtil;
import com.mimevan.babycard.base.util.Logger;
import com.mimevan.babycard.base.util.PreferenceUtil;
import com.mimevan.babycard.base.util.SignUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class JsonBodyRequest extends StringRequest {

    private FieldInfo requestConfig;
    private TreeMap params;
    private String cacheKey;

    public JsonBodyRequest(int method, String url, com.android.volley.Response.Listener<String> listener, com.android.volley.Response.ErrorListener errorListener, FieldInfo requestConfig, TreeMap params) {
        super(method, url, listener, errorListener);
        this.requestConfig = requestConfig;
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        try {
            // The Gson round trip turns the map into a plain Map of parsed JSON values; Gson reads
            // numbers back as Double, so 5 becomes 5.0. Returns null when there are no parameters
            // or the conversion fails.
            if (params != null && !params.isEmpty()) {
                Gson gson = new Gson();
                return gson.fromJson(gson.toJson(params), Map.class);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
        return null;
    }

    @Override
    public byte[] getBody() {
        Map params = this.params;
        // No body is sent when the map is empty; maps built by NetworkManager always hold at least
        // the sign key, so for them a body is always attempted.
        if(params != null && params.size() > 0) {
            return encodeBody(params, getParamsEncoding());
        }
        return null;
    }

    /**
     * 将参数转为JSON请求体
     */
    private byte[] encodeBody(Map params, String paramsEncoding) {
        byte[] result;
        try {
            Gson gson = new Gson();
            String postJson = gson.toJson(params);
            ByteArrayOutputStream encodedParams = new ByteArrayOutputStream();
            // getParamsEncoding is Volley's UTF-8 by default, so the JSON text is sent as UTF-8
            // bytes.
            encodedParams.write(postJson.getBytes(paramsEncoding));
            result = encodedParams.toByteArray();
            encodedParams.close();

            if (RunConstant.RunModel.PRO != RunConstant.runModel) {
                Logger.debug("-->NetWork ParamsMap Post JSON ==" + new String(result));
            }
        } catch (Exception e) {
            // Any failure gives a null body, which Volley sends as no body at all rather than
            // failing the request.
            result = null;
            Logger.error("Error Post Request Body Byte!");
            if (e.getMessage() != null) {
                Logger.error("Error Message " + e.getMessage());
            }
        }
        return result;
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    /**
     * 请求头：gzip、token及签名
     */
    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = new HashMap<String, String>();
        if (requestConfig.isGzip()) {
            map.put("Accept-Encoding", "gzip");
        }
        map.put("token", PreferenceUtil.getString("token", ""));
        // The signature covers the whole map, including the empty sign entry that NetworkManager
        // adds.
        map.put("sign", SignUtil.sign(params));
        return map;
    }

    /**
     * cache机制
     */
    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response) {
        byte[] datas;
        if (requestConfig.isGzip()) {
            datas = GzipUtil.decompress(response.data);
        } else {
            datas = response.data;
        }
        String encoding = com.android.volley.toolbox.HttpHeaderParser.parseCharset(response.headers);
        String content;
        try {
            content = new String(datas, encoding);
        } catch (UnsupportedEncodingException e) {
            content = new String(datas);
        }
        com.android.volley.Cache.Entry cacheEntry = com.android.volley.toolbox.HttpHeaderParser.parseCacheHeaders(response);
        // Same lifetime override as the GET request: an expired entry gets the configured ttl and
        // softTtl, counted in seconds from now.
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
                // Parameters go into the key in TreeMap key order, skipping current_time and sign:
                // URL "u" with {a=1, current_time=9, sign=""} hashes "u#a=1", so calls that differ
                // only in time and signature share an entry.
                StringBuffer cacheBuffer = new StringBuffer(getUrl());
                if (params != null && !params.isEmpty()) {
                    for (Object key1 : params.keySet()) {
                        if ("current_time".equals(key1) || "sign".equals(key1)) {
                            continue;
                        }
                        cacheBuffer.append("#" + key1 + "=" + params.get(key1));
                    }
                }
                cacheKey = DigestUtil.digest(cacheBuffer.toString());
                key = cacheKey;
            }
        } else {
            key = super.getCacheKey();
        }
        return key;
    }

}
