/*
 * Stand-in for com.antfin.cube.platform.handler.ICKExceptionHandler (Cube native render engine, the maker's
 * SDK; a host, not served).
 */
package com.antfin.cube.platform.handler;

public interface ICKExceptionHandler {
    void error(CKException exception);
}
