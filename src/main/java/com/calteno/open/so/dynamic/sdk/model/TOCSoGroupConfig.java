/*
 * Describes a group of native libraries and the app version it targets. It also holds a type, an
 * enable flag, two reload limits and the list of TOCSoInfo entries. getVersionInfo builds a
 * TOCVersionInfo from the three app-version fields. It creates that object once and rewrites it on
 * every call, so callers holding it see later changes.
 */
package com.calteno.open.so.dynamic.sdk.model;

import com.calteno.open.so.dynamic.sdk.api.ITOCModel;
import com.calteno.open.so.dynamic.sdk.constant.TOCConfigTypeEnum;

import java.util.List;

/**
 * TOC so 组配置。
 */
public class TOCSoGroupConfig implements ITOCModel {
    /**
     * 显示的版本号名称。
     */
    private String appVer;
    /**
     * 版本号。
     */
    private int appVersionCode;
    /**
     * build 号。
     */
    private int appBuildId;
    /**
     * 本次 so 的类型。
     */
    private TOCConfigTypeEnum type;
    /**
     * 配置是否可用。
     */
    private boolean enable;
    /**
     * 最大重载 so 数量。
     */
    private int reloadMaxNumber;
    /**
     * 一次重载 so 的最大数量。
     */
    private int onceReloadMaxNumber;
    /**
     * so 列表。
     */
    private List<TOCSoInfo> soInfoList;

    /**
     * Cache for getVersionInfo and has no setter of its own. toString prints it as stored, so it
     * shows null until getVersionInfo has run once.
     */
    private TOCVersionInfo versionInfo;

    public int getAppBuildId() {
        return appBuildId;
    }

    public String getAppVer() {
        return appVer;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public int getOnceReloadMaxNumber() {
        return onceReloadMaxNumber;
    }

    public int getReloadMaxNumber() {
        return reloadMaxNumber;
    }

    /**
     * Returns the stored list itself, or null if setSoInfoList was never called.
     */
    public List<TOCSoInfo> getSoInfoList() {
        return soInfoList;
    }

    public TOCConfigTypeEnum getType() {
        return type;
    }

    /**
     * For example, with appVer "1.2.0", code 120 and build 7, the first call creates a new object.
     * If setAppVersionCode(121) is called next, the following call writes 121 into that same
     * object instead of creating another.
     */
    public TOCVersionInfo getVersionInfo() {
        if (versionInfo == null) {
            versionInfo = new TOCVersionInfo(getAppVer(), getAppVersionCode(), getAppBuildId());
        } else {
            versionInfo.setVersionName(getAppVer());
            versionInfo.setVersionCode(getAppVersionCode());
            versionInfo.setBuildId(getAppBuildId());
        }
        return versionInfo;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAppBuildId(int appBuildId) {
        this.appBuildId = appBuildId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setOnceReloadMaxNumber(int onceReloadMaxNumber) {
        this.onceReloadMaxNumber = onceReloadMaxNumber;
    }

    public void setReloadMaxNumber(int reloadMaxNumber) {
        this.reloadMaxNumber = reloadMaxNumber;
    }

    public void setSoInfoList(List<TOCSoInfo> soInfoList) {
        this.soInfoList = soInfoList;
    }

    public void setType(TOCConfigTypeEnum type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "TOCSoGroupConfig{" +
                "appVer='" + appVer + '\'' +
                ", appVersionCode=" + appVersionCode +
                ", appBuildId=" + appBuildId +
                ", type=" + type +
                ", enable=" + enable +
                ", reloadMaxNumber=" + reloadMaxNumber +
                ", onceReloadMaxNumber=" + onceReloadMaxNumber +
                ", soInfoList=" + soInfoList +
                ", versionInfo=" + versionInfo +
                '}';
    }
}
