/*
 * Sends a VolleyRequest through a shared Apache HttpClient. performRequest first builds a request
 * for the right method via createHttpRequest, which prefers the redirect url and attaches the form
 * body for POST and PUT. It then puts the extra headers and the request's own headers on top, sets
 * both timeouts on the request's params and executes it on mClient.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.request.RetryPolicy;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * {@link HttpStack} over an Apache {@link HttpClient}; used on very old platforms only.
 */
public class HttpClientStack implements HttpStack {

    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    protected final HttpClient mClient;

    public HttpClientStack(HttpClient client) {
        mClient = client;
    }

    /**
     * Request headers are applied after the extra headers, and setHeader replaces any value with
     * the same name, so on a clash the request's own header wins. Either map may also replace the
     * Content-Type that createHttpRequest added.
     */
    @Override
    public HttpResponse performRequest(VolleyRequest<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpUriRequest httpRequest = createHttpRequest(request);
        addHeaders(httpRequest, additionalHeaders);
        addHeaders(httpRequest, request.getHeaders());
        HttpParams httpParams = httpRequest.getParams();
        RetryPolicy policy = request.getRetryPolicy();
        // The socket timeout is the policy's current timeout when it is positive. A policy
        // reporting 2500 gives 2500 ms, while a null policy or a reported 0 falls back to
        // DefaultRetryPolicy.DEFAULT_TIMEOUT_MS.
        int timeoutMs = policy != null && policy.getCurrentTimeout() > 0
                ? policy.getCurrentTimeout() : DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
        // Connecting is always bounded at 5000 ms, whatever the retry policy reports.
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMs);
        return mClient.execute(httpRequest);
    }

    private static void addHeaders(HttpUriRequest httpRequest, Map<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> e : headers.entrySet()) {
            // Entries with a null name or a null value are skipped instead of being sent.
            if (e.getKey() != null && e.getValue() != null) {
                httpRequest.setHeader(e.getKey(), e.getValue());
            }
        }
    }

    private static HttpUriRequest createHttpRequest(VolleyRequest<?> request) throws AuthFailureError {
        // An empty redirect url counts as none, so the original url is used.
        String url = request.getRedirectUrl() != null && request.getRedirectUrl().length() > 0
                ? request.getRedirectUrl() : request.getUrl();
        // Any method code not listed here produces a plain GET, the same as GET itself.
        switch (request.getMethod()) {
            case VolleyRequest.Method.POST: {
                HttpPost postRequest = new HttpPost(url);
                // Content-Type is added here, before the header maps are applied in
                // performRequest.
                postRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                setEntityIfNonEmptyBody(postRequest, request);
                return postRequest;
            }
            case VolleyRequest.Method.PUT: {
                HttpPut putRequest = new HttpPut(url);
                putRequest.addHeader(HEADER_CONTENT_TYPE, request.getBodyContentType());
                setEntityIfNonEmptyBody(putRequest, request);
                return putRequest;
            }
            case VolleyRequest.Method.DELETE:
                return new HttpDelete(url);
            case VolleyRequest.Method.HEAD:
                return new HttpHead(url);
            case VolleyRequest.Method.GET:
            default:
                return new HttpGet(url);
        }
    }

    private static void setEntityIfNonEmptyBody(HttpEntityEnclosingRequest httpRequest,
            VolleyRequest<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        // With no form parameters getBody returns null, and the request goes out without an
        // entity.
        if (body != null) {
            httpRequest.setEntity(new ByteArrayEntity(body));
        }
    }
}
