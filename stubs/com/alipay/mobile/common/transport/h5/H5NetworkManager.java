/*
 * Stand-in for the mPaaS network transport (com.alipay.mobile.common.transport, the maker's SDK; a
 * host, not served). Sends each request on a pool thread over HttpURLConnection; cancelling
 * the future interrupts it.
 */
package com.alipay.mobile.common.transport.h5;

import android.content.Context;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.HeaderGroup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class H5NetworkManager {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public H5NetworkManager(Context context) {
    }

    public Future enqueue(final H5HttpUrlRequest request) {
        return POOL.submit(() -> {
            try {
                H5HttpUrlResponse response = send(request);
                if (request.callback != null) {
                    request.callback.onPostExecute(request, response);
                }
                return response;
            } catch (Exception e) {
                if (request.callback != null) {
                    request.callback.onFailed(request, -1, String.valueOf(e));
                }
                throw e;
            }
        });
    }

    private static H5HttpUrlResponse send(H5HttpUrlRequest request) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            conn.setRequestMethod(request.method);
            conn.setConnectTimeout(request.timeout);
            conn.setReadTimeout(request.timeout);
            for (Header header : request.headers) {
                conn.addRequestProperty(header.getName(), header.getValue());
            }
            if (request.entity != null) {
                conn.setDoOutput(true);
                if (request.entity.getContentType() != null) {
                    conn.setRequestProperty("Content-Type", request.entity.getContentType().getValue());
                }
                long length = request.entity.getContentLength();
                if (length >= 0) {
                    conn.setFixedLengthStreamingMode(length);
                }
                try (OutputStream out = conn.getOutputStream()) {
                    request.entity.writeTo(out);
                }
            }
            int code = conn.getResponseCode();
            HeaderGroup headers = new HeaderGroup();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                if (entry.getKey() != null) {
                    for (String value : entry.getValue()) {
                        headers.addHeader(new BasicHeader(entry.getKey(), value));
                    }
                }
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = stream.read(buffer)) != -1) {
                        body.write(buffer, 0, n);
                    }
                }
            }
            return new H5HttpUrlResponse(code, headers, new ByteArrayInputStream(body.toByteArray()));
        } finally {
            conn.disconnect();
        }
    }
}
