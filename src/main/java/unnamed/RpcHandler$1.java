package unnamed;

import rx.Observable;
import rx.Subscriber;

/**
 * The subscription side of an RPC made with RpcHandler: each subscriber runs the call once and
 * gets its result, or the error it ended in.
 */
public class RpcHandler$1 implements Observable.OnSubscribe<Object> {

    private final RpcHandler handler;
    private final Class<?> iface;
    private final String methodName;
    private final boolean checkResult;
    private final Object[] params;

    public RpcHandler$1(RpcHandler handler, Class<?> iface, String methodName, boolean checkResult, Object... params) {
        this.handler = handler;
        this.iface = iface;
        this.methodName = methodName;
        this.checkResult = checkResult;
        this.params = params;
    }

    @Override
    public void call(Subscriber<? super Object> subscriber) {
        Object result;
        try {
            result = handler.invoke(iface, methodName, checkResult, params);
        } catch (Throwable t) {
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(t);
            }
            return;
        }
        if (!subscriber.isUnsubscribed()) {
            subscriber.onNext(result);
            subscriber.onCompleted();
        }
    }
}
