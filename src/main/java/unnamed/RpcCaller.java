package unnamed;

import rx.Observable;

/**
 * Something that can call a bank RPC: the call runs when the observable is subscribed and
 * emits the RPC's result.
 */
public interface RpcCaller {
    Observable<Object> rpc(Class<?> iface, String methodName, Object... params);
}
