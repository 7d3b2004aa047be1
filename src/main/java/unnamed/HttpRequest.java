/*
 * Describes a mini app HTTP request through chained setters and runs it in execute, which writes
 * the body when the method allows one and then reads status, headers and body. Opening the
 * connection, headers and reading the response use inherited HttpTask helpers.
 */
package unnamed;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * A mini app's HTTP request: method, url, headers and body; the result is the status code, the
 * response headers and the body bytes.
 */
public class HttpRequest extends HttpTask<HttpRequest.HttpResponse> {

    public static class HttpResponse {
        public int statusCode;
        public Map<String, String> headers;
        public byte[] body;
    }

    /**
     * GET unless setMethod changes it; the method name goes to open as given.
     */
    protected String method = "GET";
    protected byte[] body;

    public HttpRequest setMethod(String method) {
        this.method = method;
        return this;
    }

    public HttpRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest setHeaders(Map<String, ?> headers) {
        putHeaders(headers);
        return this;
    }

    public HttpRequest setBody(byte[] body) {
        this.body = body;
        return this;
    }

    public HttpRequest setTimeout(int timeoutMillis) {
        // Zero or negative timeouts are ignored, keeping the timeout already set.
        if (timeoutMillis > 0) {
            this.timeoutMillis = timeoutMillis;
        }
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public HttpRequest setListener(TaskListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected HttpResponse execute() throws Exception {
        HttpURLConnection conn = open(method);
        try {
            // A body goes out only if non-empty and the method is neither GET nor HEAD,
            // case-insensitively; e.g. a "get" with a body sends none.
            boolean hasBody = body != null && body.length > 0
                    && !"GET".equalsIgnoreCase(method) && !"HEAD".equalsIgnoreCase(method);
            if (hasBody) {
                // setDoOutput must come before getOutputStream; closing the stream in finally ends
                // the request body before the response is read.
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            HttpResponse response = new HttpResponse();
            // Asking for the status code sends the request if it is not sent yet; that code then
            // picks which stream responseStream reads.
            response.statusCode = conn.getResponseCode();
            response.headers = responseHeaders(conn);
            response.body = readAll(responseStream(conn, response.statusCode));
            return response;
        } finally {
            // disconnect runs even when writing or reading throws, and the exception still reaches
            // the caller.
            conn.disconnect();
        }
    }
}
