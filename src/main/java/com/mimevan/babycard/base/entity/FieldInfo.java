/*
 * Describes how one request is sent: method, path, result class, caching times, gzip, signing,
 * callback and timeout. The base URL is set apart by RequestSettingCache. The path can be
 * overridden per call while the raw path from the file is kept.
 */
package com.mimevan.babycard.base.entity;

/**
 * One request's setting from request_settings.json (field names are the file's keys).
 */
public class FieldInfo {

    private String baseUrl;
    private String method;
    private String path;
    /**
     * Overrides path once set; setPath writes only this field, so the template in path is never
     * lost.
     */
    private String currentPath;
    private String fieldClass;
    private boolean list;
    private boolean cache;
    private int ttl;
    private int softTtl;
    private boolean gzip;
    private boolean checkSign;
    private boolean noCallback;
    private int timeout;

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        // Joins base URL and current path with no separator, so one of them must carry the slash;
        // a null baseUrl yields the text "null" in front.
        return baseUrl + getPath();
    }

    public String getRawPath() {
        return path;
    }

    public String getPath() {
        // E.g. with path "a" and setPath("a/7"), getPath and getUrl use "a/7" while getRawPath
        // still returns "a".
        return currentPath != null ? currentPath : path;
    }

    public void setPath(String path) {
        this.currentPath = path;
    }

    public boolean isCache() {
        return cache;
    }

    public int getTimeout() {
        return timeout;
    }

    public Class<?> getFieldClass() {
        try {
            // No class name means no typed result (null); a name that cannot be loaded throws
            // IllegalStateException rather than a checked exception.
            return fieldClass == null ? null : Class.forName(fieldClass);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public boolean isList() {
        return list;
    }

    public boolean isNoCallback() {
        return noCallback;
    }

    public boolean isCheckSign() {
        return checkSign;
    }

    public boolean isGzip() {
        return gzip;
    }

    public int getTtl() {
        return ttl;
    }

    public int getSoftTtl() {
        return softTtl;
    }
}
