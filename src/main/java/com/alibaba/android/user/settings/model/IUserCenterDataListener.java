/*
 * Callback pair through which user center models report either a result or a failure value.
 */
package com.alibaba.android.user.settings.model;

public interface IUserCenterDataListener {
    void onSuccess(Object data);
    void onFailure(Object data);
}
