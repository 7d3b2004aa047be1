package com.norriria.android.phone.common.h5container.plugin.rpc;

import com.alipay.mobile.common.rpc.RpcException;

/**
 * Hooks around each RPC call: before (false cancels it), after (the raw result is in result),
 * and on failure (true rethrows the exception).
 */
public interface MYBankRpcListener {
    boolean onPreExecute(MYBankServerParam param);

    boolean onPostExecute(MYBankServerParam param, ThreadLocal<Object> result);

    boolean onException(MYBankServerParam param, ThreadLocal<Object> result, RpcException e);
}
