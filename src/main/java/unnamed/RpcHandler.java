package unnamed;

import com.norriria.android.phone.common.component.custom.RpcBizException;
import com.norriria.android.phone.common.service.api.RpcService;
import com.norriria.android.phone.common.service.api.ServiceManager;
import com.norriria.mrpc.result.CommonResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs a bank RPC through the registered RpcService: finds the method of the RPC interface by
 * name and argument count and calls it on the service's proxy. With checkResult, a missing result
 * or a CommonResult that is not a success becomes an RpcBizException.
 */
public class RpcHandler {

    public Object invoke(Class<?> iface, String methodName, boolean checkResult, Object... params) throws Throwable {
        Object service = ServiceManager.findServiceByInterface(RpcService.class.getName());
        if (!(service instanceof RpcService)) {
            throw new IllegalStateException("RpcService is not registered");
        }
        Object proxy = ((RpcService) service).getRpcProxy(iface);
        if (proxy == null) {
            throw new IllegalStateException("no RPC proxy for " + iface.getName());
        }
        Method method = findMethod(iface, methodName, params == null ? 0 : params.length);
        Object result;
        try {
            result = method.invoke(proxy, params);
        } catch (InvocationTargetException e) {
            throw e.getCause() != null ? e.getCause() : e;
        }
        if (checkResult) {
            if (result == null) {
                throw new RpcBizException(null);
            }
            if (result instanceof CommonResult && !((CommonResult) result).success) {
                throw new RpcBizException((CommonResult) result);
            }
        }
        return result;
    }

    private static Method findMethod(Class<?> iface, String name, int argCount) throws NoSuchMethodException {
        for (Method m : iface.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == argCount) {
                return m;
            }
        }
        throw new NoSuchMethodException(iface.getName() + "." + name + " with " + argCount + " arguments");
    }
}
