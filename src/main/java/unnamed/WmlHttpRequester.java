package unnamed;

import java.util.Map;

/**
 * Sends a GET request for the mini app runtime.
 */
public interface WmlHttpRequester {

    interface HttpListener {
        /** The status code ("-1" when the request failed) and the body. */
        void onHttpFinish(String statusCode, byte[] data);
    }

    void sendRequest(String url, Map<String, String> headers, HttpListener httpListener);
}
