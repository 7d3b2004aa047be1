/*
 * Keeps a success flag and a JSON result that is never null. The result starts as an empty object,
 * setData swaps in the given object or a fresh empty one for null, and addData writes into
 * whichever object is current.
 */
package com.norriria.android.phone.common.h5container.plugin.rpc;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outcome of one bridged RPC call, sent back to its page through the bridge context.
 */
public class MYBankRpcResult {
    private final MYBankBridgeContext bridgeContext;
    private boolean success;
    private JSONObject result = new JSONObject();

    public MYBankRpcResult(MYBankBridgeContext bridgeContext) {
        this.bridgeContext = bridgeContext;
    }

    public MYBankBridgeContext getBridgeContext() {
        return bridgeContext;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public JSONObject getResult() {
        return result;
    }

    public void setData(JSONObject data) {
        this.result = data == null ? new JSONObject() : data;
    }

    public void addData(String key, String value) {
        try {
            // Entries added before a later setData stay in the replaced object and are not carried
            // over; a repeated key overwrites the earlier value.
            result.put(key, value);
        } catch (JSONException ignored) {
            // a null key is dropped
        }
    }
}
