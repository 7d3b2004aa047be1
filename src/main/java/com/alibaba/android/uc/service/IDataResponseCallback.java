/*
 * Callback for a detail request: onError carries no details, while onGetDetailSuccess hands over
 * the reply as a JSONObject.
 */
package com.alibaba.android.uc.service;

import org.json.JSONObject;

public interface IDataResponseCallback {
    void onError();

    void onGetDetailSuccess(JSONObject jSONObject);
}
