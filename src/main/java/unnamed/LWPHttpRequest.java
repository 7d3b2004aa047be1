package unnamed;

import com.alibaba.dingtalk.httpagent.HttpRequest;

/**
 * An HTTP request sent over the long connection (LWP) by {@link LWPHttpExecutor}.
 */
public class LWPHttpRequest extends HttpRequest {

    public void setUrl(String url) {
        setUri(url);
    }

    public String getUrl() {
        return getUri();
    }
}
