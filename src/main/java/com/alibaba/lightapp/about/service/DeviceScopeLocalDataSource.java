/*
 * Reads and writes a mini app's device permission states, picking a backend on every call. It uses
 * the Mriver permission manager when MiniAppAguaConfigHelper enables Mriver, and MPTinyHelper's
 * mini program settings otherwise. getScopeList turns the backend's key-to-granted map into Scope
 * objects, each with a display name looked up in a static table. updateDeviceScope writes one
 * Scope back through the same switch. Because the flag is read on each call, a read and a later
 * write go to different stores if the flag changes between them.
 */
package com.alibaba.lightapp.about.service;

import android.app.Application;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.lightapp.config.MiniAppAguaConfigHelper;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.model.Scope;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.mpaas.framework.adapter.api.MPFramework;
import com.mpaas.mriver.base.proxy.ApiPermissionConfigManagerProxy;
import com.mpaas.nebula.adapter.api.MPTinyHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceScopeLocalDataSource {

    private static transient IpChange $ipChange;

    /**
     * Built once at class load from the application's string resources. The bare keys and the
     * scope. prefixed keys map to the same text, so either form of key gets a name; bluetooth
     * appears only in prefixed form.
     */
    private final static Map<String, String> scopeNames;

    static {
        // Runs when the class loads and needs MPFramework's application context to be available by
        // then.
        Application application = (Application) MPFramework.getApplicationContext();
        scopeNames = new HashMap<String, String>();
        scopeNames.put("album", application.getString(R.string.st_tinyapp_authitem_name_album));
        scopeNames.put("camera", application.getString(R.string.st_tinyapp_authitem_name_camera));
        scopeNames.put("location", application.getString(R.string.st_tinyapp_authitem_name_location));
        scopeNames.put("audioRecord", application.getString(R.string.st_tinyapp_authitem_name_mic));

        scopeNames.put("scope.album", application.getString(R.string.st_tinyapp_authitem_name_album));
        scopeNames.put("scope.camera", application.getString(R.string.st_tinyapp_authitem_name_camera));
        scopeNames.put("scope.location", application.getString(R.string.st_tinyapp_authitem_name_location));
        scopeNames.put("scope.audioRecord", application.getString(R.string.st_tinyapp_authitem_name_mic));
        scopeNames.put("scope.bluetooth", application.getString(R.string.st_tinyapp_authitem_name_bluetooth));
    }

    public List<Scope> getScopeList(String appId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18199")) {
            return (List<Scope>) change.ipc$dispatch("18199", new Object[]{this, appId});
        }
        Map<String, Boolean> permissions;
        if (MiniAppAguaConfigHelper.instance().enableMriver()) {
            permissions = RVProxy.get(ApiPermissionConfigManagerProxy.class).getAllPermissionStates(appId);
        } else {
            permissions = MPTinyHelper.getInstance().getMiniProgramSetting(appId);
        }
        List<Scope> authList = null;
        // A null or empty permission map gives null, not an empty list.
        if (!CollectionUtil.isEmpty(permissions)) {
            authList = new ArrayList<Scope>();
            Scope authItem;
            for (Map.Entry<String, Boolean> entry : permissions.entrySet()) {
                authItem = new Scope();
                authItem.scope = entry.getKey();
                authItem.authed = entry.getValue();
                // A key missing from scopeNames leaves scopeName null; for example, a bare
                // bluetooth key gets no name, while scope.bluetooth does.
                authItem.scopeName = scopeNames.get(entry.getKey());
                authList.add(authItem);
            }
        }
        return authList;
    }

    public void updateDeviceScope(Scope scope) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18207")) {
            change.ipc$dispatch("18207", new Object[]{this, scope});
            return;
        }
        // Uses the same flag as getScopeList to choose the backend, and passes appId, the scope
        // key and authed through unchanged.
        if (MiniAppAguaConfigHelper.instance().enableMriver()) {
            RVProxy.get(ApiPermissionConfigManagerProxy.class).setPermissionState(scope.appId, scope.scope, scope.authed);
        } else {
            MPTinyHelper.getInstance().updateMiniProgramSetting(scope.appId, scope.scope, scope.authed);
        }
    }
}
