/*
 * Local HTTP proxy between the player and the network. The constructor binds a loopback socket on
 * a free port and starts a daemon thread that accepts connections and hands each one to a pool of
 * 8 workers. A worker parses the request line and Range header. serve then streams the bytes
 * already in the FileCache and fetches the rest through an HttpUrlSource, appending to the cache
 * when the fetch starts at the cache's end. A per-address lock serializes requests for the same
 * address, so only one FileCache works on a file at a time.
 */
package com.calteno.open.video.videocache.http.httpproxy;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calteno.open.video.bean.VideoPreloadBusinessData;
import com.calteno.open.video.videocache.Config;
import com.calteno.open.video.videocache.PreloadInfo;
import com.calteno.open.video.videocache.file.FileCache;
import com.calteno.open.video.videocache.http.HttpUrlSource;
import com.calteno.open.video.videocache.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 本地视频缓存代理：播放器请求 http://127.0.0.1:端口/编码后的源地址，先读本地缓存文件，
 * 不足部分回源并边播边写入缓存；缓存写满整份资源后转为正式缓存文件
 */
public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    private static final String PROXY_HOST = "127.0.0.1";
    /**
     * Takes only the start of a range: "Range: bytes=500-999" gives 500 and the end is ignored,
     * while the suffix form "bytes=-500" is not used. Only the first letter of the header name may
     * differ in case.
     */
    private static final Pattern RANGE_PATTERN = Pattern.compile("[Rr]ange:\\s*bytes=(\\d*)-");
    private static final int BUFFER_SIZE = 8192;

    private final Config config;
    private final ServerSocket serverSocket;
    private final int port;
    /**
     * At most 8 requests are served at once; the others wait in the pool queue.
     */
    private final ExecutorService socketProcessor = Executors.newFixedThreadPool(8);
    /**
     * One lock per source address, created on first use.
     */
    private final Map<String, ReentrantLock> urlLocks = new ConcurrentHashMap<>();
    /**
     * Keyed by source address through setBusinessMap, and passed to each HttpUrlSource for that
     * address.
     */
    private final Map<String, VideoPreloadBusinessData> businessData = new ConcurrentHashMap<>();
    private final Thread waitConnectionThread;
    private volatile boolean running;

    public HttpProxyCacheServer(Config config) {
        this.config = config;
        try {
            InetAddress inetAddress = InetAddress.getByName(PROXY_HOST);
            // Port 0 lets the system pick a free port, and the backlog is 8. The socket is bound
            // to loopback only, so only this device can connect.
            this.serverSocket = new ServerSocket(0, 8, inetAddress);
            this.port = serverSocket.getLocalPort();
        } catch (IOException e) {
            // The pool is created along with the field, so it is shut down before failing.
            socketProcessor.shutdown();
            throw new IllegalStateException("error starting local proxy server", e);
        }
        running = true;
        waitConnectionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                waitForRequest();
            }
        }, "VideoCacheProxy");
        waitConnectionThread.setDaemon(true);
        waitConnectionThread.start();
    }

    /**
     * 播放器使用的本地地址
     */
    public String getProxyUrl(String url) {
        // Before start, after shutdown, or for an empty address, the player gets the original
        // address and bypasses the proxy.
        if (!running || TextUtils.isEmpty(url)) {
            return url;
        }
        return String.format(Locale.US, "http://%s:%d/%s", PROXY_HOST, port, ProxyCacheUtils.encode(url));
    }

    public String appendToProxyUrl(String url) {
        return getProxyUrl(url);
    }

    /**
     * 回源改写地址时需要的业务信息，按源地址记录
     */
    public void setBusinessMap(@Nullable VideoPreloadBusinessData data) {
        if (data != null && !TextUtils.isEmpty(data.url)) {
            businessData.put(data.url, data);
        }
    }

    public void shutdown() {
        running = false;
        try {
            // Closing the socket makes the blocked accept throw. Because running is already false,
            // that error is not logged.
            serverSocket.close();
        } catch (IOException e) {
            Logger.e(TAG, "error closing server socket", e);
        }
        waitConnectionThread.interrupt();
        socketProcessor.shutdownNow();
    }

    private void waitForRequest() {
        while (running && !Thread.currentThread().isInterrupted()) {
            try {
                final Socket socket = serverSocket.accept();
                socketProcessor.submit(new Runnable() {
                    @Override
                    public void run() {
                        processSocket(socket);
                    }
                });
            } catch (IOException e) {
                if (running) {
                    Logger.e(TAG, "accept failed", e);
                }
            } catch (RuntimeException e) {
                // Catches the rejection a shut-down pool raises on submit, so the accept loop
                // keeps running.
                Logger.e(TAG, "submit failed", e);
            }
        }
    }

    private void processSocket(Socket socket) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            long rangeOffset = -1;
            String line;
            // Reads header lines up to the blank line that ends them. Only the Range header is
            // used, and the last matching one wins.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                Matcher matcher = RANGE_PATTERN.matcher(line);
                if (matcher.find() && !matcher.group(1).isEmpty()) {
                    rangeOffset = Long.parseLong(matcher.group(1));
                }
            }
            String[] parts = requestLine.split(" ");
            // Expects a line like "GET /encoded HTTP/1.1"; a path of just "/" gets 400. The method
            // is not checked.
            if (parts.length < 2 || parts[1].length() < 2) {
                writeStatus(socket.getOutputStream(), "400 Bad Request");
                return;
            }
            // Drops the leading slash and decodes the rest back to the source address.
            String url = ProxyCacheUtils.decode(parts[1].substring(1));
            serve(url, rangeOffset, socket.getOutputStream());
        } catch (Throwable t) {
            Logger.e(TAG, "error processing request", t);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed by the player
            }
        }
    }

    private static void writeStatus(OutputStream out, String status) throws IOException {
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: 0\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private ReentrantLock lockFor(String url) {
        ReentrantLock lock = urlLocks.get(url);
        if (lock == null) {
            // The second get under the map lock keeps two threads from putting different locks for
            // the same address.
            synchronized (urlLocks) {
                lock = urlLocks.get(url);
                if (lock == null) {
                    lock = new ReentrantLock();
                    urlLocks.put(url, lock);
                }
            }
        }
        return lock;
    }

    private void serve(String url, long rangeOffset, OutputStream out) throws IOException, ProxyCacheException {
        long offset = Math.max(0, rangeOffset);
        ReentrantLock lock = lockFor(url);
        // Held for the whole response, so a second request for the same address, such as a seek,
        // waits until the first stream ends.
        lock.lock();
        FileCache cache = null;
        HttpUrlSource source = null;
        try {
            cache = new FileCache(config.generateCacheFile(url), config.mDiskUsage);
            PreloadInfo info = config.mPreloadInfoStorage == null ? null : config.mPreloadInfoStorage.get(url);
            long cached = cache.available();
            long total;
            String mime = info != null ? info.mMime : null;
            // The total size comes from, in order, a complete cache file's length, a stored
            // preload length, or a request to the source. A source made here is reused below.
            if (cache.isCompleted()) {
                total = cached;
            } else if (info != null && info.mLength > 0) {
                total = info.mLength;
            } else {
                source = new HttpUrlSource(url, config.mHeaderInjector, config.mSourceInjector);
                source.setBusinessData(businessData.get(url));
                total = source.length();
                mime = source.getMime();
            }
            // Any Range header, even "bytes=0-", gives partial output. The content type falls back
            // to video/mp4.
            writeHeaders(out, rangeOffset >= 0, offset, total, TextUtils.isEmpty(mime) ? "video/mp4" : mime);

            byte[] buffer = new byte[BUFFER_SIZE];
            long position = offset;
            // 先把缓存中已有的部分发出去
            while (position < cached) {
                // Example: with 300 bytes cached, offset 0 sends bytes 0 to 299 from the file,
                // while an offset of 500 skips this loop.
                int read = cache.read(buffer, position, (int) Math.min(buffer.length, cached - position));
                if (read <= 0) {
                    break;
                }
                out.write(buffer, 0, read);
                position += read;
            }
            // Finished when the cache is complete or when the cache alone has reached the known
            // total.
            if (cache.isCompleted() || (total > 0 && position >= total)) {
                out.flush();
                return;
            }
            // 其余部分回源，与缓存末尾衔接时同时写入缓存
            if (source == null) {
                source = new HttpUrlSource(url, config.mHeaderInjector, config.mSourceInjector);
                source.setBusinessData(businessData.get(url));
            }
            source.open(position);
            // Only a fetch contiguous with the cached end is written to the cache. Example: with
            // 300 bytes cached, offset 0 fetches from 300 and appends, while offset 500 streams
            // without caching.
            boolean appendToCache = position == cache.available();
            int read;
            while ((read = source.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                if (appendToCache) {
                    cache.append(buffer, read);
                }
                position += read;
            }
            out.flush();
            // The cache is completed only once the whole known length has been written, so an
            // unknown total never completes it.
            if (appendToCache && total > 0 && cache.available() >= total) {
                cache.complete();
            }
        } finally {
            if (source != null) {
                source.close();
            }
            if (cache != null) {
                try {
                    // close(false) touches the file, which lets the disk policy trim the
                    // directory.
                    cache.close(false);
                } catch (ProxyCacheException e) {
                    Logger.e(TAG, "close cache failed", e);
                }
            }
            lock.unlock();
        }
    }

    private static void writeHeaders(OutputStream out, boolean partial, long offset, long total, String mime) throws IOException {
        StringBuilder headers = new StringBuilder();
        // A total of 0 or less counts as unknown: the answer is 200 with no length headers, even
        // for a range request.
        boolean knownLength = total > 0;
        if (partial && knownLength) {
            headers.append("HTTP/1.1 206 PARTIAL CONTENT\r\n");
        } else {
            headers.append("HTTP/1.1 200 OK\r\n");
        }
        headers.append("Accept-Ranges: bytes\r\n");
        if (knownLength) {
            // Example: total 1000 and offset 400 give Content-Length 600 and Content-Range bytes
            // 400-999/1000.
            headers.append("Content-Length: ").append(total - offset).append("\r\n");
            if (partial) {
                headers.append("Content-Range: bytes ").append(offset).append('-').append(total - 1)
                        .append('/').append(total).append("\r\n");
            }
        }
        headers.append("Content-Type: ").append(mime).append("\r\n\r\n");
        out.write(headers.toString().getBytes(StandardCharsets.UTF_8));
    }
}
