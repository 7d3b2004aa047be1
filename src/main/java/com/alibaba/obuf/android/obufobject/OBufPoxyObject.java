/*
 * InvocationHandler behind the dynamic proxy that OBufScheme creates when no generated $$Builder
 * class exists. It maps the interface's getters and setters onto field reads and writes of an
 * OBufBaseObject.
 */
package com.alibaba.obuf.android.obufobject;

import android.util.Log;

import com.alibaba.obuf.android.scheme.SchemeUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * ObufObject代理实现,当存在interface实现的时候使用该代理实现进行序列化
 *
 */
public class OBufPoxyObject implements InvocationHandler {

    private OBufBaseObject target;

    public OBufPoxyObject(OBufBaseObject target) {
        this.target = target;

        Log.w("obuf", this.target.scheme().getName() + " could be faster.");
    }

    /**
     * Names longer than three characters that start with get or set become field reads or writes
     * under the name SchemeUtils derives. Every other method, such as scheme(), values(), equals
     * or hashCode, is invoked reflectively on the target.
     */
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String methodName = method.getName();
        // get/set
        if (methodName.length() > 3) {
            if (methodName.startsWith("get")) {
                String fieldName = SchemeUtils.getNameFromGetterSetter(methodName);
                return target.getValue(fieldName);
            } else if (methodName.startsWith("set")) {
                String fieldName = SchemeUtils.getNameFromGetterSetter(methodName);
                target.setValue(fieldName, args[0]);
                return null;
            } else {
                return method.invoke(target, args);
            }
        } else {
            return method.invoke(target, args);
        }
    }
}
