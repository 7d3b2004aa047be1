package com.alibaba.doraemon.impl.request;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.RetryPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Base of every request handled by the dispatchers. It holds the url, method, body, cache
 * settings and listeners, and the owning {@link RequestClient}.
 *
 * @param <T> type of the parsed result
 */
public abstract class VolleyRequest<T> {

    /** HTTP methods. */
    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
    }

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private int mMethod = Method.GET;
    private String mUrl;
    private String mRedirectUrl;
    private String mCacheKey;
    private String mAuthNotifyUrl;
    private Object mTag;
    private RequestClient mRequest;
    private CacheClient mCacheClient;
    private RetryPolicy mRetryPolicy;
    private Cache.Entry mCacheEntry;
    private boolean mShouldCache = true;
    private boolean mSurpportRange = false;
    private volatile boolean mCanceled = false;
    private boolean mResponseDelivered = false;
    private volatile boolean mFinished = false;
    private long mStartTime;
    private int mTrafficStatsTag;

    protected VolleyResponse.Listener<T> mListener;
    private VolleyResponse.ErrorListener mErrorListener;

    public VolleyRequest() {
    }

    public void setListener(VolleyResponse.Listener<T> listener) {
        mListener = listener;
    }

    public void setErrorListener(VolleyResponse.ErrorListener listener) {
        mErrorListener = listener;
    }

    public void setRequest(RequestClient request) {
        mRequest = request;
    }

    /** The client that owns this request. */
    public RequestClient getRequest() {
        return mRequest;
    }

    public void setMethod(int method) {
        mMethod = method;
    }

    public int getMethod() {
        return mMethod;
    }

    public void setUrl(String url) {
        mUrl = url;
        mRedirectUrl = null;
        mTrafficStatsTag = findDefaultTrafficStatsTag(url);
    }

    public String getUrl() {
        return mUrl;
    }

    /** Location of a 301/302 answer; the next send goes there. */
    public void setRedirectUrl(String redirectUrl) {
        mRedirectUrl = redirectUrl;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    /** The explicit cache key, or the url when none was set. */
    public String getCacheKey() {
        return TextUtils.isEmpty(mCacheKey) ? mUrl : mCacheKey;
    }

    public void setAuthNotifyUrl(String authNotifyUrl) {
        mAuthNotifyUrl = authNotifyUrl;
    }

    public String getAuthNotifyUrl() {
        return mAuthNotifyUrl;
    }

    public void setCacheClient(CacheClient cacheClient) {
        mCacheClient = cacheClient;
    }

    public CacheClient getCacheClient() {
        return mCacheClient;
    }

    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public void setCacheEntry(Cache.Entry entry) {
        mCacheEntry = entry;
    }

    /** Cache entry whose validators go into conditional headers, or null. */
    public Cache.Entry getCacheEntry() {
        return mCacheEntry;
    }

    public void setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
    }

    public boolean shouldCache() {
        return mShouldCache;
    }

    public void setSurpportRange(boolean surpportRange) {
        mSurpportRange = surpportRange;
    }

    public boolean isSurpportRange() {
        return mSurpportRange;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public int getTrafficStatsTag() {
        return mTrafficStatsTag;
    }

    private static int findDefaultTrafficStatsTag(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                String host = uri.getHost();
                if (host != null) {
                    return host.hashCode();
                }
            }
        }
        return 0;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public void markDelivered() {
        mResponseDelivered = true;
    }

    public boolean hasHadResponseDelivered() {
        return mResponseDelivered;
    }

    /** Records a step of the request's life in the debug log. */
    public void addMarker(String tag) {
        if (VolleyLog.DEBUG) {
            VolleyLog.v("%s %s", tag, mUrl);
        }
    }

    /** Marks the request as done; the reason is logged as the last marker. */
    void finish(String tag) {
        mFinished = true;
        addMarker(tag);
    }

    public boolean isFinished() {
        return mFinished;
    }

    /** Extra headers of the request. */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /** Form parameters of the request, or null. */
    protected Map<String, String> getParams() {
        return null;
    }

    public byte[] getPostBody() throws AuthFailureError {
        return getBody();
    }

    /** The body to send: the form-encoded parameters, or null when there are none. */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params != null && params.size() > 0) {
            return encodeParameters(params, DEFAULT_PARAMS_ENCODING);
        }
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + DEFAULT_PARAMS_ENCODING;
    }

    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (encodedParams.length() > 0) {
                    encodedParams.append('&');
                }
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), paramsEncoding));
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }

    /** Turns the raw response into a parsed result. */
    protected abstract VolleyResponse<T> parseNetworkResponse(NetworkResponse response);

    /** Lets a subclass turn a network error into a more specific one. */
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        return volleyError;
    }

    /** Gives the parsed result to the listener. */
    protected abstract void deliverResponse(int statusCode, T response, long length, Map<String, String> headers);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    /** Reports download progress to the listener. */
    public void deliverProgress(long total, long current) {
        if (mListener != null) {
            mListener.onProgressChange(total, current);
        }
    }

    @Override
    public String toString() {
        return (mCanceled ? "[X] " : "[ ] ") + mUrl + " " + mTag;
    }
}
