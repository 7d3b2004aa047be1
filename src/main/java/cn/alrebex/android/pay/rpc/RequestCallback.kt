/*
 * Base for service callbacks that adds a header to each request and moves both outcomes onto the
 * main thread. The client calls onSuccess or caught, and each posts to a shared main-looper
 * Handler. That Handler then calls the subclass's onLoadSuccess or onException.
 */
package cn.alrebex.android.pay.rpc

import android.os.Handler
import android.os.Looper
import com.selrovel.idl.client.BaseRequestHandler
import com.selrovel.idl.client.RequestContext
import com.selrovel.idl.client.RequestFilter
import com.selrovel.idl.service.ResultError
import com.selrovel.protocol.core.Request

/**
 * 接口请求回调抽象类，默认调用在主线程
 */
abstract class RequestCallback<T> : BaseRequestHandler<T>() {

    init {
        // Registered in init, so every instance carries the filter without subclasses adding it.
        addBeforeFiler(RequestBeforeFilter)
    }

    object RequestBeforeFilter : RequestFilter {
        override fun filter(context: RequestContext?) {
            // A null context or builder skips the header without error.
            context?.requestBuilder?.header("dt", "p")
        }
    }

    abstract fun onLoadSuccess(result: T?)

    abstract fun onException(code: String, reason: String, throwable: Throwable?)

    override fun caught(exception: ResultError?, throwable: Throwable?) {
        MainHandler.mainHandler.post {
            // A null ResultError becomes an empty code and reason, so onException never receives
            // null strings.
            onException(exception?.code ?: "", exception?.reason ?: "", throwable)
        }
    }

    override fun onSuccess(result: T?) {
        MainHandler.mainHandler.post {
            onLoadSuccess(result)
        }
    }

    /**
     * One handler is bound to the main looper and shared by all callbacks.
     */
    private class MainHandler private constructor() : Handler(Looper.getMainLooper()) {
        companion object {
            internal val mainHandler = MainHandler()
        }
    }
}
