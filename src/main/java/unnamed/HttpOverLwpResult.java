/*
 * Decodes the answer of the http-over-long-connection call field by field: status code, reason,
 * headers and body. Headers keep the order in which the decoder's map yields them, each mapped to
 * a HeaderValue holding all its values.
 */
package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * IDL model of TunnelIService.httpOverLwp's answer: the http response the server got (status
 * code and reason, headers with all their values, body).
 */
public class HttpOverLwpResult implements Marshal {

    @FieldId(1)
    public int code;

    @FieldId(2)
    public String reason;

    /**
     * Starts empty rather than null so readers can look up a header even when field 3 never
     * arrives.
     */
    @FieldId(3)
    public Map<String, HeaderValue> headers = new LinkedHashMap<>();

    @FieldId(4)
    public byte[] body;

    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                // A null or non-numeric code becomes 0.
                this.code = val instanceof Number ? ((Number) val).intValue() : 0;
                break;
            case 2:
                this.reason = (String) val;
                break;
            case 3:
                // Each field-3 value replaces earlier headers entirely; a value that is not a map
                // leaves them empty.
                this.headers = new LinkedHashMap<>();
                if (val instanceof Map) {
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) val).entrySet()) {
                        Object v = e.getValue();
                        HeaderValue header;
                        // A header may arrive already decoded or as a raw map whose key 1 holds
                        // the value list; anything else becomes a HeaderValue with null values.
                        if (v instanceof HeaderValue) {
                            header = (HeaderValue) v;
                        } else {
                            header = new HeaderValue();
                            if (v instanceof Map) {
                                header.decode(1, ((Map<?, ?>) v).get(1));
                            }
                        }
                        // Keys become strings and lookups are exact, so "Set-Cookie" does not
                        // match "set-cookie".
                        this.headers.put(String.valueOf(e.getKey()), header);
                    }
                }
                break;
            case 4:
                this.body = (byte[]) val;
                break;
            default:
                break;
        }
    }
}
