/*
 * Carries the fields of one config-list request. updateType holds the decimal form of
 * AguaUpdateType.updateType (for example "0" for incremental). configType is the token holder's
 * config type when the request was built.
 */
package com.alibaba.android.agua.export.base;

/**
 * Parameters of an index (config list) request.
 */
public class RequestParams {
    public String appKey;
    public String version;
    public String transfer;
    public String updateType;
    public String triggerType;
    public int configType;

    @Override
    public String toString() {
        // Logs every field except transfer.
        return "RequestParams{appKey=" + appKey + ", version=" + version + ", updateType=" + updateType
                + ", triggerType=" + triggerType + ", configType=" + configType + "}";
    }
}
