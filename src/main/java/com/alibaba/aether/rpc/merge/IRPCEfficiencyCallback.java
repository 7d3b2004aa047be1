/*
 * Gives request callbacks a thread to run work on and a way to report that a plain or ID-batched
 * request has finished.
 */
package com.alibaba.aether.rpc.merge;

public interface IRPCEfficiencyCallback {

    public void execute(Runnable runnable);

    public void onRequestCompleted(RPCIDSRequestCallback requestCallback);

    public void onRequestCompleted(RPCRequestCallback requestCallback);
}
