package com.calteno.open.execute

import androidx.annotation.WorkerThread
import com.calteno.open.bean.Signal

/**
 * 执行单元
 */
interface ISignalUnit {

    /**
     * 注册该执行单元处理的指令
     * @return List<String>
     */
    fun register(): List<String>

    /**
     * 执行指令
     * @param signal Signal
     * @param callback ExecuteCallback
     * @return Boolean
     */
    @WorkerThread
    fun run(signal: Signal, callback: ExecuteCallback): Boolean
}
