// Stand-in for the mPaaS scan service SDK (com.alipay.mobile.bqcscanservice), a camera/code-scanning
// host that is not served: camera and recognition parameters.
package com.alipay.mobile.bqcscanservice;

public class BQCCameraParam {

    /** Which codes the recognition engine looks for. */
    public enum MaEngineType {
        ALL,
        QRCODE,
        BAR
    }
}
