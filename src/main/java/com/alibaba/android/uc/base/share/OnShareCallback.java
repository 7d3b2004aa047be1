/*
 * Callback receiving an action string and the ShareEntity it concerns.
 */
package com.alibaba.android.uc.base.share;

public interface OnShareCallback {
    void onCallback(String action, ShareEntity shareEntity);
}
