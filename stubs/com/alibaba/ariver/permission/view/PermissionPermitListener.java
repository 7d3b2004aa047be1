/*
 * Stand-in for the Ariver mini-app permission API (com.alibaba.ariver, the maker's mini-app
 * container SDK; not served): told whether the user granted a permission asked for in a dialog.
 */
package com.alibaba.ariver.permission.view;

public interface PermissionPermitListener {

    void onSuccess();

    /** userCancel is true when the user turned the request down. */
    void onFailed(int errorCode, String errorMessage, boolean userCancel);
}
