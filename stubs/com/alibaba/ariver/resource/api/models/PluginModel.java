/*
 * Stand-in for the Ariver resource models (com.alibaba.ariver.resource.api.models, the maker's
 * mini-app SDK; not served): the description of a mini-app package.
 */
package com.alibaba.ariver.resource.api.models;

import java.io.Serializable;

public class PluginModel implements Serializable {
    private String appId;
    private String version;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
