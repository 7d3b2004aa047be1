/*
 * Stand-in for the Ariver mini-app container API (com.alibaba.ariver, the maker's SDK; a host, not served):
 * what to update: an app id (and wanted version), optionally forced past the update cache.
 */
package com.alibaba.ariver.resource.api.appinfo;

public class UpdateAppParam {
    private final String appId;
    private final String version;
    private boolean force;

    public UpdateAppParam(String appId, String version) {
        this.appId = appId;
        this.version = version;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
