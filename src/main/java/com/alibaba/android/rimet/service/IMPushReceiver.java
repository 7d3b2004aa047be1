/*
 * Handles incoming push requests. Every request is traced. Only a request whose topic header is
 * the kickout topic logs the account out, calls LWP.logout and broadcasts the kickout intent.
 * Whatever the topic, the callback always gets an OK response, so the sender is acknowledged even
 * for topics that are ignored.
 */
package com.alibaba.android.rimet.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;

public class IMPushReceiver implements Receive<Request, Response> {
    private static final String TAG = "IMPushReceiver";
    /**
     * Needed only to send the kickout broadcast.
     */
    private Context context;

    public IMPushReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void apply(Request request, Callback<Response> callback) {
        TraceUtils.trace("user_lg", TAG, "IMPushReceiver logout");
        String topic = request.header("topic");
        new StringBuilder().append("receive topic ").append(topic);
        // This is an exact string match, so any other topic, including a missing header, is simply
        // acknowledged.
        if ("selrovel/kickout/uid/".equals(topic)) {
            AccountInterface.getInterfaceImpl().logout();
            LWP.logout();
            context.sendBroadcast(new Intent("com.selrovel.protocol.KICKOUT"));
        }

        callback.apply(Response.response(request, Constants.Status.OK).build());
    }
}
