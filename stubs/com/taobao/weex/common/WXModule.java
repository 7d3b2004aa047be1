// Stand-in for the Weex SDK module base class (com.taobao.weex:weex_sdk, not served).
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    public void onActivityDestroy() {
    }
}
