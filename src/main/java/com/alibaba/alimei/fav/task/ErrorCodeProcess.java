/*
 * Converts a numeric favorite error code into an SDK exception by comparing it against four fixed
 * values; every other code, and 17020001 itself, yields the unknown-favorite error.
 */
package com.alibaba.alimei.fav.task;

import com.alibaba.alimei.framework.SDKError;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;

public class ErrorCodeProcess {
    public static AlimeiSdkException getError(long errorCode) {
        if (errorCode == 17020001) {
            return AlimeiSdkException.buildSdkException(SDKError.FavriteUnKnownError);
        }
        if (errorCode == 17020000) {
            return AlimeiSdkException.buildSdkException(SDKError.FavriteParamError);
        }
        if (errorCode == 17020005) {
            return AlimeiSdkException.buildSdkException(SDKError.FavriteRightError);
        }
        if (errorCode == 17023000) {
            return AlimeiSdkException.buildSdkException(SDKError.FavriteNotFoundError);
        }
        // Fallback for any unmatched code, so every input still produces an exception.
        return AlimeiSdkException.buildSdkException(SDKError.FavriteUnKnownError);
    }
}
