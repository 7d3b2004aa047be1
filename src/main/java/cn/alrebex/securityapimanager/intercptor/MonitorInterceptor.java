package cn.alrebex.securityapimanager.intercptor;

import cn.alrebex.securityapimanager.Constant;

import com.calteno.open.base.service.ISeerService;
import com.calteno.open.service.hub.ServiceHub;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports each recorded API call (API, caller and the first stack frames) to the monitor.
 */
public class MonitorInterceptor implements ISecurityApiInterceptor {

    private static final int STACK_DEPTH = 8;

    @Override
    public void intercept(SecurityApiRequest request, Response response) {
        Map<String, String> tags = new HashMap<String, String>();
        tags.put("api", request.key());
        tags.put("caller", request.getInvokeClassName() + "#" + request.getInvokeMethodName());
        tags.put("blocked", response.blocked ? "1" : "0");
        StackTraceElement[] stack = request.getStackTraceElement();
        if (stack != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < stack.length && i < STACK_DEPTH; i++) {
                sb.append(stack[i].getClassName()).append('.').append(stack[i].getMethodName()).append(';');
            }
            tags.put("stack", sb.toString());
        }
        ISeerService seer = ServiceHub.getService(ISeerService.class);
        if (seer != null) {
            seer.monitor(Constant.MODULE, Constant.STACK_POINT, tags, new HashMap<String, Double>());
        }
    }
}
