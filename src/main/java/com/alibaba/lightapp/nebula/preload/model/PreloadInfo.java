/*
 * One preload entry from the config: the app id and version used to look up the app database, and
 * the minimum host app version it needs, compared against the running version name.
 */
package com.alibaba.lightapp.nebula.preload.model;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.google.gson.annotations.SerializedName;

/**
 * mini app preload info
 */
public class PreloadInfo {

    @SerializedName("app_id")
    public String appId;

    @SerializedName("version")
    public String version;

    /**
     * 支持的最小版本
     */
    @SerializedName("support_app_version")
    public String supportAppVersion;

    @Override
    public String toString() {
        return StringUtils.getAppendString("PreloadInfo{appId=", appId, ", version=", version,
                ", supportAppVersion=", supportAppVersion, "}");
    }
}
