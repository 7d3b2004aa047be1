/*
 * Stand-in for com.antfin.cube.platform.handler.CKException (Cube native render engine, the maker's SDK;
 * a host, not served): an error the engine reports for an app instance and page.
 */
package com.antfin.cube.platform.handler;

public class CKException extends Exception {
    private final String appInstanceId;
    private final String pageInstanceId;

    public CKException(String message, String appInstanceId, String pageInstanceId) {
        super(message);
        this.appInstanceId = appInstanceId;
        this.pageInstanceId = pageInstanceId;
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public String getPageInstanceId() {
        return pageInstanceId;
    }

    @Override
    public String toString() {
        return "CKException{msg=" + getMessage() + ", app=" + appInstanceId + ", page=" + pageInstanceId + "}";
    }
}
