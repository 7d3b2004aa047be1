/*
 * Stand-in for com.antfin.cube.platform.handler.ICKRequestHandler (Cube native render engine, the maker's
 * SDK; a host, not served): the engine's network requests, answered by the
 * host app's handler.
 */
package com.antfin.cube.platform.handler;

public interface ICKRequestHandler {

    void sendRequest(ICKHttpRequest request, ICKOnHttpListener listener);

    /** A request of the engine; its parameters carry the app and page instance ids. */
    interface ICKHttpRequest {
        String getUrl();

        String getMethod();

        byte[] getBody();

        int getTimeouts();

        java.util.Map<String, Object> getParameters();
    }

    interface ICKOnHttpListener {
        void onHttpFinish(ICKHttpResponse response);
    }

    interface ICKHttpResponse {
        int getStatusCode();

        byte[] getData();

        String getErrorCode();

        String getErrorMessage();
    }
}
