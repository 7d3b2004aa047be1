/*
 * Lets a JS API handler find a Context and deliver its result string.
 */
package com.alibaba.lightapp.nebula.plugin;

import android.content.Context;

public interface MiniAppH5JSApiBridge {
    Context getBridgeContext();

    void onBridgeResult(String result);
}
