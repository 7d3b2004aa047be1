/*
 * Process-wide registry, created lazily through a holder class, that maps each factory class to
 * its registered factory instance. Registering the same class again replaces the earlier factory.
 */
package com.alibaba.android.uc.framework.core.mvp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class STViewFactoryManager {

    private Map<Class<? extends ISTViewFactory>, ISTViewFactory> factories = new ConcurrentHashMap<>(10);

    public static STViewFactoryManager getInstance(){
        return SingletonHolder.instance;
    }

    public <T extends ISTViewFactory>T get(Class<T> clz) {
        // Unchecked cast that returns null when nothing is registered for clz.
        return (T) factories.get(clz);
    }

    public synchronized <T extends ISTViewFactory>void register(Class<T> clz, T factory) {
        factories.put(clz, factory);
    }

    private static final class SingletonHolder{
        static final STViewFactoryManager instance = new STViewFactoryManager();
    }

    private STViewFactoryManager(){

    }


}
