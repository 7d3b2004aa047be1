/*
 * Base callback for IDL and RPC calls that moves every outcome onto the main thread. onSuccess
 * posts the result to onLoadSuccess, and both error paths, onException and caught, post to the
 * three-argument onException. The result type is read once, at construction, from the subclass's
 * type argument and reported by getType. The class also holds a request filter chain, a
 * name-to-value map and a request builder, which the calling layer reads and sets through the
 * interface methods.
 */
package unnamed;

import com.selrovel.idl.client.RequestFilter;
import com.selrovel.idl.client.RequestFilterChain;
import com.selrovel.idl.client.RequestParams;
import com.selrovel.idl.service.ResultError;
import com.selrovel.protocol.core.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Callback of an IDL or RPC call that delivers the outcome on the main thread: the decoded result
 * to {@link #onLoadSuccess}, or the error code, reason and cause to
 * {@link #onException(String, String, Throwable)}.
 */
public abstract class LoadCallback<T> implements IdlCallback<T>, RpcCallback<T> {

    private final Type type;
    private final RequestFilterChain filterChain = new RequestFilterChain();
    private final Map<String, Object> values = new HashMap<>();
    private Request.Builder requestBuilder;

    public LoadCallback() {
        this.type = resolveType(getClass());
    }

    /** The type argument given to LoadCallback by the concrete class, Object when it gave none. */
    private static Type resolveType(Class<?> cls) {
        Class<?> c = cls;
        // Walks up to the class whose direct superclass is LoadCallback. For A extends
        // LoadCallback<Foo> and B extends A, a B instance stops at A and finds Foo.
        while (c != null && c.getSuperclass() != LoadCallback.class) {
            c = c.getSuperclass();
        }
        if (c != null && c.getGenericSuperclass() instanceof ParameterizedType) {
            // An anonymous new LoadCallback<Foo>() {} resolves to Foo, but a generic subclass such
            // as X<T> extends LoadCallback<T> yields the type variable T, not a class.
            return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
        }
        // Used raw, with no type argument, the type falls back to Object.
        return Object.class;
    }

    public abstract void onLoadSuccess(T result);

    public abstract void onException(String code, String reason, Throwable throwable);

    @Override
    public void onSuccess(final T result) {
        MainHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoadSuccess(result);
            }
        });
    }

    @Override
    public void onException(final String code, final String reason) {
        deliverError(code, reason, null);
    }

    @Override
    public void caught(ResultError error, Throwable throwable) {
        String code = error != null ? error.code : null;
        // With no ResultError the code is null and the reason is the throwable's message, or null
        // when there is no throwable either.
        String reason = error != null ? error.reason : (throwable != null ? throwable.getMessage() : null);
        deliverError(code, reason, throwable);
    }

    private void deliverError(final String code, final String reason, final Throwable throwable) {
        MainHandler.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onException(code, reason, throwable);
            }
        });
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public void addAfterFiler(RequestFilter filter) {
        filterChain.addAfter(filter);
    }

    @Override
    public void addBeforeFiler(RequestFilter filter) {
        filterChain.addBefore(filter);
    }

    @Override
    public RequestFilterChain getRequestFilterChain() {
        return filterChain;
    }

    @Override
    public RequestParams getRequestParams() {
        return null;
    }

    @Override
    public void setRequestParams() {
    }

    @Override
    public Object get(String name) {
        return values.get(name);
    }

    public void put(String name, Object value) {
        values.put(name, value);
    }

    @Override
    public Request.Builder getRequestBuilder() {
        return requestBuilder;
    }

    @Override
    public void setRequestBuilder(Request.Builder builder) {
        this.requestBuilder = builder;
    }
}
