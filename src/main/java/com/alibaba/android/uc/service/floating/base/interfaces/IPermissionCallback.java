/*
 * Receives the three outcomes of a permission check: denied, newly granted, or already granted.
 */
package com.alibaba.android.uc.service.floating.base.interfaces;

public interface IPermissionCallback {

    void onPermissionDenied();

    void onPermissionGrant();

    void onPermissionHasGranted();

}
