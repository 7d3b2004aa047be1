/*
 * One shared instance forwards checkApp to the ShareAppLwpService proxy from LwpServiceProxy. It
 * maps the proxy's two outcomes onto the ApiEventListener: a response goes to onDataReceived, an
 * error to onException. A null request or a null error becomes code "-1". Every callback here
 * tolerates a null listener.
 */
package com.alibaba.dingtalk.share.share.rpc;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Error;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.dingtalk.sharebase.idl.AppRequest;

import org.json.JSONObject;

/**
 * Share server calls. checkApp asks whether a third-party app may share into the app; the
 * server's JSON answer goes to the listener, a failure as its code and message.
 */
public final class ShareAPIImpl {

    /**
     * Created eagerly at class load; the private constructor keeps it the only instance.
     */
    private static final ShareAPIImpl INSTANCE = new ShareAPIImpl();

    public static ShareAPIImpl getInstance() {
        return INSTANCE;
    }

    private ShareAPIImpl() {
    }

    public void checkApp(AppRequest request, final ApiEventListener<Response<JSONObject>> listener) {
        if (request == null) {
            if (listener != null) {
                listener.onException("-1", "request is null");
            }
            return;
        }
        // The proxy is looked up on each call, not cached.
        LwpServiceProxy.get(ShareAppLwpService.class).checkApp(request, new BaseCallbackProxy<LwpResponse>() {
            @Override
            public void onResponse(Response<JSONObject> response) {
                if (listener != null) {
                    listener.onDataReceived(response);
                }
            }

            @Override
            public void onError(Error error) {
                if (listener != null) {
                    listener.onException(error != null ? error.getErrorCode() : "-1",
                            error != null ? error.getMessage() : "unknown error");
                }
            }
        });
    }
}
