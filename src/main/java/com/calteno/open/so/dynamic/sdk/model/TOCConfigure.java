/*
 * Holds the settings for loading native libraries at runtime. The context, version info, public
 * key and downloader are required by the constructor and have no setters, so they stay fixed for
 * the object's life. The enable flag and the hot and dynamic group configs are mutable and are
 * filled in later through setters. Until they are set, enable is false and both group configs are
 * null.
 */
package com.calteno.open.so.dynamic.sdk.model;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calteno.open.so.dynamic.sdk.api.ITOCSoDownloader;

/**
 * TOC 动态 so 加载配置。
 */
public class TOCConfigure {
    /**
     * 上下文。
     */
    @NonNull
    private Context context;
    /**
     * 版本信息。
     */
    @NonNull
    private TOCVersionInfo versionInfo;
    /**
     * 公钥。
     */
    @NonNull
    private String publicKey;
    /**
     * 下载器。
     */
    @NonNull
    private ITOCSoDownloader download;
    /**
     * 配置是否可用。
     */
    private boolean enable;

    /**
     * Null until setHotSoGroupConfig is called, so callers of getHotSoGroupConfig must handle
     * null. The same holds for dynamicSoGroupConfig below.
     */
    private TOCSoGroupConfig hotSoGroupConfig;

    private TOCSoGroupConfig dynamicSoGroupConfig;

    /**
     * Stores the given references directly. The enable flag is left at its default of false.
     */
    public TOCConfigure(@NonNull Context context, @NonNull TOCVersionInfo versionInfo, @NonNull String publicKey, @NonNull ITOCSoDownloader download) {
        this.context = context;
        this.versionInfo = versionInfo;
        this.publicKey = publicKey;
        this.download = download;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public ITOCSoDownloader getDownload() {
        return download;
    }

    public TOCSoGroupConfig getDynamicSoGroupConfig() {
        return dynamicSoGroupConfig;
    }

    public TOCSoGroupConfig getHotSoGroupConfig() {
        return hotSoGroupConfig;
    }

    @NonNull
    public String getPublicKey() {
        return publicKey;
    }

    @NonNull
    public TOCVersionInfo getVersionInfo() {
        return versionInfo;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setDynamicSoGroupConfig(TOCSoGroupConfig dynamicSoGroupConfig) {
        this.dynamicSoGroupConfig = dynamicSoGroupConfig;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setHotSoGroupConfig(TOCSoGroupConfig hotSoGroupConfig) {
        this.hotSoGroupConfig = hotSoGroupConfig;
    }

    /**
     * Prints only the constructor values and the enable flag. The two group configs are left out,
     * and the public key is printed in full.
     */
    public String toSimpleString() {
        return "TOCConfigure{" +
                "context=" + context +
                ", versionInfo=" + versionInfo +
                ", publicKey='" + publicKey + '\'' +
                ", download=" + download +
                ", enable=" + enable +
                '}';
    }
}
