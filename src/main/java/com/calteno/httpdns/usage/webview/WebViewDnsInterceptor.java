/*
 * Serves WebView GET requests over http or https by resolving the host through DnsManager and
 * connecting straight to the first returned IP. The connection's stream, status and headers are
 * then wrapped in a WebResourceResponse. requestResponseByHttpDns checks the switches and the
 * request, followRedirects opens the IP-based connection and follows 3xx responses itself, and the
 * content-type helpers derive the mime type and charset. For HTTPS, WebviewTlsSniSocketFactory and
 * a per-connection HostnameVerifier take the real host from the Host request header for SNI and
 * certificate checks. A null result leaves the request to the WebView's normal loading.
 */
package com.calteno.httpdns.usage.webview;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.calteno.httpdns.DnsManager;
import com.calteno.httpdns.utils.DnsLog;
import com.calteno.httpdns.utils.TraceUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

@Deprecated
public class WebViewDnsInterceptor {

    /**
     * Case-sensitive substring match on header names, so "Cookie" and "Set-Cookie" count but
     * "cookie" does not.
     */
    private static boolean hasCookie(Map<String, String> headers) {
        if (headers == null) {
            return false;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().contains("Cookie")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only the second ';'-separated field is examined, and everything after its first '=' is
     * returned. For example, "text/html; charset=UTF-8" gives "UTF-8", while "text/html" gives
     * null.
     */
    private static String extractCharset(String headerType) {
        if (headerType == null) {
            return null;
        }
        String[] fields = headerType.split(";");
        if (fields.length <= 1) {
            return null;
        }
        String charset = fields[1];
        if (!charset.contains("=")) {
            return null;
        }
        charset = charset.substring(charset.indexOf("=") + 1);
        return charset;
    }

    /**
     * "text/html; charset=UTF-8" gives "text/html". A value without ';' is returned whole, and
     * null gives null.
     */
    private static String extractMimeType(String headerType) {
        if (headerType == null) {
            return null;
        }
        String[] fields = headerType.split(";");
        return fields[0];
    }

    /**
     * Prefix test on the top-level type. The caller has already rejected an empty or null mime.
     */
    private static boolean isBinaryMime(String mimeType) {
        return mimeType.startsWith("image")
                || mimeType.startsWith("audio")
                || mimeType.startsWith("video");
    }

    private static URLConnection followRedirects(String path, Map<String, String> headers,
                                                 String previousPath) {
        try {
            URL url = new URL(path);

            List<String> ips = DnsManager.getInstance().findDnsList(url.getHost());
            String ip = "";

            if (!ips.isEmpty()) {
                ip = ips.get(0);
            }
            if (!TextUtils.isEmpty(ip)) {
                DnsLog.log("WebViewDnsInterceptor", "Get IP: " + ip + " for host: " + url.getHost() + " from HTTPDNS successfully!");
                String urlPath = path.replaceFirst(url.getHost(), ip);

                HttpURLConnection connection =
                        (HttpURLConnection) new URL(urlPath).openConnection();

                if (headers != null) {
                    for (final Map.Entry<String, String> entry : headers.entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                // Set after the copied WebView headers so it overrides any Host entry among them.
                // Both the verifier and the socket factory read the real hostname from here.
                connection.setRequestProperty("Host", url.getHost());
                connection.setConnectTimeout(30 * 1000);
                connection.setReadTimeout(30 * 1000);
                // Automatic redirects are turned off so that a Location on another host is
                // resolved through HTTPDNS instead of the system resolver.
                connection.setInstanceFollowRedirects(false);

                if (connection instanceof HttpsURLConnection) {
                    final HttpsURLConnection httpsConnection = (HttpsURLConnection) connection;
                    // Tips: HttpsURLConnection 的主机名校验和证书校验和请求 url 相关！因此采用 IP 方式访问时需设置自定义的 SSLSocketFactory、HostnameVerifier 等
                    httpsConnection.setSSLSocketFactory(new WebviewTlsSniSocketFactory((HttpsURLConnection) connection));
                    // Verifies the certificate against the Host header rather than the IP in the
                    // URL, falling back to the URL host when the header is absent.
                    httpsConnection.setHostnameVerifier(new HostnameVerifier() {
                                                            @Override
                                                            public boolean verify(String hostname, SSLSession sslSession) {
                                                                String host = httpsConnection.getRequestProperty("Host");
                                                                if (null == host) {
                                                                    host = httpsConnection.getURL().getHost();
                                                                }
                                                                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSession);
                                                            }
                                                        }
                    );
                }

                // normally, 3xx is redirect
                int status = connection.getResponseCode();
                // getResponseCode sends the request; statuses 300 to 399 are treated as redirects.
                if (isRedirectStatus(status)) {

                    // Redirects on requests that carry cookie headers are not followed here; null
                    // hands the request back to the WebView.
                    if (hasCookie(headers)) {
                        DnsLog.log("WebViewDnsInterceptor", "contain cookie");
                        connection.disconnect();
                        return null;
                    }

                    // Both spellings of the header name are tried before treating the redirect as
                    // invalid.
                    String newLocation = connection.getHeaderField("Location");

                    if (newLocation == null) {
                        newLocation = connection.getHeaderField("location");
                    }
                    connection.disconnect();

                    if (newLocation != null) {//redirect
                        if (!newLocation.startsWith("http://") &&
                                !newLocation.startsWith("https://")) {
                            // relative redirect
                            URL origUrl = new URL(path);
                            newLocation = new URL(origUrl, newLocation).toString();
                        }
                        DnsLog.log("WebViewDnsInterceptor", "code:" + status + "; location:" + newLocation + "; path" + path);

                        // The current path becomes previousPath, and the recursive call repeats
                        // the DNS lookup for the new host.
                        return followRedirects(newLocation, headers, path);
                    } else {
                        DnsLog.log("WebViewDnsInterceptor", "no location");
                        // invalide redirection
                        return null;
                    }
                }
                DnsLog.log("WebViewDnsInterceptor", "redirect finish");
                return connection;

            } else {
                DnsLog.log("WebViewDnsInterceptor", "url:" + url + " no valid ip");
                return null;
            }

        } catch (final MalformedURLException e) {
            DnsLog.log("WebViewDnsInterceptor", "recursiveRequest MalformedURLException");

        } catch (final IOException e) {
            DnsLog.log("WebViewDnsInterceptor", "recursiveRequest IOException");

        } catch (Exception e) {
            DnsLog.log("WebViewDnsInterceptor", "unknow exception");
        }

        // Reached only after one of the exceptions above has been logged.
        return null;
    }

    @Nullable
    @WorkerThread
    public static WebResourceResponse requestResponseByHttpDns(WebResourceRequest request) {
        // Returns null when HTTPDNS is disabled globally or for WebView, below Lollipop, or for a
        // null request.
        if (!DnsManager.isEnable() || !DnsManager.getInstance().dnsOption().isWebViewEnable()) {
            return null;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }

        if (request == null) {
            return null;
        }

        final String rawScheme = request.getUrl().getScheme();
        final String scheme = rawScheme != null ? rawScheme.trim() : "";
        final String method = request.getMethod();
        final Map<String, String> headers = request.getRequestHeaders();
        final String path = request.getUrl().toString();

        // Only GET requests over http or https are handled; any other method or scheme returns
        // null.
        if ((scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))
                && method.equalsIgnoreCase("get")) {

            URLConnection connection = null;
            try {
                connection = followRedirects(path, headers, null);

                if (connection == null) {
                    DnsLog.log("WebViewDnsInterceptor", "connection null");
                    return null;
                }

                String contentType = connection.getContentType();
                // 获取类型
                String mime = extractMimeType(contentType);
                String charset = extractCharset(contentType);

                // A content type without a charset field is given utf-8.
                if (TextUtils.isEmpty(charset)) {
                    charset = "utf-8";
                }

                // followRedirects builds its connections by casting to HttpURLConnection, so this
                // cast holds for any non-null result.
                HttpURLConnection connection1 = (HttpURLConnection) connection;
                // The request has already completed in followRedirects, so these calls read the
                // stored status instead of sending it again.
                int code = connection1.getResponseCode();

                final String reasonPhase = connection1.getResponseMessage();
                final Set<String> keys = connection1.getHeaderFields().keySet();
                //log
                DnsLog.log("WebViewDnsInterceptor", "code:" + connection1.getResponseCode());
                DnsLog.log("WebViewDnsInterceptor", "mime:" + mime + "; charset:" + charset);

                if (TextUtils.isEmpty(mime)) {
                    DnsLog.log("WebViewDnsInterceptor", "no MIME");
                    connection1.disconnect();
                    return null;
                }

                if (TextUtils.isEmpty(charset) && !isBinaryMime(mime)) {
                    DnsLog.log("WebViewDnsInterceptor", "non binary resource for " + mime);
                    connection1.disconnect();
                    return null;
                }

                // The body stream is handed to the WebView, which reads it. The connection is not
                // disconnected on this path.
                WebResourceResponse response = new WebResourceResponse(
                        mime,
                        charset,
                        connection1.getInputStream());

                response.setStatusCodeAndReasonPhrase(
                        code,
                        reasonPhase);

                // Multi-valued headers collapse to the single value getHeaderField returns for
                // each name. The key set may include null, which HttpURLConnection maps to the
                // status line.
                Map<String, String> responseHeaders = new HashMap<>();
                for (final String key : keys) {
                    responseHeaders.put(key, connection1.getHeaderField(key));
                }

                response.setResponseHeaders(responseHeaders);

                TraceUtils.trace("webViewHttpDnsSuccess", "url:" + path);
                return response;
            } catch (Exception e) {
                e.printStackTrace();
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
                return null;
            }

        }

        return null;
    }

    private static boolean isRedirectStatus(int status) {
        return status >= 300 && status < 400;
    }

    /**
     * Only the layered createSocket, which HttpsURLConnection calls with its plain socket to the
     * IP, does real work. The other overloads return null and both cipher-suite lists are empty.
     */
    public static class WebviewTlsSniSocketFactory extends SSLSocketFactory {

        private final String tag = WebviewTlsSniSocketFactory.class.getSimpleName();
        /**
         * Default platform verifier used to check the handshake result against the real hostname.
         */
        HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        /**
         * The connection whose Host request property supplies the name for SNI and verification.
         */
        private HttpsURLConnection connection;

        public WebviewTlsSniSocketFactory(HttpsURLConnection connection) {
            this.connection = connection;
        }

        @Override
        public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
            String peerHost = connection.getRequestProperty("Host");

            // use peer host
            if (peerHost != null) {
                host = peerHost;
            }

            DnsLog.log(tag, "customized createSocket. host: " + host);
            InetAddress address = s.getInetAddress();
            if (autoClose) {
                s.close();
            }

            SSLCertificateSocketFactory sf = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
            SSLSocket ss = (SSLSocket) sf.createSocket(address, port);

            // Enable all available TLS protocols
            ss.setEnabledProtocols(ss.getSupportedProtocols());

            // Enable SNI
            DnsLog.log(tag, "Setting SNI hostname");
            sf.setHostname(ss, host);

            // Verify the certificate hostname against the original host
            SSLSession session = ss.getSession();
            // This exception surfaces through getResponseCode as an IOException, which makes
            // followRedirects return null.
            if (!hostnameVerifier.verify(host, session)) {
                throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
            }
            DnsLog.log(tag, "Established " + session.getProtocol() + " connection with " + session
                    .getPeerHost() + " using " + session.getCipherSuite());

            return ss;
        }

        @Override
        public Socket createSocket() throws IOException {
            return null;
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
            return null;
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return null;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return new String[0];
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return new String[0];
        }
    }
}
