// Stand-in for the Weex SDK default http adapter (com.taobao.weex:weex_sdk, not served): sends the
// request with HttpURLConnection on a background thread.
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultWXHttpAdapter implements IWXHttpAdapter {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    @Override
    public void sendRequest(final WXRequest request, final OnHttpListener listener) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                WXResponse response = new WXResponse();
                if (listener != null) {
                    listener.onHttpStart();
                }
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(request.url).openConnection();
                    connection.setConnectTimeout(request.timeoutMs);
                    connection.setReadTimeout(request.timeoutMs);
                    connection.setRequestMethod(request.method == null ? "GET" : request.method.toUpperCase());
                    if (request.paramMap != null) {
                        for (Map.Entry<String, String> entry : request.paramMap.entrySet()) {
                            connection.setRequestProperty(entry.getKey(), entry.getValue());
                        }
                    }
                    if (request.body != null && !"GET".equalsIgnoreCase(request.method)) {
                        connection.setDoOutput(true);
                        OutputStream out = connection.getOutputStream();
                        out.write(request.body.getBytes("UTF-8"));
                        out.close();
                    }
                    int code = connection.getResponseCode();
                    if (listener != null) {
                        listener.onHeadersReceived(code, connection.getHeaderFields());
                    }
                    response.statusCode = String.valueOf(code);
                    if (code >= 200 && code <= 299) {
                        response.originalData = readAll(connection.getInputStream(), listener);
                    } else {
                        InputStream err = connection.getErrorStream();
                        response.errorMsg = err == null ? "" : new String(readAll(err, null), "UTF-8");
                    }
                } catch (IOException | RuntimeException e) {
                    response.statusCode = "-1";
                    response.errorCode = "-1";
                    response.errorMsg = e.getMessage();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (listener != null) {
                    listener.onHttpFinish(response);
                }
            }
        });
    }

    private static byte[] readAll(InputStream in, OnHttpListener listener) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                if (listener != null) {
                    listener.onHttpResponseProgress(out.size());
                }
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
