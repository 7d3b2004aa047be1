/*
 * Stand-in for the mPaaS multimedia API (com.alipay.android.phone.mobilecommon.multimedia, the maker's SDK; a host, not served):
 * outcome of an image load.
 */
package com.alipay.android.phone.mobilecommon.multimedia.graphics;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;

public interface APImageDownLoadCallback {
    void onError(APImageDownloadRsp rsp, Exception e);

    void onProcess(String uri, int progress);

    void onSucc(APImageDownloadRsp rsp);
}
