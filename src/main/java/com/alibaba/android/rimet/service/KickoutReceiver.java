/*
 * Handles a kickout request with no conditions. It traces the event, logs out the account,
 * broadcasts the same kickout intent the push receiver uses, replies OK, and then calls
 * LWP.logout.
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

public class KickoutReceiver implements Receive<Request, Response> {
    private static final String TAG = "KickoutReceiver";
    private Context context;

    public KickoutReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void apply(Request request, Callback<Response> callback) {
        TraceUtils.trace("user_lg", TAG, "KickoutReceiver logout");
        AccountInterface.getInterfaceImpl().logout();
        this.context.sendBroadcast(new Intent("com.selrovel.protocol.KICKOUT"));
        // Here the OK reply is sent before LWP.logout, while the push receiver calls LWP.logout
        // before replying.
        callback.apply(Response.response(request, Constants.Status.OK).build());
        LWP.logout();
    }
}
