package com.alibaba.wukong.auth.impl;

import com.alibaba.wukong.analytics.TraceUtils;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;

import java.nio.charset.Charset;

/**
 * /push/kickout: the server ends this session (the account signed in elsewhere). The reason
 * travels as UTF-8 text in the payload. The push is answered before the connection is dropped.
 */
public class KickoutHandler implements Receive<Request, Response> {

    public final CommonAuthProvider mProvider;

    public KickoutHandler(CommonAuthProvider provider) {
        mProvider = provider;
    }

    @Override
    public void apply(Request request, Callback<Response> callback) {
        final String reason = readReason(request);
        TraceUtils.errorOnce("[TAG] Auth", "[Auth] kickout push " + reason, "auth");

        if (callback != null) {
            callback.apply(Response.response(request, Constants.Status.OK).build());
        }

        if (mProvider != null) {
            mProvider.kickOut(reason);
        }
        LWP.logout();
    }

    static String readReason(Request request) {
        if (request == null) {
            return null;
        }
        final byte[] payload = request.payload();
        if (payload == null || payload.length == 0) {
            return null;
        }
        return new String(payload, Charset.forName("UTF-8"));
    }
}
