/*
 * Both directions use the same "p" cast from CastFactory. toLwpRequest copies an HttpRequest into
 * a ForwardRequest and serializes it as the payload. toHttpResponse deserializes the payload into
 * a ForwardResponse and copies its fields into an HttpResponse. Failures differ: the request side
 * returns null, while the response side returns a response with code -1 and a message.
 */
package com.alibaba.dingtalk.httpagent;

import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts an HttpRequest into the "/r/Adaptor/forward" long-connection request, and its answer
 * back into an HttpResponse.
 */
public class HttpMessageConverter {

    static final String FORWARD_URI = "/r/Adaptor/forward";

    public static Request toLwpRequest(HttpRequest httpRequest) {
        // A request without a uri cannot be forwarded, so null is returned and callers must check
        // for it.
        if (httpRequest == null || httpRequest.getUri() == null) {
            return null;
        }
        ForwardRequest forward = new ForwardRequest();
        // A null method defaults to GET.
        forward.method = httpRequest.getMethod() == null ? "GET" : httpRequest.getMethod();
        forward.url = httpRequest.getUri();
        // Copying into a new HashMap keeps later changes to the request's header map out of the
        // payload.
        forward.headers = new HashMap<String, String>(httpRequest.getHeaders());
        forward.body = httpRequest.getBody();
        forward.followRedirects = httpRequest.getFollowRedirects();
        try {
            Cast cast = CastFactory.getCast("p");
            Request.Builder builder = Request.request(FORWARD_URI);
            builder.timeout(httpRequest.getTimeout());
            builder.header("dt", "h");
            builder.payload(cast.cast(forward, false));
            return builder.build();
        } catch (Exception e) {
            return null;
        }
    }

    public static HttpResponse toHttpResponse(Response response) {
        HttpResponse httpResponse = new HttpResponse();
        if (response == null) {
            httpResponse.setResponseCode(-1);
            httpResponse.setResponseMessage("empty response");
            return httpResponse;
        }
        try {
            Cast cast = CastFactory.getCast("p");
            ForwardResponse forward = cast.cast(response.payload(), ForwardResponse.class);
            if (forward == null) {
                httpResponse.setResponseCode(-1);
                httpResponse.setResponseMessage("invalid forward response");
                return httpResponse;
            }
            httpResponse.setResponseCode(forward.code);
            httpResponse.setResponseMessage(forward.message);
            if (forward.headers != null) {
                // Entries with a null HeaderValue are skipped. A HeaderValue whose value is null
                // is still added.
                for (Map.Entry<String, HeaderValue> e : forward.headers.entrySet()) {
                    if (e.getValue() != null) {
                        httpResponse.addHeader(e.getKey(), e.getValue().value);
                    }
                }
            }
            httpResponse.setBody(forward.body);
        } catch (Exception e) {
            httpResponse.setResponseCode(-1);
            httpResponse.setResponseMessage(e.getMessage());
        }
        return httpResponse;
    }
}
