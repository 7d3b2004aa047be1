/*
 * Stand-in for com.huawei.hihealthkit.auth.IDataAuthStatusListener (Huawei HiHealth kit, a vendor
 * health host): answer to a status check of several types, one status per read type.
 */
package com.huawei.hihealthkit.auth;

public interface IDataAuthStatusListener {
    void onResult(int resultCode, String message, int[] writeTypes, int[] readTypes);
}
