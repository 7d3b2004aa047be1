/*
 * Stand-in for the mPaaS multimedia API (com.alipay.android.phone.mobilecommon.multimedia, the maker's SDK; a host, not served):
 * result of an image load.
 */
package com.alipay.android.phone.mobilecommon.multimedia.graphics.data;

public class APImageDownloadRsp {
    public int retCode;
    public String msg;
    public String sourcePath;
    /** The loaded image's bytes, when they were asked for. */
    public byte[] imageData;
    /** Where the image was loaded from. */
    public int loadFrom;

    public APImageDownloadRsp(int retCode, String msg, String sourcePath) {
        this.retCode = retCode;
        this.msg = msg;
        this.sourcePath = sourcePath;
    }

    public APImageRetMsg getRetmsg() {
        return new APImageRetMsg(retCode, msg);
    }

    @Override
    public String toString() {
        return "APImageDownloadRsp{retCode=" + retCode + ", msg=" + msg + ", sourcePath=" + sourcePath + "}";
    }
}
