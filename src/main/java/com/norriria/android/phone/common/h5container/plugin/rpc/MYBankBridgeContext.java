package com.norriria.android.phone.common.h5container.plugin.rpc;

import org.json.JSONObject;

/**
 * The page call an RPC result is sent back to.
 */
public interface MYBankBridgeContext {
    void sendBridgeResult(boolean success, JSONObject result);
}
