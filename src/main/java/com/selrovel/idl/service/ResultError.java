package com.selrovel.idl.service;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

/**
 * Error body of a failed call: a code and a readable reason.
 */
public class ResultError implements Marshal {

    @FieldId(1)
    public String code;

    @FieldId(2)
    public String reason;

    /** Extra detail of the failure, such as the traffic-control content a blocked call carries. */
    @FieldId(3)
    public String moreInfo;

    public ResultError() {
    }

    public ResultError(String code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    public String code() {
        return code;
    }

    public String reason() {
        return reason;
    }

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                code = value == null ? null : String.valueOf(value);
                break;
            case 2:
                reason = value == null ? null : String.valueOf(value);
                break;
            case 3:
                moreInfo = value == null ? null : String.valueOf(value);
                break;
            default:
                break;
        }
    }

    @Override
    public String toString() {
        return "ResultError{code=" + code + ", reason=" + reason + "}";
    }
}
