/*
 * Base for requests that hand a parsed JSON reply or an ErrorReason to a ResponseListener,
 * carrying a payload object, a lifecycle state and a retry policy. A request handler drives it
 * through onHttpSuccess, onHttpError and onRestricted; success and HTTP-error results are posted
 * to the UI thread, while restrictions are reported on the calling thread. Subclasses supply the
 * URL and equality and may add a body and retry permission.
 */
package com.calteno.open.feeds.model.api.network.framework;

import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.feeds.model.utils.Logger;
import com.calteno.open.feeds.model.utils.ThreadType;
import com.calteno.open.foundation.utils.net.NetworkUtil;

import java.net.URL;

import org.json.JSONObject;

/**
 * This {@link InfoFlowRequest} defines a general {@link InfoFlowRequest} that does not care about request type.
 *
 */
public abstract class AbsFeedsRequest implements InfoFlowRequest {
    /**
     * Payload given by the caller; it goes back to the listener as the extra on both success and
     * failure.
     */
    protected Object mData;
    private RetryPolicy retryPolicy;
    private ResponseListener listener;
    private State state;

    protected AbsFeedsRequest(ResponseListener responseListener, Object data) {
        this.mData = data;
        this.state = State.INIT;
        this.listener = responseListener;
        this.retryPolicy = new RetryPolicy();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return innerEquals(obj);
    }

    protected abstract boolean innerEquals(Object obj);

    @Override
    public String getFinalRequestUrl() {
        return getRequestUrl();
    }

    @Override
    public byte[] getHttpRequestBody() {
        // null means the request has no body, so the handler sends neither a body nor a
        // Content-Encoding header.
        return null;
    }

    public Object getObject() {
        return mData;
    }

    @Override
    public State getState() {
        return state;
    }

    /**
     * set request result
     *
     * @param reason error reason
     */
    protected void onError(final ErrorReason reason) {
        if (listener != null) {
            reason.setExtra(onHttpRequestFailed());
            // Runs on the UI thread; the network-error text is built there as "Host : " plus host
            // and path, CRLF, then "Reason : " and the reason. If the URL cannot be parsed only
            // the Reason line is sent, and the listener is still told.
            FeedsModelEntry.getInstance().getNetworkConfig().getModelCallback().post(ThreadType.THREAD_UI, new Runnable() {
                @Override
                public void run() {
                    StringBuilder sb = new StringBuilder();
                    try {
                        URL url = new URL(getRequestUrl());
                        sb.append("Host : ");
                        sb.append(url.getHost() + url.getPath());
                        sb.append('\r');
                        sb.append('\n');
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    sb.append("Reason : ");
                    sb.append(reason.toString());
                    FeedsModelEntry.getInstance().getNetworkConfig().notifyNetError(sb.toString());

                    listener.onErrorResponse(reason);
                }
            });
        }
    }

    @Override
    public void onHttpError(ErrorReason reason) throws RetryPolicy.ShouldRetryException {
        // handleRetry may throw ShouldRetryException, which skips onError and lets the handler
        // resend; requests that do not override canRetry report the error at once.
        if (canRetry() && NetworkUtil.isNetworkConnected()) {
            /* retry if allow */
            retryPolicy.handleRetry();
        }
        onError(reason);
    }

    /**
     * 请求抛错时调用该方法，返回准确的数据，便于模块处理
     *
     * @return 合适数据
     */
    protected Object onHttpRequestFailed() {
        return mData;
    }

    @Override
    public void onHttpSuccess(String data) throws RetryPolicy.ShouldRetryException {
        if (listener != null) {
            try {
                Logger.i(AbsFeedsRequest.class.getSimpleName(), "Response Body: " + data);
                final NetResponse response = new NetResponse();
                // Parsing happens on the calling thread; any Throwable here, including one while
                // posting, is reported as data error "1" with "outOfMemory".
                response.setResult(parseResponse(data));
                response.setExtra(mData);
                FeedsModelEntry.getInstance().getNetworkConfig().getModelCallback().post(ThreadType.THREAD_UI, new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(response);
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                onError(ErrorReason.dataError("1", "outOfMemory"));
            }
        }
    }

    @Override
    public void onRestricted() {
        // Unlike onError, this reports directly on the calling thread and skips the network-error
        // notice.
        if (listener != null) {
            ErrorReason reason = ErrorReason.dataError("-1002", "");
            reason.setExtra(onHttpRequestFailed());
            listener.onErrorResponse(reason);
        }
    }

    private JSONObject parseResponse(String data) {
        JSONObject json = null;
        json = DataParserHelper.fromStr(data);
        return json;
    }

    @Override
    public void setState(State state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " state:" + getState();
    }

    /**
     * Overriding to true allows a retry only while the network is connected.
     */
    protected boolean canRetry() {
        return false;
    }
}
