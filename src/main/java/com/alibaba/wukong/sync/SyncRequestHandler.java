/*
 * Base request handler that adds the config filter and records its start time at construction.
 * When caught gets a request-timeout or network-broken error, it rebuilds the request and queues
 * its URL, payload, key, headers, start time and extras as a SyncRecord on SyncDispatcher for a
 * later retry. Every failure then reaches onException, which subclasses override.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.sync.upstream.AbsConfigDelegate;
import com.alibaba.wukong.sync.upstream.SyncDispatcher;
import com.alibaba.wukong.sync.upstream.SyncKeys;
import com.alibaba.wukong.sync.upstream.SyncRecord;
import com.selrovel.idl.client.BaseRequestHandler;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;

import java.util.Map;

/**
 * Request人工实现基类。<br/>
 *
 * 用于两个目的：<br/>
 * 1. 进行同步请求的过滤<br/>
 * 2. 监测同步请求失败，进行现场保存，确保下次继续重做。<br/>
 *
 */
public abstract class SyncRequestHandler<T> extends BaseRequestHandler<T> {
    protected long mStartTime;
    protected Map<String, String> mExtras;

    public SyncRequestHandler() {
        this(null);
    }

    public SyncRequestHandler(Map<String, String> extras) {
        addBeforeFiler(AbsConfigDelegate.create());
        // Taken at construction, not at send time; it becomes the record's time.
        mStartTime = System.currentTimeMillis();
        mExtras = extras;
    }

    @Override
    public final void caught(ResultError error, Throwable e) {
        if (error != null) {
            String code = error.code;

            // Add sync item
            String socket = "" + Constants.Status.REQUEST_TIMEOUT.code;
            String network = "" + Constants.Status.NETWORK_BROKEN.code;
            // ResultError.code is a String, so the status codes are turned into decimal strings
            // before comparing.
            if (socket.equals(code) || network.equals(code)) {
                Request request = getRequestBuilder().build();
                if (request != null) {
                    String key = SyncKeys.generate(request.payload());
                    // A null key from SyncKeys means the payload is not kept for retry.
                    if (key != null) {
                        SyncRecord record = new SyncRecord();
                        record.setUrl(request.url());
                        record.setPayload(request.payload());
                        record.setKey(key);
                        record.setHeaders(request.getHeaders());
                        record.setTime(mStartTime);
                        record.setExtras(mExtras);

                        // The dispatcher is started only when it accepted the item.
                        if (SyncDispatcher.getInstance().enqueue(new SyncDispatcher.Item(record))) {
                            SyncDispatcher.getInstance().start();
                        }
                    }
                }
            }

            onException(error.code, error.reason);
        } else {
            // A null error is reported with the UNKNOWN status code and "unknown error".
            onException("" + Constants.Status.UNKNOWN.code, "unknown error");
        }
    }

    public void onException(String errorCode, String reason) {
    }
}
