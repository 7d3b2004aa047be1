/*
 * Sends a VolleyRequest over HttpURLConnection and wraps the outcome as an Apache HttpResponse.
 * performRequest merges the request's headers with the extra ones and lets the optional
 * UrlRewriter swap the url, keeping the old host in a Host header. It then opens the connection
 * with timeouts from the retry policy, adds the headers, sets the method and writes any body.
 * Finally it reads the status, attaches the body stream as an entity except for HEAD, and copies
 * the first value of each response header. The rewriter is the only mutable state and may be set
 * from another thread.
 */
package com.alibaba.doraemon.impl.request;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.request.RetryPolicy;
import com.alibaba.doraemon.request.UrlRewriter;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * {@link HttpStack} over {@link HttpURLConnection}. A {@link UrlRewriter} may replace the host
 * (for example by an HttpDns address); the original host then goes in the Host header.
 */
public class HurlStack implements HttpStack {

    private static final String HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * Fallback for both the connect and read timeouts when the retry policy is null or reports no
     * positive timeout.
     */
    private static final int DEFAULT_TIMEOUT_MS = 15 * 1000;

    /**
     * Volatile, so a rewriter set on one thread is seen by the thread that sends the request.
     */
    private volatile UrlRewriter mUrlRewriter;

    public HurlStack() {
    }

    public void setUrlRewriter(UrlRewriter urlRewriter) {
        mUrlRewriter = urlRewriter;
    }

    @Override
    public HttpResponse performRequest(VolleyRequest<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // An empty redirect url counts as none, so the original url is used.
        String url = !TextUtils.isEmpty(request.getRedirectUrl()) ? request.getRedirectUrl() : request.getUrl();
        HashMap<String, String> map = new HashMap<String, String>();
        Map<String, String> requestHeaders = request.getHeaders();
        if (requestHeaders != null) {
            map.putAll(requestHeaders);
        }
        // The extra headers go in after the request's own, so they win when a name clashes.
        if (additionalHeaders != null) {
            map.putAll(additionalHeaders);
        }

        // Read once into a local, so a concurrent setUrlRewriter cannot change it partway through
        // the request.
        UrlRewriter rewriter = mUrlRewriter;
        if (rewriter != null) {
            String rewritten = rewriter.rewriteUrl(url);
            // An empty result, or the same url, leaves the request untouched.
            if (!TextUtils.isEmpty(rewritten) && !rewritten.equals(url)) {
                String originHost = Uri.parse(url).getHost();
                String newHost = Uri.parse(rewritten).getHost();
                // Only a change of host adds Host, and never over a Host the caller already gave.
                // Rewriting host h1 to h2 sends Host: h1, while a rewrite that only changes the
                // path adds nothing. The check uses the exact key 'Host', so an entry with
                // different casing is not seen.
                if (originHost != null && !originHost.equals(newHost) && !map.containsKey("Host")) {
                    map.put("Host", originHost);
                }
                url = rewritten;
            }
        }

        // new URL throws MalformedURLException, which is an IOException, when the original or
        // rewritten url cannot be parsed.
        URL parsedUrl = new URL(url);
        HttpURLConnection connection = openConnection(parsedUrl, request);
        // Headers must be set before setConnectionParametersForRequest, because writing the body
        // opens the output stream and connects, and request properties cannot be added after that.
        // addBodyIfExists also checks these properties for a Content-Type.
        for (Map.Entry<String, String> header : map.entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
        }
        setConnectionParametersForRequest(connection, request);

        // The protocol version is fixed at HTTP/1.1 and is not read from the connection.
        ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
        int responseCode = connection.getResponseCode();
        // getResponseCode returns -1 when the reply is not valid HTTP, leaving no status to
        // report.
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        StatusLine responseStatus = new BasicStatusLine(protocolVersion, responseCode,
                connection.getResponseMessage());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);
        // A HEAD answer carries no body, so no entity is attached.
        if (request.getMethod() != VolleyRequest.Method.HEAD) {
            response.setEntity(entityFromConnection(connection));
        }
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The status line shows up with a null key and is skipped. For repeated headers such
            // as Set-Cookie, only the first value is kept.
            if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                response.addHeader(new BasicHeader(header.getKey(), header.getValue().get(0)));
            }
        }
        return response;
    }

    /**
     * For error statuses getInputStream throws, so the error stream is used instead; that stream
     * can be null, which leaves the entity without content. getContentLength returns -1 when the
     * length is unknown.
     */
    private static HttpEntity entityFromConnection(HttpURLConnection connection) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream inputStream;
        try {
            inputStream = connection.getInputStream();
        } catch (IOException ioe) {
            inputStream = connection.getErrorStream();
        }
        entity.setContent(inputStream);
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        return entity;
    }

    private HttpURLConnection openConnection(URL url, VolleyRequest<?> request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        RetryPolicy policy = request.getRetryPolicy();
        // Connect and read share one timeout. A reported 0 means the 15 s default here, not an
        // unbounded wait.
        int timeoutMs = policy != null && policy.getCurrentTimeout() > 0 ? policy.getCurrentTimeout() : DEFAULT_TIMEOUT_MS;
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        // The platform's HTTP response cache is bypassed for this connection.
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // redirects are handled by BasicNetwork
        connection.setInstanceFollowRedirects(false);
        return connection;
    }

    private static void setConnectionParametersForRequest(HttpURLConnection connection,
            VolleyRequest<?> request) throws IOException, AuthFailureError {
        switch (request.getMethod()) {
            case VolleyRequest.Method.POST:
                connection.setRequestMethod("POST");
                addBodyIfExists(connection, request);
                break;
            case VolleyRequest.Method.PUT:
                connection.setRequestMethod("PUT");
                addBodyIfExists(connection, request);
                break;
            case VolleyRequest.Method.DELETE:
                connection.setRequestMethod("DELETE");
                break;
            case VolleyRequest.Method.HEAD:
                connection.setRequestMethod("HEAD");
                break;
            case VolleyRequest.Method.GET:
            default:
                connection.setRequestMethod("GET");
                break;
        }
    }

    private static void addBodyIfExists(HttpURLConnection connection, VolleyRequest<?> request)
            throws IOException, AuthFailureError {
        byte[] body = request.getBody();
        if (body != null) {
            connection.setDoOutput(true);
            // A Content-Type already given in the headers is kept; otherwise the request's form
            // content type is added.
            if (connection.getRequestProperty(HEADER_CONTENT_TYPE) == null) {
                connection.addRequestProperty(HEADER_CONTENT_TYPE, request.getBodyContentType());
            }
            // Opening the output stream connects, so everything above must already be set. Closing
            // the stream finishes the body before getResponseCode reads the reply.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(body);
            out.close();
        }
    }
}
