package unnamed;

import com.alibaba.dingtalk.httpagent.HttpResponse;

import java.util.List;
import java.util.Map;

/**
 * The answer to an {@link LWPHttpRequest}: status, headers and body.
 */
public class LWPHttpResponse extends HttpResponse {

    public int getStatusCode() {
        return getResponseCode();
    }

    public String getStatusMessage() {
        return getResponseMessage();
    }

    /**
     * Copies status, headers and body of a response of the LWP HTTP agent; null stays null.
     */
    static LWPHttpResponse from(HttpResponse source) {
        if (source == null) {
            return null;
        }
        if (source instanceof LWPHttpResponse) {
            return (LWPHttpResponse) source;
        }
        LWPHttpResponse response = new LWPHttpResponse();
        response.setResponseCode(source.getResponseCode());
        response.setResponseMessage(source.getResponseMessage());
        Map<String, List<String>> headers = source.getHeaders();
        if (headers != null) {
            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    response.addHeader(entry.getKey(), value);
                }
            }
        }
        response.setBody(source.getBody());
        return response;
    }
}
