package com.alibaba.alimei.restfulapi.request.data;

/**
 * The reply of the account owner to an invitation carried by a calendar item: the participation
 * status (ACCEPTED, DECLINED, TENTATIVE), an optional comment, and whether the reply is mailed to
 * the organizer.
 */
public class CalendarResponseData {

    public static final String STATUS_ACCEPTED = "ACCEPTED";
    public static final String STATUS_DECLINED = "DECLINED";
    public static final String STATUS_TENTATIVE = "TENTATIVE";

    public String status;

    public String comment;

    public boolean sendResponse = true;

    public CalendarResponseData() {
    }

    public CalendarResponseData(String status, String comment, boolean sendResponse) {
        this.status = status;
        this.comment = comment;
        this.sendResponse = sendResponse;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isSendResponse() {
        return sendResponse;
    }

    public void setSendResponse(boolean sendResponse) {
        this.sendResponse = sendResponse;
    }

    @Override
    public String toString() {
        return "CalendarResponseData [status=" + status + ", comment=" + comment + ", sendResponse="
                + sendResponse + "]";
    }
}
