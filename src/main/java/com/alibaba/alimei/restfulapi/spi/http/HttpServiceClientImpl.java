/*
 * Each instance runs one request for one account and API method. A do* method checks the network,
 * stores the ServiceRequest and a RedoTask that repeats the same call, builds the Apache request,
 * adds the token cookie, and executes it inline or on a new thread. readHttpResponseContent starts
 * a token refresh on auth status codes, turns some resultCode values into exceptions, and hands
 * the body to the parser. handleHttpResponseContent then calls either onSuccess and onPostExecute
 * or one exception method, or nothing when a refreshed token has already redone the request, and
 * commits statistics. mRequest, mServiceRequest, mRedoTask and the redo counter are per instance,
 * so a second request on the same instance overwrites them.
 */
package com.alibaba.alimei.restfulapi.spi.http;

import android.text.TextUtils;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.RPCListener;
import com.alibaba.alimei.restfulapi.auth.AuthLifecycleListener;
import com.alibaba.alimei.restfulapi.auth.AuthProvider;
import com.alibaba.alimei.restfulapi.constant.Constant;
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
import com.alibaba.alimei.restfulapi.spi.http.entity.listener.OnProgressListener;
import com.alibaba.alimei.restfulapi.support.ARFLogger;
import com.alibaba.alimei.restfulapi.support.RFTraceUtils;
import com.alibaba.alimei.restfulapi.support.Settings;
import com.alibaba.alimei.restfulapi.support.TypeInfo;
import com.alibaba.alimei.restfulapi.utils.CommonUtils;
import com.alibaba.alimei.restfulapi.utils.StringUtils;
import com.alibaba.alimei.sdk.threadpool.AlimeiThreadFactory;
import com.alibaba.alimei.sdk.threadpool.ThreadPriority;
import com.alibaba.doraemon.utils.NetworkUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executes restful API calls over Apache HttpClient (from AlimeiResfulApi.getHttpClientFactory()),
 * either blocking or on a worker thread. Handling of auth failures, result codes and statistics is
 * the same as in OKHttpServiceImpl. sTimestampDiff is the offset between server and local clock,
 * used when signing requests; it is corrected from the server's Date header when the server
 * rejects a request's timestamp.
 */
public class HttpServiceClientImpl extends BaseServiceClient {

    private static final String TAG = "HttpServiceClientImpl";
    private static final String ERROR_MSG_MAX_DO = "already max redo times";
    /**
     * Allows one redo. isRedo increments first, so the first redo sees 1 <= 1 and runs, and the
     * second sees 2 and ends with ERROR_MSG_MAX_DO.
     */
    private static final int MAX_REDO = 1;

    /**
     * States of the token refresh for this instance. After leaving INIT, later refresh answers are
     * only traced, never acted on.
     */
    private static final int REFRESH_TOKEN_INIT = 0;
    private static final int REFRESH_TOKEN_SUCCESS = 1;
    private static final int REFRESH_TOKEN_FAIL = 2;

    /**
     * Server time minus local time, in milliseconds.
     */
    public static volatile long sTimestampDiff = 0;

    /**
     * Shared by every instance that has no parser of its own; it is created on first use in
     * getHttpResponseParser.
     */
    private static TextHttpResponseParser sDefaultHttpResponseParser;

    private final String mAccountName;
    private final boolean mIsAsynchronous;
    private final OpenApiMethods mOpenApiMethods;
    private final boolean mIsAttachAuthInfo;
    /**
     * Counts redo attempts over the whole life of the instance, across every do* call made on it.
     */
    private final AtomicInteger mRedoCounter = new AtomicInteger(0);

    private HttpRequestBuilder mHttpRequestBuilder;
    private HttpResponseParser mHttpResponseParser;
    /**
     * Written by cancel, possibly from another thread, and read by the executing thread before it
     * sends and before it reports an IOException.
     */
    private volatile boolean isAborted = false;
    private RedoTask mRedoTask;
    private ServiceRequest mServiceRequest;
    private HttpRequestBase mRequest;
    /**
     * Set only inside the refresh listener of readHttpResponseContent. SUCCESS tells
     * handleHttpResponseContent to drop the current response.
     */
    private int mRefreshTokenStatus = REFRESH_TOKEN_INIT;
    /**
     * Byte counts for statistics, reset at the start of each execution. getContentLenth picks one
     * of them by request type.
     */
    private long mUpstreamLength;
    private long mDownstreamLength;

    public HttpServiceClientImpl(String accountName, boolean isAsynchronous, OpenApiMethods openApiMethods,
                                 boolean isAttachAuthInfo) {
        mAccountName = accountName;
        mIsAsynchronous = isAsynchronous;
        mOpenApiMethods = openApiMethods;
        mIsAttachAuthInfo = isAttachAuthInfo;
        // The statistics maps are inherited fields, and each instance gets its own.
        mDimensionMap = new HashMap<>(5);
        mMeasureMap = new HashMap<>(5);
    }

    @Override
    public void setHttpRequestBuilder(HttpRequestBuilder httpRequestBuilder) {
        mHttpRequestBuilder = httpRequestBuilder;
    }

    @Override
    public void setHttpResponseParser(HttpResponseParser httpResponseParser) {
        mHttpResponseParser = httpResponseParser;
    }

    @Override
    public void cancel() {
        // The flag is set before abort, so a worker whose execute then fails with IOException sees
        // isAborted and calls no callback.
        isAborted = true;
        // Read once into a local because a redo on another thread can replace mRequest.
        HttpRequestBase request = mRequest;
        if (request != null) {
            request.abort();
        }
    }

    @Override
    public boolean isCancelled() {
        return isAborted;
    }

    private HttpRequestBuilder getRequestBuilder() {
        // A request builder given through setHttpRequestBuilder wins; otherwise the shared default
        // builder is used.
        return mHttpRequestBuilder != null ? mHttpRequestBuilder : DefaultHttpRequestBuilder.DefaultBuilder;
    }

    private static HttpClientFactory getHttpClientFactory() {
        return AlimeiResfulApi.getHttpClientFactory();
    }

    private <T> boolean checkNetwork(RpcCallback<T> callback) {
        // Without a network, the callback gets a NetworkException at once, and the caller gets an
        // EmptyServiceTicket with no RedoTask stored.
        if (!NetworkUtils.isNetWorkAvailable(AlimeiResfulApi.getAppContext())) {
            if (null != callback) {
                callback.onNetworkException(new NetworkException("Network not available"));
            }
            return false;
        }
        return true;
    }

    /**
     * Failures while building or starting a request reach the callback as NetworkException, and
     * the caller still gets the GeneralServiceTicket.
     */
    private <T> void failBuild(Exception e, RpcCallback<T> callback) {
        RFTraceUtils.trace(TAG, e);
        if (null != callback) {
            callback.onNetworkException(new NetworkException(e));
        }
    }

    private void addAuthCookies(HttpRequestBase request, ServiceRequest serviceRequest) {
        String token = serviceRequest.getAccessToken();
        // Without a token no cookie is added. In the DEV_DAILY environment the same token is sent
        // a second time as a ds_daily cookie.
        if (!TextUtils.isEmpty(token)) {
            request.addHeader("Cookie", "token=" + token);
            if (AlimeiResfulApi.getConfiguration() != null
                    && AlimeiResfulApi.getConfiguration().getDevEnvironment() == Constant.DEV_DAILY) {
                request.addHeader("Cookie", "ds_daily=" + token);
            }
        }
    }

    @Override
    public <T> RpcServiceTicket doGet(final ServiceRequest serviceRequest, final RpcCallback<T> callback) {
        if (!checkNetwork(callback)) {
            return new EmptyServiceTicket();
        }
        mServiceRequest = serviceRequest;
        // The RedoTask captures the same request and callback. Running it calls doGet again, which
        // replaces mRedoTask and mRequest and counts against MAX_REDO.
        mRedoTask = new RedoTask() {
            @Override
            public void redo() {
                if (isRedo()) {
                    doGet(serviceRequest, callback);
                } else if (null != callback) {
                    callback.onNetworkException(new NetworkException(ERROR_MSG_MAX_DO));
                }
            }
        };
        GeneralServiceTicket ticket = new GeneralServiceTicket();
        try {
            HttpGet httpGet = getRequestBuilder().buildHttpGet(mAccountName, getHttpClientFactory(), mOpenApiMethods, serviceRequest);
            addAuthCookies(httpGet, serviceRequest);
            mRequest = httpGet;
            // In asynchronous mode this returns before the response arrives, so the ticket comes
            // back before any callback.
            executeRequest(getHttpClientFactory().newHttpClientForGet(mOpenApiMethods), httpGet, callback);
        } catch (Exception e) {
            failBuild(e, callback);
        }
        return ticket;
    }

    @Override
    public <T> RpcServiceTicket doGetChunked(final ServiceRequest serviceRequest, final RpcCallback<T> callback,
                                             final long startPos, final long endPos) {
        if (!checkNetwork(callback)) {
            return new EmptyServiceTicket();
        }
        mServiceRequest = serviceRequest;
        mRedoTask = new RedoTask() {
            @Override
            public void redo() {
                if (isRedo()) {
                    doGetChunked(serviceRequest, callback, startPos, endPos);
                } else if (null != callback) {
                    callback.onNetworkException(new NetworkException(ERROR_MSG_MAX_DO));
                }
            }
        };
        // Only the chunked GET fills in a missing token from the auth store, and only when the
        // client attaches auth info.
        if (mIsAttachAuthInfo && TextUtils.isEmpty(serviceRequest.getAccessToken())) {
            serviceRequest.setAccessToken(getAccessToken());
        }
        GeneralServiceTicket ticket = new GeneralServiceTicket();
        try {
            HttpGet httpGet = getRequestBuilder().buildHttpGet(mAccountName, getHttpClientFactory(), mOpenApiMethods, serviceRequest);
            // HTTP ranges include their end byte, so endPos is taken as exclusive: startPos 0 and
            // endPos 1024 ask for 'bytes=0-1023'.
            httpGet.addHeader("Range", "bytes=" + startPos + "-" + (endPos - 1));
            addAuthCookies(httpGet, serviceRequest);
            // The same domainType 4000 is checked again in readHttpResponseContent, where those
            // methods get no token refresh.
            if (mOpenApiMethods != null && mOpenApiMethods.domainType == 4000 && AlimeiResfulApi.getConfiguration() != null) {
                httpGet.addHeader("deviceid", AlimeiResfulApi.getConfiguration().getDeviceId());
            }
            mRequest = httpGet;
            executeRequest(getHttpClientFactory().newHttpClientForAttachment(mOpenApiMethods), httpGet, callback);
        } catch (Exception e) {
            failBuild(e, callback);
        }
        return ticket;
    }

    @Override
    public <T> RpcServiceTicket doPost(final ServiceRequest serviceRequest, final RpcCallback<T> callback) {
        if (!checkNetwork(callback)) {
            return new EmptyServiceTicket();
        }
        mServiceRequest = serviceRequest;
        mRedoTask = new RedoTask() {
            @Override
            public void redo() {
                if (isRedo()) {
                    doPost(serviceRequest, callback);
                } else if (null != callback) {
                    callback.onNetworkException(new NetworkException(ERROR_MSG_MAX_DO));
                }
            }
        };
        GeneralServiceTicket ticket = new GeneralServiceTicket();
        try {
            HttpPost httpPost = getRequestBuilder().buildHttpPost(mAccountName, getHttpClientFactory(), mOpenApiMethods, serviceRequest);
            addAuthCookies(httpPost, serviceRequest);
            mRequest = httpPost;
            executeRequest(getHttpClientFactory().newHttpClientForPost(mOpenApiMethods), httpPost, callback);
        } catch (Exception e) {
            failBuild(e, callback);
        }
        return ticket;
    }

    @Override
    public <T> RpcServiceTicket doPostWithAttachmentFile(ServiceRequest serviceRequest, Map<String, File> files,
                                                         OnProgressListener onProgressListener, RpcCallback<T> callback) {
        // Not repeatable: the file streams are consumed by the first attempt, so no redo task.
        if (!checkNetwork(callback)) {
            return new EmptyServiceTicket();
        }
        mServiceRequest = serviceRequest;
        mRedoTask = null;
        GeneralServiceTicket ticket = new GeneralServiceTicket();
        try {
            // Unlike the other do* methods, no token cookie is added to this request.
            HttpPost httpPost = getRequestBuilder().buildAttachmentHttpPost(mAccountName, getHttpClientFactory(),
                    mOpenApiMethods, serviceRequest, files, onProgressListener);
            mRequest = httpPost;
            executeRequest(getHttpClientFactory().newHttpClientForAttachment(mOpenApiMethods), httpPost, callback);
        } catch (Exception e) {
            failBuild(e, callback);
        }
        return ticket;
    }

    @Override
    public <T> RpcServiceTicket doPostWithFile(final ServiceRequest serviceRequest, final Map<String, FileWrapper> files,
                                               final RpcCallback<T> callback) {
        if (!checkNetwork(callback)) {
            return new EmptyServiceTicket();
        }
        mServiceRequest = serviceRequest;
        mRedoTask = new RedoTask() {
            @Override
            public void redo() {
                if (isRedo()) {
                    doPostWithFile(serviceRequest, files, callback);
                } else if (null != callback) {
                    callback.onNetworkException(new NetworkException(ERROR_MSG_MAX_DO));
                }
            }
        };
        GeneralServiceTicket ticket = new GeneralServiceTicket();
        try {
            // Multipart body from FileWrapper parts, sent with the POST client rather than the
            // attachment client.
            HttpPost httpPost = getRequestBuilder().buildMultipartHttpPost(mAccountName, getHttpClientFactory(),
                    mOpenApiMethods, serviceRequest, files);
            addAuthCookies(httpPost, serviceRequest);
            mRequest = httpPost;
            executeRequest(getHttpClientFactory().newHttpClientForPost(mOpenApiMethods), httpPost, callback);
        } catch (Exception e) {
            failBuild(e, callback);
        }
        return ticket;
    }

    @Override
    public <T> RpcServiceTicket doPostWithFiles(final ServiceRequest serviceRequest, final Map<String, FileWrapper> files,
                                                final RpcCallback<T> callback) {
        if (!checkNetwork(callback)) {
            return new EmptyServiceTicket();
        }
        mServiceRequest = serviceRequest;
        mRedoTask = new RedoTask() {
            @Override
            public void redo() {
                if (isRedo()) {
                    doPostWithFiles(serviceRequest, files, callback);
                } else if (null != callback) {
                    callback.onNetworkException(new NetworkException(ERROR_MSG_MAX_DO));
                }
            }
        };
        GeneralServiceTicket ticket = new GeneralServiceTicket();
        try {
            // Same flow as doPostWithFile, but the body comes from the feedback builder.
            HttpPost httpPost = getRequestBuilder().buildFeedbackHttpPost(mAccountName, getHttpClientFactory(),
                    mOpenApiMethods, serviceRequest, files);
            addAuthCookies(httpPost, serviceRequest);
            mRequest = httpPost;
            executeRequest(getHttpClientFactory().newHttpClientForPost(mOpenApiMethods), httpPost, callback);
        } catch (Exception e) {
            failBuild(e, callback);
        }
        return ticket;
    }

    /**
     * Works on the enclosing client's fields, so redo and release act on whatever task and request
     * the client holds at that moment.
     */
    private class GeneralServiceTicket implements RpcServiceTicket {

        /**
         * Starts true and changes only through setSuccess; this class never calls it.
         */
        private boolean mSuccess = true;

        @Override
        public void cancle() {
            HttpServiceClientImpl.this.cancel();
            // Clearing the task after cancel stops a later redo() on this ticket from sending the
            // request again.
            mRedoTask = null;
        }

        @Override
        public void redo() {
            // Runs the stored task at most once through this ticket, because the task is dropped
            // right after.
            if (null != mRedoTask) {
                mRedoTask.redo();
            }
            mRedoTask = null;
        }

        @Override
        public void release() {
            HttpRequestBase request = mRequest;
            // release does not set isAborted. An execution cut off this way still reports its
            // IOException to the callback, whereas cancel silences it.
            if (request != null && !request.isAborted()) {
                request.abort();
            }
        }

        @Override
        public boolean isSuccess() {
            return mSuccess;
        }

        @Override
        public void setSuccess(boolean success) {
            mSuccess = success;
        }
    }

    private HttpResponseParser getHttpResponseParser() {
        HttpResponseParser parser = mHttpResponseParser;
        if (null == parser) {
            // Created on first use only, then kept for all instances.
            if (null == sDefaultHttpResponseParser) {
                sDefaultHttpResponseParser = new TextHttpResponseParser();
            }
            parser = sDefaultHttpResponseParser;
        }
        return parser;
    }

    private boolean isRedo() {
        return mRedoCounter.incrementAndGet() <= MAX_REDO;
    }

    private <T> void executeRequest(final HttpClient client, final HttpRequestBase request, final RpcCallback<T> callback) {
        // A cancelled client sends nothing and calls no callback.
        if (isAborted) {
            return;
        }
        if (mIsAsynchronous) {
            // Starts a new thread for every asynchronous request. The callbacks then run on that
            // thread.
            AlimeiThreadFactory.newThread(ThreadPriority.NORMAL).start("CMail httpclient execute async request", new Runnable() {
                @Override
                public void run() {
                    executeWithBlockRequest(client, request, callback);
                }
            });
        } else {
            executeWithBlockRequest(client, request, callback);
        }
    }

    private <T> void executeWithBlockRequest(HttpClient client, HttpRequestBase request, RpcCallback<T> callback) {
        // Lengths are reset for each execution, so a redo does not add to the previous attempt's
        // counts.
        startStatics();
        mUpstreamLength = 0;
        mDownstreamLength = 0;
        if (request instanceof HttpPost) {
            HttpEntity entity = ((HttpPost) request).getEntity();
            // Unknown length (-1) and empty bodies leave the upstream count at 0.
            if (entity != null && entity.getContentLength() > 0) {
                mUpstreamLength = entity.getContentLength();
            }
        }
        HttpResponse response;
        try {
            response = client.execute(request);
        } catch (IOException e) {
            // The callback is skipped after cancel, but error code 1000 and the statistics are
            // still recorded.
            if (null != callback && !isAborted) {
                callback.onNetworkException(new NetworkException(e));
            }
            setRpcError(String.valueOf(1000), CommonUtils.getErrorMsg(e));
            commitStatics();
            shutdownIfNeeded(client);
            return;
        }
        // Called only when execute returned a response. IOException takes the early return above.
        handleHttpResponseContent(response, callback);
        shutdownIfNeeded(client);
    }

    private void shutdownIfNeeded(HttpClient client) {
        HttpClientFactory factory = getHttpClientFactory();
        // Shuts down only when the factory asks for it after each execution and the client has a
        // connection manager.
        if (factory != null && factory.isAutoShutDownAfterConnectionExecute() && client != null
                && client.getConnectionManager() != null) {
            HttpResponseParser parser = getHttpResponseParser();
            // A binary result hands its stream to the caller, so that connection must stay open.
            if (!parser.isHandleResponseIncludeStatus()) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    private <T> void handleHttpResponseContent(HttpResponse response, RpcCallback<T> callback) {
        Exception error = null;
        T result = null;
        String errorCode = null;
        String errorMsg = null;
        try {
            result = readHttpResponseContent(response, callback);
            // After a successful refresh the redo has already run and delivered its own result.
            // This response is drained and dropped, with no callback and no commitStatics.
            if (mRefreshTokenStatus == REFRESH_TOKEN_SUCCESS) {
                consumeQuietly(response);
                return;
            }
        } catch (ServiceException e) {
            error = e;
            // Service errors are recorded by combining 1001, ':' and the server's result code.
            errorCode = StringUtils.getAppendString(String.valueOf(1001), ":", String.valueOf(e.getResultCode()));
            errorMsg = e.getResultMsg();
            if (null != callback) {
                callback.onServiceException(e);
            }
        } catch (NetworkException e) {
            error = e;
            // The byte counts are cleared so that a failed read adds no traffic to the statistics.
            mUpstreamLength = 0;
            mDownstreamLength = 0;
            errorCode = String.valueOf(1000);
            errorMsg = CommonUtils.getErrorMsg(e);
            if (null != callback) {
                callback.onNetworkException(e);
            }
        } catch (TimestampOutoftimeException e) {
            error = e;
            // The clock offset is corrected for later requests, but this request is not retried
            // here. The caller sees a NetworkException, and the error is recorded as 1002.
            correctTimestamp(response);
            errorCode = String.valueOf(1002);
            errorMsg = CommonUtils.getErrorMsg(e);
            if (null != callback) {
                callback.onNetworkException(new NetworkException(e));
            }
        } catch (SignCheckException e) {
            error = e;
            // A failed signature check is recorded as 1003 and reported as a NetworkException.
            errorCode = String.valueOf(1003);
            errorMsg = CommonUtils.getErrorMsg(e);
            if (null != callback) {
                callback.onNetworkException(new NetworkException(e));
            }
        }

        if (error != null) {
            RFTraceUtils.trace(TAG, error);
            // The rest of the body is drained so the connection is not left holding unread
            // content.
            consumeQuietly(response);
            if (ARFLogger.isLogI()) {
                ARFLogger.e(TAG, "executeWithBlockRequest error--->>>", error);
            }
            setRpcError(errorCode, errorMsg);
        } else {
            endNetStatics();
            if (null != callback) {
                // onSuccess always comes before onPostExecute, on the thread that ran the request.
                callback.onSuccess(result);
                callback.onPostExecute(result);
            }
            // The callbacks run between endNetStatics and endHandleStatics.
            endHandleStatics();
        }
        commitStatics();
    }

    /**
     * Takes the server clock from the Date header of a response that rejected our timestamp.
     */
    private static void correctTimestamp(HttpResponse response) {
        if (response == null) {
            return;
        }
        Header dateHeader = response.getFirstHeader("Date");
        if (dateHeader == null) {
            return;
        }
        try {
            Date serverDate = DateUtils.parseDate(dateHeader.getValue());
            // If the server clock is 5 seconds ahead of the local one, the difference becomes
            // +5000. An unparsable header is traced and leaves the old difference unchanged.
            sTimestampDiff = serverDate.getTime() - System.currentTimeMillis();
        } catch (Exception e) {
            RFTraceUtils.trace(TAG, e);
        }
    }

    private static void consumeQuietly(HttpResponse response) {
        if (response == null || response.getEntity() == null) {
            return;
        }
        try {
            // Reads the rest of the body so the connection can be released. An IOException here is
            // ignored.
            response.getEntity().consumeContent();
        } catch (IOException e) {
            // the connection is dropped either way
        }
    }

    private <T> T readHttpResponseContent(HttpResponse response, RpcCallback<T> callback)
            throws ServiceException, NetworkException, TimestampOutoftimeException, SignCheckException {
        HttpResponseParser entityParser = getHttpResponseParser();
        int statusCode = response.getStatusLine().getStatusCode();

        // 421, 422, 401, 432 and 433 are treated as auth failures. Only 421 and 422 try a refresh.
        // Methods with domainType 4000 report an invalid token without a listener and throw. Any
        // other case falls through to normal handling, where the 200/206 check rejects it unless
        // the parser takes the whole response.
        if (421 == statusCode || 422 == statusCode || 401 == statusCode || 432 == statusCode || 433 == statusCode) {
            // A redo happens only for synchronous clients. The refreshed request then runs nested
            // inside this listener call and reports to the same callback. Asynchronous clients
            // mark the refresh as FAIL and get the ServiceException instead.
            RPCListener<String> listener = new RPCListener<String>() {
                @Override
                public void onSuccess(String token) {
                    // An empty token counts as a failed refresh.
                    boolean success = !TextUtils.isEmpty(token);
                    if (mRefreshTokenStatus == REFRESH_TOKEN_INIT) {
                        if (mServiceRequest != null && success && !mIsAsynchronous) {
                            mServiceRequest.setAccessToken(token);
                            if (mRedoTask != null) {
                                RFTraceUtils.trace(TAG, "redoing request...");
                                mRedoTask.redo();
                            }
                            mRefreshTokenStatus = REFRESH_TOKEN_SUCCESS;
                        } else {
                            mRefreshTokenStatus = REFRESH_TOKEN_FAIL;
                        }
                    } else {
                        // Later answers are only traced, so one response triggers at most one
                        // redo.
                        RFTraceUtils.trace(TAG, "has been redo request!!!");
                    }
                }

                @Override
                public void onException(int errorCode, String msg) {
                    RFTraceUtils.trace(TAG, msg);
                    mRefreshTokenStatus = REFRESH_TOKEN_FAIL;
                }
            };
            AuthProvider authProvider = AlimeiResfulApi.getAuthProvider();
            AuthLifecycleListener authLifecycleListener = authProvider != null ? authProvider.getAuthLifecycleListener() : null;
            if (statusCode == 421 || statusCode == 422) {
                if (authLifecycleListener != null) {
                    if (statusCode == 421) {
                        if (mOpenApiMethods != null) {
                            authLifecycleListener.onAccessTokenInvalid(mOpenApiMethods.domainType, mAccountName, listener);
                        } else {
                            authLifecycleListener.onAccessTokenInvalid(mAccountName, listener);
                        }
                    } else {
                        if (mOpenApiMethods != null) {
                            authLifecycleListener.onAccessTokenExpired(mOpenApiMethods.domainType, mAccountName, listener);
                        } else {
                            authLifecycleListener.onAccessTokenExpired(mAccountName, listener);
                        }
                    }
                }
                // Checked right after the listener call returns. A refresh counts only if
                // onSuccess already ran inside that call.
                if (mRefreshTokenStatus != REFRESH_TOKEN_SUCCESS) {
                    throw new ServiceException(statusCode, statusCode == 421 ? "token非法" : "token过期", true);
                }
                // Returns null with the status at SUCCESS, and handleHttpResponseContent then
                // drops this response.
                return null;
            } else if (mOpenApiMethods != null && 4000 == mOpenApiMethods.domainType) {
                if (authLifecycleListener != null) {
                    authLifecycleListener.onAccessTokenInvalid(mOpenApiMethods.domainType, mAccountName, null);
                }
                // No refresh listener is passed for these methods, so the failure always ends in a
                // ServiceException.
                throw new ServiceException(statusCode, "token invalid", true);
            }
        }

        // The result type comes from the callback's class. With no callback nothing is parsed and
        // the result is null.
        TypeInfo requestedClass = callback != null ? TypeInfo.getClassGenericType(callback.getClass()) : null;
        T result;
        // Parsers that take the whole response skip the 200/206 check and the resultCode scan. The
        // connection stays open unless the parser asks to release it or there is no callback.
        if (entityParser.isHandleResponseIncludeStatus()) {
            HttpEntity entity = response.getEntity();
            if (entity != null && entity.getContentLength() > 0) {
                mDownstreamLength = entity.getContentLength();
            }
            result = requestedClass == null ? null : (T) entityParser.handleHttpResponseIncludeStatus(response,
                    mServiceRequest.getRequestResultReference(), requestedClass);
            if (entityParser.isReleaseHttpConnection() || requestedClass == null) {
                consumeQuietly(response);
            }
            return result;
        }

        // Only 200 and 206 bodies are read. Any other status becomes a ServiceException that
        // carries the reason phrase.
        if (statusCode != 200 && statusCode != 206) {
            consumeQuietly(response);
            throw new ServiceException(statusCode, response.getStatusLine().getReasonPhrase(), true);
        }
        String contentString;
        try {
            HttpEntity entity = response.getEntity();
            byte[] responseContent = entity == null ? null : EntityUtils.toByteArray(entity);
            if (responseContent == null) {
                // A missing entity becomes a ServiceException with result code 0.
                throw new ServiceException(0, "服务器端返回的内容无效");
            }
            mDownstreamLength = responseContent.length;
            contentString = new String(responseContent, Settings.getDefaultCharset());
        } catch (IOException e) {
            throw new NetworkException(e);
        }
        if (ARFLogger.isLogI()) {
            ARFLogger.i(TAG, "responseContent--->>>");
            ARFLogger.i(TAG, contentString);
        }
        if (TextUtils.isEmpty(contentString)) {
            // An empty 206 body is replaced by a small JSON object with statusCode 206, so the
            // parser still gets JSON. An empty 200 body stays empty.
            if (statusCode == 206) {
                contentString = "{\"statusCode\": 206}";
            }
        } else {
            try {
                // Only JSON objects are scanned for resultCode. Arrays and plain text go straight
                // to the parser.
                parseResultCode(new JSONObject(contentString));
            } catch (JSONException e) {
                // not a JSON object: left to the parser
            }
        }
        if (requestedClass == null) {
            result = null;
        } else if (String.class.isAssignableFrom(requestedClass.getRawType())) {
            result = (T) contentString;
        } else {
            result = (T) entityParser.handleHttpResponseAsText(contentString,
                    mServiceRequest.getRequestResultReference(), requestedClass);
        }
        return result;
    }

    private static void parseResultCode(JSONObject jsonObject) throws TimestampOutoftimeException, SignCheckException {
        if (jsonObject == null || !jsonObject.has("resultCode")) {
            return;
        }
        // -999 is the fallback when resultCode is not a number. Only in that case is the text
        // compared with 'RequestSignCheckFail'. A numeric 1190 means a timestamp rejection.
        int errorCode = jsonObject.optInt("resultCode", -999);
        if (errorCode == 1190) {
            ARFLogger.e("本地时间和服务器时间不一致，准备和服务器校时, 当前sTimestampDiff ＝ " + sTimestampDiff);
            throw new TimestampOutoftimeException();
        }
        if (errorCode == -999 && "RequestSignCheckFail".equals(jsonObject.optString("resultCode"))) {
            ARFLogger.e("签名失败");
            throw new SignCheckException();
        }
    }

    @Override
    protected long getContentLenth() {
        // GET statistics count bytes received, and POST statistics count bytes sent. Any other
        // request, or none, counts 0.
        if (mRequest instanceof HttpGet) {
            return mDownstreamLength;
        } else if (mRequest instanceof HttpPost) {
            return mUpstreamLength;
        }
        return 0;
    }

    @Override
    protected String getMethod() {
        return mRequest != null ? mRequest.getMethod() : "";
    }

    @Override
    protected String getMp() {
        return "HttpClient";
    }

    @Override
    protected String getPath() {
        return mOpenApiMethods != null ? mOpenApiMethods.getDefaultMethodName() : "";
    }

    /**
     * Reads the stored token directly, without a validity check or refresh. It returns null when
     * there is no auth provider or store.
     */
    protected String getAccessToken() {
        AuthProvider authProvider = AlimeiResfulApi.getAuthProvider();
        if (authProvider != null && authProvider.getAuthStore() != null) {
            return authProvider.getAuthStore().getAccessToken(mAccountName);
        }
        return null;
    }
}
