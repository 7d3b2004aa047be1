/*
 * Bridges the IDL request handler to a RefreshTokenCallback. Success hands the model through, and
 * errors are flattened to a code and reason pair. The request before-filter is installed when the
 * wrapper is built, so it applies to this request.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.auth.impl.CommonAuthProvider;
import com.alibaba.wukong.base.RequestBeforeFilter;
import com.alibaba.wukong.idl.auth.models.OAuthModel;
import com.selrovel.idl.client.BaseRequestHandler;
import com.selrovel.idl.service.ResultError;

/**
 * Adapts the IDL result of OAuthI/refreshToken to a RefreshTokenCallback. Errors without a
 * ResultError fall back to "101001" and the throwable's message.
 */
public class RefreshTokenCallbackWrapper extends BaseRequestHandler<OAuthModel> {

    public final CommonAuthProvider mProvider;
    public final RefreshTokenCallback mCallback;

    public RefreshTokenCallbackWrapper(CommonAuthProvider provider, RefreshTokenCallback callback) {
        mProvider = provider;
        mCallback = callback;
        addBeforeFiler(RequestBeforeFilter.getBeforeFilter());
    }

    @Override
    public void onSuccess(OAuthModel result) {
        if (mCallback != null) {
            mCallback.onSuccess(result);
        }
    }

    @Override
    public void caught(ResultError error, Throwable throwable) {
        // With no ResultError, a throwable whose message is "timeout" gives ("101001", "timeout");
        // with neither, it gives ("101001", "UNKNOWN_ERR").
        final String code = error == null ? "101001" : error.code;
        final String reason = error == null
                ? (throwable == null ? "UNKNOWN_ERR" : throwable.getMessage())
                : error.reason;
        // With a null callback, both outcomes are dropped without notice.
        if (mCallback != null) {
            mCallback.onException(code, reason);
        }
    }
}
