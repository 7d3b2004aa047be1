/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * creates the dialog asking for a local permission, and may take over a permission request.
 */
package com.mpaas.mriver.base.proxy;

import android.content.Context;

import com.alibaba.ariver.permission.view.LocalPermissionDialog;

import java.util.List;

public interface LocalPermissionDialogProxy {
    LocalPermissionDialog create(Context context);

    boolean interceptPermission(String appId, String url, String action, String scope, List<String> permissions);
}
