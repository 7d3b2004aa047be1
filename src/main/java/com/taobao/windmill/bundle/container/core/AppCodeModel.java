package com.taobao.windmill.bundle.container.core;

import android.text.TextUtils;

import com.taobao.windmill.bundle.container.frame.FrameType;

import java.io.Serializable;

/**
 * Identifies a mini app to open: its app code ("<appId>" or "<appId>_<version>"), the URL it was
 * opened with, the start page and query, and how it runs. Name, logo, frame type and cache key
 * are filled in once the app info is known.
 */
public class AppCodeModel implements Serializable {

    public enum RunMode {
        ONLINE, PREVIEW, DEBUG
    }

    public enum Status {
        NORMAL, OFFLINE, DOWNGRADE
    }

    public final String appCode;
    public String orgUrl;
    public String startPath;
    public String query;
    public RunMode runMode = RunMode.ONLINE;

    private final String appId;
    private String version;
    private String appName;
    private String appLogo;
    private String zCacheKey;
    private Status status = Status.NORMAL;
    private FrameType.Type frameTempType = FrameType.Type.Default;

    public AppCodeModel(String appCode) {
        this.appCode = appCode;
        String id = appCode;
        if (!TextUtils.isEmpty(appCode)) {
            int sep = appCode.indexOf('_');
            if (sep > 0) {
                id = appCode.substring(0, sep);
                this.version = appCode.substring(sep + 1);
            }
        }
        this.appId = id;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    /** The cache key of the app's package (the version when none was set). */
    public String getZCacheKey() {
        return zCacheKey != null ? zCacheKey : version;
    }

    public void setZCacheKey(String zCacheKey) {
        this.zCacheKey = zCacheKey;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public FrameType.Type getFrameTempType() {
        return frameTempType;
    }

    public void setFrameTempType(FrameType.Type frameTempType) {
        this.frameTempType = frameTempType;
    }

    @Override
    public String toString() {
        return "AppCodeModel{appCode=" + appCode + ", startPath=" + startPath + ", runMode=" + runMode + "}";
    }
}
