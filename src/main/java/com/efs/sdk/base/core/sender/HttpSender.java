package com.efs.sdk.base.core.sender;

import com.efs.sdk.base.core.config.GlobalState;
import com.efs.sdk.base.core.request.LogRequest;
import com.efs.sdk.base.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a prepared request over HTTP and stores the outcome in request.control.response.
 */
public class HttpSender {

    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;

    public HttpResponse send(LogRequest request) {
        HttpResponse response = new HttpResponse();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestProperty("wpk-appid", String.valueOf(GlobalState.appId));
            conn.setRequestProperty("wpk-logtype", String.valueOf(request.logType));
            if (request.getRequestType() == LogRequest.REQUEST_GET) {
                conn.setRequestMethod("GET");
            } else {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getContentType());
                if (request.control.compress) {
                    conn.setRequestProperty("Content-Encoding", "gzip");
                }
                if (request.control.encrypted) {
                    conn.setRequestProperty("wpk-encrypted", "1");
                }
                byte[] body = request.body == null ? new byte[0] : request.body;
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            response.code = conn.getResponseCode();
            InputStream in = response.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                try (InputStream input = in) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = input.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                    response.data = out.toString("UTF-8");
                }
            }
            response.succ = response.code >= 200 && response.code < 300;
        } catch (Exception e) {
            response.succ = false;
            response.msg = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        request.control.response = response;
        return response;
    }
}
