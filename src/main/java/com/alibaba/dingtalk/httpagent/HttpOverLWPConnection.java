/*
 * Presents HTTP carried over LWP as a HttpURLConnection, so code written against that API can use
 * it. Request headers and the body are buffered locally. The first getInputStream call packs the
 * method, URL, headers, body and the redirect setting into a ForwardRequest, sends it to
 * "/r/Adaptor/forward" and blocks until the reply callback fills responseCode, responseMessage,
 * headerStore and responseStream. The header, response-code, message and error-stream getters
 * start that exchange lazily while not connected and reuse the stored results afterwards.
 * disconnect clears both the response state and the request state.
 */
package com.alibaba.dingtalk.httpagent;

import com.selrovel.pack.common.Cast;
import com.selrovel.pack.common.CastFactory;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpOverLWPConnection extends HttpURLConnection {
    /**
     * Map view of headerStore, built on the first getHeaderFields call and returned unchanged
     * after that until disconnect resets it.
     */
    private Map<String, List<String>> headerFieldsCache;
    private HeaderStore headerStore;
    private Map<String, String> requestProperties;
    /**
     * List-valued view of requestProperties, built on the first getRequestProperties call and
     * reset by disconnect.
     */
    private Map<String, List<String>> requestPropertiesCache;
    /**
     * Milliseconds given to the LWP request. It is 20000 unless a positive read timeout is set
     * before the exchange, and the wait for the reply lasts twice this value.
     */
    private int timeout;
    private InputStream responseStream = null;
    /**
     * Created on the first getOutputStream call; while it stays null, no body is sent.
     */
    private LimitedBuffer requestBody = null;
    /**
     * Monitor on which getInputStream waits until the reply callback sets the flag and notifies.
     */
    private final Object responseLock = new Object();

    /**
     * Holds the request body in memory, capped at 524288 bytes. A write that would pass the cap is
     * dropped and marks the buffer as overflowed. getInputStream then refuses to send and throws,
     * so truncated data is never sent.
     */
    static class LimitedBuffer extends ByteArrayOutputStream {
        private boolean overflowed = false;

        LimitedBuffer() {
        }

        public boolean isOverflowed() {
            return this.overflowed;
        }

        @Override
        public synchronized void write(int b) {
            if (this.count + 1 > 524288) {
                this.overflowed = true;
            } else {
                super.write(b);
            }
        }

        @Override
        public synchronized void write(byte[] bArr, int i, int i2) {
            // A chunk is kept whole or not at all: with 524000 bytes held, writing 300 more would
            // reach 524300, which is over 524288, so none of the 300 bytes is kept.
            if (this.count + i2 > 524288) {
                this.overflowed = true;
            } else {
                super.write(bArr, i, i2);
            }
        }
    }

    public HttpOverLWPConnection(URL url) {
        super(url);
        this.requestPropertiesCache = null;
        this.headerFieldsCache = null;
        this.timeout = 20000;
        this.requestProperties = new HashMap();
        this.headerStore = new HeaderStore();
    }

    @Override
    public synchronized void addRequestProperty(String str, String str2) {
        // The value for an existing key is replaced rather than added as a second value, so each
        // header carries a single value.
        this.requestProperties.put(str, str2);
    }

    /**
     * Does nothing. The exchange happens in getInputStream, so connected stays false until a reply
     * succeeds there.
     */
    @Override
    public synchronized void connect() throws IOException {
    }

    @Override
    public void disconnect() {
        // Returns the connection to its state before the request: responseCode -1 and connected
        // false let a later getInputStream send the request again. The buffered body is not
        // cleared.
        if (this.responseStream != null) {
            try {
                this.responseStream.close();
                this.responseStream = null;
            } catch (IOException unused) {
            }
        }
        this.responseCode = -1;
        this.connected = false;
        this.requestProperties.clear();
        this.headerStore.clear();
        this.headerFieldsCache = null;
        this.requestPropertiesCache = null;
    }

    /**
     * Returns the same stream that getInputStream yields; errors from the exchange are printed
     * instead of thrown, and the result may be null when no response body was stored.
     */
    @Override
    public synchronized InputStream getErrorStream() {
        if (!this.connected) {
            try {
                getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this.responseStream;
    }

    @Override
    public String getHeaderField(String str) {
        // Headers are looked up in headerStore after getHeaderFields has made sure the exchange
        // ran.
        getHeaderFields();
        return this.headerStore.get(str);
    }

    @Override
    public String getHeaderFieldKey(int i) {
        getHeaderFields();
        return this.headerStore.keyAt(i);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        if (!this.connected) {
            try {
                getInputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cache is built from headerStore once, whatever the outcome of the exchange, and is
        // reused until disconnect.
        if (this.headerFieldsCache != null) {
            return this.headerFieldsCache;
        }
        this.headerFieldsCache = this.headerStore.toMap();
        return this.headerFieldsCache;
    }

    @Override
    public synchronized InputStream getInputStream() throws IOException {
        // After a successful exchange the stored stream is returned as it is. The request is not
        // sent again, and every read drains the same ByteArrayInputStream.
        if (this.connected) {
            return this.responseStream;
        }
        new StringBuilder("Get InputStream ").append(this.url.toString());
        // A positive read timeout replaces the 20000 ms default. Zero, which means an infinite
        // wait for HttpURLConnection, keeps the default instead.
        int readTimeout = getReadTimeout();
        if (readTimeout > 0) {
            this.timeout = readTimeout;
        }
        ForwardRequest forwardRequest = new ForwardRequest();
        forwardRequest.method = getRequestMethod();
        forwardRequest.url = this.url.toString();
        forwardRequest.headers = this.requestProperties;
        // The static, process-wide follow-redirects setting is sent here, not this connection's
        // instanceFollowRedirects.
        forwardRequest.followRedirects = HttpURLConnection.getFollowRedirects();
        if (this.requestBody != null) {
            // An overflowed body fails here, before anything is sent.
            if (this.requestBody.isOverflowed()) {
                throw new IOException("Request data is overflow");
            }
            forwardRequest.body = this.requestBody.toByteArray();
        }
        // The reply callback sets this under responseLock, so the check before waiting catches a
        // reply that arrived early.
        final boolean[] replied = new boolean[1];
        try {
            // The same caster serializes the ForwardRequest into the payload and later
            // deserializes the ForwardResponse from the reply.
            final Cast caster = CastFactory.getCast("p");
            Request.Builder request = Request.request("/r/Adaptor/forward");
            request.timeout(this.timeout);
            request.header("dt", "h");
            request.payload(caster.cast(forwardRequest, false));
            LWP.ask(request.build(), new Reply<Response>() {
                @Override
                public void on(Response response) {
                    try {
                        Constants.Status status = response.status();
                        new StringBuilder("LWP Response ").append(status.code);
                        // responseCode is set only when the status is OK and a ForwardResponse
                        // decodes. Otherwise it stays at HttpURLConnection's initial -1, and
                        // getInputStream throws.
                        if (status == Constants.Status.OK) {
                            ForwardResponse forwardResponse = caster.cast(response.payload(), ForwardResponse.class);
                            if (forwardResponse != null) {
                                HttpOverLWPConnection.this.responseCode = forwardResponse.code;
                                HttpOverLWPConnection.this.responseMessage = forwardResponse.message;
                                new StringBuilder("Http Response ").append(HttpOverLWPConnection.this.responseCode);
                                // Each header entry is added to headerStore; entries whose
                                // HeaderValue is null are skipped.
                                for (Map.Entry<String, HeaderValue> entry : forwardResponse.headers.entrySet()) {
                                    String key = entry.getKey();
                                    HeaderValue value = entry.getValue();
                                    if (value != null) {
                                        HttpOverLWPConnection.this.headerStore.add(key, value.value);
                                    }
                                }
                                HttpOverLWPConnection.this.responseStream = new ByteArrayInputStream(forwardResponse.body);
                            }
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    synchronized (HttpOverLWPConnection.this.responseLock) {
                        replied[0] = true;
                        HttpOverLWPConnection.this.responseLock.notify();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException("Http over lwp request failed", e);
        }
        synchronized (this.responseLock) {
            try {
                if (!replied[0]) {
                    // Waits at most twice the LWP timeout, for example 40000 ms with the default
                    // of 20000.
                    this.responseLock.wait(this.timeout * 2);
                }
            } catch (InterruptedException e2) {
                e2.printStackTrace();
            }
        }
        // A responseCode of -1 means no decoded reply arrived within the wait. connected then
        // stays false, so a later call sends the request again.
        if (this.responseCode != -1) {
            this.connected = true;
            return this.responseStream;
        }
        throw new IOException("Invalid Http over lwp response");
    }

    @Override
    public synchronized OutputStream getOutputStream() {
        // Every call returns the same buffer, so writes made across several calls add up to one
        // body.
        if (this.requestBody == null) {
            this.requestBody = new LimitedBuffer();
        }
        return this.requestBody;
    }

    @Override
    public synchronized Map<String, List<String>> getRequestProperties() {
        if (this.requestPropertiesCache != null) {
            return this.requestPropertiesCache;
        }
        if (this.requestProperties == null) {
            return null;
        }
        // Each stored value is wrapped in a one-element list to fit the multi-valued signature of
        // HttpURLConnection.
        this.requestPropertiesCache = new HashMap();
        for (Map.Entry<String, String> entry : this.requestProperties.entrySet()) {
            ArrayList arrayList = new ArrayList();
            arrayList.add(entry.getValue());
            this.requestPropertiesCache.put(entry.getKey(), arrayList);
        }
        return this.requestPropertiesCache;
    }

    @Override
    public synchronized String getRequestProperty(String str) {
        return this.requestProperties.get(str);
    }

    @Override
    public int getResponseCode() {
        // Before connecting, this starts the exchange. Any failure is printed rather than thrown,
        // and the current code is returned, which is -1 when nothing arrived.
        if (this.connected) {
            return this.responseCode;
        }
        try {
            getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.responseCode;
    }

    @Override
    public String getResponseMessage() {
        // Works like getResponseCode; the message stays null when no reply was decoded.
        if (this.connected) {
            return this.responseMessage;
        }
        try {
            getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.responseMessage;
    }

    @Override
    public synchronized void setRequestProperty(String str, String str2) {
        this.requestProperties.put(str, str2);
    }

    @Override
    public String getHeaderField(int i) {
        getHeaderFields();
        return this.headerStore.valueAt(i);
    }

    @Override
    public boolean usingProxy() {
        // Reports no proxy in every case.
        return false;
    }
}
