// Stand-in for the mPaaS scan engine SDK (com.alipay.mobile.mascanengine), a camera/code-recognition
// host that is not served: one code recognised in a camera frame or picture.
package com.alipay.mobile.mascanengine;

import android.graphics.Rect;

public class MaScanResult extends com.alipay.mobile.bqcscanservice.BQCScanResult {

    /** The kind of code. */
    public MaScanType type;
    /** The text the code holds. */
    public String text;
    /** Where the code lies in the frame, when known. */
    public Rect rect;

    public MaScanResult() {
    }

    public MaScanResult(MaScanType type, String text) {
        this.type = type;
        this.text = text;
    }
}
