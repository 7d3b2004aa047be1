/*
 * Receives an LWP call's outcome: an error code and message, or JSON data.
 */
package com.alibaba.android.uc.service.dataservice.common.callback;

public interface LwpResponseCallBack {
    void onError(String str, String str2);

    void onSuccess(String str);
}
