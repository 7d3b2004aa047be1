package com.alibaba.alimei.restfulapi.response.data;

/**
 * "errorData" of a failed mail service answer (read with Gson).
 */
public class ErrorData {

    private String sessionId;

    private String errorDetail;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
