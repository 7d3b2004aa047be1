package unnamed;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

/**
 * IDL model of TunnelIService.httpOverLwp: the http request a page sends through the long
 * connection (method, url, headers, body) and what the server needs to know of the page
 * ("appId", "pageUrl", "fromType").
 */
public class HttpOverLwpRequest implements Marshal {

    @FieldId(1)
    public String url;

    @FieldId(2)
    public String method;

    @FieldId(3)
    public Map<String, String> headers;

    @FieldId(4)
    public byte[] body;

    @FieldId(5)
    public Map<String, String> extra;

    @SuppressWarnings("unchecked")
    @Override
    public void decode(int seq, Object val) {
        switch (seq) {
            case 1:
                this.url = (String) val;
                break;
            case 2:
                this.method = (String) val;
                break;
            case 3:
                this.headers = (Map<String, String>) val;
                break;
            case 4:
                this.body = (byte[]) val;
                break;
            case 5:
                this.extra = (Map<String, String>) val;
                break;
            default:
                break;
        }
    }
}
