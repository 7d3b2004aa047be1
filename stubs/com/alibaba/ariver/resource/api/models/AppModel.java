/*
 * Stand-in for the Ariver resource models (com.alibaba.ariver.resource.api.models, the maker's
 * mini-app SDK; not served): the description of a mini-app package.
 */
package com.alibaba.ariver.resource.api.models;

import java.io.Serializable;

public class AppModel implements Serializable {
    private AppInfoModel appInfoModel;

    public AppInfoModel getAppInfoModel() {
        return appInfoModel;
    }

    public void setAppInfoModel(AppInfoModel appInfoModel) {
        this.appInfoModel = appInfoModel;
    }

    public String getAppId() {
        return appInfoModel == null ? null : appInfoModel.getAppId();
    }

    public String getAppVersion() {
        return appInfoModel == null ? null : appInfoModel.getVersion();
    }
}
