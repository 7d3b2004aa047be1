// Stand-in for the Weex SDK DOM context (com.taobao.weex:weex_sdk, not served).
package com.taobao.weex.dom;

import android.content.Context;

public interface DOMContext {
    Context getUIContext();

    String getInstanceId();
}
