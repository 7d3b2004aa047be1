/*
 * Wraps a protocol Request as an IRequestAdapter so interceptors can read and edit its URL,
 * headers and payload. Every method checks for a null request first and then returns an empty
 * string, list or map, or does nothing, instead of failing.
 */
package cn.alrebex.gatewaycenter.lwp;

import androidx.annotation.Nullable;

import cn.alrebex.gatewaycenter.request.IRequestAdapter;

import com.selrovel.protocol.core.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LWPRequestAdapter implements IRequestAdapter {

    private Request request;

    public LWPRequestAdapter(Request request) {
        this.request = request;
    }

    private boolean hasNoRequest() {
        return request == null;
    }

    @Override
    public void addHeader(String key, String value) {
        if (hasNoRequest()) return;

        request.add(key, value);
    }

    @Override
    public String header(String name) {
        if (hasNoRequest()) return "";

        return request.header(name);
    }

    @Nullable
    @Override
    public List<String> headers(String key) {
        // Despite @Nullable, a missing request yields a new mutable empty list, not null.
        if (hasNoRequest()) return new ArrayList<>();

        return request.getHeaders(key);
    }

    @Override
    public String params() {
        if (hasNoRequest()) return "";

        // Decodes the payload bytes with the platform default charset, not an explicit one.
        return new String(request.payload());
    }

    @Override
    public void setHeader(String key, String value) {
        if (hasNoRequest()) return;

        request.set(key, value);
    }

    @Override
    public String url() {
        if (hasNoRequest()) return "";

        return request.url();
    }

    @Override
    public Map<String, List<String>> headers() {
        if (hasNoRequest()) return new HashMap<>();

        return request.getHeaders();
    }
}
