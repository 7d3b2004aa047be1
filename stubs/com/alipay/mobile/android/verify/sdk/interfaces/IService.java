// Stand-in for the Alipay face-verify SDK's service (face-check host).
package com.alipay.mobile.android.verify.sdk.interfaces;

import com.alibaba.fastjson.JSONObject;

public interface IService {

    void startService(JSONObject data, ICallback callback);
}
