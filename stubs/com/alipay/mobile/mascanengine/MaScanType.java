// Stand-in for the mPaaS scan engine SDK (com.alipay.mobile.mascanengine), a camera/code-recognition
// host that is not served: the kinds of code a scan result can hold.
package com.alipay.mobile.mascanengine;

public enum MaScanType {
    PRODUCT,
    MEDICINE,
    EXPRESS,
    QR,
    TB_ANTI_FAKE,
    TB_4G,
    DM,
    GEN3,
    ARCODE,
    HMCODE,
    PDF417,
    NO
}
