/*
 * Contract for checking that all given permissions are granted.
 */
package com.calteno.httpdns.trace.plugin;

import android.content.Context;

public interface IPermissionChecker {
    boolean permissionsAllGranted(Context context, String... permissions);
}
