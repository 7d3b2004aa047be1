/*
 * Receives a gateway call's outcome: a streamed result, a final result, or an error naming the
 * service and its cause.
 */
package cn.alrebex.gatewaycenter.callback;

public interface ICallbackAdapter {
    void onStreamSuccess(Object response);

    /**
     * 网关请求执行成功
     *
     * @param response
     */
    void onSuccess(Object response);

    /**
     * 网关请求执行失败
     */
    void onError(String serviceIdentifier, String errorMessage, Throwable throwable);
}
