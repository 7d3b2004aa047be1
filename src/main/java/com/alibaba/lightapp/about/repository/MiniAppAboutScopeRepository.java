/*
 * Gives one entry point to a mini app's scope data. Device permission states are read and written
 * synchronously through DeviceScopeLocalDataSource. User-info authorizations are fetched
 * asynchronously through AuthScopeRemoteDataSource and delivered to a listener. Each repository
 * instance owns its own pair of data sources.
 */
package com.alibaba.lightapp.about.repository;

import com.alibaba.lightapp.about.service.AuthScopeRemoteDataSource;
import com.alibaba.lightapp.about.service.DeviceScopeLocalDataSource;
import com.alibaba.lightapp.about.service.IScopeDataFetchListener;
import com.alibaba.lightapp.runtime.model.MiniAppAuthItem;
import com.alibaba.lightapp.runtime.model.Scope;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class MiniAppAboutScopeRepository {

    private static transient IpChange $ipChange;

    private DeviceScopeLocalDataSource deviceScopeSource = new DeviceScopeLocalDataSource();

    private AuthScopeRemoteDataSource authScopeSource = new AuthScopeRemoteDataSource();

    /**
     * Returns null, not an empty list, when the backend has no permissions recorded for the app.
     */
    public List<Scope> getDeviceAuthInfoList(String appId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17782")) {
            return (List<Scope>) change.ipc$dispatch("17782", new Object[]{this, appId});
        }
        return deviceScopeSource.getScopeList(appId);
    }

    /**
     * Returns at once; the listener later gets the list, or null on failure. A null listener means
     * no request is sent.
     */
    public void getUserInfoAuthList(String appId, IScopeDataFetchListener<MiniAppAuthItem> listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17790")) {
            change.ipc$dispatch("17790", new Object[]{this, appId, listener});
            return;
        }
        authScopeSource.queryAuth(appId, listener);
    }

    /**
     * Writes scope.authed for scope.scope under scope.appId, so the caller must fill in all three
     * fields.
     */
    public void updateScope(Scope scope) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "17813")) {
            change.ipc$dispatch("17813", new Object[]{this, scope});
            return;
        }
        deviceScopeSource.updateDeviceScope(scope);
    }
}
