/*
 * Plain holder of an error code and message, built by CSpaceRpcError. It does not extend
 * Throwable, so it is returned rather than thrown.
 */
package com.alibaba.dingtalk.cspace.idl.exception;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.dingtalk.cspace.R;

public class DentryException {
    public String errorCode;
    public String errorMsg;

    public DentryException() {
    }

    @NonNull
    public static DentryException checkUploadException(DentryException dException) {
        if (dException != null && !TextUtils.isEmpty(dException.errorMsg)) {
            return dException;
        }
        return new DentryException("", DingtalkBase.getInstance().getApplication().getString(R.string.msg_space_upload_failed));
    }

    public DentryException(String code, String msg) {
        this.errorCode = code;
        this.errorMsg = msg;
    }
}
