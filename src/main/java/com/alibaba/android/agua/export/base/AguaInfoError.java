package com.alibaba.android.agua.export.base;

import com.alibaba.android.agua.model.bean.AguaFormat;

/**
 * AguaInfo delivered when fetching a namespace failed; it has no data and carries the error code.
 */
public class AguaInfoError extends AguaInfo {

    private final String errorCode;

    public AguaInfoError(String errorCode, String namespace) {
        super(AguaFormat.NORMAL, null, namespace, null, null);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public boolean isValid() {
        return false;
    }
}
