package unnamed;

import com.alibaba.dingtalk.httpagent.Callback;
import com.alibaba.dingtalk.httpagent.HttpOverLWPClient;
import com.alibaba.dingtalk.httpagent.HttpResponse;

import java.io.IOException;

/**
 * Runs {@link LWPHttpRequest}s over the long connection through the LWP HTTP agent.
 */
public final class LWPHttpExecutor {

    private LWPHttpExecutor() {
    }

    /**
     * Blocks until the answer arrives or the request timeout passes; IOException when no answer
     * came.
     */
    public static LWPHttpResponse execute(LWPHttpRequest request) throws IOException {
        HttpResponse response = HttpOverLWPClient.execute(request);
        if (response == null) {
            throw new IOException("no response over lwp");
        }
        return LWPHttpResponse.from(response);
    }

    /**
     * Sends the request and hands the answer to the callback; a failed call answers with status
     * -1.
     */
    public static void enqueue(LWPHttpRequest request, final LWPHttpCallback callback) throws IOException {
        HttpOverLWPClient.asyncExecute(request, new Callback<HttpResponse>() {
            @Override
            public void onResult(HttpResponse response) {
                if (callback != null) {
                    callback.onResult(LWPHttpResponse.from(response));
                }
            }
        });
    }
}
