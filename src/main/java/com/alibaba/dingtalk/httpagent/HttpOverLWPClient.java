/*
 * Sends an HttpRequest over the LWP channel by converting it to an LWP Request with
 * HttpMessageConverter, then converting the LWP Response back. asyncExecute hands the outcome to a
 * callback and never blocks. execute blocks the calling thread on a private monitor until the
 * reply arrives or the request's timeout passes. Both methods throw IllegalArgumentException
 * before sending when conversion yields null.
 */
package com.alibaba.dingtalk.httpagent;

import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.io.IOException;

public class HttpOverLWPClient {
    public static void asyncExecute(HttpRequest httpRequest, final Callback<HttpResponse> callback) throws IOException {
        Request lwpRequest = HttpMessageConverter.toLwpRequest(httpRequest);
        if (lwpRequest == null) {
            throw new IllegalArgumentException("Invalid Http over lwp request");
        }
        LWP.ask(lwpRequest, new Reply<Response>() {
            @Override
            public void on(final Response response) {
                Constants.Status status = response.status();
                new StringBuilder("Async Execute LWP Response ").append(status.code);
                if (status == Constants.Status.OK) {
                    HttpResponse httpResponse = HttpMessageConverter.toHttpResponse(response);
                    if (callback != null) {
                        callback.onResult(httpResponse);
                    }
                } else if (callback != null) {
                    HttpResponse httpResponse2 = new HttpResponse();
                    httpResponse2.setResponseCode(-1);
                    httpResponse2.setResponseMessage("unknown error");
                    callback.onResult(httpResponse2);
                }
            }
        });
    }

    public static HttpResponse execute(HttpRequest httpRequest) throws IOException {
        Request lwpRequest = HttpMessageConverter.toLwpRequest(httpRequest);
        if (lwpRequest == null) {
            throw new IllegalArgumentException("Invalid Http over lwp request");
        }
        // One-element arrays let the anonymous reply, which can only capture effectively final
        // locals, pass the response and the replied flag back to this thread.
        final HttpResponse[] httpResponseArr = {null};
        final Object obj = new Object();
        final boolean[] replied = {false};
        LWP.ask(lwpRequest, new Reply<Response>() {
            @Override
            public void on(Response response) {
                Constants.Status status = response.status();
                new StringBuilder("Execute LWP Response ").append(status.code);
                if (status == Constants.Status.OK) {
                    // Only an OK status fills the slot; any other status leaves it null, so the
                    // caller ends with the IOException below.
                    httpResponseArr[0] = HttpMessageConverter.toHttpResponse(response);
                }
                // The flag is set and notify is called under the same lock the waiter holds, so a
                // reply that comes before the wait starts is seen at the flag check instead of
                // being lost.
                synchronized (obj) {
                    replied[0] = true;
                    obj.notify();
                }
            }
        });
        synchronized (obj) {
            try {
                // If the reply already came, waiting would block for the whole timeout for
                // nothing; otherwise the wait lasts at most getTimeout() milliseconds, 20000 by
                // default.
                if (!replied[0]) {
                    obj.wait(httpRequest.getTimeout());
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A null slot covers a timeout, a non-OK status and a conversion that returned null alike,
        // and all of them end in the same IOException.
        if (httpResponseArr[0] != null) {
            return httpResponseArr[0];
        }
        throw new IOException("Invalid Http over lwp response");
    }
}
