package com.norriria.android.phone.common.component.custom;

import com.norriria.mrpc.result.CommonResult;

/**
 * A bank RPC that answered without success (or with nothing); the result tells the screen what to
 * show.
 */
public class RpcBizException extends RuntimeException {

    private final CommonResult result;

    public RpcBizException(CommonResult result) {
        super(result == null ? "empty rpc result" : result.resultCode + " " + result.resultView);
        this.result = result;
    }

    public CommonResult getResult() {
        return result;
    }
}
