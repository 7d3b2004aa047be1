/*
 * Stand-in for the Ariver mini-app container API (com.alibaba.ariver, the maker's SDK; a host, not served):
 * fetches the newest package info of an app from the app center.
 */
package com.alibaba.ariver.resource.api.appinfo;

public interface IAppUpdater {
    void updateApp(UpdateAppParam param, UpdateAppCallback callback);
}
