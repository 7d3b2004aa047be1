/*
 * Describes a mergeable plain request. Tasks with an equal getUniKey share one RPCRequestCallback,
 * and each task supplies its own listener to be notified.
 */
package com.alibaba.aether.rpc.merge;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

public interface IRPCTask {

    public ApiEventListener getAPIEventListener();

    public RPCRequestCallback getRPCRequest();

    public Object getUniKey();

    /**
     * 不同子类调用不同的参数<br>
     * 
     * @param requestCallback 当RPCRequestCallback有结果返回时，唤醒addCallback注册的回调
     */
    public void onExecute(RPCRequestCallback requestCallback);
}
