/*
 * Creates an implementation object for an interface by naming convention through reflection, and
 * returns null when the class can't be found, cast or instantiated.
 */
package com.alibaba.lightapp.runtime.rpc;

import com.alibaba.android.dingtalkbase.utils.StringUtils;

public class ProxyFactory2 {
    public static <T> T get(Class<T> tClass) {
        if (tClass == null) {
            return null;
        }

        String name = tClass.getName();
        int idx = name.lastIndexOf('.');
        // For example, com.x.rpc.FooService becomes com.x.rpc.impl.FooServiceImpl, which needs an
        // accessible no-argument constructor.
        String implName = StringUtils.getAppendString(name.substring(0, idx), ".impl.", name.substring(idx + 1), "Impl");
        try {
            T obj = (T) Class.forName(implName).newInstance();
            return obj;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }
}
