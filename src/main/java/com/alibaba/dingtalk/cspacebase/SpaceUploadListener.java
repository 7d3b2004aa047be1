/*
 * Upload callback that reports the resulting SpaceDo, an error code and message, or the bytes sent
 * out of the total.
 */
package com.alibaba.dingtalk.cspacebase;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;

public interface SpaceUploadListener {
    String ERROR_CODE_CANCEL = "600001";

    void onSuccess(SpaceDo spaceDo);

    void onError(String errorCode, String errorMsg);

    void onProgress(long sent, long total);
}
