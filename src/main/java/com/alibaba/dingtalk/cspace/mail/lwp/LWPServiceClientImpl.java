/*
 * Sends RPC requests over an HTTP-over-LWP channel and reports the parsed results through an
 * RpcCallback. doGet and doPost build an HttpRequest and store it in instance fields, along with
 * the ServiceRequest and a RedoTask, then hand it to dispatchRequest, which runs it synchronously
 * or asynchronously. handleResponse reads the reply through readHttpResponseContent, turns each
 * failure into an error code and ticket state, and commits statistics. On HTTP 421 or 422 it asks
 * the auth lifecycle listener for a new token and, in sync mode only, replays the request once
 * through the RedoTask. Each call overwrites the shared request, traffic-counter and redo fields,
 * so overlapping calls on one instance share that state.
 */
package com.alibaba.dingtalk.cspace.mail.lwp;

import android.text.TextUtils;

import com.alibaba.alimei.framework.utils.CMailLogger;
import com.alibaba.alimei.framework.utils.StringUtil;
import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.RPCListener;
import com.alibaba.alimei.restfulapi.auth.AuthLifecycleListener;
import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.exception.SignCheckException;
import com.alibaba.alimei.restfulapi.exception.TimestampOutoftimeException;
import com.alibaba.alimei.restfulapi.parser.HttpResponseParser;
import com.alibaba.alimei.restfulapi.parser.TextHttpResponseParser;
import com.alibaba.alimei.restfulapi.request.ServiceRequest;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.service.RpcServiceTicket;
import com.alibaba.alimei.restfulapi.spi.BaseServiceClient;
import com.alibaba.alimei.restfulapi.spi.FileWrapper;
import com.alibaba.alimei.restfulapi.spi.HttpRequestBuilder;
import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.spi.http.DefaultHttpRequestBuilder;
import com.alibaba.alimei.restfulapi.spi.http.HttpClientFactory;
import com.alibaba.alimei.restfulapi.spi.http.LWPServiceTicket;
import com.alibaba.alimei.restfulapi.spi.http.RedoTask;
import com.alibaba.alimei.restfulapi.spi.http.entity.listener.OnProgressListener;
import com.alibaba.alimei.restfulapi.support.ARFLogger;
import com.alibaba.alimei.restfulapi.support.RFTraceUtils;
import com.alibaba.alimei.restfulapi.support.Settings;
import com.alibaba.alimei.restfulapi.support.TypeInfo;
import com.alibaba.alimei.restfulapi.utils.CommonUtils;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.dingtalk.httpagent.Callback;
import com.alibaba.dingtalk.httpagent.HttpOverLWPClient;
import com.alibaba.dingtalk.httpagent.HttpRequest;
import com.alibaba.dingtalk.httpagent.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class LWPServiceClientImpl extends BaseServiceClient {
    /**
     * Read in this class only by the log line written when the server returns resultCode 1190; it
     * is public and static and is never assigned here.
     */
    public static long sTimestampDiff;
    /**
     * Created lazily by getHttpResponseParser and shared by every instance that has no parser of
     * its own.
     */
    private static TextHttpResponseParser defaultResponseParser;
    /**
     * Holds the request built by the latest doGet or doPost. calculateRequestTrafficLength and
     * getContentLenth dereference it, so they need one of those calls to have run first.
     */
    private HttpRequest httpRequest;
    private OpenApiMethods apiMethods;
    private HttpRequestBuilder requestBuilder;
    private HttpResponseParser responseParser;

    /**
     * Chooses between executeAsync and executeSync, and also stops the token-refresh replay in
     * readHttpResponseContent when true.
     */
    private boolean asyncMode;
    /**
     * Volatile so that a cancel from another thread is seen. dispatchRequest checks it only before
     * sending, so a request already in flight still completes.
     */
    private volatile boolean cancelled = false;
    private HttpClientFactory clientFactory;
    /**
     * Feeds getContentLenth: POST reports these request bytes, while GET reports responseLength.
     */
    private long requestTrafficLength = 0;
    private long responseLength = 0;
    private int statusHandled = 0;
    private ServiceRequest serviceRequest;
    private RedoTask redoTask;

    /**
     * Written only by the token-refresh listener in readHttpResponseContent. A value of 1 makes
     * handleResponse return without callbacks or statistics, because the replayed request reports
     * on its own.
     */
    private int redoState = 0;//0-init 1-ok 2-err
    /**
     * Counts replays over the life of the instance; isRedo lets only the first one through.
     */
    private final AtomicInteger redoCounter;
    private String baseUrl;
    private boolean enabled;

    /**
     * A POST with a 120-byte form body gives 120. GET, a POST with no body, and any other method
     * give 0.
     */
    private long calculateRequestTrafficLength() {
        if (httpRequest.getMethod().equals("GET")) {
            return 0;
        }
        if (httpRequest.getMethod().equals("POST")) {
            if (httpRequest.getBody() != null) {
                return httpRequest.getBody().length;
            } else {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Falls back to the library's default builder until setHttpRequestBuilder supplies one.
     */
    private HttpRequestBuilder getHttpRequestBuilder() {
        return requestBuilder != null ? requestBuilder : DefaultHttpRequestBuilder.DefaultBuilder;
    }

    private HttpResponseParser getHttpResponseParser() {
        if (responseParser != null) {
            return responseParser;
        }
        if (defaultResponseParser == null) {
            defaultResponseParser = new TextHttpResponseParser();
        }
        return defaultResponseParser;
    }

    /**
     * clientFactory is fetched once here through the overridable getHttpClientFactory, so a
     * subclass override runs before that subclass's own fields are initialised.
     */
    public LWPServiceClientImpl(String baseUrl, boolean asyncMode, OpenApiMethods apiMethods, boolean enabled){
        this.baseUrl = baseUrl;
        this.asyncMode = asyncMode;
        this.apiMethods = apiMethods;
        this.enabled = enabled;
        redoCounter = new AtomicInteger(0);
        clientFactory = getHttpClientFactory();
    }

    private void addDefaultHeaders(HttpRequest httpRequest) {
        if (httpRequest == null) {
            return;
        }
        httpRequest.addHeader("User-Agent", "dingding android");
        httpRequest.addHeader("Connection", "Keep-Alive");
        httpRequest.addHeader("Accept", "application/json");
    }

    /**
     * The cancel check comes before startStatics, so a cancelled call records no statistics,
     * invokes no callback, and its ticket stays as created.
     */
    private <T> void dispatchRequest(HttpRequest httpRequest, final RpcServiceTicket ticket,
                                     final RpcCallback<T> callback) {
        if (cancelled) return;
        startStatics();
        if (asyncMode) {
            executeAsync(httpRequest, ticket, callback);
        } else {
            executeSync(httpRequest, ticket, callback);
        }
    }

    // allows a single retry
    private boolean isRedo() {
        // The first call moves the counter from 0 to 1 and returns true; the second moves it to 2
        // and returns false.
        return redoCounter.incrementAndGet() <= 1;
    }

    /**
     * The response is delivered to handleResponse from HttpOverLWPClient's callback. An
     * IOException thrown while submitting goes straight to onNetworkException.
     */
    private <T> void executeAsync(HttpRequest httpRequest, final RpcServiceTicket ticket, final RpcCallback<T> callback) {
        try {
            HttpOverLWPClient.asyncExecute(httpRequest, new Callback<HttpResponse>() {
                @Override
                public void onResult(HttpResponse httpResponse) {
                    handleResponse(httpResponse, ticket, callback);
                }
            });
        } catch (IOException e) {
            callback.onNetworkException(new NetworkException(e));
        }
    }

    /**
     * An IOException from the transport only marks the ticket unsuccessful and returns, without
     * invoking the callback.
     */
    private <T> void executeSync(HttpRequest httpRequest, final RpcServiceTicket ticket, final RpcCallback<T> callback) {
        HttpResponse httpResponse = null;
        try {
            httpResponse = HttpOverLWPClient.execute(httpRequest);
        } catch (IOException e) {
            ticket.setSuccess(false);
            return;
        }
        handleResponse(httpResponse, ticket, callback);
    }

    /**
     * Maps each failure to an error code: 1000 for network failures, 1002 for a timestamp
     * mismatch, 1003 for a sign-check failure, and for service failures 1001 joined by ":" to the
     * service result code. A ServiceException carrying 422 therefore yields 1001, ":" and 422.
     */
    private <T> void handleResponse(HttpResponse httpResponse, final RpcServiceTicket ticket, final RpcCallback<T> callback) {
        T result = null;
        String errCode = null;
        String errMsg = null;
        Exception error = null;
        try {
            // Computed before reading, so the POST byte count is kept even when reading throws;
            // only the network branch clears the counters.
            requestTrafficLength = calculateRequestTrafficLength();
            result = this.readHttpResponseContent(httpResponse, callback);
            // A successful token replay has already produced its own callbacks and statistics, so
            // this stale response is dropped.
            if (redoState == 1) {
                return;
            }
        } catch (ServiceException e) {
            error = e;
            // Service and network failures mark the ticket successful and notify the callback. The
            // timestamp and sign-check branches mark it unsuccessful and invoke no callback.
            ticket.setSuccess(true);
            CMailLogger.e("LWPServiceClientImpl", "lwp handleHttpResponseContent", e);
            errCode = StringUtil.getAppendString(String.valueOf(1001), ":", String.valueOf(e.getResultCode()));
            errMsg = e.getResultMsg();
            callback.onServiceException(e);
        } catch (NetworkException e) {
            error = e;
            callback.onNetworkException(e);
            resetTrafficLenth();
            ticket.setSuccess(true);
            errCode = String.valueOf(1000);
            errMsg = CommonUtils.getErrorMsg(e);
            CMailLogger.e("LWPServiceClientImpl", "lwp handleHttpResponseContent", e);
        } catch (TimestampOutoftimeException e) {
            error = e;
            ticket.setSuccess(false);
            errCode = String.valueOf(1002);
            errMsg = CommonUtils.getErrorMsg(e);
            CMailLogger.e("LWPServiceClientImpl", "lwp handleHttpResponseContent", e);
        } catch (SignCheckException e) {
            error = e;
            errCode = String.valueOf(1003);
            errMsg = CommonUtils.getErrorMsg(e);
            CMailLogger.e("LWPServiceClientImpl", "lwp handleHttpResponseContent", e);
            ticket.setSuccess(false);
        }

        if (error != null) {
            if (ARFLogger.isLogI()) {
                ARFLogger.e("LWPServiceClientImpl", "executeWithIOBlock error--->>>", error);
            }
            setRpcError(errCode, errMsg);
        } else {
            // endNetStatics is called before the callbacks and endHandleStatics after them,
            // bracketing the time spent inside onSuccess and onPostExecute.
            ticket.setSuccess(true);
            endNetStatics();
            callback.onSuccess(result);
            callback.onPostExecute(result);
            endHandleStatics();
        }
        commitStatics();
    }

    /**
     * optInt returns the sentinel -999 when resultCode is not an integer; only then is the raw
     * string compared. {"resultCode":"RequestSignCheckFail"} throws SignCheckException,
     * {"resultCode":1190} throws TimestampOutoftimeException, and any other value passes silently.
     */
    private void parseResultCode(JSONObject object) throws JSONException, TimestampOutoftimeException, SignCheckException {
        if (object == null) {
            return;
        }
        if (object.has("resultCode")) {
            int resultCode = object.optInt("resultCode", -999);
            if (resultCode == -999) {
                if (object.optString("resultCode").equals("RequestSignCheckFail")) {
                    ARFLogger.e("LWPServiceClientImpl", "Sign fail");
                    throw new SignCheckException();
                }
            } else if (resultCode == 1190) {
                ARFLogger.e("LWPServiceClientImpl", "local time is not equals to server time, current time sTimestampDiff ＝ " + LWPServiceClientImpl.sTimestampDiff);
                throw new TimestampOutoftimeException();
            }
        }
    }

    /**
     * Clears both counters so that a network failure reports zero traffic through getContentLenth.
     */
    private void resetTrafficLenth() {
        requestTrafficLength = 0;
        responseLength = 0;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public <T> RpcServiceTicket doGet(final ServiceRequest request,
                                      final RpcCallback<T> callback) {
        // Without a network the ticket is returned unsuccessful: no callback runs and no fields
        // are changed.
        final RpcServiceTicket ticket = new LWPServiceTicket();
        if (!NetworkUtils.isNetWorkAvailable(AlimeiResfulApi.getAppContext())) {
            ticket.setSuccess(false);
            return ticket;
        }

        httpRequest = new HttpRequest();
        String url = null;
        try {
            // If encoding fails, url stays null and is still set on the request.
            url = getHttpRequestBuilder().buildHttpGetUrl(baseUrl, clientFactory, apiMethods, request);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpRequest.setUri(url);
        httpRequest.setMethod("GET");
        httpRequest.setTimeout(60000L);
        this.serviceRequest = request;
        // serviceRequest is the same object as request here. A replay reads its token again, so it
        // carries any token that the refresh listener stored.
        if (!TextUtils.isEmpty(request.getAccessToken())) {
            httpRequest.addHeader("Cookie", "token=" + serviceRequest.getAccessToken());
        }

        addDefaultHeaders(httpRequest);
        // A replay calls doGet again, which creates a new ticket and overwrites this instance's
        // request fields. Once isRedo refuses, the callback receives a NetworkException instead.
        redoTask = new RedoTask() {
            @Override
            public void redo() {
                if (isRedo()) {
                    doGet(serviceRequest, callback);
                } else {
                    callback.onNetworkException(new NetworkException("已经达到最大的重试次数"));
                }
            }
        };
        dispatchRequest(httpRequest, ticket, callback);
        return ticket;
    }

    @Override
    public <T> RpcServiceTicket doGetChunked(ServiceRequest request, RpcCallback<T> callback, long length, long total) {
        return null;
    }

    @Override
    public <T> RpcServiceTicket doPost(final ServiceRequest request,
                                       final RpcCallback<T> callback) {
        final RpcServiceTicket ticket = new LWPServiceTicket();
        if (!NetworkUtils.isNetWorkAvailable(AlimeiResfulApi.getAppContext())) {
            ticket.setSuccess(false);
            return ticket;
        }
        httpRequest = new HttpRequest();
        // For POST the URI holds only the host part; the parameters travel in the form-encoded
        // body.
        final String uri = getHttpRequestBuilder().buildHttpHost(baseUrl, clientFactory, apiMethods);
        byte[] body = null;
        try {
            body = getHttpRequestBuilder().buildHttpPostBody(request, apiMethods);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        httpRequest.setUri(uri);
        httpRequest.setMethod("POST");
        httpRequest.setBody(body);
        httpRequest.setTimeout(60000L);
        this.serviceRequest = request;
        addDefaultHeaders(httpRequest);

        httpRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
        // The header value is the body's size, for example "57" for a 57-byte body, and "0" when
        // building the body failed and left it null.
        String contentLen = "0";
        if (body != null) contentLen = String.valueOf(body.length);

        httpRequest.addHeader("Content-Length", contentLen);
        // Works like the GET replay but re-enters doPost, which rebuilds the body from
        // serviceRequest.
        redoTask = new RedoTask() {
            @Override
            public void redo() {
                if (isRedo()) {
                    doPost(serviceRequest, callback);
                } else {
                    callback.onNetworkException(new NetworkException("已经达到最大的重试次数"));
                }
            }
        };
        dispatchRequest(httpRequest, ticket, callback);
        return ticket;
    }

    @Override
    public <T> RpcServiceTicket doPostWithFile(final ServiceRequest request, Map<String, FileWrapper> fileEntityMap, RpcCallback<T> callback) {

        return null;
    }

    @Override
    public <T> RpcServiceTicket doPostWithFiles(final ServiceRequest request, Map<String, FileWrapper> fileEntityMap, RpcCallback<T> callback) {

        return null;
    }

    @Override
    public <T> RpcServiceTicket doPostWithAttachmentFile(ServiceRequest request, Map<String, File> filesMap, OnProgressListener listener, RpcCallback<T> callback) {
        return null;
    }


    @Override
    protected long getContentLenth() {
        if (TextUtils.equals("GET", httpRequest.getMethod())) {
            return responseLength;
        } else if (TextUtils.equals("POST", httpRequest.getMethod())) {
            return requestTrafficLength;
        }
        return 0;
    }

    /**
     * Called from the constructor; subclasses can override it to supply another factory.
     */
    protected HttpClientFactory getHttpClientFactory() {
        return AlimeiResfulApi.getHttpClientFactory();
    }

    @Override
    protected String getMethod() {
        return httpRequest != null ? httpRequest.getMethod() : "";
    }

    @Override
    protected String getMp() {
        // Fixed tag that identifies this transport to the base client.
        return "lwp";
    }

    @Override
    protected String getPath() {
        // Falls back to an empty string when no API methods were given.
        return apiMethods != null ? apiMethods.getDefaultMethodName() : "";
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Checks auth status codes first. Then, if the parser accepts status codes, it hands the
     * response over whole; otherwise only 200 and 206 are decoded as text, and every other code
     * throws ServiceException.
     */
    protected <T> T readHttpResponseContent(HttpResponse httpResponse, RpcCallback<T> callback) throws ServiceException,
            NetworkException, TimestampOutoftimeException, SignCheckException {

        // The result type T is recovered from the generic type of the callback's class, so the
        // callback's class must carry that type information.
        TypeInfo typeInfo = TypeInfo.getClassGenericType(callback.getClass());
        HttpResponseParser httpResponseParser = getHttpResponseParser();
        int code = httpResponse.getResponseCode();
        // Codes 421 and 422 start a token refresh. Codes 401, 432 and 433 are handled only for
        // domainType 4000; for other domains they fall through to normal parsing.
        if (421 == code || 422 == code || 401 == code || 432 == code || 433 == code) {
            // A non-empty new token, a stored request and sync mode store the token, replay the
            // request and set redoState to 1. Every other outcome, including onException, sets it
            // to 2.
            final RPCListener<String> listener = new RPCListener<String>() {
                @Override
                public void onException(int errorCode, String errMsg) {
                    RFTraceUtils.trace("LWPServiceClientImpl", errMsg);
                    redoState = 2;
                }

                @Override
                public void onSuccess(String newToken) {
                    boolean hasNewToken = !TextUtils.isEmpty(newToken);
                    // Only the first refresh result for this instance may trigger a replay; later
                    // ones are just traced.
                    if (redoState == 0) {
                        if (serviceRequest != null && hasNewToken && !asyncMode) {
                            serviceRequest.setAccessToken(newToken);
                            if (redoTask != null) {
                                RFTraceUtils.trace("LWPServiceClientImpl", "redoing request...");
                                redoTask.redo();
                            }
                            // In sync mode, redo() runs the whole replay, including its callbacks,
                            // before this line sets the state.
                            redoState = 1;
                        } else {
                            redoState = 2;
                        }
                    } else {
                        RFTraceUtils.trace("LWPServiceClientImpl", "has been redo request!!!");
                    }
                }
            };
            if (code == 421) {
                AuthLifecycleListener listener1 = AlimeiResfulApi.getAuthProvider().getAuthLifecycleListener();
                if (listener1 != null) {
                    if (apiMethods != null) {
                        listener1.onAccessTokenInvalid(apiMethods.domainType, baseUrl, listener);
                    } else {
                        listener1.onAccessTokenInvalid(baseUrl, listener);
                    }
                }
                // This returns null only if the listener finished the refresh and replay before
                // onAccessTokenInvalid returned. A refresh completed later leaves the state
                // unchanged at this point, so the exception is thrown.
                if (redoState != 1) {
                    throw new ServiceException(code, "token非法", true);
                } else {
                    return null;
                }
            } else if (code == 422) {
                AuthLifecycleListener listener1 = AlimeiResfulApi.getAuthProvider().getAuthLifecycleListener();
                if (listener1 != null) {
                    if (apiMethods != null) {
                        listener1.onAccessTokenExpired(apiMethods.domainType, baseUrl, listener);
                    } else {
                        listener1.onAccessTokenExpired(baseUrl, listener);
                    }
                }
                if (redoState != 1) {
                    throw new ServiceException(code, "token过期", true);
                } else {
                    return null;
                }
            } else if (code == 401 || code == 433 || code == 432) {
                if (apiMethods != null && 4000 == apiMethods.domainType) {
                    AuthLifecycleListener listener1 = AlimeiResfulApi.getAuthProvider().getAuthLifecycleListener();
                    if (listener1 != null) {
                        // A null listener is passed here, so no token is stored and no replay
                        // happens for these codes.
                        listener1.onAccessTokenInvalid(apiMethods.domainType, baseUrl, null);
                    }
                    throw new ServiceException(code, "token invalid", true);
                }
            }
        }
        // The response length comes from the Content-Length header, or from the body size when the
        // header is empty. A malformed header leaves the previous value in place.
        if (httpResponseParser.isHandleResponseIncludeStatus()) {
            this.statusHandled = 1;
            String contentLength = httpResponse.getHeader("Content-Length");
            if (!TextUtils.isEmpty(contentLength)) {
                try {
                    responseLength = Long.parseLong(contentLength);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                byte[] body = httpResponse.getBody();
                if (body != null && body.length > 0) {
                    responseLength = body.length;
                }
            }
            T t = (T) httpResponseParser.handleHttpResponseIncludeStatus(code, httpResponse.getBody(), serviceRequest.getRequestResultReference(), typeInfo);
            return t;

        } else {
            String content = "";
            T t;
            // A null body on 200 is a ServiceException with code 0. A JSON body carrying
            // resultCode is checked for timestamp and sign-check errors before it is converted.
            if (code == HttpURLConnection.HTTP_OK) {
                byte[] body = httpResponse.getBody();
                if (body == null) {
                    throw new ServiceException(0, "服务器端返回的内容无效");
                }
                try {
                    responseLength = body.length;
                    content = new String(body, Settings.getDefaultCharset());
                } catch (IOException e) {
                    throw new NetworkException(e);
                }
                if (ARFLogger.isLogI()) {
                    ARFLogger.i("LWPServiceClientImpl", "responseContent--->>>");
                    ARFLogger.i("LWPServiceClientImpl", content);
                }
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        if (jsonObject.has("resultCode")) {
                            parseResultCode(jsonObject);
                        }
                    } catch (JSONException e) {
                        // Non-JSON content is tolerated here and still reaches the parser or is
                        // returned as raw text.
                        e.printStackTrace();
                    }
                }
                // A String result type gets the raw text; any other type goes through the parser's
                // text conversion.
                if (!String.class.isAssignableFrom(typeInfo.getRawType())) {
                    t = (T) httpResponseParser.handleHttpResponseAsText(content, serviceRequest.getRequestResultReference(), typeInfo);
                } else {
                    t = (T)content;
                }

            } else if (code == HttpURLConnection.HTTP_PARTIAL) {
                byte[] body = httpResponse.getBody();
                if (body == null) {
                    throw new ServiceException(0, "服务器端返回的内容无效");
                }
                try {
                    responseLength = body.length;
                    content = new String(body, Settings.getDefaultCharset());
                } catch (IOException e) {
                    throw new NetworkException(e);
                }
                ARFLogger.i("LWPServiceClientImpl", "responseContent--->>>");
                ARFLogger.i("LWPServiceClientImpl", content);
                if (TextUtils.isEmpty(content)) {
                    // An empty 206 body is replaced by a minimal JSON object, so the parser still
                    // gets a document to convert.
                    content = "{\"statusCode\": 206}";
                } else {
                    try {
                        parseResultCode(new JSONObject(content));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (!String.class.isAssignableFrom(typeInfo.getRawType())) {
                    t = (T) httpResponseParser.handleHttpResponseAsText(content, serviceRequest.getRequestResultReference(), typeInfo);
                } else {
                    t = (T)content;
                }
            } else {
                // Any other status becomes a ServiceException carrying the HTTP code and the
                // response message.
                throw new ServiceException(code, httpResponse.getResponseMessage(), true);
            }
            return t;
        }
    }

    @Override
    public void setHttpRequestBuilder(HttpRequestBuilder httpRequestBuilder) {
        // Passing null restores the default builder through getHttpRequestBuilder.
        this.requestBuilder = httpRequestBuilder;
    }

    @Override
    public void setHttpResponseParser(HttpResponseParser httpResponseParser) {
        // Passing null restores the shared default parser through getHttpResponseParser.
        this.responseParser = httpResponseParser;
    }
}
