/*
 * Reads one remote resource for the cache proxy. open(offset) rewrites the address through the
 * HttpSourceInjector, follows redirects by hand, and keeps the connection and a buffered stream
 * for read and close to use. It also records the content type and total length. length and getMime
 * can be asked before open; they make a separate request that is closed at once. Headers from the
 * HeaderInjector and any Range header are sent again on every hop of a redirect chain.
 */
package com.calteno.open.video.videocache.http;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calteno.open.video.bean.VideoPreloadBusinessData;
import com.calteno.open.video.videocache.http.headers.EmptyHttpSourceInjector;
import com.calteno.open.video.videocache.http.headers.HeaderInjector;
import com.calteno.open.video.videocache.http.headers.HttpSourceInjector;
import com.calteno.open.video.videocache.http.httpproxy.ProxyCacheException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 回源读取：按偏移量发起（Range）请求，跟随最多 5 次重定向。长度与 MIME 在首次打开后可用
 */
public class HttpUrlSource {

    private static final int MAX_REDIRECTS = 5;
    /**
     * Used as both the connect and the read timeout, in milliseconds, for every hop.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    private final String url;
    @Nullable
    private final HeaderInjector headerInjector;
    private final HttpSourceInjector sourceInjector;
    @Nullable
    private VideoPreloadBusinessData businessData;
    private String injectorUrl;
    private HttpURLConnection connection;
    private InputStream inputStream;
    /**
     * Integer.MIN_VALUE marks a length not yet known. length() fetches it only while the value is
     * still this mark.
     */
    private long length = Integer.MIN_VALUE;
    private String mime;

    public HttpUrlSource(String url, @Nullable HeaderInjector headerInjector) {
        this(url, headerInjector, new EmptyHttpSourceInjector());
    }

    public HttpUrlSource(String url, @Nullable HeaderInjector headerInjector, @Nullable HttpSourceInjector sourceInjector) {
        this.url = url;
        this.headerInjector = headerInjector;
        // A null injector is replaced, so sourceInjector is never null.
        this.sourceInjector = sourceInjector != null ? sourceInjector : new EmptyHttpSourceInjector();
    }

    public void setBusinessData(@Nullable VideoPreloadBusinessData businessData) {
        this.businessData = businessData;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 实际请求的地址（经 HttpSourceInjector 改写后），打开前为 null
     */
    @Nullable
    public String getInjectorUrl() {
        return injectorUrl;
    }

    @Nullable
    public HttpURLConnection getConnection() {
        return connection;
    }

    @Nullable
    public InputStream getInputStream() {
        return inputStream;
    }

    public void open(long offset) throws ProxyCacheException {
        try {
            // The rewritten address is kept for getInjectorUrl. An empty or null result falls back
            // to the original address.
            injectorUrl = sourceInjector.injectUrl(url, businessData);
            if (TextUtils.isEmpty(injectorUrl)) {
                injectorUrl = url;
            }
            connection = openConnection(injectorUrl, offset);
            mime = connection.getContentType();
            inputStream = new BufferedInputStream(connection.getInputStream(), 8192);
            // getResponseCode here returns the code already read in openConnection, so no new
            // request is made.
            length = readSourceAvailableBytes(connection, offset, connection.getResponseCode());
        } catch (IOException e) {
            throw new ProxyCacheException("error opening connection for " + url + " with offset " + offset, e);
        }
    }

    private long readSourceAvailableBytes(HttpURLConnection connection, long offset, int responseCode) {
        long contentLength = parseContentLength(connection);
        String range = connection.getHeaderField("Content-Range");
        if (range != null) {
            int slash = range.lastIndexOf('/');
            if (slash >= 0) {
                try {
                    return Long.parseLong(range.substring(slash + 1).trim());
                } catch (NumberFormatException ignored) {
                    // fall back to Content-Length
                }
            }
        }
        if (contentLength < 0) {
            // Without a usable length the previous value is kept, which is the not-known mark if
            // nothing was fetched before.
            return length;
        }
        // A 200 body is the whole resource, while a 206 body starts at offset. Example: offset 100
        // with Content-Length 900 gives 1000. Any other code keeps the previous value.
        return responseCode == HttpURLConnection.HTTP_OK ? contentLength
                : responseCode == HttpURLConnection.HTTP_PARTIAL ? contentLength + offset : length;
    }

    private HttpURLConnection openConnection(String requestUrl, long offset) throws IOException, ProxyCacheException {
        String target = requestUrl;
        // redirects runs from 0 to 5, so six responses are tried: up to five redirects are
        // followed, and a sixth one throws.
        for (int redirects = 0; redirects <= MAX_REDIRECTS; redirects++) {
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            // Redirects are handled here so that the headers and the Range offset are set again on
            // each new address.
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            if (headerInjector != null) {
                // Headers are asked for with the starting address on every hop, not with the
                // address being requested.
                Map<String, String> headers = headerInjector.addHeaders(requestUrl);
                if (headers != null) {
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            // Offset 0 sends no Range header, so the server is expected to answer 200 with the
            // whole body.
            if (offset > 0) {
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            // getResponseCode sends the request and waits for the status line.
            int code = conn.getResponseCode();
            boolean redirected = code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                    || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308;
            if (!redirected) {
                // Status 400 and above fails. Other non-redirect codes, such as 2xx or 304, return
                // the connection as is.
                if (code >= 400) {
                    conn.disconnect();
                    throw new ProxyCacheException("http error " + code + " for " + target);
                }
                return conn;
            }
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            if (location == null) {
                throw new ProxyCacheException("redirect without location for " + target);
            }
            // A relative Location is resolved against the address just requested.
            target = new URL(new URL(target), location).toString();
        }
        throw new ProxyCacheException("too many redirects: " + MAX_REDIRECTS);
    }

    /**
     * 资源总长度；未打开时先发起一次请求获取
     */
    public synchronized long length() throws ProxyCacheException {
        // The check runs under the instance lock, which length and getMime share. open does not
        // take this lock.
        if (length == Integer.MIN_VALUE) {
            fetchContentInfo();
        }
        return length;
    }

    @Nullable
    public synchronized String getMime() throws ProxyCacheException {
        // Fetches again whenever the stored type is empty, so each call makes a request while the
        // server sends no Content-Type.
        if (TextUtils.isEmpty(mime)) {
            fetchContentInfo();
        }
        return mime;
    }

    private void fetchContentInfo() throws ProxyCacheException {
        HttpURLConnection conn = null;
        try {
            // Reuses the address from open when there is one. Otherwise the address is rewritten
            // again and the result is not stored.
            String target = TextUtils.isEmpty(injectorUrl) ? sourceInjector.injectUrl(url, businessData) : injectorUrl;
            conn = openConnection(TextUtils.isEmpty(target) ? url : target, 0);
            // With offset 0 this is the full size. A missing or bad Content-Length stores -1,
            // which stops later fetches from length().
            length = parseContentLength(conn);
            mime = conn.getContentType();
        } catch (IOException e) {
            throw new ProxyCacheException("error fetching info from " + url, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static long parseContentLength(HttpURLConnection conn) {
        String value = conn.getHeaderField("Content-Length");
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
                // treated as unknown length
            }
        }
        // -1 means unknown, which readSourceAvailableBytes tests as contentLength < 0.
        return -1;
    }

    /**
     * @return 读到的字节数，结束时为 -1
     */
    public int read(byte[] buffer) throws ProxyCacheException {
        if (inputStream == null) {
            throw new ProxyCacheException("error reading data from " + url + ": connection is absent");
        }
        try {
            // Read errors are wrapped, and -1 from the stream marks the end of the body.
            return inputStream.read(buffer, 0, buffer.length);
        } catch (IOException e) {
            throw new ProxyCacheException("error reading data from " + url, e);
        }
    }

    public void close() throws ProxyCacheException {
        if (inputStream != null) {
            try {
                // Errors closing the stream are ignored so that the connection is still released.
                inputStream.close();
            } catch (IOException ignored) {
                // connection is released below
            }
            inputStream = null;
        }
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (RuntimeException e) {
                throw new ProxyCacheException("error disconnecting " + url, e);
            } finally {
                // Set to null even when disconnect throws, so a second close does nothing.
                connection = null;
            }
        }
    }
}
