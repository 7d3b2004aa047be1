/*
 * Holds an error code, a message and an optional extra object. The constructor is private, so
 * instances come only from the static error factory, which leaves extra null. Setters can change
 * any field afterwards, and toString joins code and message for logging.
 */
package com.alibaba.android.dingtalkbase.rpc.wrapper;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class Error {
    private static transient IpChange $ipChange;
    private String errorCode;
    private String message;
    private Object extra;

    private Error() {
    }

    /**
     * Either argument may be null: error(null, "x") prints as "code : null msg : x".
     */
    public static Error error(String errorCode, String message) {
        if (AndroidInstantRuntime.support($ipChange,"43643")) {
            return (Error) $ipChange.ipc$dispatch("43643",new Object[]{errorCode,message});
        }
        Error error = new Error();
        error.errorCode = errorCode;
        error.message = message;
        return error;
    }

    public String getErrorCode() {
        if (AndroidInstantRuntime.support($ipChange,"43646")) {
            return (String) $ipChange.ipc$dispatch("43646",new Object[]{this});
        }
        return errorCode;
    }

    /**
     * Null unless setExtra was called; callers cast it back to whatever type they stored.
     */
    public Object getExtra() {
        if (AndroidInstantRuntime.support($ipChange,"43650")) {
            return $ipChange.ipc$dispatch("43650",new Object[]{this});
        }
        return extra;
    }

    public String getMessage() {
        if (AndroidInstantRuntime.support($ipChange,"43653")) {
            return (String) $ipChange.ipc$dispatch("43653",new Object[]{this});
        }
        return message;
    }

    public void setErrorCode(String errorCode) {
        if (AndroidInstantRuntime.support($ipChange,"43657")) {
            $ipChange.ipc$dispatch("43657",new Object[]{this,errorCode});
            return;
        }
        this.errorCode = errorCode;
    }

    public void setExtra(Object extra) {
        if (AndroidInstantRuntime.support($ipChange,"43659")) {
            $ipChange.ipc$dispatch("43659",new Object[]{this,extra});
            return;
        }
        this.extra = extra;
    }

    public void setMessage(String message) {
        if (AndroidInstantRuntime.support($ipChange,"43663")) {
            $ipChange.ipc$dispatch("43663",new Object[]{this,message});
            return;
        }
        this.message = message;
    }

    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange,"43667")) {
            return (String) $ipChange.ipc$dispatch("43667",new Object[]{this});
        }
        // For example, error("90002", "time_out") gives "code : 90002 msg : time_out"; extra is
        // never included.
        return "code : " + errorCode + " msg : " + message;
    }
}
