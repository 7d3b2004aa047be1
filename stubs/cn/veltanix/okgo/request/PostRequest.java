/*
 * Stand-in for OkGo's PostRequest, repackaged by the vendor mobile key SDK under
 * cn.veltanix.okgo: a POST with either a given body or the form parameters.
 */
package cn.veltanix.okgo.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> extends BaseRequest<T, PostRequest<T>> {

    private RequestBody requestBody;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> requestBody(RequestBody body) {
        this.requestBody = body;
        return this;
    }

    @Override
    protected Request generateRequest() {
        RequestBody body = requestBody;
        if (body == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        }
        return baseBuilder().post(body).build();
    }
}
