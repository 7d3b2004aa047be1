package unnamed;

import com.alibaba.fastjson.JSON;

/**
 * An answer posted to the main thread: hands the response, as JSON, to the waiting callback with
 * its status code (200 when the response carries no status).
 */
public class AsyncResponse implements Runnable {
    public Object response;
    public ResponseCallback callback;

    @Override
    public void run() {
        if (callback == null) {
            return;
        }
        int code = 200;
        if (response instanceof BindAndActiveResponseModel && ((BindAndActiveResponseModel) response).status != null) {
            code = ((BindAndActiveResponseModel) response).status.code;
        }
        callback.onResult(code, response == null ? "" : JSON.toJSONString(response));
    }
}
