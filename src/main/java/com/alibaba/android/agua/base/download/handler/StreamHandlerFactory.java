/*
 * Picks the stream handler for a request by its callback data type: Memory gives an in-memory
 * handler and File gives a file-writing handler.
 */
package com.alibaba.android.agua.base.download.handler;

import com.alibaba.android.agua.export.base.adapter.DownloadRequest;
import com.alibaba.android.agua.export.base.adapter.NetworkRequest;
import com.alibaba.android.agua.util.AssertUtil;

/**
 * @Descroption 工厂类
 **/
@Deprecated
public class StreamHandlerFactory {

    /**
     * Returns null for a null request, a null type or an unknown type; File requests must be
     * DownloadRequest instances or the cast throws.
     */
    public static IInputStreamHandler generateStreamHandler(NetworkRequest request) {
        IInputStreamHandler streamHandler = null;
        if (request != null && request.getCallbackDataType() != null) {
            switch (request.getCallbackDataType()) {
                case Memory: streamHandler = new MemoryStreamHandler(request); break;
                case File: streamHandler = new DownloadStreamHandler((DownloadRequest)request); break;
                default: AssertUtil.fail("Unknown CallabackDataType: " + request.getCallbackDataType()); break;
            }
        }
        return streamHandler;
    }
}
