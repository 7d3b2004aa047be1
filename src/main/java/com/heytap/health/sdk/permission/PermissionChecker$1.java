/*
 * Runnable that asks the health provider to start a permission request for the given scopes and
 * reports the outcome. If the provider answers code 1, the user still has to decide, so one
 * observer is registered on the agree and cancel URIs and the returned intent is launched from the
 * activity. The observer then reports 1101 or 1102. Code 0 reports the provider's subCode and
 * description. A null reply or any exception reports 101. Every report goes through
 * PermissionChecker.dispatchResult.
 */
package com.heytap.health.sdk.permission;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;

import com.heytap.health.sdk.listener.OnPermissionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 向用户申请权限
 */
public class PermissionChecker$1 implements Runnable {
    public final  String[] scopes;
    public final  OnPermissionListener listener;
    public final PermissionChecker checker;
    public final Activity activity;

    public PermissionChecker$1(final PermissionChecker checker, final String[] scopes, final OnPermissionListener listener,
                        final Activity activity) {
        this.checker = checker;
        this.scopes = scopes;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void run() {
        Bundle extra = new Bundle();
        // With an unstable client, a crash in the provider process does not kill this process. If
        // the client is null, the call below throws and the catch reports 101.
        try (final ContentProviderClient client = checker.context.getContentResolver()
                .acquireUnstableContentProviderClient(Uri.parse("content://com.heytap.health.sporthealthprovider"))) {
            List<String> scopeList = Arrays.asList(scopes);
            extra.putStringArrayList("scopes", new ArrayList<>(scopeList));
            Bundle bundle = client.call("requestPermission", "", extra);
            // A null reply is treated as a provider that does not support this call.
            if (bundle == null) {
                PermissionChecker.dispatchResult(checker, listener, 101, null,
                        "request Permission failed, health app not support ...");
                return;
            }
            int code = bundle.getInt("code");
            if (code == 1) {
                final ContentObserver observer = new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        super.onChange(selfChange, uri);
                        // Unregistering on the first change makes the observer fire at most once,
                        // even though it is registered on two URIs.
                        checker.context.getContentResolver().unregisterContentObserver(this);
                        if (uri.toString().equalsIgnoreCase("content://com.heytap.health.sporthealthprovider" + "/onUserPermissionGranted" + "/agree")) {
                            PermissionChecker.dispatchResult(checker, listener, 1101, null, "user agree ...");
                        } else if (uri.toString().equalsIgnoreCase("content://com.heytap.health.sporthealthprovider" + "/onUserPermissionGranted" + "/cancel")) {
                            PermissionChecker.dispatchResult(checker, listener, 1102, null, "user cancel ...");
                        } else {
                            // Any other URI produces no callback, and the observer is already
                            // unregistered at this point.
                            return;
                        }
                    }
                };
                // Both registrations happen before the activity starts, so an answer that comes
                // quickly is not missed. With notifyForDescendants set to false, only these exact
                // URIs match.
                checker.context.getContentResolver().registerContentObserver(Uri.parse("content://com.heytap.health.sporthealthprovider" + "/onUserPermissionGranted" + "/agree"), false, observer);
                checker.context.getContentResolver().registerContentObserver(Uri.parse("content://com.heytap.health.sporthealthprovider" + "/onUserPermissionGranted" + "/cancel"), false, observer);
                Intent intent = bundle.getParcelable("intent");
                try {
                    activity.startActivity(intent);
                } catch (RuntimeException ex) {
                    // Unregisters the observer so it does not stay attached if the launch fails.
                    // The rethrown exception reaches the outer catch, which reports 101.
                    checker.context.getContentResolver().unregisterContentObserver(observer);
                    throw ex;
                }
            } else if (code == 0) {
                int subCode = bundle.getInt("subCode");
                String desc = bundle.getString("desc");
                // Only subCodes 1000 and 1001 may carry an intent. It is started from the
                // checker's application context, not from the activity.
                if (subCode == 1000 || subCode == 1001) {
                    Intent intent = bundle.getParcelable("intent");
                    if (intent != null) {
                        checker.context.startActivity(intent);
                    }
                }
                // Codes other than 0 and 1 dispatch nothing.
                PermissionChecker.dispatchResult(checker, listener, subCode, null, desc);
            }
        } catch (Exception e) {
            PermissionChecker.dispatchResult(checker, listener, 101, null,
                    "request Permission failed, health app not support ...");
        }
    }
}
