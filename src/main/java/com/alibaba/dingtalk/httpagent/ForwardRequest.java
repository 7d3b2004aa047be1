/*
 * Holds the outgoing http request that HttpMessageConverter.toLwpRequest fills and serializes. The
 * FieldId numbers name each field on the wire, and decode maps the same numbers back onto the
 * fields.
 */
package com.alibaba.dingtalk.httpagent;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * Payload of "/r/Adaptor/forward": the http request the server performs for the client.
 */
public class ForwardRequest implements Marshal {

    @FieldId(1)
    public String method;

    @FieldId(2)
    public String url;

    @FieldId(3)
    public Map<String, String> headers;

    @FieldId(4)
    public byte[] body;

    @FieldId(5)
    public Boolean followRedirects;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int tag, Object value) {
        // Tags 1 to 5 match the FieldId annotations above, and an unknown tag is ignored. Each
        // cast throws ClassCastException if the decoded value has another type.
        switch (tag) {
            case 1:
                method = (String) value;
                break;
            case 2:
                url = (String) value;
                break;
            case 3:
                headers = (Map<String, String>) value;
                break;
            case 4:
                body = (byte[]) value;
                break;
            case 5:
                followRedirects = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
