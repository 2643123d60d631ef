/*
 * Turns a named request setting into a Volley request and routes the server's reply to an
 * HttpCallback. request looks up the FieldInfo by key and picks a JSON converter. doRequest then
 * copies the parameters, fills path placeholders, builds a GET or JSON-body request, applies cache
 * and timeout settings, queues it and records it in the RequestTracker. ResponseListener and
 * ErrorListener remove that record, call onFinished and then onSuccess or onError, with the
 * server's code, data and sign fields deciding which. One lazily created instance owns the single
 * request queue.
 */
package com.mimevan.babycard.base.network;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.mimevan.babycard.base.callback.HttpCallback;
import com.mimevan.babycard.base.callback.JsonConverter;
import com.mimevan.babycard.base.application.App;
import com.mimevan.babycard.base.config.RequestSettingCache;
import com.mimevan.babycard.base.entity.FieldInfo;
import com.mimevan.babycard.base.entity.HttpErrorInfo;
import com.mimevan.babycard.base.exception.RequestErrorException;
import com.mimevan.babycard.base.util.CommonUtil;
import com.mimevan.babycard.base.util.JsonUtil;
import com.mimevan.babycard.base.util.Logger;
import com.mimevan.babycard.base.util.SignUtil;
import com.mimevan.babycard.base.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkManager {

    /**
     * Created on the first getInstance call; the queue it builds uses the application context.
     */
    private static NetworkManager instance;
    private RequestTracker requestTracker;
    private com.android.volley.RequestQueue requestQueue;

    private NetworkManager() {
        requestTracker = RequestTracker.getInstance();
        requestQueue = VolleyFactory.buildRequestQueue(App.getInstance());
    }

    public static NetworkManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two queues.
            synchronized (NetworkManager.class) {
                if (instance == null) {
                    instance = new NetworkManager();
                }
            }
        }

        return instance;
    }


    public void request(HttpCallback httpCallback, int what, String configKey, TreeMap map, JsonConverter onJsonParser) {
        // A key with no stored setting is reported through onError, and nothing is sent.
        FieldInfo requestInfo = RequestSettingCache.getInstance().getSetting(configKey);
        if (requestInfo == null) {
            Logger.error("Request Config Key == " + configKey + " Not find Config info");
            if (httpCallback != null) {
                httpCallback.onError(what, HttpErrorInfo.getSimpleErrorInfo("配置信息错误，请检查"));
            }
            return;
        }

        JsonConverter jsonParser = resolveParser(requestInfo, onJsonParser);
        doRequest(httpCallback, what, requestInfo, map, jsonParser);
    }

    private void doRequest(HttpCallback httpCallback, int what, FieldInfo requestInfo, TreeMap orignial_params, JsonConverter jsonParser) {
        StringRequest request = null;
        TreeMap params = null;
        try {
            // Path filling may remove parameters, so it must run before the URL or body is built
            // from params.
            params = buildParams(requestInfo, orignial_params);
            fillPathParams(requestInfo, params);
        } catch (RequestErrorException e) {
            if (httpCallback != null) {
                httpCallback.onError(what, HttpErrorInfo.getSimpleErrorInfo(e.getMessage()));
            }
            return;
        }

        ResponseListener responseListener = new ResponseListener(requestInfo, what, jsonParser, httpCallback);
        ErrorListener errorListener = new ErrorListener(what, httpCallback);

        // The method label from the settings chooses the form: GET sends params in the query
        // string, while POST, PUT and DELETE send them as a JSON body through JsonBodyRequest.
        if ("GET".equals(requestInfo.getMethod())) {
            String url = buildUrl(requestInfo.getUrl(), params);
            request = new GetStringRequest(
                    Request.Method.GET,
                    url,
                    responseListener,
                    errorListener,
                    requestInfo,
                    params);
        } else if ("POST".equals(requestInfo.getMethod())
                || "PUT".equals(requestInfo.getMethod())
                || "DELETE".equals(requestInfo.getMethod())
                || "POST_PING".equals(requestInfo.getMethod())) {
            // POST is the default, so POST_PING also starts as POST before it is dropped below.
            int method = Request.Method.POST;
            if ("PUT".equals(requestInfo.getMethod())) {
                method = Request.Method.PUT;
            } else if ("DELETE".equals(requestInfo.getMethod())) {
                method = Request.Method.DELETE;
            }
            if (!"POST_PING".equals(requestInfo.getMethod())) {
                request = new JsonBodyRequest(
                        method,
                        requestInfo.getUrl(),
                        responseListener,
                        errorListener,
                        requestInfo,
                        params);
            }
        }
        // A method label with no request form (POST_PING or an unknown one) is a settings error.
        if (request == null) {
            if (httpCallback != null) {
                httpCallback.onError(what, HttpErrorInfo.getSimpleErrorInfo("配置信息错误，请检查"));
            }
            return;
        }

        request.setTag(buildTag(httpCallback, what));
        // Volley stores responses in its cache only when this flag is set.
        request.setShouldCache(requestInfo.isCache());
        // The timeout is in seconds, with 0 meaning 60 seconds; retries are 0, so a setting of 15
        // allows a single 15,000 ms attempt.
        if (requestInfo.getTimeout() == 0) {
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(60000, 0, 1.0F));
        } else {
            request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(requestInfo.getTimeout() * 1000, 0, 1.0F));
        }
        requestQueue.add(request);
        // The tracker entry is keyed by callback and what, and both listeners remove it when the
        // request ends.
        requestTracker.addRequest(httpCallback, what);
        Logger.debug("-->NetWork URL " + request.getUrl());
    }

    private JsonConverter resolveParser(FieldInfo requestInfo, JsonConverter onJsonParser) {
        // A converter passed by the caller always wins; otherwise the setting's class gives a list
        // or single-object Gson converter, and with no class the reply becomes maps, lists of maps
        // or text.
        JsonConverter jsonParser = onJsonParser;
        if (jsonParser == null) {
            if (requestInfo.getFieldClass() != null) {
                if (requestInfo.isList()) {
                    jsonParser = listParser(requestInfo.getFieldClass());
                } else {
                    jsonParser = gsonParser(requestInfo.getFieldClass());
                }
            } else {
                jsonParser = defaultParser();
            }
        }
        return jsonParser;
    }

    /**
     * Build add Tag
     */
    private String buildTag(HttpCallback httpCallback, int what) {
        // The tag is the callback's class name plus what, e.g. "com.x.HomeActivity#3"; with no
        // callback the App class name is used.
        if (httpCallback != null) {
            return httpCallback.getClass().getName() + "#" + what;
        } else {
            return App.getInstance().getClass().getName() + "#" + what;
        }
    }

    /**
     * Build Request Params
     */
    private TreeMap buildParams(FieldInfo requestConfig, Map orignial_params) {
        // Copying into a new TreeMap leaves the caller's map untouched and sorts the keys, which
        // fixes the order of the query string, JSON body and cache key.
        TreeMap params = new TreeMap();
        if (orignial_params != null && !orignial_params.isEmpty()) {
            for (Object key : orignial_params.keySet()) {
                params.put((String) key, orignial_params.get(key));
            }
        }
        // An empty sign entry is always added, so the map is never empty when it reaches the
        // request classes.
        params.put("sign", "");
        return params;
    }

    private void fillPathParams(FieldInfo requestInfo, TreeMap params) throws RequestErrorException {
        // Only a raw path containing "{" is rewritten; any other path is left as it is stored.
        if (requestInfo.getRawPath() != null && requestInfo.getRawPath().indexOf("{") >= 0) {
            String[] buf = requestInfo.getRawPath().split("/");
            for (int i = 0; i < buf.length; i++) {
                String path = buf[i];
                // Example: raw path "user/{id}/info" with id=5 becomes "user/5/info", and id is
                // removed so it is not also sent as a query or body parameter.
                if (path.startsWith("{")) {
                    String pathParamKey = path.replace("{", "").replace("}", "");
                    if (params.containsKey(pathParamKey)) {
                        Object val = params.get(pathParamKey);
                        // A missing key, or a value that is neither String nor Number, leaves the
                        // placeholder in place, and the check below turns that into an error.
                        if (val instanceof String || val instanceof Number) {
                            buf[i] = String.valueOf(val);
                            params.remove(pathParamKey);
                        }
                    }
                }
            }
            StringBuffer path = new StringBuffer();
            for (int i = 0; i < buf.length; i++) {
                path.append(buf[i]);
                path.append("/");
            }
            // Drops the last "/" added by the join loop.
            path.deleteCharAt(path.length() - 1);
            requestInfo.setPath(path.toString());

            // Any placeholder still present aborts the request with a RequestErrorException, which
            // doRequest reports through onError.
            if (requestInfo.getPath().indexOf("{") >= 0) {
                Logger.error(requestInfo.getPath());
                throw new RequestErrorException("请在参数Param中配置URL中的参数");
            }
        }
    }

    public static String buildUrl(String url, Map params) {

        // An empty or null URL yields null.
        if (TextUtils.isEmpty(url)) {
            Logger.error("request URL is Null");
            return null;
        }

        StringBuffer sb = new StringBuffer();
        sb.append(url);
        // Each non-null value is appended as key=value& with URL encoding: Strings as they are,
        // Maps as JSON text, and others through String.valueOf. A null value is skipped along with
        // its key.
        if (params != null && params.size() > 0) {
            sb.append("?");
            Set keys = params.keySet();
            for (Object key : keys) {
                String k = (String) key;
                Object v = params.get(key);
                if (v != null) {
                    sb.append(k);
                    sb.append("=");
                    if (v instanceof String) {
                        try {
                            sb.append(URLEncoder.encode((String) v, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else if (v instanceof Map) {
                        JSONObject jsonObject = new JSONObject((Map) v);
                        try {
                            sb.append(URLEncoder.encode(jsonObject.toString(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            sb.append(URLEncoder.encode(String.valueOf(v), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    sb.append("&");
                }
            }
            // Cutting the last character removes the final "&"; if every value was null it removes
            // the "?" instead, so "u" with {a=null} gives "u".
            return sb.substring(0, sb.length() - 1);
        } else {
            return sb.toString();
        }
    }

    /**
     * Success Code
     */
    private boolean isSuccessCode(String code) {
        // Only the exact string "0" counts as success; optString gives "" for a missing code,
        // which counts as failure.
        return !TextUtils.isEmpty(code) && "0".equals(code);
    }

    private class ResponseListener implements com.android.volley.Response.Listener<String> {

        private FieldInfo requestConfig;
        private int requestCode;
        private JsonConverter parser;
        private HttpCallback callback;

        public ResponseListener(FieldInfo requestConfig, int requestCode, JsonConverter parser, HttpCallback callback) {
            this.requestConfig = requestConfig;
            this.requestCode = requestCode;
            this.parser = parser;
            this.callback = callback;
        }

        @Override
        public void onResponse(String response) {
            // The record is removed and onFinished is called before the reply is read, so both
            // happen even when isNoCallback skips every other callback.
            requestTracker.removeRequest(callback, requestCode);
            if (callback != null) {
                callback.onFinished(requestCode);
            }
            Logger.debug("-->NetWork Server Result " + response);
            if (!requestConfig.isNoCallback()) {
                if (callback != null) {
                    try {
                        // A reply that is not a JSON object, or a converter that throws, lands in
                        // the catch below as a generic error.
                        JSONObject json = new JSONObject(response);
                        String code = json.optString("code");
                        if (isSuccessCode(code)) { // code == 0 业务逻辑正常
                            String serverSign = json.optString("sign");
                            Object data = json.opt("data");
                            // opt returns null when there is no data field, and onSuccess then
                            // receives null without the converter being called.
                            if (data != null) {
                                // With sign checking on, SignUtil.sign of the data must equal the
                                // reply's sign field; otherwise the call fails with an error
                                // carrying the raw reply.
                                if (requestConfig.isCheckSign()) { //签名验证
                                    String clientSign = SignUtil.sign(data);
                                    if (serverSign.equals(clientSign)) {
                                        callback.onSuccess(requestCode, parser.convert(data));
                                    } else {
                                        Logger.debug("-->NetWork Android Client Sign==" + "");
                                        HttpErrorInfo errorInfo = new HttpErrorInfo();
                                        errorInfo.setMsg("非法请求！");
                                        errorInfo.setResponse(response);
                                        callback.onError(requestCode, errorInfo);
                                    }
                                } else {
                                    callback.onSuccess(requestCode, parser.convert(data));
                                }
                            } else {
                                callback.onSuccess(requestCode, data);
                            }
                        } else { // code != 0 业务逻辑错误
                            // The server's msg is used when StringUtil accepts it, otherwise a
                            // fixed message; the server code and raw reply are passed along with
                            // it.
                            HttpErrorInfo errorInfo = new HttpErrorInfo();
                            errorInfo.setMsg(json.optString("msg"));
                            if (!StringUtil.isValid(errorInfo.getMsg())) {
                                errorInfo.setMsg("网络不给力，请稍后再试！");
                            }
                            errorInfo.setCode(json.optString("code"));
                            errorInfo.setResponse(response);
                            callback.onError(requestCode, errorInfo);
                        }
                    } catch (Exception e) {
                        if (e.getMessage() != null) {
                            e.printStackTrace();
                            Logger.error("解析异常！" + e.getMessage());
                        }
                        HttpErrorInfo errorInfo = new HttpErrorInfo();
                        errorInfo.setMsg("网络不给力，请稍后再试！");
                        errorInfo.setResponse(response);
                        callback.onError(requestCode, errorInfo);
                    }

                }
            }
        }
    }

    private class ErrorListener implements com.android.volley.Response.ErrorListener {

        private int requestCode;
        private HttpCallback callback;

        public ErrorListener(int requestCode, HttpCallback callback) {
            this.requestCode = requestCode;
            this.callback = callback;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Transport failures also clear the tracker record and call onFinished before onError,
            // so callers see the same order as on success.
            requestTracker.removeRequest(callback, requestCode);

            if (volleyError != null) {
                String message = "-->NetWork VolleyError Message " + volleyError.getMessage();
                if ((volleyError.networkResponse != null)) {
                    message += "\r\n statusCode " + volleyError.networkResponse.statusCode + "\r\n headers" + volleyError.networkResponse.headers;
                }
                Logger.error(message);
            }
            if (callback != null) {
                callback.onFinished(requestCode);
                // Either way, the callback gets the same message text.
                if (CommonUtil.isNetworkConnected(App.getInstance())) {
                    callback.onError(requestCode, HttpErrorInfo.getSimpleErrorInfo("网络不给力，请稍后再试"));
                } else {
                    callback.onError(requestCode, HttpErrorInfo.getSimpleErrorInfo("网络不给力，请稍后再试"));
                }
            }
        }

    }

    public static JsonConverter gsonParser(final Class<?> obj_clazz) {
        return new JsonConverter() {
            @Override
            public Object convert(Object data) {
                Gson gson = new Gson();
                // data.toString() gives the JSON text of a JSONObject, which Gson maps onto the
                // target class.
                return gson.fromJson(data.toString(), obj_clazz);
            }
        };
    }

    public static JsonConverter listParser(final Class<?> obj_clazz) {
        return new JsonConverter() {
            @Override
            public Object convert(Object data) throws JSONException {
                List<Object> results = new ArrayList<>();
                // The data is parsed again as an array, and each element is converted on its own
                // with gsonParser, so the result is a List of that class.
                JSONArray array = new JSONArray(data.toString());
                JsonConverter childParser = gsonParser(obj_clazz);
                for (int i = 0; i < array.length(); i++) {
                    Object o = array.get(i);
                    results.add(childParser.convert(o));
                }
                return results;
            }
        };
    }

    public static JsonConverter defaultParser() {
        return new JsonConverter() {
            @Override
            public Object convert(Object data) throws JSONException {
                // Objects become maps and arrays become lists of maps through JsonUtil; anything
                // else, such as the number 5, comes back as the text "5".
                if (data instanceof JSONObject) {
                    return JsonUtil.parseMap(data.toString());
                } else if (data instanceof JSONArray) {
                    return JsonUtil.parseMapList(data.toString());
                } else {
                    return data.toString();
                }
            }
        };
    }

}
