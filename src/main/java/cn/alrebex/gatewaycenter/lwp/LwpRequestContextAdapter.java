/*
 * Exposes a RequestContext's request builder through IRequestAdapter so interceptors can read and
 * edit a request before it is built. Each call looks up the builder again, and if the context or
 * builder is null it returns an empty value or does nothing.
 */
package cn.alrebex.gatewaycenter.lwp;

import androidx.annotation.Nullable;

import cn.alrebex.gatewaycenter.request.IRequestAdapter;

import com.selrovel.idl.client.RequestContext;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class LwpRequestContextAdapter implements IRequestAdapter {

    private RequestContext requestContext;

    public LwpRequestContextAdapter(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    private boolean isInvalid() {
        return requestContext == null || requestContext.getRequestBuilder() == null;
    }

    @Override
    public void addHeader(String name, String value) {
        if (isInvalid()) return;

        requestContext.getRequestBuilder().header(name, value);
    }

    @Override
    public String header(String name) {
        if (isInvalid()) return "";

        // Takes the first value for the name, or an empty string when there is none.
        List<String> headers = headers(name);
        if (headers != null && headers.size() > 0) {
            return headers.get(0);
        }
        return "";
    }

    @Nullable
    @Override
    public List<String> headers(String name) {
        // Returns an immutable empty list here, unlike the mutable one LWPRequestAdapter returns.
        if (isInvalid()) return Collections.emptyList();

        return requestContext.getRequestBuilder().headers(name);
    }

    @Override
    public String params() {
        if (isInvalid()) return "";

        // Builds a Request from the builder only to read its payload, decoded with the platform
        // default charset.
        return new String(requestContext.getRequestBuilder().build().payload());
    }

    @Override
    public void setHeader(String name, String value) {
        if (isInvalid()) return;

        requestContext.getRequestBuilder().set(name, value);
    }

    @Override
    public String url() {
        if (isInvalid()) return "";

        return requestContext.getRequestBuilder().url();
    }

    @Deprecated
    @Override
    public Map<String, List<String>> headers() {
        // Always empty, even when the builder has headers; only headers(name) reaches the builder.
        return Collections.emptyMap();
    }
}
