/*
 * Attaches a token to outgoing RPC calls. Each overload of setAccessToken builds an
 * RPCRequestFilter that carries the token in the "partyAccToken" header and registers it on the
 * given handler through addBeforeFiler. It then returns that same handler so calls can be chained,
 * and RPCRequsetHandlerExt gets its own overload with identical steps.
 */
package com.alibaba.android.user.login.trust;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.RPCRequestHandler;
import com.alibaba.android.dingtalkbase.rpc.RPCRequsetHandlerExt;
import com.alibaba.wukong.base.RPCRequestFilter;

public class AccessTokenHelp {

    public static String MOKEY_ACCESS_ERROR = "85001";

    public static String MOKEY_RESET_ERROR = "85002";
    public static String MOKEY_RESET_ERROR_PWD = "85004";

    public static RPCRequestHandler setAccessToken(RPCRequestHandler handler, String token){
        // A null or empty token adds no filter, and the handler comes back unchanged.
        if(!TextUtils.isEmpty(token)){
            RPCRequestFilter filter = new RPCRequestFilter();
            filter.setHeader("partyAccToken", token);
            handler.addBeforeFiler(filter);
        }
        return handler;
    }

    public static RPCRequsetHandlerExt setAccessToken(RPCRequsetHandlerExt handler, String token){
        if(!TextUtils.isEmpty(token)){
            RPCRequestFilter filter = new RPCRequestFilter();
            filter.setHeader("partyAccToken", token);
            handler.addBeforeFiler(filter);
        }
        return handler;
    }

}
