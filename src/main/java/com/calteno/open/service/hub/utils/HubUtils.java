/*
 * Resolves by reflection the payload class that a hub service method expects for a given method
 * name. getParamsClass finds the service through ServiceHub and matches its methods by the name in
 * their hub Method annotation. When a match's first parameter is a Request type, it reads the
 * first type argument of that type's generic superclass. Any case that cannot be resolved falls
 * back to Object.class, never null.
 */
package com.calteno.open.service.hub.utils;

import android.text.TextUtils;

import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Request;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class HubUtils {

    private static Class<?> getSuperTypeArgument(Class<?> cls) {
        return getSuperTypeArgumentAt(cls, 0);
    }

    /**
     * Example: for class LoginRequest extends Request<LoginParams>, index 0 gives LoginParams.
     * Object.class is returned when the superclass is not parameterized, when the index is out of
     * range, or when the argument is not a plain Class, such as a type variable or List<String>.
     */
    private static Class<?> getSuperTypeArgumentAt(Class<?> cls, int index) throws IndexOutOfBoundsException {
        Type superclassType = cls.getGenericSuperclass();
        if (!(superclassType instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] typeArguments = ((ParameterizedType)superclassType).getActualTypeArguments();
        if ((index >= typeArguments.length) || (index < 0)) {
            return Object.class;
        }
        if (!(typeArguments[index] instanceof Class)) {
            return Object.class;
        }
        return (Class<?>)typeArguments[index];
    }

    /**
     * Only methods declared on the service's own class are scanned, not inherited ones. A match
     * with no parameters is skipped. A match whose first parameter is not a Request leaves that
     * class as the result but scanning goes on, so a later match can replace it.
     */
    public static Class<?> getParamsClass(String serviceName, String methodName) {
        IService service = ServiceHub.getService(serviceName);
        Class<?> paramsClass = null;
        try {
            Method[] methods = service.getClass().getDeclaredMethods();
            if (methods.length > 0) {
                for (Method method : methods) {
                    if (method.isAnnotationPresent(com.calteno.open.service.hub.annotation.Method.class)) {
                        String name = method.getAnnotation(com.calteno.open.service.hub.annotation.Method.class).name();
                        if (TextUtils.equals(name, methodName)) {
                            Class<?>[] parameterTypes = method.getParameterTypes();
                            if (parameterTypes == null || parameterTypes.length == 0) {
                                continue;
                            }
                            paramsClass = parameterTypes[0];
                            if (Request.class.isAssignableFrom(paramsClass)) {
                                paramsClass = getSuperTypeArgument(paramsClass);
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The Object.class fallback below applies only if this call returns.
            AssertUtil.fail(e);
        }
        if (paramsClass == null) {
            paramsClass = Object.class;
        }
        return paramsClass;
    }
}
