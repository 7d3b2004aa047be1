/*
 * Binds a QR-code ticket through the QR code RPC service, in two forms: a plain form and an
 * organization form that also carries an access token and an optional login type. Both methods
 * wrap the caller's listener in an RPC handler with an empty body, so the Void result passes
 * through unchanged. In the organization form, the token and header are attached to that handler
 * before it is handed to bindV2, so they apply to that request.
 */
package com.alibaba.android.user.api.impl;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RPCRequestHandler;
import com.alibaba.android.user.api.QrcodeAPI;
import com.alibaba.android.user.idl.services.QrcodeIService;
import com.alibaba.android.user.login.trust.AccessTokenHelp;
import com.alibaba.wukong.base.RPCRequestFilter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

public class QrcodeAPIImpl implements QrcodeAPI {

    private static transient IpChange $ipChange;
    private static QrcodeAPIImpl instance;

    /**
     * The whole method holds the class lock, so concurrent first callers still share one instance;
     * every later call also takes the lock.
     */
    public static synchronized QrcodeAPI getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26689")) {
            return (QrcodeAPI) ipChange.ipc$dispatch("26689", new Object[0]);
        }
        if (instance == null) {
            instance = new QrcodeAPIImpl();
        }
        return instance;
    }

    @Override // com.alibaba.android.user.api.QrcodeAPI
    public void bind(String ticket, ApiEventListener<Void> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26544")) {
            ipChange.ipc$dispatch("26544", new Object[]{this, ticket, callback});
            return;
        }
        ServiceFactory.get(QrcodeIService.class).bind(ticket, new RPCRequestHandler<Void>(callback) {
        });
    }

    @Override // com.alibaba.android.user.api.QrcodeAPI
    public void bindOA(String orgId, String ticket, String accessToken, String loginType, ApiEventListener<Void> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26556")) {
            ipChange.ipc$dispatch("26556", new Object[]{this, orgId, ticket, accessToken, loginType, callback});
            return;
        }
        RPCRequestHandler<Void> handler = new RPCRequestHandler<Void>(callback) {
        };
        // Token and filter must be attached before bindV2 below, because the handler is given to
        // the service together with the request.
        AccessTokenHelp.setAccessToken(handler, accessToken);
        // A null or empty loginType adds no filter, so the request is sent without a loginType
        // header.
        if (!TextUtils.isEmpty(loginType)) {
            RPCRequestFilter filter = new RPCRequestFilter();
            filter.setHeader("loginType", loginType);
            handler.addBeforeFiler(filter);
        }
        ServiceFactory.get(QrcodeIService.class).bindV2(orgId, ticket, handler);
    }
}
