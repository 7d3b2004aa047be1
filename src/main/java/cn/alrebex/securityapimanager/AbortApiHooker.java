/*
 * When the default config is enabled and the app is not in the foreground, invade captures the
 * current call stack as text. It reports the stack through the trace service under the abort
 * module name, optionally uploads it to the log upload service, and prints it to Logcat at error
 * level.
 */
package cn.alrebex.securityapimanager;

import android.util.Log;

import androidx.annotation.Keep;

import cn.alrebex.securityapimanager.config.Target29AbortConfig;
import cn.alrebex.securityapimanager.service.IITraceLogService;

import com.calteno.open.base.service.ITraceService;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.service.Services;
import com.calteno.open.service.hub.ServiceHub;

/**
 * 应用在后台时被调用，上报调用堆栈
 */
@Keep
public class AbortApiHooker {
    public static void invade() {
        Target29AbortConfig config = Target29AbortConfig.DEFAULT;
        if (!config.enable) {
            return;
        }
        if (AppLifeCycleMonitor.isForeground()) {
            return;
        }

        // A new Throwable records the stack at this point, so the text shows the chain of callers
        // that reached invade.
        String stackInfoStr = Log.getStackTraceString(new Throwable());
        ServiceHub.getService(ITraceService.class).trace(Constant.ABORT_MODULE, Constant.ABORT_MODULE, stackInfoStr);

        if (config.enableItraceLog) {
            IITraceLogService itrace = Services.get(IITraceLogService.class);
            if (itrace != null) {
                itrace.upload("setvolume_stack", stackInfoStr);
            }
        }
        Log.e(Constant.ABORT_MODULE, "stackInfoStr="+stackInfoStr);

    }
}
