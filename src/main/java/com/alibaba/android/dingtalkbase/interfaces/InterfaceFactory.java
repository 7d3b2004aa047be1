/*
 * Process-wide cache that resolves an interface class to one implementation instance, keyed by the
 * class's full name. A lookup checks the cache first, then a default implementation registered
 * with DingtalkBase, then the class name ClassPathConfig maps from the simple name. New instances
 * that extend BaseInterface get init with the Application before being cached. Both getInstance
 * and getInterface are synchronized, so two concurrent lookups for the same name share one
 * instance.
 */
package com.alibaba.android.dingtalkbase.interfaces;

import com.alibaba.android.dingtalkbase.DingtalkBase;

import java.util.HashMap;

public class InterfaceFactory {
    private static InterfaceFactory instance;
    private HashMap<String, Object> interfaces;

    private InterfaceFactory() {
        interfaces = new HashMap<String, Object>();
    }

    public static synchronized InterfaceFactory getInstance() {
        if (instance == null) {
            instance = new InterfaceFactory();
        }
        return instance;
    }

    public synchronized <T> T getInterface(Class<T> clazz) {
        String clazzName = clazz.getName();
        Object exist = interfaces.get(clazzName);
        if (null != exist) {
            return (T) exist;
        }

        if(DingtalkBase.getInstance().getDefaultImpl(clazzName) != null) {
            BaseInterface baseInterface = DingtalkBase.getInstance().getDefaultImpl(clazzName);
            if(baseInterface instanceof  BaseInterface) {
                baseInterface.init(DingtalkBase.getInstance().getApplication());
            }
            interfaces.put(clazzName, baseInterface);
            return (T) baseInterface;
        } else {
            T clazzInstance = null;
            Class<?> defaultImpl;
            try {
                String clazzSimpleName = clazz.getSimpleName();
                // The map is keyed by simple name and filled by ClassPathConfig.init, which must
                // run first; an unmapped name returns null and caches nothing.
                if(ClassPathConfig.getPath(clazzSimpleName) == null) {
                    return null;
                }
                defaultImpl = Class.forName(ClassPathConfig.getPath(clazzSimpleName));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            try {
                // newInstance needs an accessible no-argument constructor; on failure the stack
                // trace is printed and null is returned uncached, so a later call tries again.
                clazzInstance = (T) defaultImpl.newInstance();
                if(clazzInstance instanceof  BaseInterface) {
                    ((BaseInterface)clazzInstance).init(DingtalkBase.getInstance().getApplication());
                }
                interfaces.put(clazzName, clazzInstance);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            return clazzInstance;
        }
    }
}
