/*
 * Reports each request as a privacy_api/control monitor event and copies the dimensions it built
 * into the response params, where the stack file step reads them. Hooked calls are reported only
 * when stack checking is on. Their report carries the caller's class and method plus the outcome
 * and duration of the hook stack scan. Other calls are reported with their own class and method
 * and whether the block check matches them.
 */
package cn.alrebex.securityapimanager.intercptor

import android.os.SystemClock
import cn.alrebex.securityapimanager.SecurityApiManager
import cn.alrebex.securityapimanager.hook.HookStackInfoDetect
import com.calteno.open.base.service.ISeerService
import com.calteno.open.service.hub.ServiceHub

class MonitorInterceptor : ISecurityApiInterceptor {

    override fun intercept(request: SecurityApiRequest, preResp: Response) {
        val dimension = mutableMapOf<String, String>()
        val measures = mutableMapOf<String, Double>()

        dimension["trace_id"] = request.traceId()


        if (request.isHookApi) {
            if (SecurityApiManager.isCheckStack()) {
                //对于Hook的接口，监控的是在堆栈中安全检测的情况
                dimension["class_name"] = request.invokeClassName
                dimension["method_name"] = request.invokeMethodName
                dimension["is_sensitive_api"] = "0"


                var startTs = SystemClock.elapsedRealtime()
                val result = HookStackInfoDetect.findHookStack(request.stackTraceElement)
                // Hook fields and the cost measure are added only when the scan returns a result;
                // otherwise the event carries just the base fields.
                result?.let {
                    dimension["is_hook_invoke"] = "1"
                    dimension["hook_point"] = result.unPassPoints.toString()
                    dimension["hook_check_process"] = "${result.result}"
                    measures["hook_cost"] = (SystemClock.elapsedRealtime() - startTs).toDouble()
                }

                ServiceHub.getService(ISeerService::class.java).monitor("privacy_api", "control", dimension, measures)
            }
        } else {
            //对于非Hook的API，监控当前Hook是否有执行该API
            dimension["class_name"] = request.className
            dimension["method_name"] = request.methodName
            dimension["is_sensitive_api"] = "1"
            dimension["is_executed"] = if (SecurityApiManager.isBlockApi(request.className, request.methodName)) "1" else "0"
            ServiceHub.getService(ISeerService::class.java).monitor("privacy_api", "control", dimension, measures)
        }
        // This runs even when the hook branch skipped reporting, so trace_id always reaches the
        // response.
        preResp.param.putAll(dimension)
    }
}
