/*
 * Stand-in for com.android.dingtalk.share.ddsharemodule.IDDAPIEventHandler (the messenger's open share
 * SDK; a share host, not served). Receives the requests and responses the messenger app sends back.
 */
package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;
import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

public interface IDDAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
