/*
 * Records per-request network details into NetTrace while OkHttp runs a call: the resolved address
 * list and URL when DNS ends, the peer address once a connection is acquired, and the Via header
 * when response headers arrive. Only requests carrying the trace id header are recorded, and each
 * event creates the entry on demand, so any of them may come first.
 */
package com.alibaba.doraemon.image.network;

import android.text.TextUtils;

import java.net.InetAddress;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpEventListener extends EventListener {

    /**
     * 请求头中携带 TraceId 的键名
     */
    public static final String TRACE_ID = "torch_trace_id";

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        Request request = call.request();
        String traceId = request.header(TRACE_ID);
        if (!TextUtils.isEmpty(traceId)) {
            NetTrace.getInfo(traceId).setUrl(request.url().url().toString())
                    .setDnsResult(inetAddressList);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        String traceId = call.request().header(TRACE_ID);
        if (!TextUtils.isEmpty(traceId) && connection != null &&
                connection.socket() != null &&
                connection.socket().getInetAddress() != null) {
            // The socket's remote address is the one actually chosen from the DNS results.
            NetTrace.getInfo(traceId).setDnsPick(connection.socket().getInetAddress());
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        String traceId = call.request().header(TRACE_ID);
        if (!TextUtils.isEmpty(traceId)) {
            NetTrace.getInfo(traceId)
                    .setVia(response.header("Via"));
        }
    }
}
