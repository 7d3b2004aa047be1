/*
 * Holds a status code string with an optional message, and the setters can change both later.
 */
package com.calteno.open.feeds.model.base.network.bean;

public class Status {

    public Status(String status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Leaves message null, and the no-argument constructor leaves both fields null.
     */
    public Status(String status) {
        this.status = status;
    }

    public Status() {
    }

    public static final String SUCCESS_STATUS = "0";

    public static final String FAILED_11 = "11";
    public static final String FAILED_14 = "14";
    public static final String FAILED_13 = "13";

    private String status;

    private String message;

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
