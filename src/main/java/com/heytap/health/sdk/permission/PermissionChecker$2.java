/*
 * Runnable that asks the health provider which of the given scopes it supports, using the
 * "checkScopeSupport" call. On code 1 the whole reply bundle is forwarded with result code 1. On
 * code 0 the provider's subCode and description are forwarded with no bundle. A null reply or any
 * exception, including a null client, reports 101 through dispatchResult.
 */
package com.heytap.health.sdk.permission;

import android.content.ContentProviderClient;
import android.net.Uri;
import android.os.Bundle;

import com.heytap.health.sdk.listener.OnScopeSupportListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 查询健康应用支持的权限
 */
public class PermissionChecker$2 implements Runnable {
    public final PermissionChecker checker;
    public final  String[] scopes;
    public final  OnScopeSupportListener listener;

    public PermissionChecker$2(final PermissionChecker checker, final String[] scopes, final OnScopeSupportListener listener) {
        this.checker = checker;
        this.scopes = scopes;
        this.listener = listener;
    }

    @Override
    public void run() {
        Bundle extra = new Bundle();
        // The array is copied into an ArrayList because that is the type putStringArrayList
        // requires.
        extra.putStringArrayList("scopes", new ArrayList<>(Arrays.asList(scopes)));
        try (final ContentProviderClient client = checker.context.getContentResolver()
                .acquireUnstableContentProviderClient(Uri.parse("content://com.heytap.health.sporthealthprovider"))) {
            Bundle bundle = client.call("checkScopeSupport", "", extra);
            if (bundle == null) {
                PermissionChecker.dispatchResult(checker, listener, 101, null,
                        "request Permission failed, health app not support ...");
                return;
            }
            int code = bundle.getInt("code");

            if (code == 1) {
                // The listener reads the supported scopes from this bundle.
                PermissionChecker.dispatchResult(checker, listener, 1, bundle, "");
            } else if (code == 0) {
                int subCode = bundle.getInt("subCode");
                String desc = bundle.getString("desc");
                // Any code other than 0 or 1 ends without a callback.
                PermissionChecker.dispatchResult(checker, listener, subCode, null, desc);
            }
        } catch (Exception e) {
            PermissionChecker.dispatchResult(checker, listener, 101, null,
                    "request Permission failed, health app not support ...");
        }
    }
}
