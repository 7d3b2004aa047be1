/*
 * Registers and unregisters a device token with a remote party-device service. Each static call
 * checks its strings on the caller's thread, then queues the service call on the executor from
 * WKManager. The service call wraps the caller's Callback in a request handler whose convertDo
 * returns null, since the result type is Void. Bad input is reported to the callback at once as
 * 101002 / PARAMETER_ERR, and nothing is queued. A non-null $ipChange takes over each method,
 * Runnable and handler.
 */
package com.alibaba.android.rimet.biz.idl.rpc;

import android.text.TextUtils;

import com.alibaba.android.rimet.biz.idl.service.IDLPartyDeviceService;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.base.RPCRequestHandler;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;

public class XpnPartyDeviceRpc {
    public static transient volatile IpChange $ipChange;

    public XpnPartyDeviceRpc() {
    }

    /**
     * Both token and clientVersion must be non-empty, and TextUtils.isEmpty counts null and ""
     * alike. For example, token "abc" with clientVersion "" goes to the error branch. xpnType is
     * passed through unchecked.
     */
    public static void regDev(final String token, final int xpnType, final String clientVersion, final Callback<Void> callback) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            // The int is boxed because the dispatch takes an Object array.
            Object[] args = new Object[]{token, new Integer(xpnType), clientVersion, callback};
            change.ipc$dispatch("regDev.(Ljava/lang/String;ILjava/lang/String;Lcom/alibaba/wukong/Callback;)V", args);
        } else if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(clientVersion)) {
            // The request runs later on the executor, so regDev returns before anything is sent.
            // The callback is reached through the handler, not from this thread.
            WKManager.getExecutor().execute(new Runnable() {
                public static transient volatile IpChange $ipChange;

                public void run() {
                    IpChange runChange = $ipChange;
                    if (runChange != null && runChange instanceof IpChange) {
                        Object[] args = new Object[]{this};
                        runChange.ipc$dispatch("run.()V", args);
                    } else {
                        RPCRequestHandler<Void, Void> rpcRequestHandler = new RPCRequestHandler<Void, Void>(callback) {
                            public static transient volatile IpChange $ipChange;

                            public Void convertDo(Void result) {
                                IpChange convertChange = $ipChange;
                                if (convertChange != null && convertChange instanceof IpChange) {
                                    Object[] args = new Object[]{this, result};
                                    return (Void) convertChange.ipc$dispatch("convertDo.(Ljava/lang/Void;)Ljava/lang/Void;", args);
                                }

                                return null;
                            }
                        };
                        IDLPartyDeviceService partyDeviceService = ServiceFactory.get(IDLPartyDeviceService.class);
                        partyDeviceService.registDevice(token, xpnType, clientVersion, rpcRequestHandler);
                    }
                }
            });
        } else if (callback != null) {
            callback.onException("101002", "PARAMETER_ERR");
        }
    }

    /**
     * Only the token is validated here, and the same empty rules apply as in regDev.
     */
    public static void unregDev(final String token, final Callback<Void> callback) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            Object[] args = new Object[]{token, callback};
            change.ipc$dispatch("unregDev.(Ljava/lang/String;Lcom/alibaba/wukong/Callback;)V", args);
        } else if (TextUtils.isEmpty(token)) {
            if (callback != null) {
                callback.onException("101002", "PARAMETER_ERR");
            }
        } else {
            // The request is queued on the executor exactly as in regDev, so unregDev also returns
            // before the request is sent.
            WKManager.getExecutor().execute(new Runnable() {
                public static transient volatile IpChange $ipChange;

                public void run() {
                    IpChange runChange = $ipChange;
                    if (runChange != null && runChange instanceof IpChange) {
                        Object[] args = new Object[]{this};
                        runChange.ipc$dispatch("run.()V", args);
                    } else {
                        RPCRequestHandler<Void, Void> rpcRequestHandler = new RPCRequestHandler<Void, Void>(callback) {
                            public static transient volatile IpChange $ipChange;

                            public Void convertDo(Void result) {
                                IpChange convertChange = $ipChange;
                                if (convertChange != null && convertChange instanceof IpChange) {
                                    Object[] args = new Object[]{this, result};
                                    return (Void) convertChange.ipc$dispatch("convertDo.(Ljava/lang/Void;)Ljava/lang/Void;", args);
                                }

                                return null;
                            }
                        };
                        IDLPartyDeviceService partyDeviceService = ServiceFactory.get(IDLPartyDeviceService.class);
                        partyDeviceService.unregistDevice(token, rpcRequestHandler);
                    }
                }
            });
        }
    }
}
