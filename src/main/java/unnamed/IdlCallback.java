package unnamed;

import com.selrovel.idl.client.RequestHandler;

/**
 * Result callback of an {@link IdlService} call: the RPC proxy sends the request and answers
 * through {@link RequestHandler#onSuccess} or {@link RequestHandler#caught}.
 * {@link LoadCallback} is the usual implementation.
 */
public interface IdlCallback<T> extends RequestHandler<T> {
}
