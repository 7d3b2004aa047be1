/*
 * A BluetoothFuture that also carries the Type its result should take and a Runnable meant for
 * timeout, both fixed at construction and exposed through getters.
 */
package com.alibaba.doraemon.impl.bluetooth;

import com.alibaba.doraemon.bluetooth.BluetoothFuture;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Type;

/**
 * 异步返回结果
 */
public class BluetoothRpcFuture extends BluetoothFuture {
    public static transient volatile IpChange $ipChange;
    private Type     mResultType;
    private Runnable mTimeoutTask;

    /**
     * Both values are stored as given, null included; neither is run or checked here, and the
     * constructor does not consult the $ipChange hook.
     */
    public BluetoothRpcFuture(final Type resultType, final Runnable timeoutTask) {
        mResultType = resultType;
        mTimeoutTask = timeoutTask;
    }

    /**
     * 返回结果类型
     * @return 返回结果类型
     */
    public Type getResultType() {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            return (Type)ipChange$.ipc$dispatch("getResultType.()Ljava/lang/reflect/Type;", new Object[] { this });
        }
        return mResultType;
    }

    /**
     * 超时任务
     * @return 超时任务
     */
    public Runnable getTimeoutTask() {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            return (Runnable)ipChange$.ipc$dispatch("getTimeoutTask.()Ljava/lang/Runnable;", new Object[] { this });
        }
        return mTimeoutTask;
    }
}
