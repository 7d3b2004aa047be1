/*
 * Receives the server's http answer when HttpMessageConverter.toHttpResponse casts the payload.
 * decode takes each field by its FieldId tag and normalizes loose wire shapes, above all the
 * headers, into HeaderValue objects kept in arrival order.
 */
package com.alibaba.dingtalk.httpagent;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Answer of "/r/Adaptor/forward": the http response the server got.
 */
public class ForwardResponse implements Marshal {

    @FieldId(1)
    public int code;

    @FieldId(2)
    public String message;

    @FieldId(3)
    public Map<String, HeaderValue> headers = new LinkedHashMap<String, HeaderValue>();

    @FieldId(4)
    public byte[] body;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                // A missing or non-numeric code decodes to 0 instead of failing.
                code = value instanceof Number ? ((Number) value).intValue() : 0;
                break;
            case 2:
                message = (String) value;
                break;
            case 3:
                // The map is replaced, not merged, so a second tag 3 drops earlier headers. A
                // value that is not a Map leaves the map empty.
                headers = new LinkedHashMap<String, HeaderValue>();
                if (value instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                        Object v = e.getValue();
                        HeaderValue hv;
                        if (v instanceof HeaderValue) {
                            hv = (HeaderValue) v;
                        } else if (v instanceof Map) {
                            // A nested map is read as a header value holding one field, and its
                            // first value is taken: {1: "text/html"} becomes
                            // HeaderValue("text/html"). An empty map gives a null value.
                            Object inner = ((Map<?, ?>) v).values().isEmpty() ? null : ((Map<?, ?>) v).values().iterator().next();
                            hv = new HeaderValue(inner == null ? null : String.valueOf(inner));
                        } else {
                            hv = new HeaderValue(v == null ? null : String.valueOf(v));
                        }
                        headers.put(String.valueOf(e.getKey()), hv);
                    }
                }
                break;
            case 4:
                body = (byte[]) value;
                break;
            default:
                break;
        }
    }
}
