package unnamed;

import com.alibaba.lightapp.runtime.rpc.ProxyFactory2;

/**
 * Looks up the implementation of a proxy interface (a.b.Foo resolves to a.b.impl.FooImpl), as
 * ProxyFactory2 does; returns null when no implementation can be made.
 */
public class ProxyFactory {
    public static <T> T getProxy(Class<T> tClass) {
        return ProxyFactory2.get(tClass);
    }
}
