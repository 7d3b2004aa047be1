/*
 * Stand-in for com.android.dingtalk.share.ddsharemodule.IDDShareApi (the messenger's open share SDK; a
 * share host, not served).
 */
package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

public interface IDDShareApi {
    /** Reads a result the messenger app returned in the intent and hands it to the handler. */
    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);

    /** Sends the request to the messenger app; false when it is not installed or the request is invalid. */
    boolean sendReq(BaseReq req);

    boolean isDDAppInstalled();
}
