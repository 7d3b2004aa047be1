package com.alibaba.android.uc.base.network.lwp;

import android.os.SystemClock;
import android.text.TextUtils;

import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.selrovel.idl.client.BaseRequestHandler;
import com.selrovel.idl.service.ResultError;

/**
 * The callback handed to a feeds LWP service call (see {@link LwpServiceProxyFactory}).
 * <p>
 * The service's own response type is turned into an {@link LwpResponse} by {@link #parse(Object)};
 * the status is then checked with {@link #checkStatus(String)}, the payload's sign is verified
 * when the server sent one, and the payload reaches {@link #onResponse} as a JSON object under
 * "data". A rejected status, a failed sign check or a failed call reaches
 * {@link #onErrorResponse}. Every outcome is counted in the LWP statistics.
 * <p>
 * Subclasses must be created with a concrete type argument, e.g.
 * {@code new AbstractLwpCallbackProxy<FeedChannelResponse>() {...}}, since the response type is
 * read from it.
 */
public abstract class AbstractLwpCallbackProxy<T> extends BaseRequestHandler<T> implements ResponseListener {

    private String service = "";
    private String method = "";
    private long startTime = SystemClock.elapsedRealtime();

    /** Turns the service's response into the common form. */
    public abstract LwpResponse parse(T response);

    /**
     * Whether the status counts as success. By default "0" does, and so does a missing status,
     * for services whose response carries none.
     */
    public boolean checkStatus(String status) {
        return TextUtils.isEmpty(status) || "0".equals(status);
    }

    /** Called by LwpServiceProxyFactory just before the request is sent. */
    void markRequest(String service, String method) {
        this.service = service == null ? "" : service;
        this.method = method == null ? "" : method;
        this.startTime = SystemClock.elapsedRealtime();
    }

    private LwpInnerResponse newInnerResponse() {
        LwpInnerResponse inner = new LwpInnerResponse();
        inner.service = service;
        inner.method = method;
        inner.startTime = startTime;
        inner.endTime = SystemClock.elapsedRealtime();
        return inner;
    }

    @Override
    public void onSuccess(T result) {
        LwpInnerResponse inner = newInnerResponse();
        LwpResponse response;
        try {
            response = parse(result);
        } catch (RuntimeException e) {
            AssertUtil.fail(e);
            inner.status = LwpLocalError.PARSE_ERROR.code;
            inner.msg = LwpLocalError.PARSE_ERROR.message;
            inner.throwable = e;
            LwpUtils.deliverError(this, inner);
            return;
        }
        if (response == null) {
            response = new LwpResponse();
        }
        inner.status = response.getStatus();
        inner.msg = response.getMsg();
        inner.data = response.getPayload();
        inner.sign = response.getSign();
        inner.needSign = !TextUtils.isEmpty(response.getSign());
        LwpUtils.dispatchResponse(this, inner);
    }

    @Override
    public void caught(ResultError error, Throwable throwable) {
        super.caught(error, throwable);
        LwpInnerResponse inner = newInnerResponse();
        if (error != null) {
            inner.status = error.code;
            inner.msg = error.reason;
        } else {
            inner.status = LwpLocalError.NET_ERROR.code;
            inner.msg = throwable != null && throwable.getMessage() != null
                    ? throwable.getMessage() : LwpLocalError.NET_ERROR.message;
        }
        inner.throwable = throwable;
        LwpUtils.deliverError(this, inner);
    }
}
