/*
 * Answers a WebView PermissionRequest by turning each requested web resource into an Android
 * permission, requesting those, and then granting or denying the web request.
 * parseWeb2SysPermissions fills webToSysPermissions, and callGrant later grants exactly the web
 * resource keys stored there, so the map links the two steps of one request.
 */
package com.alibaba.lightapp.runtime.permission.sys;

import android.Manifest;
import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.lightapp.runtime.util.RTLog;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.uc.webview.export.PermissionRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * web权限申请适配器 android原生
 */
public class CommonPermissionRequestAdapter extends AbsPermissionAdapter<PermissionRequest> {
    private static transient IpChange $ipChange;

    @NonNull
    private final Map<String, String> webToSysPermissions = new HashMap<>();


    public CommonPermissionRequestAdapter(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected void callDeny() {
        if (AndroidInstantRuntime.support($ipChange, "64243")) {
            $ipChange.ipc$dispatch("64243", new Object[]{this});
            return;
        }

        super.callDeny();
        if (mPermissionCallback != null) {
            mPermissionCallback.deny();
        }
    }

    @Override
    protected void callGrant() {
        if (AndroidInstantRuntime.support($ipChange, "64246")) {
            $ipChange.ipc$dispatch("64246", new Object[]{this});
            return;
        }

        super.callGrant();

        if (mPermissionCallback == null) {
            RTLog.d(TAG, "callGrant null " + getOrigin());
            return;
        }

        // With no mapped resources there is nothing to grant, so the web request is refused.
        if (CollectionUtil.isEmpty(webToSysPermissions)) {
            RTLog.d(TAG, "callGrant error for " + getOrigin());
            mPermissionCallback.deny();
            return;
        }

        // Only resources that had a mapping are granted; any resource the page asked for without a
        // mapping is left out of the grant.
        List<String> allowResources = new ArrayList<>(webToSysPermissions.keySet());

        if (mPermissionCallback != null) {
            mPermissionCallback.grant(allowResources.toArray(new String[0]));
        }
    }

    @Override
    protected String getOrigin() {
        if (AndroidInstantRuntime.support($ipChange, "64257")) {
            return (String) $ipChange.ipc$dispatch("64257", new Object[]{this});
        }
        // The origin is the request's URI as a string, which the blacklist check reads for its
        // host.
        return mPermissionCallback == null ? null : mPermissionCallback.getOrigin().toString();
    }

    @Override
    protected List<String> parseWeb2SysPermissions(@NonNull final PermissionRequest callback) {
        if (AndroidInstantRuntime.support($ipChange, "64259")) {
            return (List<String>) $ipChange.ipc$dispatch("64259", new Object[]{this, callback});
        }

        webToSysPermissions.clear();

        Map<String, String> permissionMapping = PermissionConfig.getPermissionMapping();
        // Example: a request for AUDIO_CAPTURE and VIDEO_CAPTURE stores both keys, mapped to
        // RECORD_AUDIO and CAMERA. A resource with neither a built-in nor a configured mapping is
        // skipped.
        for (String resource : callback.getResources()) {
            if (resource.equals("android.webkit.resource.AUDIO_CAPTURE")) {
                webToSysPermissions.put("android.webkit.resource.AUDIO_CAPTURE", Manifest.permission.RECORD_AUDIO);
            } else if (resource.equals("android.webkit.resource.VIDEO_CAPTURE")) {
                webToSysPermissions.put("android.webkit.resource.VIDEO_CAPTURE", Manifest.permission.CAMERA);
            }

            // A configured mapping for the same resource replaces the built-in one, because it is
            // put afterwards.
            if (!CollectionUtil.isEmpty(permissionMapping) &&
                    permissionMapping.get(resource) != null) {
                webToSysPermissions.put(resource, permissionMapping.get(resource));
            }
        }

        // Values can repeat when two resources map to the same Android permission; the duplicates
        // are passed on as they are.
        return new ArrayList<>(webToSysPermissions.values());
    }
}
