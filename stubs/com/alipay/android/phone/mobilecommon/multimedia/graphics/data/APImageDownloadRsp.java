/*
 * Stand-in for the mPaaS multimedia API (com.alipay.android.phone.mobilecommon.multimedia, the maker's SDK; a host, not served):
 * result of an image load.
 */
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class APImageDownloadRsp {
    public int retCode;
    public String msg;
    public String sourcePath;

    public APImageDownloadRsp(int retCode, String msg, String sourcePath) {
        this.retCode = retCode;
        this.msg = msg;
        this.sourcePath = sourcePath;
    }

    @Override
    public String toString() {
        return "APImageDownloadRsp{retCode=" + retCode + ", msg=" + msg + ", sourcePath=" + sourcePath + "}";
    }
}
