/*
 * Stand-in for OkGo's BaseRequest, repackaged by the vendor mobile key SDK under
 * cn.veltanix.okgo: holds url, tag, headers and parameters, sends the call with OkHttp and hands
 * the outcome to the callback on the main thread.
 */
package cn.veltanix.okgo.request;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.veltanix.okgo.OkGo;
import cn.veltanix.okgo.callback.AbsCallback;
import cn.veltanix.okgo.model.HttpParams;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {

    protected final String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();
    protected final Map<String, String> headers = new LinkedHashMap<>();

    /**
     * Unlike OkGo, whose request constructor takes the common headers, common parameters, cache
     * mode and retry count set on OkGo, this stub starts every request with empty headers and
     * parameters and has no cache or retry at all.
     */
    protected BaseRequest(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(HttpParams other) {
        params.put(other);
        return (R) this;
    }

    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    public Object getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    public HttpParams getParams() {
        return params;
    }

    /** The OkHttp request this one stands for. */
    protected abstract Request generateRequest();

    protected Request.Builder baseBuilder() {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder;
    }

    public Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).execute();
    }

    public void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        callback.onBefore(this);
        final Call call;
        try {
            call = okGo.getOkHttpClient().newCall(generateRequest());
        } catch (final RuntimeException e) {
            callback.onError(null, null, e);
            callback.onAfter(null, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call c, final IOException e) {
                deliverError(callback, c, null, e);
            }

            @Override
            public void onResponse(final Call c, final Response response) {
                if (!response.isSuccessful()) {
                    deliverError(callback, c, response,
                            new IllegalStateException("server answered " + response.code()));
                    return;
                }
                final T result;
                try {
                    result = callback.convertSuccess(response);
                } catch (Exception e) {
                    deliverError(callback, c, response, e);
                    return;
                } finally {
                    response.close();
                }
                okGo.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result, c, response);
                        callback.onAfter(result, null);
                    }
                });
            }
        });
    }

    private void deliverError(final AbsCallback<T> callback, final Call call, final Response response,
                              final Exception e) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
