/*
 * Stand-in for the Ariver mini-app kernel (com.alibaba.ariver, the maker's mini-app container SDK;
 * not served): where a container screen hands the system's permission answer, so that the request
 * PermissionUtil made gets it.
 */
package com.alibaba.ariver.app.api.permission;

public interface RVNativePermissionRequestProxy {

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
