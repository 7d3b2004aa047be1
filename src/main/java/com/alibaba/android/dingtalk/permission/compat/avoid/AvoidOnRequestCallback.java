/*
 * Receives the outcome of a permission request either as a runtime-permission result or as an
 * activity result, both keyed by request code.
 */
package com.alibaba.android.dingtalk.permission.compat.avoid;

import android.content.Intent;

import androidx.annotation.NonNull;

public interface AvoidOnRequestCallback {
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                    @NonNull int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
