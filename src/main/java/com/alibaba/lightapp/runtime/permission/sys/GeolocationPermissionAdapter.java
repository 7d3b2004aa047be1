/*
 * Handles a WebView geolocation prompt, carried as a pair of origin and
 * GeolocationPermissions.Callback, by requesting the location permissions and reporting the result
 * to the callback. The pair's first element serves as the origin both for the blacklist check and
 * in the callback's answer.
 */
package com.alibaba.lightapp.runtime.permission.sys;

import android.Manifest;
import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.uc.webview.export.GeolocationPermissions;

import java.util.Arrays;
import java.util.List;

/**
 * web权限申请适配器 地理位置
 */
public class GeolocationPermissionAdapter extends AbsPermissionAdapter<Pair<String, GeolocationPermissions.Callback>> {
    private static transient IpChange $ipChange;

    public GeolocationPermissionAdapter(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected void callDeny() {
        if (AndroidInstantRuntime.support($ipChange, "64272")) {
            $ipChange.ipc$dispatch("64272", new Object[]{this});
            return;
        }

        super.callDeny();
        if (mPermissionCallback != null && mPermissionCallback.second != null) {
            // The third argument false means the decision is not retained, so the page's next
            // location request will prompt again.
            mPermissionCallback.second.invoke(getOrigin(), false, false);
        }
    }

    @Override
    protected void callGrant() {
        if (AndroidInstantRuntime.support($ipChange, "64276")) {
            $ipChange.ipc$dispatch("64276", new Object[]{this});
            return;
        }

        super.callGrant();
        if (mPermissionCallback != null && mPermissionCallback.second != null) {
            // Grants this request only, with retain false as in callDeny.
            mPermissionCallback.second.invoke(getOrigin(), true, false);
        }
    }

    @Override
    protected String getOrigin() {
        if (AndroidInstantRuntime.support($ipChange, "64279")) {
            return (String) $ipChange.ipc$dispatch("64279", new Object[]{this});
        }
        return mPermissionCallback == null ? null : mPermissionCallback.first;
    }

    @Override
    protected List<String> parseWeb2SysPermissions(@NonNull Pair<String, GeolocationPermissions.Callback> pair) {
        if (AndroidInstantRuntime.support($ipChange, "64280")) {
            return (List<String>) $ipChange.ipc$dispatch("64280", new Object[]{this, pair});
        }

        // The pair's contents are not consulted, so every geolocation request asks for both fine
        // and coarse location.
        return Arrays.asList(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        );
    }
}
