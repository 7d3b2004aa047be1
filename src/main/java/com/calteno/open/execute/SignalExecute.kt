package com.calteno.open.execute

import com.calteno.open.bean.ExecuteResp
import com.calteno.open.bean.Signal
import com.calteno.open.execute.interceptor.IExecuteInterceptor
import com.calteno.open.execute.interceptor.Resp
import com.calteno.open.util.RemoteLogger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Runs a signal on the unit registered for its code. Interceptors may hold a signal back (the
 * dispatcher then keeps it waiting). The app's own unit (exit, clear files, clear a preference)
 * is always registered.
 */
class SignalExecute private constructor() {

    companion object {
        /** The signal's code has no unit, reported as the signal status. */
        const val CODE_NO_UNIT = 6102

        val instance: SignalExecute by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            SignalExecute()
        }
    }

    val mInterceptors: MutableList<IExecuteInterceptor> = CopyOnWriteArrayList()
    val mUnits: MutableList<ISignalUnit> = CopyOnWriteArrayList()

    init {
        mUnits.add(AppSignalUnitExecute())
    }

    fun hasUnit(code: String): Boolean = findUnit(code) != null

    /**
     * The first interceptor that holds the signal back, or null when all let it run.
     */
    fun intercept(signal: Signal): Resp? {
        for (interceptor in mInterceptors) {
            val resp = try {
                interceptor.intercept(signal)
            } catch (e: Exception) {
                RemoteLogger.error("SignalExecute", "interceptor failed:" + signal.traceId(), e)
                null
            }
            if (resp != null && resp.intercept) {
                return resp
            }
        }
        return null
    }

    /**
     * Hands the signal to its unit; the unit reports through the callback. A unit that throws
     * fails the signal.
     */
    fun execute(signal: Signal, callback: ExecuteCallback) {
        val code = signal.code
        val unit = if (code.isNullOrEmpty()) null else findUnit(code)
        if (unit == null) {
            callback.fail(ExecuteResp.sdkFail(CODE_NO_UNIT, signal), Exception("no unit for code $code"))
            return
        }
        RemoteLogger.log("SignalExecute", "execute signal:" + signal.traceId() + " unit:" + unit.javaClass.simpleName)
        try {
            unit.run(signal, callback)
        } catch (e: Exception) {
            callback.fail(ExecuteResp.fail("1", signal), e)
        }
    }

    private fun findUnit(code: String): ISignalUnit? {
        for (unit in mUnits) {
            val codes = try {
                unit.register()
            } catch (e: Exception) {
                emptyList<String>()
            }
            if (codes.contains(code)) {
                return unit
            }
        }
        return null
    }
}
