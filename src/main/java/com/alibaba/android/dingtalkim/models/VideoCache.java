/*
 * Serves the request library's cache calls from the shared Doraemon CACHE artifact, keyed by
 * request.getCacheKey(). A body of 1 to 512000 bytes is buffered in a pooled array and written in
 * one call. A larger body, or one of unknown length, and all byte-range segments are handed as
 * streams to the cache's huge-entry calls. A read hit becomes a VideoResponse, which rebuilds
 * headers from the stored description and hands out the cached data through
 * VideoRequestInputStream, a delegating stream. Every overridden method first offers the call to
 * the IpChange hook.
 */
package com.alibaba.android.dingtalkim.models;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class VideoCache implements CacheClient {
    /**
     * When AndroidInstantRuntime.support accepts a method's id, the hook's return value replaces
     * that method's own body.
     */
    private static transient IpChange $ipChange;

    public VideoCache() {
    }

    /**
     * Returns null both for an empty key and for a cache miss. A hit is wrapped at once, and the
     * entity's data stream is fetched then but read only through getResponseBody.
     */
    @Override
    public Response onReadData(Request request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78070")) {
            return (Response) ipChange.ipc$dispatch("78070", new Object[]{this, request});
        }
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        String url = request.getCacheKey();

        if (!TextUtils.isEmpty(url)) {
            CacheEntity entity = cache.read(url);
            if (entity != null) {
                return new VideoResponse(entity);
            }
        }
        return null;
    }

    /**
     * Unlike the read and save paths, the key reaches remove without an emptiness check.
     */
    @Override
    public boolean onRemoveData(Request request) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78072")) {
            return ((Boolean) ipChange.ipc$dispatch("78072", new Object[]{this, request})).booleanValue();
        }
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        String url = request.getCacheKey();
        return cache.remove(url);
    }

    @Override
    public boolean onSaveData(Request request, InputStream inputStream, long totalLength, byte[] description) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78075")) {
            return ((Boolean) ipChange.ipc$dispatch("78075", new Object[]{this, request, inputStream, Long.valueOf(totalLength), description})).booleanValue();
        }
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        String url = request.getCacheKey();
        if (!TextUtils.isEmpty(url)) {
            // Example: totalLength 300000 takes this buffered path. 600000 is over the limit, and
            // 0 or -1 fail the positive check, so all three of those go to appendHuge below.
            if (totalLength <= 512000L && totalLength > 0L) {
                if (inputStream != null) {
                    byte[] readBuffer = null;

                    try {
                        // The return inside try runs cache.write before finally hands the array
                        // back to the pool, so the write must be done with the array by then.
                        readBuffer = ByteArrayPool.getBuf((int) totalLength);
                        // Reads until totalLength bytes are in or the stream ends.
                        int total = 0;
                        int n;
                        // A read may return fewer bytes than asked for, hence the loop. If the
                        // stream ends early only the bytes received are written: 300000 expected
                        // but 250000 delivered writes 250000.
                        while (total < totalLength && (n = inputStream.read(readBuffer, total, (int) totalLength - total)) != -1) {
                            total += n;
                        }
                        return cache.write(url, readBuffer, total, description);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (readBuffer != null) {
                            ByteArrayPool.returnBuf(readBuffer);
                        }
                    }
                }
            } else if (inputStream != null) {
                return cache.appendHuge(url, inputStream, description);
            }
        }
        return false;
    }

    /**
     * Forwards the segment's start offset and its completed flag to the cache's wirteHuge. No
     * checks are made here on the key or the stream.
     */
    @Override
    public boolean onSaveSegmentData(Request request, long offset, InputStream inputStream, boolean completed, byte[] description) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "78079")) {
            return ((Boolean) ipChange.ipc$dispatch("78079", new Object[]{this, request, Long.valueOf(offset), inputStream, Boolean.valueOf(completed), description})).booleanValue();
        }
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        String url = request.getCacheKey();
        return cache.wirteHuge(url, offset, inputStream, completed, description);
    }

    /**
     * Response view of one CacheEntity: it reports status 200, success and no error description,
     * with headers decoded from the entity's stored description bytes.
     */
    public class VideoResponse implements Response {
        private static transient IpChange $ipChange;
        private CacheEntity cacheEntity;
        private Map<String, String> responseHeaders;
        private long contentLength = -1L;
        private InputStream bodyStream;

        public VideoResponse(CacheEntity entity) {
            byte[] description = entity.getCacheDescription();
            if (description != null) {
                // The description is decoded with the platform default charset before the JSON is
                // parsed.
                this.responseHeaders = CommonUtils.json2Map(new String(description));
            } else {
                this.responseHeaders = new HashMap<>();
            }

            this.cacheEntity = entity;
            // The stream is fetched once, so every wrapper from getResponseBody reads the same
            // stream and shares its position.
            this.bodyStream = entity.getCacheData();
            // The header wins over the entity. {"content-length":"1024"} gives 1024 whatever the
            // entity holds. Without the header, a complete 2048-byte entity gives 2048, and an
            // incomplete one leaves -1.
            String contentLengthString = this.responseHeaders.get("content-length");
            if (contentLengthString != null) {
                this.contentLength = Long.parseLong(contentLengthString);
            } else if (entity.isIntegrity()) {
                this.contentLength = entity.length();
            }

        }

        @Override
        public long dataLength() {
            IpChange ipChange = VideoCache.VideoResponse.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "78049")) {
                return ((Long) ipChange.ipc$dispatch("78049", new Object[]{this})).longValue();
            }
            return this.contentLength;
        }

        @Override
        public RequestInputStream getResponseBody() {
            IpChange ipChange = VideoCache.VideoResponse.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "78055")) {
                return (RequestInputStream) ipChange.ipc$dispatch("78055", new Object[]{this});
            }
            // The declared length comes from cacheEntity.length() cast to int, not from
            // contentLength, so it can differ from dataLength() when a header was stored.
            return new VideoCache.VideoRequestInputStream(this.bodyStream, (int) this.cacheEntity.length());
        }

        @Override
        public String getErrorDescription() {
            IpChange ipChange = VideoCache.VideoResponse.$ipChange;
            return AndroidInstantRuntime.support(ipChange, "78053") ? (String) ipChange.ipc$dispatch("78053", new Object[]{this}) : null;
        }

        @Override
        public String getResponseHeader(String name) {
            IpChange ipChange = VideoCache.VideoResponse.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "78059")) {
                return (String) ipChange.ipc$dispatch("78059", new Object[]{this, name});
            }
            return this.responseHeaders != null ? this.responseHeaders.get(name) : null;
        }

        @Override
        public Map<String, String> getResponseHeaders() {
            IpChange ipChange = VideoCache.VideoResponse.$ipChange;
            return AndroidInstantRuntime.support(ipChange, "78061") ? (Map) ipChange.ipc$dispatch("78061", new Object[]{this}) : this.responseHeaders;
        }

        @Override
        public int getStatusCode() {
            IpChange ipChange = VideoCache.VideoResponse.$ipChange;
            return AndroidInstantRuntime.support(ipChange, "78063") ? ((Integer) ipChange.ipc$dispatch("78063", new Object[]{this})).intValue() : 200;
        }

        @Override
        public boolean isSuccess() {
            IpChange ipChange = VideoCache.VideoResponse.$ipChange;
            return AndroidInstantRuntime.support(ipChange, "78065") ? ((Boolean) ipChange.ipc$dispatch("78065", new Object[]{this})).booleanValue() : true;
        }

        /**
         * Builds a fresh response from the same entity, which parses the description again and
         * fetches the data stream again instead of sharing this one.
         */
        @Override
        public Response clone() {
            IpChange ipChange = VideoCache.VideoResponse.$ipChange;
            return AndroidInstantRuntime.support(ipChange, "78047") ? (Response) ipChange.ipc$dispatch("78047", new Object[]{this}) : new VideoCache.VideoResponse(this.cacheEntity);
        }
    }

    /**
     * Adapts a plain InputStream to RequestInputStream by forwarding each call. length() gives the
     * length passed in at construction, not a count of bytes read.
     */
    public class VideoRequestInputStream extends RequestInputStream {
        private static transient IpChange $ipChange;
        private InputStream wrappedStream;
        private int declaredLength;

        public VideoRequestInputStream(InputStream stream, int length) {
            this.wrappedStream = stream;
            this.declaredLength = length;
        }

        @Override
        public byte[] toBytes() {
            IpChange ipChange = VideoCache.VideoRequestInputStream.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "78036")) {
                return (byte[]) ipChange.ipc$dispatch("78036", new Object[]{this});
            } else {
                byte[] content = null;
                PooledByteBuffer buffer = null;
                // Only lengths 1 to 511999 are turned into an array. Zero, negative and 512000 or
                // above return null, as does an IOException.
                if (this.declaredLength < 512000 && this.declaredLength > 0) {
                    byte[] bytes;
                    try {
                        // Marking before the pooled buffer drains this stream lets reset in
                        // finally rewind it for later readers. That works only as far as the
                        // wrapped stream supports mark, since mark and reset just delegate.
                        this.mark(this.declaredLength);
                        // The pooled buffer is filled from this wrapper and then copied into a new
                        // array, so the result stays usable after buffer.close().
                        buffer = PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(this, this.declaredLength);
                        bytes = new byte[this.declaredLength];
                        buffer.read(0, bytes, 0, this.declaredLength);
                        content = bytes;
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Reset runs on success and failure alike. An IOException from it is
                            // only printed, so content read earlier is still returned.
                            this.reset();
                            if (buffer != null) {
                                buffer.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }

                return content;
            }
        }

        @Override
        public int read() throws IOException {
            IpChange ipChange = VideoCache.VideoRequestInputStream.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "78025")) {
                return ((Integer) ipChange.ipc$dispatch("78025", new Object[]{this})).intValue();
            }
            // With no wrapped stream the read methods return 0, while available and markSupported
            // fall back to the superclass.
            return this.wrappedStream != null ? this.wrappedStream.read() : 0;
        }

        @Override
        public int length() {
            IpChange ipChange = VideoCache.VideoRequestInputStream.$ipChange;
            return AndroidInstantRuntime.support(ipChange, "78018") ? ((Integer) ipChange.ipc$dispatch("78018", new Object[]{this})).intValue() : this.declaredLength;
        }

        @Override
        public int available() throws IOException {
            IpChange ipChange = VideoCache.VideoRequestInputStream.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "78014")) {
                return ((Integer) ipChange.ipc$dispatch("78014", new Object[]{this})).intValue();
            }
            return this.wrappedStream != null ? this.wrappedStream.available() : super.available();
        }

        @Override
        public int read(byte[] buffer) throws IOException {
            IpChange ipChange = VideoCache.VideoRequestInputStream.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "78027")) {
                return ((Integer) ipChange.ipc$dispatch("78027", new Object[]{this, buffer})).intValue();
            }
            return this.wrappedStream != null ? this.wrappedStream.read(buffer) : 0;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            IpChange ipChange = VideoCache.VideoRequestInputStream.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "78030")) {
                return ((Integer) ipChange.ipc$dispatch("78030", new Object[]{this, buffer, Integer.valueOf(offset), Integer.valueOf(length)})).intValue();
            }
            return this.wrappedStream != null ? this.wrappedStream.read(buffer, offset, length) : 0;
        }

        @Override
        public long skip(long byteCount) throws IOException {
            IpChange ipChange = VideoCache.VideoRequestInputStream.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "78034")) {
                return ((Long) ipChange.ipc$dispatch("78034", new Object[]{this, Long.valueOf(byteCount)})).longValue();
            }
            return this.wrappedStream != null ? this.wrappedStream.skip(byteCount) : 0L;
        }

        @Override
        public void mark(int readlimit) {
            IpChange ipChange = VideoCache.VideoRequestInputStream.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "78019")) {
                ipChange.ipc$dispatch("78019", new Object[]{this, Integer.valueOf(readlimit)});
            } else {
                if (this.wrappedStream != null) {
                    this.wrappedStream.mark(readlimit);
                }

            }
        }

        /**
         * This closes the entity stream, which is shared with any other wrapper made by the same
         * VideoResponse.
         */
        @Override
        public void close() throws IOException {
            IpChange ipChange = VideoCache.VideoRequestInputStream.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "78016")) {
                ipChange.ipc$dispatch("78016", new Object[]{this});
            } else {
                if (this.wrappedStream != null) {
                    this.wrappedStream.close();
                }

            }
        }

        @Override
        public boolean markSupported() {
            IpChange ipChange = VideoCache.VideoRequestInputStream.$ipChange;
            return AndroidInstantRuntime.support(ipChange, "78023") ? ((Boolean) ipChange.ipc$dispatch("78023", new Object[]{this})).booleanValue() : this.wrappedStream != null ? this.wrappedStream.markSupported() : super.markSupported();
        }

        @Override
        public synchronized void reset() throws IOException {
            IpChange ipChange = VideoCache.VideoRequestInputStream.$ipChange;
            if (AndroidInstantRuntime.support(ipChange, "78033")) {
                ipChange.ipc$dispatch("78033", new Object[]{this});
            } else {
                if (this.wrappedStream != null) {
                    this.wrappedStream.reset();
                }

            }
        }
    }
}
