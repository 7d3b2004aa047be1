package com.norriria.android.phone.common.service.api;

/**
 * RPC settings for calls that go through the Alipay gateway instead of the bank's own.
 */
public interface AlipayRpcService extends RpcService {
}
