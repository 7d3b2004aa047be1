package com.alibaba.dingtalk.share.share.rpc;

import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.dingtalk.sharebase.idl.AppRequest;
import com.alibaba.dingtalk.sharebase.idl.ShareModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * Server calls of the open share SDK: whether a third-party app (id, package identifier,
 * signature) may share into the app; the share preview of a link (parseUrlFilter).
 */
@AppName("DD")
public interface ShareAppLwpService extends SClient {
    void checkApp(AppRequest request, RequestHandler<LwpResponse> handler);

    void parseUrlFilter(String url, RequestHandler<ShareModel> handler);
}
