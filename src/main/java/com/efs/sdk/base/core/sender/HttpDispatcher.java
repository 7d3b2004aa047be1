package com.efs.sdk.base.core.sender;

import com.efs.sdk.base.core.report.ReportManager;
import com.efs.sdk.base.core.request.LogRequest;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.http.HttpResponse;

/**
 * Sends prepared requests; a log that could not be sent is kept in the cache for the next round
 * of LogSendHandler. (HttpDispatcher$1 is the queued send; this class has no anonymous classes.)
 */
public class HttpDispatcher {

    public static final class Holder {
        private static final HttpDispatcher INSTANCE = new HttpDispatcher();

        public static HttpDispatcher getInstance() {
            return INSTANCE;
        }
    }

    public final HttpSender sender = new HttpSender();

    public HttpResponse dispatch(LogRequest request) {
        HttpResponse response = sender.send(request);
        if (!response.succ && request.type == LogRequest.TYPE_LOG && request.raw != null) {
            Log.d("WPK.Dispatcher", "send failed, cached: " + response);
            ReportManager.Holder.getInstance().cache(request);
        }
        return response;
    }
}
