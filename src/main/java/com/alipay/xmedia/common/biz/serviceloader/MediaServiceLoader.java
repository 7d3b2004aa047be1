package com.alipay.xmedia.common.biz.serviceloader;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地服务
 */
public class MediaServiceLoader {
    private static volatile MediaServiceLoader mMediaServiceLoader;
    private Map<Class, Object> mAdapterMap = new HashMap<>();

    /**
     * Guards every read and write of mAdapterMap, since HashMap is not thread-safe.
     */
    private Object readLock = new Object();

    private MediaServiceLoader() {

    }

    /**
     * Lazy singleton. The second null check inside the lock keeps two first-time callers from each
     * creating an instance.
     */
    public static MediaServiceLoader getInstance() {
        if (mMediaServiceLoader == null) {
            synchronized (MediaServiceLoader.class) {
                if (mMediaServiceLoader == null) {
                    mMediaServiceLoader = new MediaServiceLoader();
                }
            }
        }
        return mMediaServiceLoader;
    }


    /**
     * Only interface keys are accepted; a class key throws UnsupportedOperationException. A null
     * impl is stored as a proxy whose methods return null, or zero/false for primitive return
     * types. Registering the same key again replaces
     * the earlier entry.
     */
    public <T, E extends T> void registerService(Class<T> key, E impl) {
        synchronized (readLock) {
            if (key.isInterface()) {
                if (impl == null) {
                    impl = (E) InterfaceWrapper.bind(impl, key);
                }
                mAdapterMap.put(key, impl);
            } else {
                throw new UnsupportedOperationException(key.getCanonicalName() + " isn't interface");
            }
        }
    }


    public <T> T getService(Class<T> key) {
        return getService(key, false);
    }

    /**
     * With returnEmpty false, an unregistered key yields null. With true, a new empty proxy is
     * built on each call and is not stored.
     */
    public <T> T getService(Class<T> key, boolean returnEmpty) {
        synchronized (readLock) {
            T data = null;
            Object object = mAdapterMap.get(key);
            if (null != object) {
                data = key.cast(object);
            } else if (returnEmpty) {
                //返回空实现
                data = key.cast(InterfaceWrapper.bind(object, key));
            }
            return data;
        }
    }

    public <T> void unregisterService(Class<T> key) {
        synchronized (readLock) {
            mAdapterMap.remove(key);
        }
    }

    public <T> void unregisterServices() {
        synchronized (readLock) {
            mAdapterMap.clear();
        }
    }

    /**
     * Forwards each call to obj, or returns null (zero/false for primitive return types) for every
     * call when obj is null.
     */
    static class InterfaceWrapper implements InvocationHandler {

        private Object obj;

        private InterfaceWrapper(Object obj) {
            this.obj = obj;
        }

        /**
         * 绑定
         *
         * @param delegate  被代理对象
         * @param anInteFce 代理对象接口
         * @return 代理实例
         */
        public static Object bind(Object delegate, Class<?> anInteFce) {
            InterfaceWrapper wrapper = new InterfaceWrapper(delegate);
            return Proxy.newProxyInstance(
                    anInteFce.getClassLoader(),
                    anInteFce.isInterface() ? new Class[]{anInteFce} : anInteFce.getInterfaces(), wrapper);
        }

        /**
         * 拦截方法
         *
         * @param proxy  代理类
         * @param method 拦截方法
         * @param args   方法参数
         * @return 代理方法返回
         */
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            //可以在这拦截掉，这里要处理动态代理空实现的逻辑，没有注册上的服务，用空方法代理
            if (obj != null) {
                try {
                    return method.invoke(obj, args);
                } catch (Throwable throwable) {
                    // Method.invoke wraps the target's exception in InvocationTargetException, and
                    // that wrapper is what is rethrown.
                    throw rethrow(throwable);
                }
            } else {
                //空实现：返回 null，基本类型返回默认值
                return defaultValue(method.getReturnType());
            }
        }

        private static Object defaultValue(Class<?> type) {
            if (type == boolean.class) return false;
            if (type == char.class) return '\0';
            if (type == byte.class) return (byte) 0;
            if (type == short.class) return (short) 0;
            if (type == int.class) return 0;
            if (type == long.class) return 0L;
            if (type == float.class) return 0f;
            if (type == double.class) return 0d;
            return null;
        }

        /**
         * Never returns. The cast to T lets checked throwables pass without a throws clause, and
         * the return type allows "throw rethrow(t)".
         */
        private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
            throw (T) t;
        }
    }
}
