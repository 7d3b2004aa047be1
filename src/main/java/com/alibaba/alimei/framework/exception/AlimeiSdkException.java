/*
 * Checked exception that pairs an SDKError with at most one cause kind: a server ServiceException,
 * a NetworkException, or a common-protocol error code. Instances come only from the static
 * buildSdkException factories, and each factory picks a private constructor that records which
 * cause kind is set. The getters then branch on which of those fields is non-null to build
 * messages, RPC codes and error-kind checks. A ServiceException's session id can be attached as
 * ExceptionDataModel.
 */
package com.alibaba.alimei.framework.exception;

import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.response.data.ErrorData;

public class AlimeiSdkException extends Exception {
    private static final long serialVersionUID = 1L;

    private final SDKError mApiError;

    /**
     * At most one of these two is non-null, since each is set only by its own constructor; the
     * getters test the service exception first.
     */
    private ServiceException mServiceException = null;
    private NetworkException mNetworkException = null;

    private ExceptionDataModel exceptionData = null;

    /**
     * Set true by the constructor that takes a code string, but setIsCommonProtocolError can
     * change it later without touching mCommonProtocolError.
     */
    private boolean mIsCommonProtocolError;
    private String mCommonProtocolError = null;

    private AlimeiSdkException(SDKError apiError) {
        super(apiError.toString());
        mApiError = apiError;
    }

    private AlimeiSdkException(SDKError apiError, Throwable throwable) {
        super(apiError.toString(), throwable);
        mApiError = apiError;
    }

    private AlimeiSdkException(SDKError apiError, ServiceException serviceException) {
        // The message comes from the server result rather than the SDKError, so result code 500
        // with message "busy" gives "500:busy".
        super(serviceException.getResultCode() + ":" + serviceException.getResultMsg(), serviceException);

        mApiError = apiError;
        mServiceException = serviceException;
    }

    /**
     * @param apiError 用来构造常规协议类型异常
     * @param cpErrorCode
     * @param cause    异常错误（Json或http协议）
     */
    private AlimeiSdkException(SDKError apiError, String cpErrorCode, Throwable cause) {
        // Delegates to the Throwable constructor, so the message is the SDKError's toString and
        // the cause is kept as given.
        this(apiError, cause);

        mCommonProtocolError = cpErrorCode;

        mIsCommonProtocolError = true;
    }

    private AlimeiSdkException(SDKError apiError, NetworkException throwable) {
        // Unlike the other constructors, this one uses getErrorMsg rather than toString for the
        // message.
        super(apiError.getErrorMsg(), throwable);
        mApiError = apiError;
        mNetworkException = throwable;
    }

    public static AlimeiSdkException buildSdkException(SDKError apiError) {
        return new AlimeiSdkException(apiError);
    }

    public static AlimeiSdkException buildSdkException(SDKError apiError, Throwable throwable) {
        return new AlimeiSdkException(apiError, throwable);
    }

    public static AlimeiSdkException buildSdkException(ServiceException serviceException) {
        // Always tagged RpcBusinessError, so isRpcBusinessError returns true for exceptions built
        // here.
        AlimeiSdkException sdkException = new AlimeiSdkException(SDKError.RpcBusinessError, serviceException);
        ErrorData error = serviceException.getErrorData();
        // Without ErrorData the exception data stays null, so callers of getExceptionData must
        // handle null.
        if(error != null) {
            ExceptionDataModel exceptionData = new ExceptionDataModel();
            exceptionData.setSessionId(error.getSessionId());
            sdkException.setExceptionData(exceptionData);
        }
        return sdkException;
    }

    public static AlimeiSdkException buildSdkException(NetworkException ioException) {
        return new AlimeiSdkException(SDKError.NetworkError, ioException);
    }

    /**
     * @param apiError 用来构造常规协议类型异常
     * @param cause    异常错误（Json或http协议）
     */
    public static AlimeiSdkException buildSdkException(SDKError apiError, String cpErrorCode, Throwable cause) {
        return new AlimeiSdkException(apiError, cpErrorCode, cause);
    }


    public SDKError getApiError() {
        return mApiError;
    }

    /**
     * 业务错误描述
     */
    public String getErrorMsg() {

        // Sources are checked in priority order: server result, network failure, common-protocol
        // code, then the bare SDKError formatted as "code: message", with a space after the colon.
        if (mServiceException != null) {
            return mServiceException.getResultCode() + ":" + mServiceException.getResultMsg();
        } else if (mNetworkException != null) {
            return SDKError.NetworkError.getErrorMsg() + ":" + mNetworkException.getMessage();
        } else if (mCommonProtocolError != null) {
            return mCommonProtocolError;
        } else {
            return mApiError.getErrorCode() + ": " + mApiError.getErrorMsg();
        }
    }

    public ExceptionDataModel getExceptionData() {
        return exceptionData;
    }

    /**
     * RPC业务错误描述
     */
    public String getRpcBusinessError() {
        // Uses the same priority as getErrorMsg, but skips the common-protocol code and returns
        // only message text without result codes.
        if (mServiceException != null) {
            return mServiceException.getResultMsg();

        } else if (mNetworkException != null) {
            return SDKError.NetworkError.getErrorMsg();
        } else if (mApiError != null) {
            return mApiError.getErrorMsg();

        }

        return null;
    }

    /**
     * RPC接口返回的异常码
     */
    public int getRpcResultCode() {
        // -1 signals that no server result is attached.
        return mServiceException == null ? -1 : mServiceException.getResultCode();
    }

    /**
     * RPC接口返回错误信息
     */
    public String getRpcResultMsg() {
        return mServiceException == null ? null : mServiceException.getResultMsg();
    }

    /**
     * 是否常规协议错误
     */
    public boolean isCommonProtocolError() {
        return mIsCommonProtocolError;
    }

    /**
     * 判断是否http协议错误
     */
    public boolean isHttpStatusError() {
        return mServiceException == null ? false : mServiceException.isHttpStatusError();
    }

    /**
     * 判断是否网络错误
     */
    public boolean isNetworkError() {
        // Needs both the NetworkError tag and a stored NetworkException, so
        // buildSdkException(SDKError.NetworkError) alone yields false.
        return SDKError.NetworkError.equals(mApiError) && mNetworkException != null;
    }

    /**
     * 判断是否RPC接口错误
     */
    public boolean isRpcBusinessError() {
        return SDKError.RpcBusinessError.equals(mApiError) && mServiceException != null;
    }

    public void setExceptionData(ExceptionDataModel exceptionData) {
        this.exceptionData = exceptionData;
    }

    /**
     * 设置是否常规协议错误
     */
    public void setIsCommonProtocolError(boolean isCommonProtocolError) {
        // Changes only the flag; getErrorMsg still depends on whether a code string was stored.
        mIsCommonProtocolError = isCommonProtocolError;
    }
}
