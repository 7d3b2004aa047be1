/*
 * Stand-in for OkGo's AbsCallback, repackaged by the vendor mobile key SDK under
 * cn.veltanix.okgo: convertSuccess turns the response into T on the network thread, the other
 * methods run on the main thread.
 */
package cn.veltanix.okgo.callback;

import cn.veltanix.okgo.request.BaseRequest;
import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {

    /** Before the request is sent, on the main thread. */
    public void onBefore(BaseRequest request) {
    }

    /** Turns a successful response into the result; runs off the main thread. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    /** The call failed, the server answered with an error status or convertSuccess threw. */
    public void onError(Call call, Response response, Exception e) {
    }

    /** After onSuccess or onError: t is the result (null on failure), e the failure (null on success). */
    public void onAfter(T t, Exception e) {
    }
}
