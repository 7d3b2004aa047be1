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
 * Result callback of a service call, on the thread the answer arrives on: {@link #onSuccess} with
 * the result or {@link #onException} with the error code and reason. Subclasses override them; a
 * callback made with a target hands the outcome on to it (a {@link DataCallback},
 * {@link RpcCallback} or another ResultCallback).
 */
public class ResultCallback<T> implements IdlCallback<T> {

    private final Object owner;
    private final Object target;
    private final Type type;
    private final RequestFilterChain filterChain = new RequestFilterChain();
    private final Map<String, Object> values = new HashMap<>();
    private Request.Builder requestBuilder;

    public ResultCallback() {
        this(null, null);
    }

    /** @param owner what the call is made for (kept for the caller); @param target gets the outcome */
    public ResultCallback(Object owner, Object target) {
        this.owner = owner;
        this.target = target;
        Type superType = getClass().getGenericSuperclass();
        this.type = superType instanceof ParameterizedType
                ? ((ParameterizedType) superType).getActualTypeArguments()[0] : Object.class;
    }

    public Object getOwner() {
        return owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(T result) {
        if (target instanceof DataCallback) {
            ((DataCallback<Object>) target).onDataReceived(result);
        } else if (target instanceof RpcCallback) {
            ((RpcCallback<Object>) target).onSuccess(result);
        } else if (target instanceof ResultCallback) {
            ((ResultCallback<Object>) target).onSuccess(result);
        }
    }

    /** The result handed on as data; the same as {@link #onSuccess}. */
    @SuppressWarnings("unchecked")
    public void onDataReceived(Object data) {
        onSuccess((T) data);
    }

    public void onException(String code, String reason) {
        if (target instanceof DataCallback) {
            ((DataCallback<?>) target).onException(code, reason);
        } else if (target instanceof RpcCallback) {
            ((RpcCallback<?>) target).onException(code, reason);
        } else if (target instanceof ResultCallback) {
            ((ResultCallback<?>) target).onException(code, reason);
        }
    }

    @Override
    public void caught(ResultError error, Throwable throwable) {
        onException(error != null ? error.code : null,
                error != null ? error.reason : (throwable != null ? throwable.getMessage() : null));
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
