/*
 * Holds the version check reply. latest tells whether an update exists; latestVersion, desc and
 * url describe it, and force marks a required update.
 */
package com.mimevan.babycard.baby.entity;

/**
 * Reply of the version check: latest is true when the sent version is the newest one.
 */
public class VersionEntity {
    private boolean latest;
    private String latestVersion;
    private String desc;
    private String url;
    private boolean force;

    public boolean isLatest() {
        return latest;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce() {
        return force;
    }
}
