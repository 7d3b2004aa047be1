/*
 * Probes one URL with a blocking HTTP request on the calling thread and reports through the
 * callback whether the server answered with status 200. The constructor fixes the connect timeout
 * in milliseconds and the target URL. connectDetect opens the connection, sends the app's web-view
 * user agent, reads the status code and disconnects in the finally block.
 */
package com.alibaba.android.dingtalkbase.netinspect;

import com.alibaba.android.dingtalkbase.DingtalkBase;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDetector {

    public interface HttpDetectCallback {
        void callback(boolean httpOK);
    }

    private int timeout;
    private String url;

    public HttpDetector(int timeout, String url) {
        this.timeout = timeout;
        this.url = url;
    }

    /**
     * When callback is null nothing is requested at all; otherwise the callback gets false for any
     * non-200 status, a malformed URL or an I/O failure.
     */
    public void connectDetect(final HttpDetectCallback callback) {
        if (callback != null) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(this.url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(timeout);
                connection.setRequestProperty("User-Agent",
                        DingtalkBase.getInstance().getBaseDDContext().getWKUserAgent());
                // Asks the server to close the connection, so the socket is not kept alive for
                // reuse after the probe.
                connection.setRequestProperty("Connection", "close");

                // getResponseCode performs the actual connect and request, so the timeout and
                // headers set above must be in place before this call.
                int responseCode = connection.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    callback.callback(true);
                } else {
                    callback.callback(false);
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                callback.callback(false);
            } catch (IOException e) {
                e.printStackTrace();
                callback.callback(false);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
