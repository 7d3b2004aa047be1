/*
 * Wraps one HttpURLConnection as an IHttpRequest: setters write the method, headers and body
 * straight onto it, and sendHttpRequest connects, reads the whole reply on the calling thread and
 * reports it to an observer. Results go out as one onHttpBodyReceived call with the full body, or
 * as onHttpError with the HTTP code, or with -1 for an I/O failure.
 */
package com.calteno.open.feeds.model.api.network.client.android;

import android.os.Looper;

import com.calteno.open.feeds.model.api.network.client.IHttpEventObserver;
import com.calteno.open.feeds.model.api.network.client.IHttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * Android Http request based on HttpUrlConnect
 *
 */
public class InfoFlowUrlConnection implements IHttpRequest {
    private HttpURLConnection connection;

    public InfoFlowUrlConnection(String sourceUrl) {
        try {
            URL url = new URL(sourceUrl);
            connection = (HttpURLConnection) url.openConnection();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void addHttpHeader(String field, String value) {
        connection.setRequestProperty(field, value);
    }

    public void sendHttpRequest(IHttpEventObserver httpEventObserver) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Blocks on network I/O, so it refuses to run on the main looper's thread.
            throw new RuntimeException("Do not send a network request in main thread!");
        }
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutput = null;
        try {
            connection.connect();
            int code = connection.getResponseCode();
            // Only 200 counts as success; any other code, e.g. 204 or 304, goes to onHttpError
            // with that code and message, and no body is read.
            if (code != HttpURLConnection.HTTP_OK) {
                httpEventObserver.onHttpError(code, connection.getResponseMessage());
                return;
            }
            inputStream = connection.getInputStream();
            // With Accept-Encoding set by hand the connection no longer unzips the body itself.
            if ("gzip".equalsIgnoreCase(connection.getContentEncoding())) {
                inputStream = new GZIPInputStream(inputStream);
            }
            byteArrayOutput = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count = 0;
            // read returns -1 at end of stream, ending the loop; each pass copies up to 1024
            // bytes.
            while ((count = inputStream.read(buffer)) > 0) {
                byteArrayOutput.write(buffer, 0, count);
            }
            httpEventObserver.onHttpBodyReceived(byteArrayOutput.toByteArray(), byteArrayOutput.size());
        } catch (IOException e) {
            // I/O failures, including timeouts, are reported with status -1 and the exception
            // message.
            httpEventObserver.onHttpError(-1, e.getLocalizedMessage());
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (byteArrayOutput != null) {
                    byteArrayOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setHttpAcceptEncoding(String httpAcceptEncoding) {
        connection.setRequestProperty("Accept-Encoding", httpAcceptEncoding);
    }

    @Override
    public void setHttpBody(byte[] body) {
        try {
            // Opening the output stream starts the request, so the method and all headers must be
            // set before this call; the body is written here, not in sendHttpRequest.
            connection.setDoOutput(true);
            OutputStream outputStream = connection.getOutputStream();
            outputStream.write(body);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setHttpContentType(String contentType) {
        connection.setRequestProperty("Content-Type", contentType);
    }

    @Override
    public void setHttpMethod(String httpMethod) {
        try {
            connection.setRequestMethod(httpMethod);
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
    }

    /**
     * The same value in milliseconds bounds both connecting and each read; zero means no timeout
     * for HttpURLConnection.
     */
    public void setTimeOut(int timeOut) {
        connection.setConnectTimeout(timeOut);
        connection.setReadTimeout(timeOut);
    }
}
