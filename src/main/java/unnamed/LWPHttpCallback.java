package unnamed;

/**
 * Receives the {@link LWPHttpResponse} of a request queued with
 * {@link LWPHttpExecutor#enqueue(LWPHttpRequest, LWPHttpCallback)}.
 */
public interface LWPHttpCallback {

    void onResult(Object result);
}
