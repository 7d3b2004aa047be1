/*
 * Stand-in for com.alipay.mobile.nebula.activity.OnH5ActivityResult (Nebula H5 container, the maker's
 * SDK; a host, not served): listener for activity results that reach the container page.
 */
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

public interface OnH5ActivityResult {
    void onGetResult(int requestCode, int resultCode, Intent intent);
}
