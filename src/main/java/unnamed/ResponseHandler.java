package unnamed;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.base.RPCRequestHandler;

/**
 * Request handler of an RPC whose result goes to the callback as it arrives.
 */
public class ResponseHandler<T> extends RPCRequestHandler<T, T> {

    public ResponseHandler(Callback<T> callback) {
        super(callback);
    }

    @Override
    public T convertDo(T result) {
        return result;
    }
}
