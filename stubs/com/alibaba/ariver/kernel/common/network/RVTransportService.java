/*
 * Stand-in for the Ariver mini-app container network API (com.alibaba.ariver, the maker's mini-app
 * container SDK; a host, not served): the container's HTTP service (RVProxy-registered by the host). Default is the container's own transport over HttpURLConnection.
 */
package com.alibaba.ariver.kernel.common.network;

import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public interface RVTransportService {
    RVHttpResponse httpRequest(RVHttpRequest request) throws InterruptedException, ExecutionException, IOException;

    class Default implements RVTransportService {
        @Override
        public RVHttpResponse httpRequest(RVHttpRequest request) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            try {
                connection.setRequestMethod(request.getMethod() == null ? "GET" : request.getMethod().toUpperCase());
                if (request.getTimeout() > 0) {
                    connection.setConnectTimeout(request.getTimeout());
                    connection.setReadTimeout(request.getTimeout());
                }
                byte[] body = request.getRequestData();
                if (body != null && body.length > 0) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                int status = connection.getResponseCode();
                InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                if (in != null) {
                    try (InputStream stream = in) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = stream.read(buffer)) > 0; ) {
                            data.write(buffer, 0, n);
                        }
                    }
                }
                return new RVHttpResponse(status, new ByteArrayInputStream(data.toByteArray()));
            } finally {
                connection.disconnect();
            }
        }
    }
}
