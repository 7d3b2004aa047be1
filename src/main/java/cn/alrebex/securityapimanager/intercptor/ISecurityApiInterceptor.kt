/*
 * Contract for a worker-thread step that inspects a request and may fill the passed Response.
 */
package cn.alrebex.securityapimanager.intercptor

import androidx.annotation.WorkerThread

interface ISecurityApiInterceptor {
    /**
     * 插件拦截器
     */
    @WorkerThread
    fun intercept(request: SecurityApiRequest, preResp: Response)
}
