/*
 * Singleton entry point that takes incoming signals or tasks and stamps them with server time. A
 * posted background job then caches each task locally, reports it, and splits it into signals.
 * Each signal passes through FilterMatchTransfer, ParseSignalTransfer and ValidSignalTransfer in
 * that order, and is dispatched only if all of them succeed. Cached tasks are replayed only when
 * local caching is enabled and the dispatcher reports a zero waitingRunningCount. Interceptors and
 * units are registered directly on SignalExecute.instance.
 */
package com.calteno.open

import androidx.annotation.WorkerThread
import com.calteno.open.base.service.ITimeService
import com.calteno.open.bean.ExecuteResp
import com.calteno.open.bean.Signal
import com.calteno.open.bean.Task
import com.calteno.open.dispatcher.SignalDispatcher
import com.calteno.open.dispatcher.SignalLocalCache
import com.calteno.open.execute.ISignalUnit
import com.calteno.open.execute.SignalExecute
import com.calteno.open.execute.interceptor.IExecuteInterceptor
import com.calteno.open.extension.IRequestService
import com.calteno.open.foundation.utils.concurrent.ThreadManager
import com.calteno.open.foundation.utils.service.Services
import com.calteno.open.service.hub.ServiceHub
import com.calteno.open.transfer.FilterMatchTransfer
import com.calteno.open.transfer.ISignalTransfer
import com.calteno.open.transfer.ParseSignalTransfer
import com.calteno.open.transfer.ValidSignalTransfer
import com.calteno.open.util.RemoteLogger
import kotlin.LazyThreadSafetyMode

class SignalCore {
    companion object {

        /**
         * A SYNCHRONIZED lazy creates exactly one instance even under concurrent first access, so
         * the init block runs checkDegrade once.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SignalCore()
        }

        val instance: SignalCore
            get() = instanceLazy.value
    }

    /**
     * Order matters here: each transfer receives the signal returned by the previous one.
     */
    private val transfers: ArrayList<ISignalTransfer> = arrayListOf(
        FilterMatchTransfer(),
        ParseSignalTransfer(),
        ValidSignalTransfer()
    )

    init {
        SignalLocalCache.checkDegrade()
    }

    fun updateConfig(config: Config?) {
        // A null config restores the shared default object, not a fresh Config.
        ConfigHolder.config = config ?: ConfigHolder.DEFAULT
    }

    fun executeCacheSignal() {
        if (!ConfigHolder.enableLocalCache()) {
            return
        }
        ThreadManager.post(1, Runnable {
            // Replay runs only when waitingRunningCount is zero; otherwise the cache is left
            // untouched for a later call.
            if (SignalDispatcher.instance.waitingRunningCount() != 0) {
                return@Runnable
            }
            // removeAllCache empties the cache, and receiveTask saves each task again before it is
            // processed.
            val signals = SignalLocalCache.removeAllCache()
            RemoteLogger.log("flushCacheSignal", "run local signal size:"+ signals.size)
            for(task in signals) {
                receiveTask(task)
            }
        })
    }

    fun receive(signal: Signal) {
        receiveTask(Task.copyFromSignal(signal))
    }

    fun receiveTask(task: Task) {
        // The time is stamped on the caller's thread before posting, so receiveTime is the arrival
        // time, not the time the job runs.
        task.receiveTime = ServiceHub.getService(ITimeService::class.java).currentServerTimeMillis()
        RemoteLogger.log("receive", "receive signal:code:" + task.traceId())
        ThreadManager.post(1, Runnable {
            //缓存到本地
            SignalLocalCache.save(task)
            // 上报
            Services.get(IRequestService::class.java)?.receiveSignal(task)

            // One task may expand into several signals, and each is processed in turn on this same
            // job.
            for (signal in task.toSignals()) {
                // 处理信号
                processSignal(signal)
            }

        })

    }

    @WorkerThread
    private fun processSignal(signal: Signal) {
        var signalCopy = signal
        for (transfer in transfers) {
            val resp = transfer.handle(signalCopy)
            // The first failing transfer stops the chain: its code is reported via finishSignal,
            // the received signal is removed from the local cache, and nothing is dispatched.
            if (!resp.isSuccess) {
                RemoteLogger.log("receive", "handle signal fail:" + signalCopy.traceId())
                Services.get(IRequestService::class.java)?.finishSignal(ExecuteResp.sdkFail(resp.code, signalCopy))
                SignalLocalCache.removeSignal(signal)
                return
            }
            // A successful response must carry a signal; a null here throws.
            signalCopy = resp.signal!!
        }
        RemoteLogger.log("receive", "dispatch signal:" + signalCopy.traceId())
        SignalDispatcher.instance.dispatch(signalCopy)
    }

    /**
     * Interceptors and units live on SignalExecute.instance, so a registration applies to every
     * execution through it.
     */
    fun registerInterceptor(interceptor: IExecuteInterceptor) {
        SignalExecute.instance.mInterceptors.add(interceptor)
    }

    fun registerUnit(unit: ISignalUnit) {
        SignalExecute.instance.mUnits.add(unit)
    }

    fun removeAllSignal() = SignalDispatcher.instance.clearSignal()

    fun unregisterInterceptor(interceptor: IExecuteInterceptor) {
        SignalExecute.instance.mInterceptors.remove(interceptor)
    }

    fun unregisterUnit(unit: ISignalUnit) {
        SignalExecute.instance.mUnits.remove(unit)
    }


}
