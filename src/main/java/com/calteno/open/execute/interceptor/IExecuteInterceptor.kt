/*
 * Checks a Signal and answers with a Resp deciding interception.
 */
package com.calteno.open.execute.interceptor

import com.calteno.open.bean.Signal

interface IExecuteInterceptor {

    fun intercept(signal: Signal): Resp

}
