/*
 * Singleton HttpClientFactory that builds Apache HttpClient instances with fixed timeouts,
 * connection limits, TCP no-delay, an 8 KB socket buffer, HTTP/1.1 and a composed User-Agent. The
 * GET, POST and attachment factories all call the same builder with the same constants and ignore
 * their methods argument. When userSSLSocketFactory is null the builder returns a plain
 * DefaultHttpClient. Otherwise it registers http and https schemes on a thread-safe connection
 * manager.
 */
package com.alibaba.alimei.restfulapi;

import com.alibaba.alimei.restfulapi.spi.OpenApiMethods;
import com.alibaba.alimei.restfulapi.spi.http.HttpClientFactory;

import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class DefaultHttpClientFactory implements HttpClientFactory {

    private static DefaultHttpClientFactory sInstance;
    private static SSLSocketFactory userSSLSocketFactory;

    private static final String VERSION = "1.4.1";
    public static final int CONNECTION_TIMEOUT = 5 * 1000;
    /**
     * Milliseconds per second, so SO_CONNECTION_TIMEOUT is 120 * 1000 = 120000 ms;
     * CONNECTION_TIMEOUT is 5000 ms and POOL_CONNECTION_TIMEOUT is 3000 ms.
     */
    public static final int SECONDS = 1000;
    public static final int SO_CONNECTION_TIMEOUT = 120 * SECONDS;
    public static final int POOL_CONNECTION_TIMEOUT = 3 * SECONDS;
    private static final int DEFAULT_MAX_CONNECTIONS = 10;
    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8 * 1024;
    /**
     * Per-route limit that the three request factories hand to the builder; it starts at 10.
     */
    private static int maxConnections = DEFAULT_MAX_CONNECTIONS;

    /**
     * Protected, so only subclasses and same-package code can call it; other callers get the
     * shared instance from getInstance.
     */
    protected DefaultHttpClientFactory() {}

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized DefaultHttpClientFactory getInstance() {
        if (sInstance == null) {
            sInstance = new DefaultHttpClientFactory();
        }
        return sInstance;
    }

    @Override
    public String getIpByHttpDns( String hostName, OpenApiMethods methods) {
        return null;
    }

    @Override
    public boolean isAutoShutDownAfterConnectionExecute() {
        return true;
    }

    /**
     * Forwards to the full builder with useExpectContinue set to false.
     */
    private static final HttpClient internalNewHttpClient(int poolTimeout,
                                                          int soTimeout, int connTimeout, int threadMax) {
        return internalNewHttpClient(poolTimeout,soTimeout,connTimeout,threadMax,false);
    }

    @Override
	public HttpClient newHttpClient(int poolTimeout, int soTimeout,
			int connTimeout, int threadMax) {
		return internalNewHttpClient(poolTimeout, soTimeout, connTimeout, threadMax);
	}

    @Override
    public HttpClient newHttpClientForAttachment(OpenApiMethods methods) {
        return internalNewHttpClient(POOL_CONNECTION_TIMEOUT,
                SO_CONNECTION_TIMEOUT, CONNECTION_TIMEOUT, maxConnections);
    }

    @Override
    public HttpClient newHttpClientForGet(OpenApiMethods methods) {
        return internalNewHttpClient(POOL_CONNECTION_TIMEOUT,
                SO_CONNECTION_TIMEOUT, CONNECTION_TIMEOUT, maxConnections);
    }

    @Override
    public HttpClient newHttpClientForPost(OpenApiMethods methods) {
        return internalNewHttpClient(POOL_CONNECTION_TIMEOUT,
                SO_CONNECTION_TIMEOUT, CONNECTION_TIMEOUT, maxConnections);
    }

    private static final HttpClient internalNewHttpClient(int poolTimeout, int soTimeout,
                                                          int connTimeout, int threadMax,
                                                          boolean useExpectContinue) {

        BasicHttpParams params = new BasicHttpParams();
        ConnManagerParams.setTimeout(params, poolTimeout);
        // threadMax caps connections per route, but the total is fixed at DEFAULT_MAX_CONNECTIONS.
        // For example, threadMax 20 still allows at most 10 open connections overall.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(threadMax));
        ConnManagerParams.setMaxTotalConnections(params, DEFAULT_MAX_CONNECTIONS);
        HttpConnectionParams.setSoTimeout(params, soTimeout);
        HttpConnectionParams.setConnectionTimeout(params, connTimeout);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, DEFAULT_SOCKET_BUFFER_SIZE);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // The custom agent is appended with no separator; with no fetcher set it adds an empty
        // string.
        HttpProtocolParams.setUserAgent(params, String.format(
                "android-async-http/%s (http://loopj.com/android-async-http)", VERSION)+ AlimeiResfulApi.getCustomUserAgent());

        // Without a custom SSL socket factory, the client uses its default connection manager and
        // scheme setup.
        if (userSSLSocketFactory == null) {
            return new DefaultHttpClient(params);
        }

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http",
                PlainSocketFactory.getSocketFactory(), 80));
        // If creating or loading the key store throws, the catch registers the platform default
        // SSLSocketFactory for https instead of userSSLSocketFactory, so a client is still
        // returned.
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);
            schemeRegistry.register(new Scheme("https", userSSLSocketFactory, 443));
            schemeRegistry.register(new Scheme("httpts", SSLSocketFactory.getSocketFactory(), 443));
            // A thread-safe connection manager lets one client run requests from several threads
            // within the limits set above.
            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params,schemeRegistry);
            return new DefaultHttpClient(cm, params);
        } catch (Exception e) {
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            schemeRegistry.register(new Scheme("httpts", SSLSocketFactory.getSocketFactory(), 443));
            ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params,schemeRegistry);
            return new DefaultHttpClient(cm, params);
        }
    }

}
