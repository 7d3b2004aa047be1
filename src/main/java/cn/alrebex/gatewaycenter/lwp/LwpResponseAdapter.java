/*
 * Wraps a protocol Response, together with the originating request adapter and the expected body
 * Type, as an IResponseAdapter. Body access goes through LwpResponseParser on every call:
 * bodyEntity returns the parsed object, and body parses again and serialises the result to JSON.
 * With a null response, every accessor except request and type returns an empty value or null.
 */
package cn.alrebex.gatewaycenter.lwp;

import androidx.annotation.Nullable;

import cn.alrebex.gatewaycenter.request.IRequestAdapter;
import cn.alrebex.gatewaycenter.response.IResponseAdapter;
import cn.alrebex.gatewaycenter.utils.LogUtils;

import com.selrovel.protocol.core.Response;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LwpResponseAdapter implements IResponseAdapter {

    private Response response;
    private IRequestAdapter request;
    private Type type;

    public LwpResponseAdapter(Response response, IRequestAdapter request, Type type) {
        this.response = response;
        this.request = request;
        this.type = type;
    }

    private boolean hasNoResponse() {
        return response == null;
    }

    @Override
    public void addHeader(String key, String value) {
        if (hasNoResponse()) return;

        response.header(key, value);
    }

    @Override
    public String body() {
        if (hasNoResponse()) return "";

        String body = "";
        try {
            // Any Throwable from parsing or JSON conversion is logged and leaves the empty string
            // as the result.
            body = GsonUtil.toJson(LwpResponseParser.parseResponseBody(response, type));
        } catch (Throwable e) {
            LogUtils.log(e);
        }

        return body;
    }

    @Override
    public Object bodyEntity() {
        if (hasNoResponse()) return null;

        // For a status other than OK or PARTIAL this returns a ResultError rather than the
        // requested type; it returns null for Void, an absent payload or a failed decode.
        return LwpResponseParser.parseResponseBody(response, type);
    }

    @Override
    public String code() {
        // Empty when there is no status, so this alone can't distinguish a missing response from
        // one without a status.
        if (hasNoResponse() || response.status() == null) return "";

        return String.valueOf(response.status().code);
    }

    @Override
    public String header(String name) {
        if (hasNoResponse()) return "";

        return response.header(name);
    }

    @Nullable
    @Override
    public List<String> headers(String name) {
        if (hasNoResponse()) return Collections.emptyList();

        return response.getHeaders(name);
    }

    @Override
    public IRequestAdapter request() {
        return request;
    }

    @Override
    public void setHeader(String key, String value) {
        if (hasNoResponse()) return;

        response.set(key, value);
    }

    @Override
    public Type type() {
        return type;
    }

    @Override
    public Map<String, List<String>> headers() {
        if (hasNoResponse()) return Collections.emptyMap();

        return response.getHeaders();
    }
}
