/*
 * Instantiates a class by name through ReflectionHelper; any Throwable is logged and null
 * returned, which GateWayFactory treats as skip.
 */
package cn.alrebex.gatewaycenter.fatory;

import cn.alrebex.gatewaycenter.utils.LogUtils;

import com.calteno.open.foundation.utils.reflect.ReflectionHelper;

public class ReflectFactory {

    public static <T> T create(Class<?> interceptorClass) {
        T instance = null;
        try {
            instance = (T) ReflectionHelper.getObjectByConstructor(interceptorClass.getName(), null, null);
        } catch (Throwable e) {
            LogUtils.log(e);
        }
        return instance;
    }
}
