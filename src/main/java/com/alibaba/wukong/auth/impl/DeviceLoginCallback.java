/*
 * Turns the long connection's answer to device registration into a call on the app's callback. An
 * OK status first merges the server's cloud settings through the provider and then reports success
 * with no value; any other status reports failure.
 */
package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.analytics.TraceUtils;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Response;

/**
 * Answer to registering the device (before any user login) on the long connection. Success merges
 * the cloud settings the server sent along.
 */
public class DeviceLoginCallback implements Reply<Response> {

    public final DefaultAuthProvider mProvider;
    public final Callback<Void> mCallback;

    public DeviceLoginCallback(DefaultAuthProvider provider, Callback<Void> callback) {
        mProvider = provider;
        mCallback = callback;
    }

    @Override
    public void on(Response response) {
        // A null response counts as UNKNOWN, so it takes the failure path instead of throwing.
        final Constants.Status status = response == null ? Constants.Status.UNKNOWN : response.status();
        if (status == Constants.Status.OK) {
            mProvider.mergeCloudSettings(response);
            TraceUtils.infoOnce("[TAG] Auth", "[Auth] device reg succ", "auth");
            CallbackUtils.onSuccess(mCallback, null);
        } else {
            TraceUtils.errorOnce("[TAG] Auth", "[Auth] device reg fail " + status.code, "auth");
            // The failure carries the numeric status code as text and the status name as the
            // message.
            CallbackUtils.onException(mCallback, String.valueOf(status.code), status.name());
        }
    }
}
