/*
 * Drives a single InfoFlowRequest over the HTTP client from the configured factory and acts as
 * that client's observer. start validates the request and sends it; the body callback decodes the
 * bytes, optionally verifies and decodes a signed envelope, and hands the text or an error to the
 * request. Paths that end the exchange call complete, which marks the request COMPLETE and hands
 * it to RequestManager.finish; a ShouldRetryException from the request instead triggers a fresh
 * send, falling back to complete if that send fails.
 */
package com.calteno.open.feeds.model.api.network.framework;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.network.RequestManager;
import com.calteno.open.feeds.model.api.network.client.IHttpClientAsync;
import com.calteno.open.feeds.model.api.network.client.IHttpEventObserver;
import com.calteno.open.feeds.model.api.network.client.IHttpRequest;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.utils.Logger;
import com.calteno.open.foundation.utils.net.NetworkUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * default http request handler
 *
 */
public class DefaultRequestHandler implements IHttpEventObserver, IRequestHandler {
    private static final String TAG = "DefaultRequestHandler";
    /**
     * The request set by the latest start call; every callback acts on it.
     */
    private InfoFlowRequest request;

    @Override
    public boolean start(@NonNull InfoFlowRequest request) {
        if (request.isRequestValid()) {
            this.request = request;
            request.setState(InfoFlowRequest.State.INIT);
            // Returns false without touching state when the request is invalid, or after setting
            // INIT when sendRequest cannot build a URL.
            return sendRequest();
        }
        return false;
    }

    @Override
    public void onHttpError(int errorId, String errorMsg) {
        Logger.e(TAG, "Http Error: errorId " + errorId + " errorMsg " + errorMsg);
        try {
            // An I/O failure from the HttpURLConnection client arrives here as errorId -1, giving
            // net error code "-1".
            request.onHttpError(ErrorReason.netError(String.valueOf(errorId), errorMsg));
            complete();
        } catch (RetryPolicy.ShouldRetryException shouldRetryException) {
            retryOrComplete();
        }
    }

    /**
     * set request state completed
     */
    private void complete() {
        request.setState(InfoFlowRequest.State.COMPLETE);
        RequestManager.getInstance().finish(request);
    }

    @Override
    public void onHttpHeaderReceived(Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> next : headers.entrySet()) {
                Logger.i(TAG, "Name: " + next.getKey() + " Value: " + next.getValue());
            }
        }
    }

    @Override
    public void onHttpRequestCancel() {
        // Cancellation finishes the request without any listener callback.
        complete();
    }

    @Override
    public void onHttpStatusMessage(String protocol, int statusCode, String statusMessage) {
        Logger.v(TAG, "onStatusMessage protocol: " + protocol + " statusCode: " + statusCode + " statusMessage: " + statusMessage);
    }

    @Override
    public void onHttpBodyReceived(byte[] data, int length) {
        handleResponseBody(data, length);
    }

    private void handleResponseBody(byte[] data, int length) {
        try {
            String decodedStr = decodeBytes(data);
            // data (may)is a JsonObject, here use JsonObject to do some data checking
            if (!TextUtils.isEmpty(decodedStr)) {
                JSONObject jsonObject = DataParserHelper.fromStr(decodedStr);
                ISignCheckerAndDecoder signChecker = FeedsModelEntry.getInstance().getSignChecker();
                if (signChecker != null) {
                    // decode response
                    String response = jsonObject.optString("response");
                    String sign = jsonObject.optString("sign");
                    ISignCheckerAndDecoder.Result result = signChecker.doSignCheckAndDecode(response, sign);
                    if (result.success) {
                        // do with the result
                        request.onHttpSuccess(result.decodedContent);
                    } else {
                        request.onHttpError(ErrorReason.netError("-1001", decodedStr));
                    }
                } else {
                    request.onHttpSuccess(decodedStr);
                }
            }
            complete();
        } catch (RetryPolicy.ShouldRetryException shouldRetryException) {
            retryOrComplete();
        }
    }

    private void retryOrComplete() {
        // A retry builds a new client and connection; when the URL cannot be built the request is
        // completed instead.
        if (!sendRequest()) { // didn't send ok
            complete();
        }
    }

    /**
     * @return true if the request was sent
     */
    private boolean sendRequest() {
        IHttpClientAsync httpClientAsync = FeedsModelEntry.getInstance().getHttpClientAsyncFactory().createHttpClientAsync(this);
        httpClientAsync.setMetricsTAG("Infoflow");
        if (NetworkUtil.isWifiNetwork()) {
            // 15 s on Wi-Fi, 20 s otherwise; with the HttpURLConnection client this one value
            // covers both connecting and reading.
            httpClientAsync.setConnectionTimeout(15 * 1000);
        } else {
            httpClientAsync.setConnectionTimeout(20 * 1000);
        }
        String requestServerUrl = request.getFinalRequestUrl();
        // An empty URL is reported through the model callback's fail and no request goes out.
        if (TextUtils.isEmpty(requestServerUrl)) {
            Logger.e(TAG, "I cannot build the aimed server url, plz make sure your params are valid!!!");
            FeedsModelEntry.getInstance().getNetworkConfig().getModelCallback().fail("I cannot build the aimed server url, plz make sure your params are valid!!!");
            return false;
        }
        final IHttpRequest httpRequest = httpClientAsync.getHttpRequest(requestServerUrl);
        httpRequest.setHttpMethod(request.getRequestMethod());
        Logger.i(TAG, "Request Method: " + request.getRequestMethod());
        Logger.i(TAG, "Request Server Url: " + requestServerUrl);
        httpRequest.setHttpContentType("application/json");
        httpRequest.setHttpAcceptEncoding("gzip");
        byte[] httpRequestBody = request.getHttpRequestBody();
        // Headers must be added before setHttpBody, which with the HttpURLConnection client opens
        // the connection and writes the bytes.
        httpRequest.addHttpHeader("x-lwp-uid", "1");
        httpRequest.addHttpHeader("x-lwp-deviceid", "1");
        if (httpRequestBody != null && httpRequestBody.length > 0) {
            // The header declares the body gzip-encoded; this method does not compress the bytes.
            httpRequest.addHttpHeader("Content-Encoding", "gzip");
            httpRequest.setHttpBody(httpRequestBody);
            Logger.i(TAG, "Request Body: " + new String(httpRequestBody));
        }
        httpClientAsync.sendHttpRequest(httpRequest);
        request.setState(InfoFlowRequest.State.STARTED);
        return true;
    }


    /**
     * Uses the platform default charset, UTF-8 on Android, over the whole array. On
     * OutOfMemoryError the request gets data error "-1003" and an empty string is returned, so the
     * body handler only completes; a ShouldRetryException from onHttpError passes up to the
     * caller.
     */
    private String decodeBytes(byte[] data) throws RetryPolicy.ShouldRetryException {
        String decodedStr = "";
        try {
            decodedStr = new String(data);
        } catch (OutOfMemoryError e) {
            request.onHttpError(ErrorReason.dataError("-1003", "outOfMemory"));
        }
        return decodedStr;
    }
}
