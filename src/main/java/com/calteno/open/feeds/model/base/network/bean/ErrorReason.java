/*
 * Describes a failed request as a code string, a message and an optional extra object, marked as
 * either a network or a data failure. Instances can only be made through the two factories, since
 * the constructor is private, but the setters can change every field afterwards.
 */
package com.calteno.open.feeds.model.base.network.bean;

public class ErrorReason {
    /**
     * These are preset code strings, but the factories accept any code, so nothing limits a reason
     * to these values.
     */
    public static final String UNKNOWN = "1";
    public static final String CONTENT_OFFLINE = "15";
    public static final String ILLEGAL_DATA = "-1001";
    public static final String REQUEST_RESTRICTED = "-1002";
    public static final String OUT_OF_MEMORY = "-1003";
    private String errorCode;
    private String message;
    private Object extra;
    /**
     * Only the chosen factory sets this: dataError leaves it false and netError sets it true.
     */
    private boolean netError;

    public static ErrorReason dataError(String code, String msg) {
        ErrorReason reason = new ErrorReason();
        reason.errorCode = code;
        reason.message = msg;
        reason.netError = false;
        return reason;
    }

    public static ErrorReason netError(String code, String msg) {
        ErrorReason reason = new ErrorReason();
        reason.errorCode = code;
        reason.message = msg;
        reason.netError = true;
        return reason;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Object getExtra() {
        return extra;
    }

    public String getMessage() {
        return message;
    }

    public boolean isNetError() {
        return netError;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNetError(boolean netError) {
        this.netError = netError;
    }

    private ErrorReason() {
    }

    /**
     * Extra and the net flag are left out, so two reasons that differ only in those fields print
     * the same.
     */
    @Override public String toString() {
        return "code : " + this.errorCode + " msg : " + this.message;
    }
}
