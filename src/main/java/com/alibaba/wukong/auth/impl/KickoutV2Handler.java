package com.alibaba.wukong.auth.impl;

import android.text.TextUtils;

import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.idl.auth.models.OAuthModel;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;

/**
 * /push/kickoutV2: like /push/kickout, but the payload is an encoded OAuthModel whose message is
 * the reason and whose tempToken lets the app sign in again without a password. The temp token
 * and message are stored (WKManager.getTempToken / getKickOutMsg read them) before the kick out.
 */
public class KickoutV2Handler implements Receive<Request, Response> {

    public final CommonAuthProvider mProvider;

    public KickoutV2Handler(CommonAuthProvider provider) {
        mProvider = provider;
    }

    @Override
    public void apply(Request request, Callback<Response> callback) {
        OAuthModel model = null;
        try {
            final byte[] payload = request == null ? null : request.payload();
            if (payload != null && payload.length > 0) {
                model = CastFactory.getCast("p").cast(payload, OAuthModel.class);
            }
        } catch (Exception e) {
            TraceUtils.errorOnce("[TAG] Auth", "[Auth] kickoutV2 decode err " + e.getMessage(), "auth");
        }

        final String reason = model == null ? null : model.message;
        TraceUtils.errorOnce("[TAG] Auth", "[Auth] kickoutV2 push " + reason, "auth");

        if (callback != null) {
            callback.apply(Response.response(request, Constants.Status.OK).build());
        }

        if (model != null && !TextUtils.isEmpty(model.tempToken)) {
            PrefsTools.getInstance().saveTempTokenInfo(model.tempToken, model.message);
        }

        if (mProvider != null) {
            mProvider.kickOut(reason);
        }
        LWP.logout();
    }
}
