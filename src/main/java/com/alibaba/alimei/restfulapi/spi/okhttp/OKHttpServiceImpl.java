/*
 * Sends REST service requests for one account over OkHttp as plain GET, ranged GET, form POST or
 * multipart POST, and turns each HTTP response into a typed result delivered through an
 * RpcCallback. Each do* method reports offline state straight away; otherwise it stores the
 * request and a RedoTask that re-enters the same method, builds an okhttp Request through the
 * shared request builder, and passes it to executeRequest, which runs it on the caller's thread or
 * on a new thread. handleHttpResponseContent calls readHttpResponseContent, routes each thrown
 * exception to a callback method and an error code, and commits statistics. On status 421 or 422
 * the auth lifecycle listener is asked for a new token, and a token delivered in time lets the
 * stored redo task resend the request once. Per-request state lives in instance fields, so a
 * second do* call on the same instance overwrites the request, redo task and traffic figures of
 * the first.
 */
package com.alibaba.alimei.restfulapi.spi.okhttp;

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
import com.alibaba.alimei.restfulapi.spi.http.EmptyServiceTicket;
import com.alibaba.alimei.restfulapi.spi.http.RedoTask;
import com.alibaba.alimei.restfulapi.spi.http.entity.listener.OnProgressListener;
import com.alibaba.alimei.restfulapi.spi.okhttp.impl.DefaultOKHttpRequestBuilder;
import com.alibaba.alimei.restfulapi.support.ARFLogger;
import com.alibaba.alimei.restfulapi.support.RFTraceUtils;
import com.alibaba.alimei.restfulapi.support.Settings;
import com.alibaba.alimei.restfulapi.support.TypeInfo;
import com.alibaba.alimei.restfulapi.utils.CommonUtils;
import com.alibaba.doraemon.utils.NetworkUtils;
import com.alibaba.alimei.restfulapi.utils.StringUtils;
import com.alibaba.alimei.sdk.threadpool.AlimeiThreadFactory;
import com.alibaba.alimei.sdk.threadpool.ThreadPriority;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OKHttpServiceImpl extends BaseServiceClient {

    /**
     * Message for the network exception sent to the callback once isRedo has used up its single
     * allowed retry.
     */
    private static final String ERROR_MSG_MAX_DO = "already max redo times";
    /**
     * Shared by every instance and created on first use in getHttpResponseParser, only for
     * instances where no parser was set.
     */
    private static TextHttpResponseParser sDefaultHttpResponseParser;

    private static final String TAG = "OKHttpServiceImpl";
    /**
     * Response header read on the parser-with-status path to record the downstream byte count.
     */
    private static final String H_CONTENT_LENGTH = "Content-Length";

    /**
     * executeRequest returns without sending anything while this is true, and the callback then
     * receives no call at all.
     */
    private volatile boolean isAborted = false;
    /**
     * isRedo compares the incremented counter against this, so the first redo sees 1 and proceeds
     * while the second sees 2 and fails; nothing here resets the counter, so an instance gets one
     * retry over its whole life.
     */
    private static final int MAX_REDO = 1;
    private HttpResponseParser mHttpResponseParser;
    /**
     * Decides whether requests run on a new thread, and a refreshed token triggers a redo only
     * when this is false.
     */
    private boolean mIsAsynchronous;
    private AtomicInteger mRedoCounter;
    /**
     * A domainType of 4000 adds the device id header to ranged GETs and turns on the 401/432/433
     * handling in readHttpResponseContent; getPath reports its default method name.
     */
    private OpenApiMethods mOpenApiMethods;
    /**
     * Replaced by every do* call and cleared by the ticket's cancle and redo, so it always belongs
     * to the most recent request.
     */
    private RedoTask mRedoTask;
    /**
     * Read only by handleServiceRequestBeforeRequest, which only doGetChunked calls.
     */
    private boolean mIsAttachAuthInfo;
    /**
     * 当前请求的ServiceRequest
     */
    private ServiceRequest mServiceRequest;
    /**
     * Last request built; getMethod and getContentLenth read it after the call.
     */
    private Request mRequest;

    private String mAccountName;

    private static final int REFRESH_TOKEN_INIT = 0;
    private static final int REFRESH_TOKEN_SUCCESS = 1;
    private static final int REFRESH_TOKEN_FAIL = 2;
    /**
     * Written by the token listener in readHttpResponseContent and never set back to
     * REFRESH_TOKEN_INIT here, so only the first refresh outcome of an instance takes effect.
     */
    private int mRefreshTokenStatus = REFRESH_TOKEN_INIT;

    /**
     * Set to 1 when the parser consumes the raw response together with its status.
     */
    private int mDownstreamType = 0;
    /**
     * Body length of the POST as sent; zero for GET and also after a network exception.
     */
    private long mUpstreamLength;
    /**
     * Bytes received, from Content-Length on the parser-with-status path or from the array length
     * on the text path.
     */
    private long mDownstreamLength;
    /**
     * Only appears in the log message written when the server reports resultCode 1190.
     */
    private long sTimestampDiff = 0;

    private OKHttpFactory mOKHttpFactory;

    /**
     * The redo counter starts at 0, which leaves one retry, and the two statistics maps are
     * inherited from BaseServiceClient with a starting capacity of 5.
     */
    public OKHttpServiceImpl(String accountName, boolean isAsynchronous, OpenApiMethods openApiMethods,
                             boolean isAttachAuthInfo) {
        mAccountName = accountName;
        this.mIsAsynchronous = isAsynchronous;
        this.mOpenApiMethods = openApiMethods;
        this.mIsAttachAuthInfo = isAttachAuthInfo;
        mRedoCounter = new AtomicInteger(0);
        mOKHttpFactory = getOKHttpFactory();
        mDimensionMap = new HashMap<>(5);
        mMeasureMap = new HashMap<>(5);
    }

    /**
     * Ignored, because getRequestBuilder always returns
     * DefaultOKHttpRequestBuilder.defaultBuilder.
     */
    @Override
    public void setHttpRequestBuilder(HttpRequestBuilder httpRequestBuilder) {
    }

    /**
     * When offline the callback gets the exception and an EmptyServiceTicket comes back before any
     * state is stored, so nothing remains to redo.
     */
    @Override
    public <T> RpcServiceTicket doGet(final ServiceRequest serviceRequest, final RpcCallback<T> callback) {

        if (!NetworkUtils.isNetWorkAvailable(AlimeiResfulApi.getAppContext())) {
            if (null != callback) {
                callback.onNetworkException(new NetworkException("Network not available"));
            }

            return new EmptyServiceTicket();
        }

        mServiceRequest = serviceRequest;
        // The task captures the original arguments; the token listener writes the new token into
        // that same ServiceRequest, so re-entering doGet rebuilds the URL and cookie with it and
        // checks the network again.
        mRedoTask = new RedoTask() {
            public void redo() {
                if (isRedo()) {
                    doGet(serviceRequest, callback);
                } else {
                    if (null != callback) {
                        callback.onNetworkException(new NetworkException(ERROR_MSG_MAX_DO));
                    }
                }
            }
        };

        GeneralServiceTicket result = new GeneralServiceTicket();
        try {
            String url = getRequestBuilder().buildHttpGetUrl(mAccountName, getOKHttpFactory(),
                    mOpenApiMethods, serviceRequest);
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            // The token cookie goes out only when a token is present; in the daily dev environment
            // a second Cookie header carries the same token as ds_daily.
            if (!TextUtils.isEmpty(mServiceRequest.getAccessToken())) {
                builder.addHeader("Cookie","token=" + mServiceRequest.getAccessToken());
            }

            if (AlimeiResfulApi.getConfiguration().getDevEnvironment() == Constant.DEV_DAILY) {
                if (!TextUtils.isEmpty(mServiceRequest.getAccessToken())) {
                    builder.addHeader("Cookie","ds_daily=" + mServiceRequest.getAccessToken());
                }
            }

            mRequest = builder.build();
            executeRequest(mRequest, callback);
        } catch (UnsupportedEncodingException e) {
            // An encoding failure while building the URL is only traced: the callback receives no
            // call and a normal ticket is still returned.
            RFTraceUtils.trace(TAG, e);
        }

        return result;
    }

    /**
     * Unlike doGet, this fills in a missing access token from the auth store first, requests a
     * byte range, and reports an encoding failure to the callback.
     */
    @Override
    public <T> RpcServiceTicket doGetChunked(final ServiceRequest serviceRequest, final RpcCallback<T> callback, final long start, final long end) {
        if (!NetworkUtils.isNetWorkAvailable(AlimeiResfulApi.getAppContext())) {
            if (null != callback) {
                callback.onNetworkException(new NetworkException("Network not available"));

            }
            return new EmptyServiceTicket();
        }

        mServiceRequest = serviceRequest;
        mRedoTask = new RedoTask() {
            @Override
            public void redo() {
                if (isRedo()) {
                    doGetChunked(serviceRequest, callback, start, end);
                } else {
                    if (null != callback) {
                        callback.onNetworkException(new NetworkException(ERROR_MSG_MAX_DO));
                    }
                }
            }
        };

        handleServiceRequestBeforeRequest(mServiceRequest);

        GeneralServiceTicket result = new GeneralServiceTicket();
        try {

            String url = getRequestBuilder().buildHttpGetUrl(mAccountName, getOKHttpFactory(),
                    mOpenApiMethods, mServiceRequest);
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            // add Range
            builder.addHeader("Range", "bytes=" + start + "-" + (end - 1));
            // Added without the empty-token check doGet makes.
            builder.addHeader("Cookie","token=" + mServiceRequest.getAccessToken());
            // The device id header and the daily cookie are added only for domainType 4000.
            if (mOpenApiMethods != null && mOpenApiMethods.domainType == 4000) {
                final String deviceId = AlimeiResfulApi.getConfiguration().getDeviceId();
                builder.addHeader("deviceid", deviceId);
                if (AlimeiResfulApi.getConfiguration().getDevEnvironment() == Constant.DEV_DAILY) {
                    builder.addHeader("Cookie","ds_daily=" + mServiceRequest.getAccessToken());
                }

            }

            mRequest = builder.build();
            executeRequest(mRequest, callback);
        } catch (UnsupportedEncodingException e) {
            if (null != callback) {
                callback.onNetworkException(new NetworkException(e));
            }
            RFTraceUtils.trace(TAG, e);
        }

        return result;
    }

    /**
     * No try block here, so any runtime exception from buildHttpPost reaches the caller instead of
     * the callback.
     */
    @Override
    public <T> RpcServiceTicket doPost(final ServiceRequest serviceRequest, final RpcCallback<T> callback) {
        if (!NetworkUtils.isNetWorkAvailable(AlimeiResfulApi.getAppContext())) {
            if (null != callback) {
                callback.onNetworkException(new NetworkException("Network not available"));

            }
            return new EmptyServiceTicket();
        }

        mServiceRequest = serviceRequest;
        mRedoTask = new RedoTask() {
            public void redo() {
                if (isRedo()) {
                    doPost(serviceRequest, callback);
                } else {
                    if (null != callback) {
                        callback.onNetworkException(new NetworkException(ERROR_MSG_MAX_DO));
                    }
                }
            }
        };

        GeneralServiceTicket result = new GeneralServiceTicket();
        mRequest = getRequestBuilder().buildHttpPost(mAccountName, getOKHttpFactory(), mOpenApiMethods, serviceRequest);
        executeRequest(mRequest, callback);
        return result;
    }

    /**
     * Builds the multipart body with buildHttpPostWithFile2 and the progress listener; the redo
     * task passes the same listener again, so progress is reported anew for a retried upload.
     */
    @Override
    public <T> RpcServiceTicket doPostWithAttachmentFile(final ServiceRequest serviceRequest, final Map<String, File> files,
                                                         final OnProgressListener listener, final RpcCallback<T> _callback) {
        if (!NetworkUtils.isNetWorkAvailable(AlimeiResfulApi.getAppContext())) {
            if (null != _callback) {
                _callback.onNetworkException(new NetworkException("Network not available"));

            }
            return new EmptyServiceTicket();
        }

        mServiceRequest = serviceRequest;
        mRedoTask = new RedoTask() {
            public void redo() {
                if (isRedo()) {
                    doPostWithAttachmentFile(serviceRequest, files, listener, _callback);
                } else {
                    if (null != _callback) {
                        _callback.onNetworkException(new NetworkException(ERROR_MSG_MAX_DO));
                    }
                }
            }
        };

        GeneralServiceTicket result = new GeneralServiceTicket();
        try {
            mRequest = getRequestBuilder().buildHttpPostWithFile2(mAccountName, getOKHttpFactory(),
                    mOpenApiMethods, serviceRequest, files, listener);
            executeRequest(mRequest, _callback);
        } catch (UnsupportedEncodingException e) {
            RFTraceUtils.trace(TAG, e);
        } catch (IllegalStateException e) {
            // The file range could not be read, so nothing is sent.
            RFTraceUtils.trace(TAG, e);
            if (null != _callback) {
                _callback.onNetworkException(new NetworkException(e));
            }
        }

        return result;
    }

    /**
     * Same body as doPostWithFiles: both call buildHttpPostWithFile with a null progress listener.
     */
    @Override
    public <T> RpcServiceTicket doPostWithFile(final ServiceRequest serviceRequest, final Map<String, FileWrapper> files, final RpcCallback<T> _callback) {
        if (!NetworkUtils.isNetWorkAvailable(AlimeiResfulApi.getAppContext())) {
            if (null != _callback) {
                _callback.onNetworkException(new NetworkException("Network not available"));

            }
            return new EmptyServiceTicket();
        }

        mServiceRequest = serviceRequest;
        mRedoTask = new RedoTask() {
            @Override
            public void redo() {
                if (isRedo()) {
                    doPostWithFile(serviceRequest, files, _callback);
                } else {
                    if (null != _callback) {
                        _callback.onNetworkException(new NetworkException(ERROR_MSG_MAX_DO));
                    }
                }
            }
        };

        GeneralServiceTicket result = new GeneralServiceTicket();
        try {
            mRequest = getRequestBuilder().buildHttpPostWithFile(mAccountName, getOKHttpFactory(),
                    mOpenApiMethods, serviceRequest, files, null);
            executeRequest(mRequest, _callback);
        } catch (UnsupportedEncodingException e) {
            RFTraceUtils.trace(TAG, e);
        }

        return result;
    }

    /**
     * Same flow as doPostWithFile, with its redo task re-entering this method.
     */
    @Override
    public <T> RpcServiceTicket doPostWithFiles(final ServiceRequest serviceRequest, final Map<String, FileWrapper> files, final RpcCallback<T> _callback) {

        if (!NetworkUtils.isNetWorkAvailable(AlimeiResfulApi.getAppContext())) {
            if (null != _callback) {
                _callback.onNetworkException(new NetworkException("Network not available"));

            }
            return new EmptyServiceTicket();
        }

        mServiceRequest = serviceRequest;
        mRedoTask = new RedoTask() {
            @Override
            public void redo() {
                if (isRedo()) {
                    doPostWithFiles(serviceRequest, files, _callback);
                } else {
                    if (null != _callback) {
                        _callback.onNetworkException(new NetworkException(ERROR_MSG_MAX_DO));
                    }
                }
            }
        };

        GeneralServiceTicket result = new GeneralServiceTicket();
        try {
            mRequest = getRequestBuilder().buildHttpPostWithFile(mAccountName, getOKHttpFactory(),
                    mOpenApiMethods, serviceRequest, files, null);
            executeRequest(mRequest, _callback);
        } catch (UnsupportedEncodingException e) {
            RFTraceUtils.trace(TAG, e);
        }

        return result;
    }

    /**
     * Does nothing, and isCancelled always answers false, so a ticket's cancle only stops a later
     * redo.
     */
    @Override
    public void cancel() {
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public void setHttpResponseParser(HttpResponseParser httpResponseParser) {
        mHttpResponseParser = httpResponseParser;
    }

    /**
     * As an inner class it reads and clears the outer mRedoTask, so every ticket from one instance
     * acts on whichever redo task was stored last.
     */
    private class GeneralServiceTicket implements RpcServiceTicket {

        @Override
        public void cancle() {
            OKHttpServiceImpl.this.cancel();
            mRedoTask = null;
        }

        /**
         * Runs the stored task at most once and then clears it; the task itself still asks isRedo,
         * so once the instance has retried, a call here only reports the max-redo error.
         */
        @Override
        public void redo() {
            if (null != mRedoTask) {
                mRedoTask.redo();
            }

            mRedoTask = null;
        }

        @Override
        public void release() {
            // Passing null makes releaseHttpConnection do nothing; responses are closed inside the
            // response-handling paths.
            releaseHttpConnection(null);
        }

        @Override
        public boolean isSuccess() {
            // Always true, and setSuccess below ignores its argument.
            return true;
        }

        @Override
        public void setSuccess(boolean success) {
        }

    }

    private OKHttpFactory getOKHttpFactory() {
        return AlimeiResfulApi.getOkHttpFactory();
    }

    /**
     * An instance parser set through setHttpResponseParser wins; otherwise the shared
     * TextHttpResponseParser is used.
     */
    private HttpResponseParser getHttpResponseParser() {
        HttpResponseParser httpResponseParser = mHttpResponseParser;

        if (null == httpResponseParser) {
            if (null == sDefaultHttpResponseParser) {
                sDefaultHttpResponseParser = new TextHttpResponseParser();
            }

            httpResponseParser = sDefaultHttpResponseParser;
        }

        return httpResponseParser;
    }

    private void releaseHttpConnection(Response response) {
        // Null-tolerant so callers can release without checking whether a response exists.
        if (response != null) {
            response.close();
        }
    }

    private static OKHttpRequestBuilder getRequestBuilder() {
        return DefaultOKHttpRequestBuilder.defaultBuilder;
    }

    private boolean isRedo() {
        // Increments on every check, even the failing one, so the count keeps growing after the
        // limit is passed.
        if (mRedoCounter.incrementAndGet() > MAX_REDO) {
            return false;
        }

        return true;
    }

    private void handleServiceRequestBeforeRequest(ServiceRequest serviceRequest) {
        // Fills in the token only when auth info is wanted and the request has none; the stored
        // value may itself be null.
        if (mIsAttachAuthInfo) {
            if (TextUtils.isEmpty(serviceRequest.getAccessToken())) {
                String accessToken = getAccessToken();
                serviceRequest.setAccessToken(accessToken);
            }
        }
    }

    /**
     * GET counts as 0 bytes up; POST uses the body's contentLength, which OkHttp gives as -1 when
     * the length is unknown; other methods and an IOException give 0.
     */
    private long calculateRequestTrafficLength(Request request) {
        if (request != null) {
            if (request.method().equals("GET")) {
                return 0;
            } else if (request.method().equals("POST")) {
                try {
                    if (request.body() != null) {
                        return request.body().contentLength();
                    } else {
                        return 0;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    private <T> void executeRequest(final Request request, final RpcCallback<T> _callback) {
        // An aborted client drops the request without a callback.
        if (isAborted == true) {
            return;
        }
        if (mIsAsynchronous == true) {
            executeNonBlockRequest(request, _callback);
        } else {
            executeWithBlockRequest(request, _callback);
        }
    }

    /**
     * Starts a new thread per request at NORMAL priority, so the do* method returns its ticket at
     * once and the callback runs on that thread.
     */
    private <T> void executeNonBlockRequest(final Request request, final RpcCallback<T> _callback) {
        final Runnable task = new Runnable() {
            public void run() {
                executeWithBlockRequest(request, _callback);
            }
        };
        ThreadPriority pri = ThreadPriority.NORMAL;
        AlimeiThreadFactory.newThread(pri).start("CMail okhttp execute async request", task);
    }

    /**
     * startStatics opens the statistics before the call; handleHttpResponseContent commits them on
     * a completed call, and the catch commits them when the call itself fails.
     */
    private <T> void executeWithBlockRequest(final Request request, final RpcCallback<T> callback) {
        startStatics();
        OkHttpClient client = getOKHttpFactory().getOKHttpClient();
        try {
            Response response = client.newCall(request).execute();
            handleHttpResponseContent(response, callback);
        } catch (IOException e) {
            e.printStackTrace();
            // Connection failures and timeouts surface here as IOException and are reported with
            // error code 1000.
            if (null != callback) {
                callback.onNetworkException(new NetworkException(e));
            }
            setRpcError(String.valueOf(1000), CommonUtils.getErrorMsg(e));
            commitStatics();
        }
    }

    /**
     * Error codes for statistics: 1000 network, 1001:<resultCode> for service errors (a result
     * code of 5 gives "1001:5"), 1002 timestamp, 1003 signature.
     */
    private <T> void handleHttpResponseContent(Response response, RpcCallback<T> callback) {

        Exception _e = null;
        T result = null;
        String errorCode = null;
        String errorMsg = null;

        try {
            // Measures the request OkHttp actually sent, taken from the response rather than from
            // mRequest.
            mUpstreamLength = calculateRequestTrafficLength(response.request());
            result = readHttpResponseContent(response, callback);
            // The token was refreshed and the redo already delivered its own callbacks, so this
            // first response is closed and dropped without callbacks or a second statistics
            // commit.
            if (mRefreshTokenStatus == REFRESH_TOKEN_SUCCESS) {
                releaseHttpConnection(response);
                return;
            }
        } catch (ServiceException e) {
            RFTraceUtils.trace(TAG, e);
            _e = e;
            errorCode = StringUtils.getAppendString(String.valueOf(1001), ":",
                    String.valueOf(e.getResultCode()));
            errorMsg = e.getResultMsg();
            if (null != callback) {
                callback.onServiceException(e);
            }
        } catch (NetworkException e) {
            _e = e;
            if (null != callback) {
                callback.onNetworkException(e);
            }

            // 重置监控记录的在此请求中的上下行流量统计
            resetTrafficLenth();
            errorCode = String.valueOf(1000);
            errorMsg = CommonUtils.getErrorMsg(e);
            RFTraceUtils.trace(TAG, e);
        } catch (TimestampOutoftimeException timeE){
            // 服务端返回 resultCode 1190：本地时间和服务器时间不一致
            _e = timeE;
            // Timestamp and signature failures reach the callback as network exceptions but keep
            // their own error codes and the traffic figures.
            errorCode = String.valueOf(1002);
            errorMsg = CommonUtils.getErrorMsg(timeE);
            RFTraceUtils.trace(TAG, timeE);
            if (null != callback) {
                callback.onNetworkException(new NetworkException(timeE));
            }
        } catch (SignCheckException signE){
            // 服务端返回 RequestSignCheckFail：签名校验失败
            _e = signE;
            errorCode = String.valueOf(1003);
            errorMsg = CommonUtils.getErrorMsg(signE);
            RFTraceUtils.trace(TAG, signE);
            if (null != callback) {
                callback.onNetworkException(new NetworkException(signE));
            }
        }

        // 根据_e，是否捕获异常
        if (_e != null) {
            // On success no close is needed here because the text paths close the response and the
            // status path closes it when the parser asks.
            releaseHttpConnection(response);

            // Logged at error level, but only when info logging is enabled.
            if (ARFLogger.isLogI()) {
                ARFLogger.e(TAG, "executeWithIOBlock error--->>>", _e);
            }

            setRpcError(errorCode, errorMsg);
        } else {
            // endNetStatics runs before the callbacks and endHandleStatics after them, so callback
            // work falls between the two marks.
            endNetStatics();
            if (null != callback) {
                callback.onSuccess(result);
                callback.onPostExecute(result);
            }
            endHandleStatics();
        }
        commitStatics();
    }

    /**
     * Authentication statuses are checked first; otherwise the parser either takes the raw
     * response with its status, or only 200 and 206 bodies are read as text, and every other
     * status throws ServiceException with the HTTP reason phrase.
     */
    private <T> T readHttpResponseContent(Response response, final RpcCallback<T> callback) throws ServiceException, NetworkException, TimestampOutoftimeException, SignCheckException {
        HttpResponseParser entityParser = getHttpResponseParser();
        int statusCode = response.code();
        T result;

        if (421 == statusCode || 422 == statusCode || statusCode == 401 || 432 == statusCode || 433 == statusCode) {
            // Receives the outcome of a token refresh; readHttpResponseContent then reads
            // mRefreshTokenStatus right after the lifecycle call, so only an outcome delivered
            // before that call returns can change the result.
            RPCListener<String> listener = new RPCListener<String>() {

                @Override
                public void onSuccess(String token) {
                    boolean success = !TextUtils.isEmpty(token);
                    // Once the status has left INIT, later token deliveries are only logged.
                    if (mRefreshTokenStatus == REFRESH_TOKEN_INIT) {

                        /**
                         * 先看onSuccess方法中处理的token获取成功的是否太晚。
                         * 1. 如果此时请求已取消，mRedoTask会是null，不处理
                         * 2. 请求已进行了两次，不再处理
                         */
                        if (mServiceRequest != null && success && !mIsAsynchronous) {
                            mServiceRequest.setAccessToken(token);
                            if (mRedoTask != null) {
                                RFTraceUtils.trace(TAG, "redoing request...");
                                mRedoTask.redo();
                            }
                            // Set only after redo() returns: in blocking mode the retried request
                            // has already run and delivered its callbacks while the status still
                            // read INIT, and this value then tells the outer call to drop its own
                            // response.
                            mRefreshTokenStatus = REFRESH_TOKEN_SUCCESS;
                        } else {
                            // Asynchronous clients always land here, even with a valid token, so
                            // they never retry through this path.
                            mRefreshTokenStatus = REFRESH_TOKEN_FAIL;
                        }
                    } else {
                        RFTraceUtils.trace(TAG, "has been redo request!!!");
                    }
                }

                @Override
                public void onException(int errorCode, String msg) {
                    RFTraceUtils.trace(TAG, msg);
                    mRefreshTokenStatus = REFRESH_TOKEN_FAIL;
                }
            };

            // 421 reports an invalid token and 422 an expired one; both pass the domain type when
            // methods are known and throw unless the refresh already succeeded.
            if (statusCode == 421) {
                AuthLifecycleListener authLifecycleListener = AlimeiResfulApi.getAuthProvider().getAuthLifecycleListener();
                if (authLifecycleListener != null) {
                    if (mOpenApiMethods != null) {
                        authLifecycleListener.onAccessTokenInvalid(
                                mOpenApiMethods.domainType, mAccountName, listener);
                    } else {
                        authLifecycleListener.onAccessTokenInvalid(mAccountName, listener);
                    }
                }

                if (mRefreshTokenStatus != REFRESH_TOKEN_SUCCESS) {
                    throw new ServiceException(statusCode, "token非法", true);
                } else {
                    // Null stands in for a result that handleHttpResponseContent discards because
                    // the status is now SUCCESS.
                    return null;
                }
            } else if (statusCode == 422) {
                // Token过期，需要刷新。
                AuthLifecycleListener authLifecycleListener = AlimeiResfulApi.getAuthProvider().getAuthLifecycleListener();
                if (authLifecycleListener != null) {
                    if (mOpenApiMethods != null) {
                        authLifecycleListener.onAccessTokenExpired(
                                mOpenApiMethods.domainType, mAccountName, listener);
                    } else {
                        authLifecycleListener.onAccessTokenExpired(mAccountName, listener);
                    }
                }

                if (mRefreshTokenStatus != REFRESH_TOKEN_SUCCESS) {
                    throw new ServiceException(statusCode, "token过期", true);
                } else {
                    return null;
                }
            } else if (statusCode == 401 ||
                    statusCode == 433 ||
                    statusCode == 432) {
                // 只有 domainType 为 4000 的请求才通知 token 失效并抛出异常
                if (mOpenApiMethods != null) {
                    if (4000 == mOpenApiMethods.domainType) {
                        AuthLifecycleListener authLifecycleListener = AlimeiResfulApi.getAuthProvider().getAuthLifecycleListener();
                        if (authLifecycleListener != null) {
                            // Passes a null listener, so this notification never leads to a redo.
                            authLifecycleListener.onAccessTokenInvalid(mOpenApiMethods.domainType, mAccountName, null);
                        }

                        throw new ServiceException(statusCode, "token invalid", true);
                    }
                }
            }
        }
        // The result type comes from the callback's generic declaration, so this path needs a
        // non-null callback.
        TypeInfo requestedClass = TypeInfo.getClassGenericType(callback.getClass());

        // A parser that handles the status gets the raw response and decides itself whether to
        // close it.
        if (entityParser.isHandleResponseIncludeStatus()) {
            mDownstreamType = 1;
            // 1、如果有Content-Length响应头，用它更新下行流量统计
            String headerContentLength = response.header(H_CONTENT_LENGTH);
            if (!TextUtils.isEmpty(headerContentLength)) {
                try {
                    // A malformed Content-Length leaves the previous downstream figure in place.
                    mDownstreamLength = Long.parseLong(headerContentLength);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            result = (T) entityParser.handleHttpResponseIncludeStatus(response,
                    mServiceRequest.getRequestResultReference(), requestedClass);
            if (entityParser.isReleaseHttpConnection()) {
                releaseHttpConnection(response);
            }
        } else {
            byte[] responseContent = null;
            if (statusCode == 200) {
                try {
                    // Reads the whole body into memory before decoding it.
                    responseContent = response.body().bytes();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new NetworkException(e);
                }
                if (null != responseContent) {
                    // Decodes with the charset from Settings rather than one named in the response
                    // headers.
                    String charset = Settings.getDefaultCharset();
                    String contentString = null;
                    try {
                        mDownstreamLength = responseContent.length;
                        contentString = new String(responseContent, charset);
                    } catch (IOException e) {
                        throw new NetworkException(e);
                    }
                    if (ARFLogger.isLogI()) {
                        ARFLogger.i(TAG, "responseContent--->>>");
                        ARFLogger.i(TAG, contentString);
                    }

                    // 2. 针对无论何种情况下，contentString不为null的，将contentString转换成JSONObject，如果能判断出JSON串中的resultCode是跟时间戳/签名有关，则抛出对应的异常。
                    JSONObject jsonObject;
                    try {
                        // Only a JSON body with a resultCode is checked; parseResultCode may throw
                        // the timestamp or signature exception, and a body that isn't JSON is
                        // passed on unchanged.
                        if (!TextUtils.isEmpty(contentString)) {
                            jsonObject = new JSONObject(contentString);
                            if (jsonObject.has("resultCode")) {
                                parseResultCode(jsonObject);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A String result type receives the decoded text as is; any other type goes
                    // through the parser.
                    if (String.class.isAssignableFrom(requestedClass.getRawType())) {
                        // 3、直接返回返回结果
                        result = (T) contentString;
                    } else {
                        result = (T) entityParser.handleHttpResponseAsText(contentString,
                                mServiceRequest.getRequestResultReference(), requestedClass);
                    }

                    releaseHttpConnection(response);
                } else {
                    // A 200 response without body content fails with result code 0.
                    throw new ServiceException(0, "服务器端返回的内容无效");
                }
            } else if (statusCode == 206) {
                try {
                    responseContent = response.body().bytes();
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new NetworkException(e);
                }
                if (null != responseContent) {
                    String charset = Settings.getDefaultCharset();
                    String contentString = null;
                    try {
                        mDownstreamLength = responseContent.length;
                        contentString = new String(responseContent, charset);
                    } catch (IOException e) {
                        throw new NetworkException(e);
                    }
                    // Unlike the 200 branch, the body is logged here without checking the log
                    // level.
                    ARFLogger.i(TAG, "responseContent--->>>");
                    ARFLogger.i(TAG, contentString);

                    // 2. 针对无论何种情况下，contentString不为null的，将contentString转换成JSONObject，如果能判断出JSON串中的resultCode是跟时间戳/签名有关，则抛出对应的异常。
                    JSONObject jsonObject;
                    if (TextUtils.isEmpty(contentString)) {
                        // An empty partial-content body becomes a small JSON object so that
                        // parsers still receive valid JSON.
                        contentString = "{\"statusCode\": 206}";
                    } else {
                        try {
                            jsonObject = new JSONObject(contentString);
                            parseResultCode(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (String.class.isAssignableFrom(requestedClass.getRawType())) {
                        // 3、直接返回返回结果
                        result = (T) contentString;
                    } else {
                        result = (T) entityParser.handleHttpResponseAsText(contentString,
                                mServiceRequest.getRequestResultReference(), requestedClass);
                    }

                    releaseHttpConnection(response);
                } else {
                    throw new ServiceException(0, "服务器端返回的内容无效");
                }
            } else {
                // Any status other than 200 or 206 fails here with the HTTP reason phrase as the
                // message.
                throw new ServiceException(statusCode, response.message(), true);
            }
        }

        return result;
    }

    /**
     * optInt falls back to -999 when resultCode isn't numeric: {"resultCode":1190} throws the
     * timestamp exception, {"resultCode":"RequestSignCheckFail"} reads as -999 and throws the
     * signature exception, and any other value passes.
     */
    private void parseResultCode(JSONObject jsonObject) throws JSONException, TimestampOutoftimeException, SignCheckException {
        if (jsonObject != null && jsonObject.has("resultCode")) {
            int errorCode = jsonObject.optInt("resultCode", -999);
            // A literal resultCode of -999 is also taken as non-numeric and checked against the
            // signature text.
            if (errorCode != -999) {
                // 判断时间戳对不对
                if (errorCode == 1190) {
                    ARFLogger.e("本地时间和服务器时间不一致，准备和服务器校时, 当前sTimestampDiff ＝ " + sTimestampDiff);
                    throw new TimestampOutoftimeException();
                }
            } else {
                if (jsonObject.optString("resultCode").equals("RequestSignCheckFail")) {
                    ARFLogger.e("签名失败");
                    throw new SignCheckException();
                }
            }
        }
    }

    @Override
    protected String getMp() {
        // Fixed label identifying this client implementation.
        return "OKHttp";
    }

    // 重置监控记录的在此请求中的上下行流量统计
    private void resetTrafficLenth (){
        // Called only on a network exception during response handling, so statistics for that
        // request report no traffic.
        mUpstreamLength = 0;
        mDownstreamLength = 0;
    }

    @Override
    protected long getContentLenth() {
        // GET reports bytes received and POST reports bytes sent, so a POST with a 2048-byte body
        // reports 2048; any other method, or no request yet, gives 0.
        if (mRequest != null) {
            if (TextUtils.equals(mRequest.method(), "GET")) {
                return mDownstreamLength;
            } else if (TextUtils.equals(mRequest.method(), "POST")) {
                return mUpstreamLength;
            }
        }

        return 0;
    }

    @Override
    protected String getMethod() {
        // Empty string until a request has been built.
        if (mRequest != null) {
            return mRequest.method();
        }
        return "";
    }

    @Override
    protected String getPath() {
        // Empty string when the client was created without OpenApiMethods.
        if (mOpenApiMethods != null) {
            return mOpenApiMethods.getDefaultMethodName();
        }

        return "";
    }

    protected String getAccessToken() {
        // Returns null when no auth provider or auth store is configured, and then the request
        // goes out without a token.
        AuthProvider authProvider = AlimeiResfulApi.getAuthProvider();
        if (authProvider != null && authProvider.getAuthStore() != null) {
            return authProvider.getAuthStore().getAccessToken(mAccountName);
        }

        return null;
    }
}
