/*
 * Stand-in for com.antfin.cube.platform.handler.ICKRequestHandler (Cube native render engine, the maker's
 * SDK; a host, not served): network responses handed back to the engine.
 */
package com.antfin.cube.platform.handler;

public interface ICKRequestHandler {

    interface ICKHttpResponse {
        int getStatusCode();

        byte[] getData();

        String getErrorCode();

        String getErrorMessage();
    }
}
