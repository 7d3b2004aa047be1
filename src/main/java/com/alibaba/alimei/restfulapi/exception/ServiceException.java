/*
 * Checked exception for a failed service call. It carries the server's result code and message,
 * optional extra ErrorData, and whether the failure came from the HTTP status rather than the
 * response body. Its message is built as "[errorCode:..., errorDescription: ...]" from the code
 * and message given at construction. Later setters change the fields but not that message.
 */
package com.alibaba.alimei.restfulapi.exception;

import com.alibaba.alimei.restfulapi.response.data.ErrorData;

public class ServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    private static final String ERROR_FORMAT = "[errorCode:%s, errorDescription: %s]";

    private int resultCode;

    private String resultMsg;
    
    /**
     * 一般错误的额外提示信息
     */
    private ErrorData errorData;

    /**
     * 是否http状态码错误
     */
    private boolean httpStatusError;

    public ServiceException(int resultCode, String resultMsg) {
        this(resultCode, resultMsg, null, false);
    }

    public ErrorData getErrorData() {
        return errorData;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }
    
    public boolean isHttpStatusError() {
        return httpStatusError;
    }

    /**
     * No constructor sets this. Parsers attach it after construction, as ReportSpamParser does
     * with parseErrorData.
     */
    public void setErrorData(ErrorData errorData) {
        this.errorData = errorData;
    }

    public void setHttpStatusError(boolean httpStatusError) {
        this.httpStatusError = httpStatusError;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public ServiceException(int resultCode, String resultMsg, boolean httpStatusError) {
        this(resultCode, resultMsg, null, httpStatusError);
    }

    /**
     * The other constructors delegate here. throwable becomes the cause and may be null.
     */
    public ServiceException(int resultCode, String resultMsg, Throwable throwable, boolean httpStatusError) {
        super(String.format(ERROR_FORMAT, resultCode, resultMsg), throwable);
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.httpStatusError = httpStatusError;
    }
}
