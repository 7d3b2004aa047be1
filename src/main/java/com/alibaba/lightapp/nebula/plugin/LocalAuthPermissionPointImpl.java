/*
 * Answers local permission checks for mini apps. Both queries return true only for the clipboard
 * scope: clipboard access counts as granted and its local auth step is skipped, while every other
 * scope gets false. The appId argument affects neither answer. Each method first defers to
 * $ipChange when AndroidInstantRuntime supports its id.
 */
package com.alibaba.lightapp.nebula.plugin;

import com.alibaba.ariver.permission.api.extension.LocalAuthPermissionPoint;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LocalAuthPermissionPointImpl implements LocalAuthPermissionPoint {
    private static transient IpChange $ipChange;

    public LocalAuthPermissionPointImpl() {
    }

    @Override
    public boolean hasUserPermission(String appId, String scope) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32015")) {
            return (Boolean)change.ipc$dispatch("32015", new Object[]{this, appId, scope});
        } else {
            // The match ignores case, so "SCOPE.CLIPBOARD" also returns true; a null scope returns
            // false.
            return "scope.clipBoard".equalsIgnoreCase(scope);
        }
    }

    @Override
    public boolean isSkipLocalAuth(String appId, String scope) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32031")) {
            return (Boolean)change.ipc$dispatch("32031", new Object[]{this, appId, scope});
        } else {
            return "scope.clipBoard".equalsIgnoreCase(scope);
        }
    }

    @Override
    public void onFinalized() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32036")) {
            change.ipc$dispatch("32036", new Object[]{this});
        }
    }

    @Override
    public void onInitialized() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "32117")) {
            change.ipc$dispatch("32117", new Object[]{this});
        }
    }
}
