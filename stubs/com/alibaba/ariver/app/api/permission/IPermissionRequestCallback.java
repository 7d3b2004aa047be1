/*
 * Stand-in for the Ariver mini-app kernel (com.alibaba.ariver, the maker's mini-app container SDK;
 * not served): the answer to a device-permission request made through PermissionUtil.
 */
package com.alibaba.ariver.app.api.permission;

public interface IPermissionRequestCallback {

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
