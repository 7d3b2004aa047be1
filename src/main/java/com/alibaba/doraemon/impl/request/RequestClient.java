package com.alibaba.doraemon.impl.request;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.lwp.LWPFileDownloader;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.RequestStatisticsListener;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.request.RetryPolicy;
import com.alibaba.doraemon.request.UrlRewriter;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.UrlUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.rlog.RLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements Request by delegating URL, headers, params, body, cache and retry settings to one
 * InputStreamRequest created in the constructor. The object itself keeps only the lifecycle flags,
 * the group membership and the thread handles.
 */
public abstract class RequestClient implements Request {

    /**
     * The methods here first ask this hook whether a replacement exists for their id string. If
     * one does, the call is forwarded with the receiver and arguments, and the local body is
     * skipped (or its value is returned instead).
     */
    private static transient /* synthetic */ IpChange $ipChange;
    private static final String AUTH_BIZENTITY = "auth_bizEntity";

    private static final String AUTH_BIZTYPE = "auth_bizType";

    private static final String HTTP_HEADER_KEY_COOKIE = "Cookie";
    /**
     * Requests currently dispatched over lwp, shared by all instances and guarded by synchronizing
     * on the list itself. Entries are added in launch and removed on success, on error, on cancel
     * and when LWP falls back to HTTP, so clearProtocolRequest only sees requests still in flight.
     */
    static List<VolleyRequest> sLwpRequests = new ArrayList<VolleyRequest>(6);
    private static final String LWP_COOKIE_KEY             = "dd_sid";

    /**
     * Class-wide listeners fed by the static notify methods; every registered listener hears about
     * every request, not only the one it was registered through.
     */
    static List<RequestStatisticsListener> sStatisticsListeners = new ArrayList<>();

    private static final String TAG = "RequestClient";
    /**
     * When true, the paused-state guard in launch, trigger and handleNonLWPSync is bypassed, so a
     * bound request keeps running even while mIsPaused is set.
     */
    private boolean mBinded2SomeReq;

    private List<String> mGroups = new ArrayList<String>();

    private boolean mIsCancel;
    private boolean mIsHugeDownload;
    private boolean mIsPaused;
    private boolean mIsReadCacheOnly;

    /**
     * Created lazily on the first group pause; its size is compared with mGroups to decide when
     * every group of this request has been paused.
     */
    private List<String> mPausedGroup;
    private String mPerfTag;

    /**
     * Transport chosen by the last dispatch ("http", "file", "cache", "data" or "lwp"); only "lwp"
     * matters elsewhere, because it tells the listeners and cancel to remove mRequest from
     * sLwpRequests.
     */
    private String mProtocol;
    private Priority mPrority;
    protected Response mResponse;
    /**
     * The four thread handles are stored even when a step is skipped for pause or cancel: cancel
     * stops each non-null one, and resume reuses them to rerun the step that was held back.
     */
    private com.alibaba.doraemon.threadpool.Thread mDeliverThread;
    private ResponseReceiver mReceiver;
    private InputStreamRequest mRequest;
    private com.alibaba.doraemon.threadpool.Thread mRunThread;
    /**
     * Starts at Composing; start moves it to Waiting, trigger to Triggered, launch and
     * handleNonLWPSync to Started, sendResponse to RequestFinsh and a completed deliver to
     * Completed.
     */
    private RequestState mState;
    private com.alibaba.doraemon.threadpool.Thread mStartThread;

    /**
     * Caller-supplied tags keyed by int; getTag returns null for a key never set.
     */
    private final SparseArray<Object> mTags = new SparseArray<Object>();

    private com.alibaba.doraemon.threadpool.Thread mTriggerThread;

    protected RequestClient() {
        mState = RequestState.Composing;
        mPerfTag = "";
        mProtocol = "http";
        mRequest = null;
        mResponse = null;
        mReceiver = null;
        mIsCancel = false;
        mIsPaused = false;
        mBinded2SomeReq = false;
        mIsHugeDownload = false;
        mIsReadCacheOnly = false;
        // The inner request carries a back reference to this client so dispatchers and
        // clearProtocolRequest can reach it through getRequest.
        mRequest = new InputStreamRequest();
        mRequest.setRequest(this);
        mRequest.setTag(mPerfTag);
        // Error path: wraps a VolleyError into a failed RequestResponse and records it through
        // sendResponse, the same sink the success listener uses.
        mRequest.setErrorListener(new VolleyResponse.ErrorListener() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onErrorResponse(VolleyError error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "31038")) {
                    ipChange.ipc$dispatch("31038", new Object[]{this, error});
                    return;
                }
                DoraemonLog.outLogError(RequestClient.TAG, CommonUtils.getAppendString(
                        "mRequest onErrorResponse, the requestUrl =", mRequest.getUrl()));
                // An lwp request leaves the shared in-flight list as soon as it errors, so a later
                // logout sweep in clearProtocolRequest does not post a second error for it.
                if ("lwp".equals(mProtocol)) {
                    synchronized (sLwpRequests) {
                        sLwpRequests.remove(mRequest);
                    }
                }
                RequestResponse requestResponse;
                NetworkResponse response = error.networkResponse;
                // Errors without a network response, such as a missing URL or an unsupported
                // scheme, report status code 0.
                int statusCode = response == null ? 0 : response.statusCode;
                PooledByteBuffer buffer;
                // When the failed response still carries bytes, they are exposed as a stream so
                // the receiver can read an error body; the length falls back to 0 if no stream
                // could be built.
                if (response != null && (buffer = response.data) != null) {
                    RequestInputStream inputStream = OutInputStream.fromPooledByteBuffer(buffer,
                            buffer.size());
                    requestResponse = new RequestResponse(statusCode,
                            error.getLocalizedMessage(), inputStream,
                            inputStream != null ? inputStream.length() : 0,
                            error.networkResponse.headers);
                } else {
                    requestResponse = new RequestResponse(statusCode, error.getLocalizedMessage());
                }

                sendResponse(requestResponse);
            }
        });
        // Success path: progress is forwarded straight to the receiver, and a completed body
        // becomes a RequestResponse.
        mRequest.setListener(new VolleyResponse.Listener<RequestInputStream>() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onProgressChange(long sendBytes, long totalSendBytes) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "31124")) {
                    ipChange.ipc$dispatch("31124", new Object[]{this, sendBytes, totalSendBytes});
                    return;
                }
                // Progress is dropped when no receiver is set; unlike delivery, it is not gated by
                // the pause or cancel flags.
                if (mReceiver != null) {
                    mReceiver.onProgressChange(RequestClient.this, sendBytes, totalSendBytes);
                }
            }

            @Override
            public void onResponse(int statusCode, RequestInputStream response, long response_length,
                                   Map<String, String> headers) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "31141")) {
                    ipChange.ipc$dispatch("31141", new Object[]{this, statusCode, response, response_length, headers});
                    return;
                }
                if ("lwp".equals(mProtocol)) {
                    synchronized (sLwpRequests) {
                        sLwpRequests.remove(mRequest);
                    }
                }
                // The response gets the cache client and this client, which lets it reach caching
                // and request state after delivery.
                Response resp = new RequestResponse(statusCode, response, response_length, headers,
                        mRequest.getCacheClient(), RequestClient.this);

                sendResponse(resp);

            }
        });

    }

    private String getAuthMediaUrl(String url, Request request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31411")) {
            return (String) ipChange.ipc$dispatch("31411", new Object[]{this, url, request});
        }
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        Map<String, String> paramsMap = mRequest.getParams();
        // With no params there is nothing to append, so the URL is returned as given.
        if (paramsMap == null || paramsMap.size() == 0) {
            return url;
        }
        Uri uri = Uri.parse(url);
        boolean shouldCar = false;
        Uri.Builder b = uri.buildUpon();
        // build bizType
        String key = AUTH_BIZTYPE;
        String bizType = paramsMap.get(key);
        if (!TextUtils.isEmpty(bizType)) {
            b.appendQueryParameter(key, bizType);
            shouldCar = true;
        }
        // build bizEntity
        String bizEntityValue = paramsMap.get(AUTH_BIZENTITY);
        if (!TextUtils.isEmpty(bizEntityValue)) {
            b.appendQueryParameter(AUTH_BIZENTITY, bizEntityValue);
            shouldCar = true;
        }
        // The notify-auth URL is recorded only when at least one auth parameter was appended; an
        // empty or missing value does not count.
        if (shouldCar) {
            request.setNotifyAuthUrl(url);
        }
        // The URL is rebuilt through Uri.Builder even when nothing was appended, so the returned
        // string is the parsed form of the input.
        url = b.toString();
        return url;
    }


    /**
     * Returns a copy of orinHeaders whose Cookie header is the old cookie value followed by the
     * given cookies. For example, Cookie "a=1" plus {dd_sid: "x"} gives "a=1;dd_sid=x", and with
     * no old cookie and two entries the result is "k1=v1;k2=v2", with no trailing separator. The
     * caller's map is not modified.
     */
    private static Map<String, String> getCombineCookie(Map<String, String> orinHeaders,
                                                       Map<String, String> cookies) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31464")) {
            return (Map<String, String>) ipChange.ipc$dispatch("31464", new Object[]{orinHeaders, cookies});
        }
        String value = null;
        // A failure while reading the existing header is only logged, and the merge continues as
        // if there were no old cookie.
        try {
            if (null != orinHeaders) {
                value = orinHeaders.get(HTTP_HEADER_KEY_COOKIE);
            }
        } catch (Exception e) {
            DoraemonLog.outLogError(TAG, CommonUtils.getStackMsg(e));
        }

        DDStringBuilder originCookie = DDStringBuilderProxy.getDDStringBuilder();

        if (!TextUtils.isEmpty(value)) {
            originCookie.append(value).append(";");
        }

        if (null != cookies && !cookies.isEmpty()) {
            Iterator<Map.Entry<String, String>> it = cookies.entrySet().iterator();
            Map.Entry<String, String> cookie = null;
            int j = 0;
            while (it.hasNext()) {
                cookie = it.next();
                originCookie.append(cookie.getKey()).append("=").append(cookie.getValue());
                // j counts entries already written, so a separator goes after every entry except
                // the last one of the map.
                if (j != (cookies.size() - 1)) {
                    originCookie.append(";");
                }
                j++;
            }
        }

        // Even when both inputs are null or empty, the result is a new map holding a Cookie
        // header, which is then an empty string.
        Map<String, String> newCookies = new HashMap<String, String>();
        if (null != orinHeaders && !orinHeaders.isEmpty()) {
            newCookies.putAll(orinHeaders);
        }

        newCookies.put(HTTP_HEADER_KEY_COOKIE, originCookie.toString());
        return newCookies;
    }

    /**
     * Builds the headers for an HTTP retry of an lwp request from the LWPFileDownloader artifact.
     * A session id takes precedence as the dd_sid cookie; otherwise the downloader's auth cookie
     * params are used; otherwise the headers come back unchanged.
     */
    public static Map<String, String> getCookie(Map<String, String> originHeaders) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31609")) {
            return (Map<String, String>) ipChange.ipc$dispatch("31609", new Object[]{originHeaders});
        }

        LWPFileDownloader downloader = (LWPFileDownloader) Doraemon.getArtifact("LWPFILEDOWNLOADER");

        // Without the downloader artifact the result is null rather than the original headers.
        if (downloader == null) {
            return null;
        }

        String sessionId = downloader.getSessionId();
        if (!TextUtils.isEmpty(sessionId)) {
            HashMap<String, String> dumpCookies = new HashMap<String, String>();
            dumpCookies.put(LWP_COOKIE_KEY, sessionId);
            Map<String, String> newCookies = getCombineCookie(originHeaders, dumpCookies);

            RLog.d(TAG, "lwpCookie", "sessionId set");
            return newCookies;
        }

        if (downloader.getAuthCookieParams() != null) {
            Map<String, String> newCookies = getCombineCookie(originHeaders,
                    downloader.getAuthCookieParams());
            return newCookies;
        }

        return originHeaders;
    }

    /**
     * Sends http(s) requests to a pooled thread, choosing the huge-download pool when
     * markHugeDownload was called. The thread runs a NetworkDispatcher against the shared Volley
     * network, cache and delivery.
     */
    private synchronized void handleHttpRequest() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31726")) {
            ipChange.ipc$dispatch("31726", new Object[]{this});
            return;
        }
        Util.networkLog("handleNonLWP, http ", UrlUtil.getDesensitizationData(getRequestUrl()));
        com.alibaba.doraemon.threadpool.Thread thread = null;
        if (mIsHugeDownload) {
            thread = RequestThreadFactory.getHugeHttpDownloadThread(Priority.IMMEDIATE);
        } else {
            thread = RequestThreadFactory.getHttpRequestThread(Priority.IMMEDIATE);
        }

        if (thread != null) {
            mRunThread = thread;
            thread.start(new Runnable() {

                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "30797")) {
                        ipChange.ipc$dispatch("30797", new Object[]{this});
                        return;
                    }
                    Volley volley = Volley.instance(null);
                    new NetworkDispatcher(mRequest, RequestClient.this, volley.network(), volley.cache(),
                            volley.delivery()).run();
                }
            });
        } else {
            // If no thread can be obtained, non-release modes fail loudly; in release mode the
            // request is silently left without a worker.
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("Doraemon request get Http Launch thread error !!");
            }
        }
    }

    /**
     * Dispatches by scheme prefix. http(s) moves to another thread through handleHttpRequest,
     * while file, cache and data dispatchers run inline on the calling thread. The url argument
     * only selects the branch; every dispatcher reads the URL from mRequest.
     */
    private void handleNonLWP(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31733")) {
            ipChange.ipc$dispatch("31733", new Object[]{this, url});
            return;
        }
        Util.networkLog("handleNonLWP ", UrlUtil.getDesensitizationData(getRequestUrl()));
        Volley volley = Volley.instance(null);
        // The checks are case-sensitive, which is why callers pass a lowercased URL. A bare path
        // starting with "/" is treated as a local file.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            mProtocol = "http";
            handleHttpRequest();
        } else if (url.startsWith("file://") || url.startsWith("/")) {
            mProtocol = "file";
            new LocalFileDispatcher(mRequest, volley.delivery()).run();
        } else if (url.startsWith("cache:")) {
            mProtocol = "cache";
            new CacheFileDispatcher(mRequest, volley.delivery()).run();
        } else if (url.startsWith("data:")) {
            mProtocol = "data";
            new DataUriDispatcher(mRequest, volley.delivery()).run();
        } else {
            // Any other scheme fails through the normal error listener, so the receiver sees it
            // like any other failure.
            volley.delivery().postError(mRequest, new VolleyError("scheme is not support !"));
            return;
        }
    }

    /**
     * Fallback entry used when LWP dispatch fails. It reruns the scheme dispatch on a fresh
     * request thread, or a huge-download one, and applies the same cancel and pause guard as
     * launch.
     */
    private synchronized void handleNonLWPSync(final String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31739")) {
            ipChange.ipc$dispatch("31739", new Object[]{this, url});
            return;
        }
        Util.networkLog("handleNonLWPSync ", ",the url= ", url);
        // A cancelled request, or a paused one not bound to another request, stops here without
        // taking a thread or changing state.
        if (mIsCancel || (mIsPaused && !mBinded2SomeReq)) {
            return;
        }

        com.alibaba.doraemon.threadpool.Thread thread = null;
        if (mIsHugeDownload) {
            thread = RequestThreadFactory.getHugeDownloadThread(Priority.IMMEDIATE);
        } else {
            thread = RequestThreadFactory.getRequestThread(Priority.IMMEDIATE);
        }

        if (thread != null) {
            mRunThread = thread;
            thread.start(new Runnable() {

                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "30770")) {
                        ipChange.ipc$dispatch("30770", new Object[]{this});
                        return;
                    }
                    handleNonLWP(url);
                }
            });
        } else {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new RuntimeException("Doraemon request get launch thread error !!");
            }
        }
        // The state becomes Started once the work is scheduled, not when it finishes; in release
        // mode it is set even if no thread was obtained.
        mState = RequestState.Started;

    }

    /**
     * The notify methods fan one event out to every registered listener while holding the list
     * lock, so register and unregister calls wait until the fan-out ends.
     */
    public static void notifyHitCacheFailed(String url, String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31817")) {
            ipChange.ipc$dispatch("31817", new Object[]{url, key});
            return;
        }
        synchronized (sStatisticsListeners) {
            if (sStatisticsListeners.size() > 0) {
                for (RequestStatisticsListener l : sStatisticsListeners) {
                    l.onHitCacheFailed(url, key);
                }
            }
        }
    }

    public static void notifyHitCacheSuccess(String url, String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31822")) {
            ipChange.ipc$dispatch("31822", new Object[]{url, key});
            return;
        }
        synchronized (sStatisticsListeners) {
            if (sStatisticsListeners.size() > 0) {
                for (RequestStatisticsListener l : sStatisticsListeners) {
                    l.onHitCacheSuccess(url, key);
                }
            }
        }
    }

    public static void notifyRequestStart(String url, String perfTag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31825")) {
            ipChange.ipc$dispatch("31825", new Object[]{url, perfTag});
            return;
        }
        synchronized (sStatisticsListeners) {
            if (sStatisticsListeners.size() > 0) {
                for (RequestStatisticsListener l : sStatisticsListeners) {
                    l.onRequestStart(url, perfTag);
                }
            }
        }
    }

    /**
     * Each listener gets onRequestFailed and then onRequestEnd, which for failures receives the
     * statistics code and error code.
     */
    public static void notifyResultFailed(long statusCode, long responseLength, String errorStatisCode, String errorCode, String errorDesc) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31832")) {
            ipChange.ipc$dispatch("31832", new Object[]{statusCode, responseLength, errorStatisCode, errorCode, errorDesc});
            return;
        }
        synchronized (sStatisticsListeners) {
            if (sStatisticsListeners.size() > 0) {
                for (RequestStatisticsListener l : sStatisticsListeners) {
                    l.onRequestFailed(statusCode, responseLength, errorStatisCode, errorCode, errorDesc);
                    l.onRequestEnd(errorStatisCode, errorCode);
                }
            }
        }
    }

    /**
     * Each listener gets onRequestSuccess and then onRequestEnd, which for successes receives the
     * URL and perf tag.
     */
    public static void notifyResultSuccess(long startTime, long responseLength, String url, String perfTag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31892")) {
            ipChange.ipc$dispatch("31892", new Object[]{startTime, responseLength, url, perfTag});
            return;
        }
        synchronized (sStatisticsListeners) {
            if (sStatisticsListeners.size() > 0) {
                for (RequestStatisticsListener l : sStatisticsListeners) {
                    l.onRequestSuccess(startTime, responseLength, url, perfTag);
                    l.onRequestEnd(url, perfTag);
                }
            }
        }
    }

    public static void notifyTrafficState(long sent, long recvied, String desc, String perfTag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31915")) {
            ipChange.ipc$dispatch("31915", new Object[]{sent, recvied, desc, perfTag});
            return;
        }
        synchronized (sStatisticsListeners) {
            if (sStatisticsListeners.size() > 0) {
                for (RequestStatisticsListener l : sStatisticsListeners) {
                    l.onRequestTraffic(sent, recvied, desc, perfTag);
                }
            }
        }
    }

    /**
     * The common sink for both listeners: it stores the response for deliver, marks the request
     * RequestFinsh (which also makes isDead true) and tells the shared queue this request
     * finished.
     */
    private void sendResponse(Response response) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32150")) {
            ipChange.ipc$dispatch("32150", new Object[]{this, response});
            return;
        }
        Util.networkLog("Request sendResponse url=", UrlUtil.getDesensitizationData(getRequestUrl()));
        mState = RequestState.RequestFinsh;
        mResponse = response;
        Volley.instance(null).queue().onRequestFinished(this);
    }

    /**
     * Duplicates and dead requests are ignored. While the request is still composing, the group is
     * only recorded in mGroups (exposed by getGroups); after start the queue is told as well.
     */
    public void addReqest2Group(String group) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31247")) {
            ipChange.ipc$dispatch("31247", new Object[]{this, group});
            return;
        }
        if (isDead()) {
            return;
        }
        if (!mGroups.contains(group)) {
            mGroups.add(group);
            if (mState != RequestState.Composing) {
                Volley.instance(null).queue().addRequest2Group(this, group);
            }
        }
    }

    /**
     * Binding also calls resume, so a step held back by a pause is retried right away, now that
     * the guard treats bound requests as unpaused.
     */
    protected void bind2Request(boolean isBind) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31285")) {
            ipChange.ipc$dispatch("31285", new Object[]{this, isBind});
            return;
        }
        mBinded2SomeReq = isBind;
        if (isBind) {
            resume();
        }
    }

    /**
     * Idempotent: a second call returns true without doing anything. The first call cancels every
     * thread handle recorded so far, drops the request from the lwp list and the queue, and aborts
     * the inner network request only when is_cancle_network is true.
     */
    public synchronized boolean cancel(boolean is_cancle_network) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31298")) {
            return ((Boolean) ipChange.ipc$dispatch("31298", new Object[]{this, Boolean.valueOf(is_cancle_network)})).booleanValue();
        }
        Util.networkLog("Request cancel url=", UrlUtil.getDesensitizationData(getRequestUrl()));
        if (mIsCancel) {
            return true;
        }
        mIsCancel = true;
        if (mStartThread != null) {
            mStartThread.cancel(is_cancle_network);
        }

        if (mTriggerThread != null) {
            mTriggerThread.cancel(is_cancle_network);
        }

        if (mDeliverThread != null) {
            mDeliverThread.cancel(is_cancle_network);
        }

        if (mRunThread != null) {
            mRunThread.cancel(is_cancle_network);
        }
        if ("lwp".equals(mProtocol)) {
            synchronized (sLwpRequests) {
                sLwpRequests.remove(mRequest);
            }
        }
        // The queue is told of the cancel on every first call, whether or not the inner network
        // request is aborted.
        Volley.instance(null).queue().cancelRequest(this);
        if (is_cancle_network) {
            mRequest.cancel();
        }
        return true;
    }

    /**
     * Acts on the most recently added group. mGroups must not be empty, because get(size - 1) on
     * an empty list throws IndexOutOfBoundsException.
     */
    public void cancelGroupRequest(boolean exterminate) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31307")) {
            ipChange.ipc$dispatch("31307", new Object[]{this, Boolean.valueOf(exterminate)});
            return;
        }
        Volley.instance(null).queue()
                .cancelRequestsInGroup(mGroups.get(mGroups.size() - 1), exterminate);
    }

    /**
     * Leaving a group cancels the request only when it was the last group. For example, with
     * groups [a, b], cancelling a returns false and leaves [b]; cancelling b then calls cancel and
     * returns true. An unknown group returns false.
     */
    protected boolean cancelReqInGroup(String group, boolean eliminate) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31324")) {
            return ((Boolean) ipChange.ipc$dispatch("31324", new Object[]{this, group, Boolean.valueOf(eliminate)})).booleanValue();
        }
        if (!mGroups.remove(group)) {
            return false;
        }
        if (mGroups.size() == 0) {
            cancel(eliminate);
            return true;
        }
        return false;
    }

    /**
     * On logout of the lwp protocol, fails and cancels every request still in sLwpRequests. This
     * runs on a THREAD artifact in the "RequestClient" group with a group concurrency of 1, and
     * nothing happens when the list is empty at call time.
     */
    public void clearProtocolRequest(String protocol) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31361")) {
            ipChange.ipc$dispatch("31361", new Object[]{this, protocol});
        } else if ("lwp".equals(protocol) && sLwpRequests.size() > 0) {
            com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            thread.setPriority(Priority.IMMEDIATE);
            thread.addThread2Group("RequestClient");
            thread.setGroupConcurrents(1);
            thread.start(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31180")) {
                        ipChange.ipc$dispatch("31180", new Object[]{this});
                        return;
                    }
                    // The list is checked again under its lock, because requests may have finished
                    // between the size check and this task running.
                    synchronized (sLwpRequests) {
                        if (sLwpRequests.size() > 0) {

                            // The loop walks a snapshot, since cancelling a client running over
                            // lwp removes its entry from sLwpRequests, and modifying the list
                            // while iterating it would throw ConcurrentModificationException.
                            List<VolleyRequest> requests = new ArrayList<VolleyRequest>(sLwpRequests.size());
                            requests.addAll(sLwpRequests);

                            for (VolleyRequest request : requests) {
                                Volley.instance(null).delivery().postError(request,
                                        new VolleyError("request error because of logout!"));
                                request.getRequest().cancel(true);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Final step. If the request is paused, only the thread is stored, so resume in state
     * RequestFinsh can call this again. If it is cancelled, the body stream is closed without a
     * callback. Otherwise the stored response is posted to the receiver on the delivery executor
     * and the request becomes Completed.
     */
    protected synchronized void deliver(com.alibaba.doraemon.threadpool.Thread thread) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31383")) {
            ipChange.ipc$dispatch("31383", new Object[]{this, thread});
            return;
        }
        mDeliverThread = thread;
        if (mIsPaused) {
        } else if (mIsCancel) {
            // Closing the body here releases the stream that no receiver will ever read.
            if (mResponse != null && mResponse.getResponseBody() != null) {
                try {
                    mResponse.getResponseBody().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            String mResult = " success";
            if (mResponse == null || !mResponse.isSuccess()) {
                mResult = " failed";
                if (mResponse != null) {
                    mResult = CommonUtils.getAppendString(mResult, ",statusCode:",
                            mResponse.getStatusCode(), ",desc", mResponse.getErrorDescription());
                }
            }
            Util.networkLog(TAG, CommonUtils.getAppendString("Request deliver url=",
                    UrlUtil.getDesensitizationData(getRequestUrl()), mResult));
            // Two hops: the deliver thread posts to the Volley delivery, and the inner runnable
            // calls the receiver. deliverFinsh is signalled right after posting, without waiting
            // for the receiver.
            mDeliverThread.start(new Runnable() {

                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "31018")) {
                        ipChange.ipc$dispatch("31018", new Object[]{this});
                        return;
                    }
                    Volley volley = Volley.instance(null);
                    volley.delivery().postResponse(mRequest, new Runnable() {

                        private static transient /* synthetic */ IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "31004")) {
                                ipChange.ipc$dispatch("31004", new Object[]{this});
                                return;
                            }
                            try {
                                // The cancel flag is checked again at callback time, so a cancel
                                // that lands after posting still suppresses the receiver call; the
                                // body is closed either way.
                                if (mReceiver != null && !isCanceled()) {
                                    // A missing response is replaced with a failed placeholder
                                    // (status 0, not successful, no body or headers), so
                                    // onRequestFinsh never receives null.
                                    if (mResponse == null) {
                                        mResponse = new Response() {

                                            private static transient /* synthetic */ IpChange $ipChange;

                                            @Override
                                            public Response clone() {
                                                IpChange ipChange = $ipChange;
                                                if (AndroidInstantRuntime.support(ipChange, "30840")) {
                                                    return (Response) ipChange.ipc$dispatch("30840", new Object[]{this});
                                                }
                                                return null;
                                            }

                                            @Override
                                            public long dataLength() {
                                                IpChange ipChange = $ipChange;
                                                if (AndroidInstantRuntime.support(ipChange, "30847")) {
                                                    return ((Long) ipChange.ipc$dispatch("30847", new Object[]{this})).longValue();
                                                }
                                                return 0;
                                            }

                                            @Override
                                            public String getErrorDescription() {
                                                IpChange ipChange = $ipChange;
                                                if (AndroidInstantRuntime.support(ipChange, "30863")) {
                                                    return (String) ipChange.ipc$dispatch("30863", new Object[]{this});
                                                }
                                                return "deliver response is null !";
                                            }

                                            @Override
                                            public RequestInputStream getResponseBody() {
                                                IpChange ipChange = $ipChange;
                                                if (AndroidInstantRuntime.support(ipChange, "30877")) {
                                                    return (RequestInputStream) ipChange.ipc$dispatch("30877", new Object[]{this});
                                                }
                                                return null;
                                            }

                                            @Override
                                            public String getResponseHeader(String name) {
                                                IpChange ipChange = $ipChange;
                                                if (AndroidInstantRuntime.support(ipChange, "30895")) {
                                                    return (String) ipChange.ipc$dispatch("30895", new Object[]{this, name});
                                                }
                                                return null;
                                            }

                                            @Override
                                            public Map<String, String> getResponseHeaders() {
                                                IpChange ipChange = $ipChange;
                                                if (AndroidInstantRuntime.support(ipChange, "30954")) {
                                                    return (Map) ipChange.ipc$dispatch("30954", new Object[]{this});
                                                }
                                                return null;
                                            }

                                            @Override
                                            public int getStatusCode() {
                                                IpChange ipChange = $ipChange;
                                                if (AndroidInstantRuntime.support(ipChange, "30976")) {
                                                    return ((Integer) ipChange.ipc$dispatch("30976", new Object[]{this})).intValue();
                                                }
                                                return 0;
                                            }

                                            @Override
                                            public boolean isSuccess() {
                                                IpChange ipChange = $ipChange;
                                                if (AndroidInstantRuntime.support(ipChange, "30986")) {
                                                    return ((Boolean) ipChange.ipc$dispatch("30986", new Object[]{this})).booleanValue();
                                                }
                                                return false;
                                            }
                                        };
                                    }
                                    Util.networkLog("Request mReceiver onRequestFinsh url=", UrlUtil.getDesensitizationData(getRequestUrl()));
                                    mReceiver.onRequestFinsh(RequestClient.this, mResponse);
                                }
                            } finally {
                                // The body stream is closed after the receiver returns, so a
                                // receiver must read or copy it inside onRequestFinsh.
                                if (mResponse != null) {
                                    try {
                                        InputStream in = mResponse.getResponseBody();
                                        if (in != null) {
                                            in.close();
                                        }

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    });
                    volley.queue().deliverFinsh(RequestClient.this);

                }
            });

            // The handle is cleared and the state set right after scheduling, so isDead is true
            // before the receiver has actually run.
            mDeliverThread = null;
            mState = RequestState.Completed;
        }
    }

    /**
     * Replaces any stored response, for example one produced outside the network listeners, and
     * then follows the normal deliver path.
     */
    protected void deliverWithResponse(com.alibaba.doraemon.threadpool.Thread deliver_thread, Response response) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31392")) {
            ipChange.ipc$dispatch("31392", new Object[]{this, deliver_thread, response});
            return;
        }
        Util.networkLog("RequestClient deliverWithResponse url=", UrlUtil.getDesensitizationData(getRequestUrl()));
        mResponse = response;
        deliver(deliver_thread);
    }

    /**
     * Only records the starting thread so that cancel can stop it; nothing is scheduled here.
     */
    protected synchronized void execute(com.alibaba.doraemon.threadpool.Thread start_thread) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31402")) {
            ipChange.ipc$dispatch("31402", new Object[]{this, start_thread});
            return;
        }
        mStartThread = start_thread;
    }

    public String getCacheKey() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31457")) {
            return (String) ipChange.ipc$dispatch("31457", new Object[]{this});
        }

        return mRequest.getCacheKey();
    }

    protected List<String> getGroups() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31636")) {
            return (List) ipChange.ipc$dispatch("31636", new Object[]{this});
        }
        return mGroups;
    }

    public String getNotifyAuthUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31651")) {
            return (String) ipChange.ipc$dispatch("31651", new Object[]{this});
        }
        return mRequest.getAuthNotifyUrl();
    }

    public Priority getPriority() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31661")) {
            return (Priority) ipChange.ipc$dispatch("31661", new Object[]{this});
        }
        return mPrority;
    }

    public String getRequestUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31666")) {
            return (String) ipChange.ipc$dispatch("31666", new Object[]{this});
        }
        return mRequest.getUrl();
    }

    /**
     * Returns the RequestState ordinal: 0 Composing, 1 Waiting, 2 Triggered, 3 Started, 4
     * RequestFinsh, 5 Completed. Reordering the enum changes these numbers.
     */
    public int getState() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31687")) {
            return ((Integer) ipChange.ipc$dispatch("31687", new Object[]{this})).intValue();
        }
        return mState.ordinal();
    }

    public Object getTag(int key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31711")) {
            return ipChange.ipc$dispatch("31711", new Object[]{this, Integer.valueOf(key)});
        }
        return mTags.get(key, null);
    }

    public boolean isCacheable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31745")) {
            return ((Boolean) ipChange.ipc$dispatch("31745", new Object[]{this})).booleanValue();
        }
        return mRequest.shouldCache();
    }

    public boolean isCanceled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31749")) {
            return ((Boolean) ipChange.ipc$dispatch("31749", new Object[]{this})).booleanValue();
        }
        return mIsCancel;
    }

    /**
     * Cancelled, finished and completed requests count as dead, which blocks later group changes
     * in addReqest2Group and removeReqFromGroup.
     */
    public boolean isDead() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31783")) {
            return ((Boolean) ipChange.ipc$dispatch("31783", new Object[]{this})).booleanValue();
        }
        return mIsCancel || mState == RequestState.Completed || mState == RequestState.RequestFinsh;
    }

    public boolean isHugeDownload() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31791")) {
            return ((Boolean) ipChange.ipc$dispatch("31791", new Object[]{this})).booleanValue();
        }
        return mIsHugeDownload;
    }

    public boolean isReadCacheOnly() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31798")) {
            return ((Boolean) ipChange.ipc$dispatch("31798", new Object[]{this})).booleanValue();
        }
        return mIsReadCacheOnly;
    }

    /**
     * Stores the run thread first so a paused launch can be replayed by resume in state Triggered,
     * then schedules the dispatch unless the request is cancelled or paused and unbound.
     */
    protected synchronized void launch(com.alibaba.doraemon.threadpool.Thread thread) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31802")) {
            ipChange.ipc$dispatch("31802", new Object[]{this, thread});
            return;
        }
        mRunThread = thread;
        Util.networkLog("Request launch url=", UrlUtil.getDesensitizationData(getRequestUrl()), " mIsCancel=", String
                .valueOf(mIsCancel), " mIsPaused=", String.valueOf(mIsPaused), " mBinded2SomeReq=",
                String.valueOf(mBinded2SomeReq));
        if (mIsCancel || (mIsPaused && !mBinded2SomeReq)) {
            return;
        }
        thread.start(new Runnable() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "30736")) {
                    ipChange.ipc$dispatch("30736", new Object[]{this});
                    return;
                }
                Volley volley = Volley.instance(null);
                // The URL is read on the worker thread, so setRequestUrl calls made before the
                // task runs still take effect.
                final String url = mRequest.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    UrlRewriter rewriter = Volley.instance(null).getUrlRewriter();
                    // the rewritten url only decides the protocol; dispatching keeps the original url
                    String protocolUrl = rewriter != null ? rewriter.rewriteProtocol(url) : url;

                    if (protocolUrl.toLowerCase().startsWith("lwp://") && Doraemon.isMainProcess()) {
                        synchronized (sLwpRequests) {
                            sLwpRequests.add(mRequest);
                            mProtocol = "lwp";
                        }

                        Util.networkLog("Perform LWPDispatcher ", ",the url= ", url);
                        // The exception handler is the HTTP fallback: it runs only when
                        // LWPDispatcher reports a failure. The dispatcher itself runs inline on
                        // this worker thread.
                        new LWPDispatcher(mRequest, volley.delivery(), new DownloaderHandler.ExceptionHandler() {

                            private static transient /* synthetic */ IpChange $ipChange;

                            @Override
                            public void onExceptionHandle(String errorCode, String errorDesc) {
                                IpChange ipChange = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange, "30705")) {
                                    ipChange.ipc$dispatch("30705", new Object[]{this, errorCode, errorDesc});
                                    return;
                                }
                                DoraemonLog.outLogError(TAG, CommonUtils.getAppendString(
                                        "LWPDispatcher  onExceptionHandle ", "the errorCode=", errorCode,
                                        ", the errorDesc=", errorDesc, "\uFF0C requestUrl=", mRequest.getUrl()));
                                // Switching mProtocol back to "http" under the same lock keeps the
                                // lwp list and the protocol flag in step, so later cancels or
                                // responses do not look for the request in the lwp list.
                                synchronized (sLwpRequests) {
                                    sLwpRequests.remove(mRequest);
                                    mProtocol = "http";
                                }

                                try {
                                    // The HTTP retry carries the LWP session as a cookie header
                                    // built by getCookie from the current headers.
                                    mRequest.addRequestHeaders(getCookie(mRequest.getHeaders()));

                                } catch (AuthFailureError e) {
                                    e.printStackTrace();
                                    DoraemonLog.outLogError(TAG, CommonUtils.getAppendString(" mRequest addRequestHeaders error: "
                                            , e.getMessage(), ", requestUrl=", mRequest.getUrl()));
                                }

                                // When auth params exist, the retry URL gains them as query
                                // parameters and the unmodified URL is kept as the notify-auth
                                // URL.
                                String isDowngradeRequestAuthUrl = getAuthMediaUrl(mRequest.getUrl(), mRequest.getRequest());
                                if (!TextUtils.isEmpty(isDowngradeRequestAuthUrl)) {
                                    mRequest.setUrl(isDowngradeRequestAuthUrl);
                                    DoraemonLog
                                            .outLogDebug(TAG, CommonUtils.getAppendString("downgrade requestUrl=", isDowngradeRequestAuthUrl));
                                }

                                // The URL captured before the fallback only picks the scheme here;
                                // the dispatcher reads the possibly rewritten URL from mRequest.
                                handleNonLWPSync(url.toLowerCase());
                            }
                        }).run();
                    } else {
                        // Lowercasing only serves the case-sensitive prefix checks in
                        // handleNonLWP; mRequest keeps its original URL.
                        handleNonLWP(url.toLowerCase());
                    }
                } else {
                    // An empty URL is reported through the error listener instead of being
                    // dispatched.
                    volley.delivery().postError(mRequest, new VolleyError("request url is null !"));
                }
            }
        });
        // Set as soon as the task is scheduled, before any dispatch has run.
        mState = RequestState.Started;
    }

    /**
     * Selects the huge-download thread pools in later dispatch and enables range support on the
     * inner request; it returns this for chaining.
     */
    public Request markHugeDownload() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31811")) {
            return (Request) ipChange.ipc$dispatch("31811", new Object[]{this});
        }
        mIsHugeDownload = true;
        mRequest.setSurpportRange(true);
        return this;
    }

    /**
     * Like cancelGroupRequest, it acts on the last group and needs mGroups to be non-empty.
     */
    public void pauseGroupRequset() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31928")) {
            ipChange.ipc$dispatch("31928", new Object[]{this});
        } else {
            Volley.instance(null).queue().pauseRequestInGroup(mGroups.get(mGroups.size() - 1));
        }
    }

    /**
     * The request pauses only when all of its groups are paused. For example, with groups [a, b],
     * pausing a only records it; pausing b then makes 2 == 2 and calls pauseRequset. Unknown
     * groups and repeated pauses are ignored.
     */
    protected void pauseReqInGroup(String group) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31944")) {
            ipChange.ipc$dispatch("31944", new Object[]{this, group});
        } else if (!mGroups.contains(group)) {
        } else {
            if (mPausedGroup == null) {
                mPausedGroup = new ArrayList<String>();
            }
            if (!mPausedGroup.contains(group)) {
                mPausedGroup.add(group);
                if (mGroups.size() == mPausedGroup.size()) {
                    pauseRequset();
                }
            }
        }
    }

    /**
     * Only sets the flag; running steps are not interrupted. The next trigger, launch or deliver
     * sees the flag, stores its thread and returns.
     */
    public synchronized void pauseRequset() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31957")) {
            ipChange.ipc$dispatch("31957", new Object[]{this});
        } else {
            mIsPaused = true;
        }
    }

    /**
     * Null is ignored and duplicates are allowed, so a listener added twice receives every event
     * twice until it is unregistered twice.
     */
    @Override
    public void registerStatisticsListener(RequestStatisticsListener l) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "31997")) {
            ipChange.ipc$dispatch("31997", new Object[]{this, l});
            return;
        }
        if (l != null) {
            synchronized (sStatisticsListeners) {
                sStatisticsListeners.add(l);
            }
        }
    }

    /**
     * The group is also dropped from the paused set, so the paused-count comparison in
     * pauseReqInGroup keeps matching the remaining groups.
     */
    public void removeReqFromGroup(String group) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32013")) {
            ipChange.ipc$dispatch("32013", new Object[]{this, group});
            return;
        }
        if (isDead()) {
            return;
        }
        if (mGroups.remove(group) && mState != RequestState.Composing) {
            Volley.instance(null).queue().removeRequestFromGroup(this, group);
        }
        if (mPausedGroup != null) {
            mPausedGroup.remove(group);
        }
    }

    /**
     * Replays whichever step was held back, using its stored thread: Waiting reruns trigger,
     * RequestFinsh reruns deliver, and Triggered reruns launch. Composing, Started and Completed
     * need nothing.
     */
    public void resume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32038")) {
            ipChange.ipc$dispatch("32038", new Object[]{this});
            return;
        }
        switch (mState) {
            case Waiting:
                if (mTriggerThread != null) {
                    trigger(mTriggerThread);
                    return;
                }
                // without a trigger thread, fall through to the deliver check
            case RequestFinsh:
                if (mDeliverThread != null) {
                    deliver(mDeliverThread);
                }
                return;
            case Triggered:
                // Replaying launch in state Triggered dispatches the request from the start.
                if (mRunThread != null) {
                    launch(mRunThread);
                }
                return;
            default:
                return;
        }
    }

    public void resumeGroupRequest() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32058")) {
            ipChange.ipc$dispatch("32058", new Object[]{this});
        } else {
            Volley.instance(null).queue().resumeRequestsInGroup(mGroups.get(mGroups.size() - 1));
        }
    }

    /**
     * Resuming any one paused group resumes the whole request, even though pausing required all of
     * its groups.
     */
    protected void resumeReqInGroup(String group) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32063")) {
            ipChange.ipc$dispatch("32063", new Object[]{this, group});
        } else if (mGroups.contains(group) && mPausedGroup != null) {
            mPausedGroup.remove(group);
            resumeRequest();
        }
    }

    /**
     * Only a paused, uncancelled request is resumed, so repeated calls do nothing.
     */
    public synchronized void resumeRequest() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32139")) {
            ipChange.ipc$dispatch("32139", new Object[]{this});
        } else if (!mIsCancel && mIsPaused) {
            mIsPaused = false;
            resume();
        }
    }

    @Override
    public Request setCacheClient(CacheClient client) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32154")) {
            return (Request) ipChange.ipc$dispatch("32154", new Object[]{this, client});
        }
        mRequest.setCacheClient(client);
        return this;
    }

    @Override
    public Request setCacheKey(String cacheKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32160")) {
            return (Request) ipChange.ipc$dispatch("32160", new Object[]{this, cacheKey});
        }
        mRequest.setCacheKey(cacheKey);
        return this;
    }

    public Request setCacheable(boolean cache) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32165")) {
            return (Request) ipChange.ipc$dispatch("32165", new Object[]{this, Boolean.valueOf(cache)});
        }
        mRequest.setShouldCache(cache);
        return this;
    }

    public void setMethod(int method) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32170")) {
            ipChange.ipc$dispatch("32170", new Object[]{this, Integer.valueOf(method)});
        } else {
            mRequest.setMethod(method);
        }
    }

    public Request setNotifyAuthUrl(String authUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32177")) {
            return (Request) ipChange.ipc$dispatch("32177", new Object[]{this, authUrl});
        }
        mRequest.setAuthNotifyUrl(authUrl);
        return this;
    }

    public Request setPerfTag(String perfTag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32180")) {
            return (Request) ipChange.ipc$dispatch("32180", new Object[]{this, perfTag});
        }
        mPerfTag = perfTag;
        if (mRequest != null) {
            mRequest.setTag(perfTag);
        }
        return this;
    }

    public Request setPriority(Priority priority) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32196")) {
            return (Request) ipChange.ipc$dispatch("32196", new Object[]{this, priority});
        }
        mPrority = priority;
        return this;
    }

    /**
     * Only takes effect while the request is still composing; later calls leave the value
     * unchanged and still return this.
     */
    public Request setReadCacheOnly(boolean cache_only) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32203")) {
            return (Request) ipChange.ipc$dispatch("32203", new Object[]{this, Boolean.valueOf(cache_only)});
        }
        if (mState == RequestState.Composing) {
            mIsReadCacheOnly = cache_only;
        }
        return this;
    }

    public Request setRequestBody(byte[] body) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32211")) {
            return (Request) ipChange.ipc$dispatch("32211", new Object[]{this, body});
        }
        mRequest.setRequestBody(body);
        return this;
    }

    /**
     * Headers are added to the inner request; a null or empty map is ignored.
     */
    public Request setRequestHeaders(Map<String, String> headers) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32219")) {
            return (Request) ipChange.ipc$dispatch("32219", new Object[]{this, headers});
        }
        if (headers != null && headers.size() > 0) {
            mRequest.addRequestHeaders(headers);
        }

        return this;
    }

    public Request setRequestParam(String key, String value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32225")) {
            return (Request) ipChange.ipc$dispatch("32225", new Object[]{this, key, value});
        }
        mRequest.addRequestParams(key, value);
        return this;
    }

    public Request setRequestParams(Map<String, String> params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32256")) {
            return (Request) ipChange.ipc$dispatch("32256", new Object[]{this, params});
        }
        if (params != null && params.size() > 0) {
            mRequest.addReqeustParams(params);
        }

        return this;
    }

    public Request setRequestPolicy(RetryPolicy policy) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32284")) {
            return (Request) ipChange.ipc$dispatch("32284", new Object[]{this, policy});
        }
        mRequest.setRetryPolicy(policy);
        return this;
    }

    public Request setRequestUrl(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32295")) {
            return (Request) ipChange.ipc$dispatch("32295", new Object[]{this, url});
        }
        mRequest.setUrl(url);
        return this;
    }

    public Request setResponseReceiver(ResponseReceiver receiver) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32316")) {
            return (Request) ipChange.ipc$dispatch("32316", new Object[]{this, receiver});
        }
        mReceiver = receiver;
        return this;
    }

    /**
     * Tags live only on this client and are not forwarded to the inner request.
     */
    public Request setTag(int tagId, Object tag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32320")) {
            return (Request) ipChange.ipc$dispatch("32320", new Object[]{this, Integer.valueOf(tagId), tag});
        }
        mTags.put(tagId, tag);
        return this;
    }

    /**
     * Sets the rewriter on the shared Volley instance, so it affects protocol detection in launch
     * for every request, not just this one.
     */
    public void setUrlRewriter(UrlRewriter rewriter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32331")) {
            ipChange.ipc$dispatch("32331", new Object[]{this, rewriter});
        } else {
            Volley.instance(null).setUrlRewriter(rewriter);
        }
    }

    /**
     * Only a composing request can start. It is queued before the URL check, so an empty URL still
     * gets queued and then fails through the error listener while staying in Composing; with a
     * URL, the receiver is told and the state moves to Waiting.
     */
    public synchronized void start() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32335")) {
            ipChange.ipc$dispatch("32335", new Object[]{this});
        } else if (mState != RequestState.Composing) {
        } else {
            Volley.instance(null).queue().execute(this);
            if (TextUtils.isEmpty(mRequest.getUrl())) {
                Volley.instance(null).delivery().postError(mRequest, new VolleyError("request url is null !"));
                return;
            }
            if (mReceiver != null) {
                mReceiver.onRequestStarted(this);
            }
            mState = RequestState.Waiting;
        }
    }

    /**
     * Stores the trigger thread, then, unless the request is cancelled or paused and unbound,
     * schedules the queue's launch of this request and marks it Triggered.
     */
    protected synchronized void trigger(com.alibaba.doraemon.threadpool.Thread thread) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32345")) {
            ipChange.ipc$dispatch("32345", new Object[]{this, thread});
            return;
        }
        mTriggerThread = thread;
        if (mIsCancel || (mIsPaused && !mBinded2SomeReq)) {
            return;
        }
        thread.start(new Runnable() {

            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "30814")) {
                    ipChange.ipc$dispatch("30814", new Object[]{this});
                    return;
                }
                Volley.instance(null).queue().launch(RequestClient.this);
            }
        });
        mState = RequestState.Triggered;
    }

    /**
     * Removes one occurrence, matching one earlier registration; unknown listeners are ignored.
     */
    @Override
    public void unregisterStatisticsListener(RequestStatisticsListener l) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32353")) {
            ipChange.ipc$dispatch("32353", new Object[]{this, l});
            return;
        }
        synchronized (sStatisticsListeners) {
            sStatisticsListeners.remove(l);
        }
    }

    /**
     * Declaration order is part of the contract, because getState exposes the ordinal.
     */
    enum RequestState {
        Composing, Waiting, Triggered, Started, RequestFinsh, Completed
    }

}
