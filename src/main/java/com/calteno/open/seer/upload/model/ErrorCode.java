/*
 * Integer error codes for upload results.
 */
package com.calteno.open.seer.upload.model;

public class ErrorCode {
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_JSON_PARSE = -2;
    public static final int ERROR_OTHERS = 500;
}
