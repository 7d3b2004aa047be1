/*
 * Holds a request's result (status code, headers, body stream, length and error text) and can make
 * a separate copy of itself for another consumer. The six-argument constructor builds a successful
 * result and keeps a CacheClient and a Request, so clone can re-read a large body from the cache
 * instead of copying it. The other constructors build failed results.
 * RequestQueue.onRequestFinished calls clone on a finished request's response so that each
 * receiver reads its own body.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.IOException;
import java.util.Map;

public class RequestResponse implements Response {

    private static transient IpChange $ipChange;
    private int mStatusCode;
    private RequestInputStream mRequestInputStream;
    private Map<String, String> mHeaders;
    private String mErrorMsg;
    /**
     * Set to true only by the success constructor. clone picks its copy method from this flag.
     */
    private boolean mIsSuccess = false;
    private long mLength;
    private CacheClient mCacheClient;
    private Request mRequest;

    public RequestResponse(final int statusCode, final RequestInputStream in, final long length, final Map<String, String> headers, final CacheClient client, final Request request) {
        mStatusCode = statusCode;
        mIsSuccess = true;
        mRequestInputStream = in;
        mLength = length;
        mHeaders = headers;
        mCacheClient = client;
        mRequest = request;
    }



    /**
     * Failed result: mIsSuccess stays false and there is no cache client or request, so clone can
     * only copy the body or leave it out.
     */
    public RequestResponse(final int statusCode, final String errorMsg, final RequestInputStream in, final long length, final Map<String, String> headers) {
        mErrorMsg = errorMsg;
        mStatusCode = statusCode;
        mRequestInputStream = in;
        mLength = length;
        mHeaders = headers;
    }

    /**
     * Failed result with no body, a length of 0 and no headers.
     */
    public RequestResponse(final int statusCode, final String errorMsg) {
        this(statusCode, errorMsg, null, 0, null);
    }

    /**
     * Returns a copy whose body can be read separately from this one's, or null when no copy can
     * be made.
     */
    @Override
    public Response clone() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33053")) {
            return (Response) change.ipc$dispatch("33053", new Object[]{this});
        }
        if (mIsSuccess) {
            // Bodies of 1 to 500*1024 = 512000 bytes are copied into a pooled buffer. Example:
            // mLength 512000 is copied, while 512001 or 0 goes to the cache branch. A small body
            // with a null stream reaches the final return null.
            if (mLength > 0 && mLength <= 500 * 1024) {
                if (mRequestInputStream != null) {
                    // 不超过500k的数据我们把他看做小数据，内部处理
                    try {
                        // mark lets the reset in finally rewind the original stream, so this
                        // response's own body can still be read after the copy. The copy's stream
                        // length comes from the pooled buffer's size, while mLength is passed on
                        // unchanged.
                        mRequestInputStream.mark((int) mLength);
                        PooledByteBuffer pooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(mRequestInputStream);
                        return new RequestResponse(mStatusCode, OutInputStream.fromPooledByteBuffer(pooledByteBuffer, pooledByteBuffer.size()), mLength, mHeaders, mCacheClient, mRequest);
                    } catch (Throwable t) {
                        t.printStackTrace();
                        return null;
                    } finally {
                        try {
                            mRequestInputStream.reset();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else if (mCacheClient != null && mRequest != null) {
                // A larger body, or one of unknown length, is read again through the cache client.
                // Without both a client and a request, the method returns null.
                return mCacheClient.onReadData(mRequest);
            }
        } else {
            // 请求失败的数据我们也会拷贝一份，内部使用
            if (mRequestInputStream != null && mLength > 0) {

                try {
                    mRequestInputStream.mark((int) mLength);
                    PooledByteBuffer pooledByteBuffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(mRequestInputStream);
                    return new RequestResponse(mStatusCode, mErrorMsg, OutInputStream.fromPooledByteBuffer(pooledByteBuffer, pooledByteBuffer.size()), mLength, mHeaders);
                } catch (Throwable t) {
                    t.printStackTrace();
                    return new RequestResponse(mStatusCode, mErrorMsg, null, 0, mHeaders);
                } finally {
                    try {
                        mRequestInputStream.reset();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                return new RequestResponse(mStatusCode, mErrorMsg, null, 0, mHeaders);
            }
        }
        return null;
    }

    @Override
    public long dataLength() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33093")) {
            return (Long) change.ipc$dispatch("33093", new Object[]{this});
        }
        return mLength;
    }

    @Override
    public String getErrorDescription() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33108")) {
            return (String) change.ipc$dispatch("33108", new Object[]{this});
        }
        return mErrorMsg;
    }

    @Override
    public RequestInputStream getResponseBody() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33116")) {
            return (RequestInputStream) change.ipc$dispatch("33116", new Object[]{this});
        }
        return mRequestInputStream;
    }

    @Override
    public String getResponseHeader(final String name) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33123")) {
            return (String) change.ipc$dispatch("33123", new Object[]{this, name});
        }
        // Looks up the exact key. Returns null when there are no headers or the name is missing.
        if (mHeaders != null && mHeaders.containsKey(name)) {
            return mHeaders.get(name);
        }
        return null;
    }

    @Override
    public Map<String, String> getResponseHeaders() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33149")) {
            return (Map) change.ipc$dispatch("33149", new Object[]{this});
        }
        return mHeaders;
    }

    @Override
    public int getStatusCode() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33156")) {
            return (Integer) change.ipc$dispatch("33156", new Object[]{this});
        }
        return mStatusCode;
    }

    @Override
    public boolean isSuccess() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33197")) {
            return (Boolean) change.ipc$dispatch("33197", new Object[]{this});
        }
        return mIsSuccess;
    }
}
