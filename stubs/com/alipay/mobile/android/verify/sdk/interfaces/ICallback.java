// Stand-in for the Alipay face-verify SDK's result callback (face-check host).
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface ICallback {

    /** Receives the result map; its "resultStatus" is "9000" when the face was verified. */
    void onResponse(Map<String, String> response);
}
