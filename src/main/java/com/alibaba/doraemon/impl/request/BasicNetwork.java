/*
 * Runs one HTTP request through the HttpStack and turns the outcome into a NetworkResponse,
 * retrying failed attempts with growing pauses. performRequest loops over doPerformRequest, which
 * adds conditional-cache and Range headers, follows one redirect, maps 401, 416, 304 and other
 * non-2xx statuses to errors, checks image content types, and then hands the body to
 * entityToBytes. entityToBytes saves the body through a CacheClient, either fully buffered in
 * pooled memory or streamed through an InputStreamWrapper whose InputStreamMonitorImpl reports
 * progress. The request's range-support flag and its cached data are shared state that several of
 * these methods read, clear or turn off. Start, result and traffic figures are reported to
 * RequestClient on every path.
 */
package com.alibaba.doraemon.impl.request;

import android.content.Context;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.image.memory.PooledByteBufferOutputStream;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.RetryPolicy;
import com.alibaba.doraemon.request.UrlRewriter;
import com.alibaba.doraemon.utils.ApplicationMimeUtils;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.UrlUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.cookie.DateUtils;

/**
 * A network performing Volley requests over an {@link HttpStack}.
 */
public class BasicNetwork implements Network {
    /**
     * Consulted at the top of every method: when AndroidInstantRuntime.support accepts it for that
     * method's key, the method passes its arguments to ipc$dispatch and returns that result
     * instead of running its own body.
     */
    private static transient IpChange $ipChange;
    /**
     * Copied once when the class loads, so a later change to VolleyLog.DEBUG is not seen here.
     */
    protected static final boolean DEBUG = VolleyLog.DEBUG;

	/**
	 * Request header that setRangeHeader fills with the number of bytes already stored, so the
	 * server sends only the rest.
	 */
	private static final String RANGE_KEY = "Range";

    /**
     * Matched case-insensitively against response header names in handleContentError.
     */
    private static final String CONTENT_TYPE_KEY = "Content-Type";
    /**
     * Looked up by this exact key in the response header map, so a header stored under other
     * letter case is not found.
     */
    private static final String CONTENT_DISPOSITION_KEY = "Content-Disposition";
	/**
	 * Prefix compared with both the URL's MIME type and the response Content-Type prefix.
	 */
	private static final String IMAGE = "image";

    /**
     * Adds Last-Modified and If-None-Match headers to the request.
     * @param headers The request headers to add to.
     * @param entry The cache entry to add headers for.
     */
    private void addCacheHeaders(Map<String, String> headers, Cache.Entry entry) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24683")) {
            change.ipc$dispatch("24683", new Object[]{this, headers, entry});
        } else {
            // If there's no cache entry, we're done.
            if (entry == null) {
                return;
            }

            // An etag lets the server answer 304 instead of resending a body it knows the client
            // holds.
            if (entry.etag != null) {
                headers.put("If-None-Match", entry.etag);
            }

            // A serverDate of zero or below means no date was recorded, so no If-Modified-Since is
            // sent.
            if (entry.serverDate > 0) {
                Date refTime = new Date(entry.serverDate);
                headers.put("If-Modified-Since", DateUtils.formatDate(refTime));
            }
        }
    }

    /**
     * Reads the contents of HttpResponse and saves them through the CacheClient.
     */
    private Content entityToBytes(HttpResponse response, VolleyRequest<?> request, Map<String, String> headers) throws IOException, ServerError {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24857")) {
            return (Content) change.ipc$dispatch("24857", new Object[]{this, response, request, headers});
        } else {
            // The response headers as JSON; their byte count seeds downloadSize, so the size
            // reported for traffic counts header bytes as well as body bytes.
            String headerStr = CommonUtils.map2JSONString(headers);
            long readLength = 0;
            long localLength = 0;

            Content content = new Content();
            content.isSuccess = false;
            content.errorCode = Content.NO_ERROR;
            content.downloadSize = headerStr.getBytes().length;
            content.byteBuffer = null;

            // getContentLength is -1 when the server gave no length, which later sends the body
            // down the streaming branch.
            HttpEntity entity = response.getEntity();
            // 服务器返回的内容大小（由于有Range存在，未必是完整内容，增量时会加上本地长度）
            long numResponseBytes = entity.getContentLength();
            CacheClient cacheClient = null;
            // 如果忽略缓存，该对象是一个temp对象，将不会被认为是一个新版本下载
            boolean ignoreCache = !request.shouldCache();

            // 获取本地缓存内容，如果命中缓存，且支持range，则增量下载
            if (!ignoreCache) {
                // The request's own cache client is preferred; the shared default is used only
                // when it has none.
                cacheClient = request.getCacheClient();
                if (cacheClient == null) {
                    cacheClient = CacheClientManager.getInstance().getDefaultCacheClient();

                }
                // A previously stored Response for this request; the length of its body is how
                // many bytes are already on disk and becomes the resume offset.
                Response oldResponse = cacheClient.onReadData(request.getRequest());

                if (oldResponse != null) {
                    localLength = oldResponse.getResponseBody().length();

                }

            } else {
                // With caching off, data goes to the temporary client, so it is not kept as a new
                // version of the resource.
                cacheClient = CacheClientManager.getInstance().getTmpCacheClient();
            }

            if (request.isSurpportRange()) {
                // 服务器支持RANGE，则有可能numResponseBytes是被截取过的
                // 此时只有当localLength > 0时，我们才认为当前是增量更新，否则认为是全量更新
                if (HttpUtils.isSupportRange(response) && numResponseBytes > 0) {
                    // The entity length counts only the bytes sent this time, so the local length
                    // is added to get the full size. Example: 1000 bytes stored and 500 sent gives
                    // 1500, and the expected Content-Range contains "bytes 1000-1499".
                    numResponseBytes += localLength;
                    String range = HttpUtils.getHeader(response, "Content-Range");
                    if(!TextUtils.isEmpty(range)) {
                        // 服务器返回的range和请求时发送的range不一致
                        String assumeRange = "bytes " + localLength + "-" + (numResponseBytes - 1);
                        // A mismatch means the server's slice does not continue the stored bytes;
                        // range is turned off and stored data dropped, so a later attempt sends no
                        // Range header, since doPerformRequest calls setRangeHeader only while
                        // range support is on.
                        if(TextUtils.indexOf(range, assumeRange) == -1) {
                            DDStringBuilder stringBuilder = DDStringBuilderProxy.getDDStringBuilder();
                            stringBuilder.append("The Content-Range Header is invalid")
                                    .append(" Assume[").append(assumeRange)
                                    .append("] vs Real[").append(range)
                                    .append("please remove the download file .");
                            DoraemonLog.outLogError("BasicNetwork", stringBuilder.toString());
                            request.setSurpportRange(false);
                            cacheClient.onRemoveData(request.getRequest());
                            throw new ServerError("Content-Range Header is invalid");
                        }
                    }

                }
            } else {
                // 不支持Range，则需要清空旧的cache内容，然后作全量更新
                if (localLength > 0) {
                    cacheClient.onRemoveData(request.getRequest());
                    localLength = 0;
                }
            }

            // 我们强制携带一个总大小头
            headers.put("content-length", Long.toString(numResponseBytes));

            // The content-length put just above holds the full resource size including stored
            // bytes, or -1 when unknown; the streaming branch may correct it after reading.
            PooledByteBufferOutputStream bos = null;
            PooledByteBufferInputStream bbis = null;
            byte[] buffer = null;

            // 处理不超过500kb的内容，通常是图片；其余内容采用流式处理
            if (numResponseBytes > 0 && numResponseBytes <= 512000) {// 如果获得response的内容长度
                // Bodies of 1 to 512000 bytes are read fully into pooled memory; an unknown length
                // (-1), zero or anything larger is streamed. Example: 300000 bytes is buffered,
                // 600000 is streamed.
                try {
                    int len = 0;
                    // Sized from the entity's own length, not numResponseBytes, because only this
                    // response's bytes land in this stream.
                    int count = (int)entity.getContentLength();
                    bos = PoolFactory.getInstance().getPooledByteBufferFactory().newOutputStream(count);
                    //返回一个输入流，用于接收 HttpEntity 的内容
                    InputStream instream = entity.getContent();
                    // A missing stream with a known length is treated as a server failure and
                    // thrown, unlike the streaming branch, which records an error code.
                    if (instream == null) {
                        throw new ServerError();
                    }
                    // Borrowed 64 KB read buffer, handed back to the pool in the finally block
                    // whether or not the read succeeds.
                    buffer = ByteArrayPool.getBuf(65536);
                    while ((len = instream.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                        // 下载Size
                        content.downloadSize += len;
                        // 本次请求已读取的长度，用于下载进度
                        readLength += len;

                        // Progress is reported against the full size, with readLength counting
                        // only bytes read in this response.
                        request.deliverProgress(numResponseBytes, readLength);

                    }

                    content.isSuccess = true;
                    // The caller keeps one buffer view in content, while a second view is wrapped
                    // as an input stream so the cache client can save the same bytes with the
                    // headers JSON.
                    content.byteBuffer = bos.toByteBuffer();
                    bbis = new PooledByteBufferInputStream(bos.toByteBuffer());
                    cacheClient.onSaveData(request.getRequest(), bbis, content.byteBuffer.size(),
                            CommonUtils.map2JSONString(headers).getBytes());

                } finally {
                    // Runs on success and failure: the entity is drained and closed, the read
                    // buffer returned, and both pooled streams closed; a failure in consumeContent
                    // is only logged so cleanup continues.
                    try {
                        // Ensure that the entity stream is closed
                        entity.consumeContent();

                    } catch (IOException e) {
                        //This can happen if there was an exception above that left the entity in an invalid state

                        VolleyLog.e("Error occured when calling consumingContent");
                    }
                    ByteArrayPool.returnBuf(buffer);
                    if (bos != null) {
                        bos.close();
                    }
                    if (bbis != null) {
                        bbis.closeByteBuffer();
                    }


                }
            } else {
                // 流式处理
                InputStreamWrapper inputStreamWrapper = null;
                try {

                    // 返回一个输入流，用于接收HttpEntity的内容
                    InputStream instream = entity.getContent();
                    // A null stream here is reported through errorCode ERROR_GET_CONTENT instead
                    // of an exception.
                    if (instream == null) {
                        content.isSuccess = false;
                        content.errorCode = Content.ERROR_GET_CONTENT;

                    } else {

                        // The wrapper passes each read count to the monitor while the cache client
                        // pulls data from it.
                        inputStreamWrapper = new InputStreamWrapper(instream, request);
                        // The monitor starts its count at the stored length so progress covers the
                        // whole resource, not just this response.
                        InputStreamMonitorImpl monitor = new InputStreamMonitorImpl(localLength, numResponseBytes, request);
                        inputStreamWrapper.setMonitor(monitor);
                        // Success is whatever the cache client reports after consuming the whole
                        // stream.
                        content.isSuccess = cacheClient.onSaveData(request.getRequest(), inputStreamWrapper,
                                numResponseBytes, CommonUtils.map2JSONString(headers).getBytes());
                        // Replaces the header-based size with the bytes actually read from the
                        // network.
                        content.downloadSize = monitor.getDownloadSize();
                        // When the length was unknown, the content-length header is set to the
                        // bytes actually read so the caller's headers carry the real size.
                        if (content.isSuccess) {
                            // 更新头上的length的值
                            if (numResponseBytes <= 0) {
                                headers.put("content-length", Long.toString(content.downloadSize));
                            }
                        } else {
                            content.errorCode = Content.ERROR_SAVE_DATA;
                            // 如果不支持Range，尝试删除，以免占用文件空间
                            if (!request.isSurpportRange()) {
                                cacheClient.onRemoveData(request.getRequest());
                            }

                        }


                    }
                } finally {
                    // Ensure that the entity stream is closed
                    entity.consumeContent();
                    // Closed after the entity is consumed, in both success and failure.
                    if (inputStreamWrapper != null) {
                        inputStreamWrapper.close();
                    }
                }
            }


            return content;
        }
    }

    /**
     * Receives per-read byte counts from InputStreamWrapper, keeps the bytes read in this
     * response, and reports progress over the whole resource.
     */
    public static class InputStreamMonitorImpl implements InputStreamWrapper.InputStreamMonitor {
        private static transient IpChange $ipChange;

        /**
         * Bytes of the whole resource seen so far, starting at the stored length.
         */
        private long mReadCount;
        /**
         * Full resource size, or -1 when unknown.
         */
        private long mTotalCount;
        /**
         * Bytes read in this response only; entityToBytes copies it into Content.downloadSize.
         */
        private int mDownloadSize;
        private VolleyRequest<?> mRequest;

        InputStreamMonitorImpl(long localLength, long downloadCount, VolleyRequest<?> request) {
            this.mReadCount = localLength;
            this.mTotalCount = downloadCount;
            this.mDownloadSize = 0;
            this.mRequest = request;

        }

        public int getDownloadSize() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24606")) {
                return ((Integer) change.ipc$dispatch("24606", new Object[]{this})).intValue();
            } else {
                return mDownloadSize;
            }
        }

        @Override
        public void onReadCount(int newCount) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "24615")) {
                change.ipc$dispatch("24615", new Object[]{this, Integer.valueOf(newCount)});
            } else {
                // Counts of zero or below, such as an end-of-stream result, change nothing.
                if (newCount > 0) {
                    mDownloadSize += newCount;
                    mReadCount += newCount;
                    // 已读取量不超过总量时才通知进度
                    if (mReadCount <= mTotalCount) {
                        mRequest.deliverProgress(mTotalCount, mReadCount);
                    }

                }
            }
        }

    }

    /**
     * Converts Headers[] to Map<String, String>.
     */
    private static Map<String, String> convertHeaders(Header[] headers) {
        // Header names are kept as given and compared case-sensitively by the HashMap; a repeated
        // name keeps only its last value.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24789")) {
            return (Map) change.ipc$dispatch("24789", new Object[]{headers});
        } else {
            Map<String, String> result = new HashMap<String, String>();
            for (int i = 0; i < headers.length; i++) {
                result.put(headers[i].getName(), headers[i].getValue());
            }
            return result;
        }
    }

    /**
     * Estimates upload bytes: the Content-Length request header when present, otherwise the post
     * body for method code 1; then the body, then the URL query string. Example: Content-Length
     * "200", a 50-byte body and query "a=1&b=2" give 257. A failing getter or bad number is
     * printed and that part counts as zero.
     */
    private final long calculateRequestTrafficLength(VolleyRequest<?> request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24728")) {
            return ((Long) change.ipc$dispatch("24728", new Object[]{this, request})).longValue();
        } else {
            long length = 0L;
            String uploadSizeStr = null;

            try {
                uploadSizeStr = request.getHeaders().get("Content-Length");

            } catch (AuthFailureError e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(uploadSizeStr)) {
                try {
                    length += Long.parseLong(uploadSizeStr);

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else if (1 == request.getMethod()) {
                try {
                    byte[] uploadBuffer = request.getPostBody();
                    if (uploadBuffer != null) {
                        length += uploadBuffer.length;
                    }
                } catch (AuthFailureError e) {
                    e.printStackTrace();
                }
            }

            try {
                byte[] body = request.getBody();
                if (body != null) {
                    length += body.length;
                }
            } catch (AuthFailureError e) {
                e.printStackTrace();
            }

            // Only the query is counted from the URL; path and host add nothing.
            Uri uri = Uri.parse(request.getUrl());
            if (uri != null) {
                String query = uri.getQuery();
                if (query != null && query.length() > 0) {
                    // Encoded with the platform default charset, so non-ASCII queries count their
                    // encoded bytes.
                    byte[] queryBuffer = query.getBytes();
                    if (queryBuffer != null) {
                        length += queryBuffer.length;
                    }
                }
            }

            return length;
        }
    }

    /**
     * 处理特殊ContentType的请求
     * <p/>
     * 验证服务器返回结果的ContentType和URL的ContentType是否吻合
     */
    private void handleContentError(VolleyRequest request, int statusCode,

                                    Map<String, String> responseHeaders,
                                    HttpEntity entity) throws NetworkError {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24926")) {
            change.ipc$dispatch("24926", new Object[]{this, request, Integer.valueOf(statusCode), responseHeaders, entity});
        } else {
            boolean skipContentTypeVerify = false;

            // The check is skipped only when the param is exactly "1"; any other value runs it.
            if (request.getParams() != null && request.getParams().containsKey("skipContentTypeVerify")) {
                skipContentTypeVerify = "1".equals(request.getParams().get("skipContentTypeVerify"));
            }
            //有些图片类型，业务指定不需要验证ContentType的，也将跳过检查直接返回成功
            if (skipContentTypeVerify) {
                return;
            }

            // Only URLs whose MIME type starts with "image" are checked; every other URL passes
            // unchanged.
            String urlContentType = UrlUtil.getMimeType(request.getUrl());

            //针对图片类型检查服务器返回值是否吻合
            if (!TextUtils.isEmpty(urlContentType) && urlContentType.startsWith(IMAGE)) {
                String contentType = "";
                // The last Content-Type header found wins, and it is lower-cased before
                // comparison; with none the value stays empty.
                for (Map.Entry<String, String> header : responseHeaders.entrySet()) {
                    if (CONTENT_TYPE_KEY.equalsIgnoreCase(header.getKey()) && header.getValue() != null) {
                        contentType = header.getValue().toLowerCase();
                    }
                }
                // No slash, as with an empty or bare value, means the whole value is treated as a
                // suffix. Otherwise the part before the slash must be "image" or
                // ApplicationMimeUtils must accept the full type.
                int index = contentType.indexOf('/');
                boolean isImage = true;
                String type = null;
                if (-1 == index) {
                    if (!isImageSuffix(contentType)) {
                        type = responseHeaders.get(CONTENT_DISPOSITION_KEY);
                        if (!TextUtils.isEmpty(type)) {
                            // The suffix is everything after the first dot; with no dot indexOf
                            // gives -1 and the whole header is used. Example: "attachment;
                            // filename=a.png" gives "png", which passes.
                            int pointIndex = type.indexOf('.');
                            type = type.substring(pointIndex + 1);

                        }
                        if (null == type || !isImageSuffix(type)) {
                            isImage = false;
                        }


                    }
                } else {
                    String contentProfix = contentType.substring(0, index);
                    if (!IMAGE.equals(contentProfix)) {
                        if (!ApplicationMimeUtils.isImage(contentType)) {
                            //尝试通过从Content-Disposition头里面取得后缀做一次类型判断，没有该头时使用类型前缀
                            type = contentProfix;
                            String disposition = responseHeaders.get(CONTENT_DISPOSITION_KEY);
                            if (!TextUtils.isEmpty(disposition)) {
                                int pointIndex = disposition.indexOf('.');
                                type = disposition.substring(pointIndex + 1);
                            }
                            if (null == type || !isImageSuffix(type)) {
                                isImage = false;
                            }

                        }
                    }
                }

                // A mismatch turns off range, removes stored data so bad bytes are not resumed,
                // reports failure with code 503, and throws a NetworkError carrying the error body
                // and ERROR_CONTENT_TYPE.
                if (!isImage) {
                    //判断为非图片文件
                    // 关闭Range并删除缓存，以免占用文件空间
                    request.setSurpportRange(false);
                    // Uses the request's own cache client, falling back to the default one.
                    CacheClient cacheClient = request.getCacheClient();
                    if (cacheClient == null) {
                        cacheClient = CacheClientManager.getInstance().getDefaultCacheClient();
                    }
                    cacheClient.onRemoveData(request.getRequest());
                    //抛出错误
                    long errorCode = 503;
                    long now = System.currentTimeMillis();
                    RequestClient.notifyResultFailed(errorCode, (int) (now - request.getStartTime()), request.getUrl(), (String) request.getTag(), Content.ERROR_MSG_CONTENT_TYPE);
                    PooledByteBuffer byteBuffer = errorEntityToBytes(entity);
                    NetworkResponse netResponse = new NetworkResponse(statusCode, false, byteBuffer, Content.ERROR_CONTENT_TYPE, responseHeaders);
                    throw new NetworkError(netResponse);
                }


            }
        }
    }

    /**
     * Exact, case-sensitive match against five lower-case suffixes; an upper-case suffix from
     * Content-Disposition does not count, and null gives false.
     */
    private boolean isImageSuffix(String imageSuffix) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24942")) {
            return ((Boolean) change.ipc$dispatch("24942", new Object[]{this, imageSuffix})).booleanValue();
        } else {
            boolean result = false;
            if ("jpg".equals(imageSuffix) || "jpeg".equals(imageSuffix)
                    || "png".equals(imageSuffix) || "webp".equals(imageSuffix)
                    || "gif".equals(imageSuffix)) {
                result = true;
            }

            return result;
        }
    }

    /**
     * jpg and jpeg count as the same type; otherwise the two strings must be equal, and a null
     * imageSuffix gives false.
     */
    private boolean isSameType(String imageSuffix, String type) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24978")) {
            return ((Boolean) change.ipc$dispatch("24978", new Object[]{this, imageSuffix, type})).booleanValue();
        } else {
            boolean result = false;
            //处理jpg和jpeg是同一类型
            if (("jpg".equals(imageSuffix) || "jpeg".equals(imageSuffix))
                    && ("jpg".equals(type) || "jpeg".equals(type))) {
                result = true;
            } else if (null != imageSuffix && imageSuffix.equals(type)) {
                result = true;
            }
            return result;
        }
    }

    /**
     * 设置Range Header
     *
     * @return false 本地数据已完整，不需要再请求；true 继续请求
     */
    private boolean setRangeHeader(VolleyRequest request, Map<String, String> headers) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25038")) {
            return ((Boolean) change.ipc$dispatch("25038", new Object[]{this, request, headers})).booleanValue();
        } else {
            // Same cache client choice as entityToBytes, so the offset sent here matches the
            // length entityToBytes later adds.
            CacheClient cacheClient = request.getCacheClient();
            if (cacheClient == null) {
                cacheClient = CacheClientManager.getInstance().getDefaultCacheClient();
            }
            Response oldResponse = null;
            long localLength = 0;

            if (cacheClient != null) {
                oldResponse = cacheClient.onReadData(request.getRequest());
                if (oldResponse != null) {
                    localLength = oldResponse.getResponseBody().length();
                    long dataLength = oldResponse.dataLength();
                    // A dataLength of -1 means the stored full size is unknown, so the download
                    // continues. Example: 2048 bytes stored with dataLength 2048 returns false and
                    // no request is sent.
                    if (dataLength != -1 && dataLength == localLength) {
                        return false;
                    }
                }
            }

            // Example: 1000 stored bytes sends "bytes=1000-"; with nothing stored no Range header
            // is added.
            if (localLength > 0) {
                headers.put(RANGE_KEY, "bytes=" + localLength + "-");
            }

            return true;
        }
    }

    /**
     * Content
     *
     * <p>
     * 表示一次请求的结果
     */
    public static class Content {
        /**
         * Error codes that travel in NetworkResponse; the ERROR_MSG strings below are the texts
         * passed to RequestClient failure reports.
         */
        public static final int NO_ERROR = 0;
        public static final int ERROR_SAVE_DATA = 1;
        public static final int ERROR_GET_CONTENT = 2;
        public static final int ERROR_IS_CANCEL = 3;
        public static final int ERROR_IO_EXCEPTION = 4;
        public static final int ERROR_NOT_MODIFIED = 5;
        public static final int ERROR_CONTENT_RANGE = 6;
        public static final int ERROR_AUTHENTICATION_FAILED = 7;
        public static final int ERROR_CONTENT_TYPE = 8;
        public static final int ERROR_RSMOVED_TYPE = 9;

        public static final String ERROR_MSG_SAVE_DATA = "request save data error!";
        public static final String ERROR_MSG_GET_CONTENT = "request get content error !";
        public static final String ERROR_MSG_IS_CANCEL = "request is cancel";
        public static final String ERROR_MSG_IO_EXCEPTION = "request io exception";
        public static final String ERROR_MSG_NOT_MODIFIED = "request not modified";
        public static final String ERROR_MSG_CONTENT_RANGE = "Content-Range Header is invalid";
        public static final String ERROR_MSG_CONTENT_TYPE = "response get error content type!";
        public static final String ERROR_MSG_AUTHENTICATION_FAILED = "Authentication failed";
        public static final String ERROR_MSG_RESOURCE_MOVED = "resource moved!";

        /** 是否下载成功 */
        boolean isSuccess;
        /**
         * Filled by entityToBytes; doPerformRequest reports it as the response traffic size.
         */
        int downloadSize; // 下载Size,包括网络数据和header的大小
        int errorCode; // 错误码

        /**
         * Set only by the buffered branch; streamed downloads leave it null.
         */
        PooledByteBuffer byteBuffer; // 下载成功或失败的内容（可显示服务器返回错误码）
    }

    /** The HTTP stack to use for all network requests. */
    protected final HttpStack mHttpStack;
    protected final Context mContext;

    public BasicNetwork(HttpStack httpStack, Context context) {
        this(httpStack, new ByteArrayPool(), context);
    }

    /**
     * The application context is kept rather than the one passed in, so this object does not hold
     * on to shorter-lived contexts.
     */
    public BasicNetwork(HttpStack httpStack, ByteArrayPool pool, Context context) {
        mHttpStack = httpStack;
        // The ByteArrayPool is not used.
        mContext = context.getApplicationContext();
    }

    /**
     * Tries up to getRetryCount times, or 3 when the request has no policy, sleeping 500 ms times
     * the attempt number between failures. Example with 3: try, wait 500, try, wait 1000, try,
     * then rethrow the last VolleyError. A count of zero or below skips the loop and returns null.
     */
    @Override
    public NetworkResponse performRequest(VolleyRequest<?> request) throws VolleyError {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25001")) {
            return (NetworkResponse) change.ipc$dispatch("25001", new Object[]{this, request});
        } else {
            VolleyError mLastException = null;
            NetworkResponse response = null;

            RetryPolicy policy = request.getRetryPolicy();

            int maxCount;
            if (policy == null) {
                maxCount = 3;
            } else {
                maxCount = policy.getRetryCount();
            }
            for (int t = 0; t < maxCount; t++) {
                try {
                    response = doPerformRequest(request);
                    break;

                } catch (VolleyError e) {
                    // Only VolleyError is retried; a RuntimeException, such as the bad-URL one,
                    // leaves on the first attempt.
                    if (t == maxCount - 1) {
                        mLastException = e;
                        throw mLastException;
                    } else {
                        try {
                            // An interrupt cuts the pause short and is logged; the next attempt
                            // still runs.
                            Thread.sleep((t + 1) * 500);

                        } catch (InterruptedException e1) {
                            DoraemonLog.e("BasicNetwork", "InterruptedException:" + e1.getMessage());
                        }
                    }
                }
            }

            return response;
        }
    }

    private NetworkResponse doPerformRequest(VolleyRequest<?> request) throws VolleyError {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24799")) {
            return (NetworkResponse) change.ipc$dispatch("24799", new Object[]{this, request});
        } else {
            // Tags sockets opened by this thread for Android traffic accounting; the call exists
            // from API level 14.
            if (Build.VERSION.SDK_INT >= 14) {
                TrafficStats.setThreadStatsTag(0xA00B);
            }

            // ##########################################################
            // 通知开始下载
            String url = request.getUrl();
            String tag = (String) request.getTag();
            // Notified before the start time is set, so durations begin after this callback
            // returns.
            RequestClient.notifyRequestStart(url, tag);
            // ##########################################################

            request.setStartTime(System.currentTimeMillis());

            // Only headers added here go to the stack and into the traffic count in the finally
            // block.
            Map<String, String> headers = new HashMap<String, String>();

            HttpResponse httpResponse = null;
            int statusCode = 0;
            Map<String, String> responseHeaders = null;
            Content content = null;
            try {
                addCacheHeaders(headers, request.getCacheEntry()); // 指定If-None-Match和If-Modified-Since的值

                // When the stored copy is complete, success with status 200 and no body is
                // returned without touching the network; the finally block still runs.
                if (request.isSurpportRange() && !setRangeHeader(request, headers)) {//处理请求Range的设置
                    //本地已经有完整的数据，不需要下载，直接当作成功返回
                    NetworkResponse networkResponse = new NetworkResponse(HttpURLConnection.HTTP_OK, true, null, 0, null);
                    return networkResponse;
                }


                httpResponse = mHttpStack.performRequest(request, headers);
                statusCode = httpResponse.getStatusLine().getStatusCode();
                responseHeaders = convertHeaders(httpResponse.getAllHeaders());

                //############################################################
                //301、302处理
                if (statusCode == HttpURLConnection.HTTP_MOVED_PERM || statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                    String loc = responseHeaders.get("Location");
                    if (!TextUtils.isEmpty(loc)) {
                        request.setRedirectUrl(loc);
                        httpResponse = mHttpStack.performRequest(request, headers);

                        statusCode = httpResponse.getStatusLine().getStatusCode();
                        responseHeaders = convertHeaders(httpResponse.getAllHeaders());

                        if(statusCode == HttpURLConnection.HTTP_MOVED_PERM || statusCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                            long errorCode = statusCode;
                            long now = System.currentTimeMillis();
                            RequestClient.notifyResultFailed(errorCode, (int) (now - request.getStartTime()), request.getUrl(), (String) request.getTag(),
                                    Content.ERROR_MSG_RESOURCE_MOVED);

                            PooledByteBuffer byteBuffer = errorEntityToBytes(httpResponse);
                            NetworkResponse netResponse = new NetworkResponse(statusCode, false, byteBuffer, Content.ERROR_RSMOVED_TYPE, responseHeaders);
                            throw new NetworkError(netResponse);
                        }

                    }
                }
                //############################################################

                //############################################################
                // 401
                //############################################################
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    // Authentication failures become a NetworkError carrying the status, error
                    // body and ERROR_AUTHENTICATION_FAILED.
                    long errorCode = statusCode;
                    long now = System.currentTimeMillis();
                    RequestClient.notifyResultFailed(errorCode, (int) (now - request.getStartTime()), request.getUrl(), (String) request.getTag(),
                            Content.ERROR_MSG_AUTHENTICATION_FAILED);

                    PooledByteBuffer byteBuffer = errorEntityToBytes(httpResponse);
                    NetworkResponse netResponse = new NetworkResponse(statusCode, false, byteBuffer, Content.ERROR_AUTHENTICATION_FAILED, responseHeaders);
                    throw new NetworkError(netResponse);
                }

                //############################################################
                // 416 关闭Range并清除缓存
                //############################################################
                if (statusCode == 416) {

                    // 416 means the stored offset no longer fits the resource, so range is turned
                    // off and stored data removed; the next attempt asks for the whole body.
                    request.setSurpportRange(false);
                    // 清除无用资源
                    CacheClient cacheClient = request.getCacheClient();
                    if (cacheClient == null) {
                        cacheClient = CacheClientManager.getInstance().getDefaultCacheClient();
                    }
                    cacheClient.onRemoveData(request.getRequest());

                    long errorCode = statusCode;
                    long now = System.currentTimeMillis();
                    RequestClient.notifyResultFailed(errorCode, (int) (now - request.getStartTime()), request.getUrl(), (String) request.getTag(), Content.ERROR_MSG_IO_EXCEPTION);

                    throw new IOException();
                }

                //############################################################
                // 只有2xx表示有内容成功返回
                //############################################################
                if ((statusCode < HttpURLConnection.HTTP_OK || statusCode > 299) && statusCode != HttpURLConnection.HTTP_NOT_MODIFIED) {

                    long errorCode = statusCode;
                    long now = System.currentTimeMillis();
                    RequestClient.notifyResultFailed(errorCode, (int) (now - request.getStartTime()), request.getUrl(), (String) request.getTag(), Content.ERROR_MSG_IO_EXCEPTION);

                    // Any status outside 200..299 other than 304 ends here, and is turned into a NetworkError by
                    // the IOException handler below.
                    throw new IOException();
                }

                // A 304 carries no body, so the content-type check runs only for bodies that will
                // be saved.
                if (statusCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
                    handleContentError(request, statusCode, responseHeaders, httpResponse.getEntity());
                }


                // A 304 can only be served when a cache entry exists; without one it is an error
                // with ERROR_NOT_MODIFIED.
                if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    if (request.getCacheEntry() == null) {

                        long errorCode = statusCode;
                        long now = System.currentTimeMillis();
                        RequestClient.notifyResultFailed(errorCode, (int) (now - request.getStartTime()), request.getUrl(), (String) request.getTag(), Content.ERROR_MSG_NOT_MODIFIED);

                        PooledByteBuffer byteBuffer = errorEntityToBytes(httpResponse);
                        NetworkResponse netResponse = new NetworkResponse(statusCode, false, byteBuffer, Content.ERROR_NOT_MODIFIED, responseHeaders);
                        throw new NetworkError(netResponse);
                    }
                    // Success is returned with status 304 and no body, leaving the caller to use
                    // its cache entry.
                    request.finish("not-modified");
                    NetworkResponse networkResponse = new NetworkResponse(HttpURLConnection.HTTP_NOT_MODIFIED, true, null, 0, responseHeaders);

                    return networkResponse;
                }


                // A failed save is not thrown: the NetworkResponse carries isSuccess false and the
                // Content error code, and only a successful save is reported as success.
                if (httpResponse.getEntity() != null) {//获得response的内容
                    content = entityToBytes(httpResponse, request, responseHeaders);

                    if (content.isSuccess) {
                        // 成功通知
                        long now = System.currentTimeMillis();
                        RequestClient.notifyResultSuccess(content.downloadSize, (int) (now - request.getStartTime()), request.getUrl(), (String) request.getTag());
                    }

                    NetworkResponse networkResponse = new NetworkResponse(statusCode, content.isSuccess, content.byteBuffer, content.errorCode, responseHeaders);
                    return networkResponse;
                } else {
                    long errorCode = 0;
                    long now = System.currentTimeMillis();
                    RequestClient.notifyResultFailed(errorCode, (int) (now - request.getStartTime()), request.getUrl(), (String) request.getTag(), Content.ERROR_MSG_GET_CONTENT);

                    // Assigned to content so the finally block sees a download size of zero.
                    Content tmpContent = new Content();
                    tmpContent.isSuccess = false;
                    tmpContent.errorCode = Content.ERROR_GET_CONTENT;
                    content = tmpContent;

                    PooledByteBuffer byteBuffer = errorEntityToBytes(httpResponse);
                    NetworkResponse netResponse = new NetworkResponse(statusCode, false, byteBuffer, Content.ERROR_GET_CONTENT, responseHeaders);
                    throw new NetworkError(netResponse);
                }
                // if the request is slow, this would be where it occurs
            } catch (SocketTimeoutException e) {
                // Timeouts are reported as 408 and rethrown as VolleyError, so performRequest
                // retries them. These catches must stay ahead of the IOException one because each
                // caught type is an IOException subclass, and Java rejects the reverse order.
                long errorCode = 408;
                long now = System.currentTimeMillis();
                RequestClient.notifyResultFailed(errorCode, (int) (now - request.getStartTime()), request.getUrl(), (String) request.getTag(), "Request time out exception!");

                throw new VolleyError(e);
            } catch (ConnectTimeoutException e) {
                long errorCode = 408;
                long now = System.currentTimeMillis();
                RequestClient.notifyResultFailed(errorCode, (int) (now - request.getStartTime()), request.getUrl(), (String) request.getTag(), "Request time out exception!");

                throw new VolleyError(e);
            } catch (MalformedURLException e) {
                // A bad URL is reported as 400 and thrown as a RuntimeException, which
                // performRequest does not retry.
                long errorCode = 400;
                long now = System.currentTimeMillis();
                RequestClient.notifyResultFailed(errorCode, (int) (now - request.getStartTime()), request.getUrl(), (String) request.getTag(), "MalformedURLException");

                throw new RuntimeException("Bad URL " + request.getUrl(), e);
            } catch (IOException e) {
                // With no response at all the failure is a connection error; otherwise the status
                // and error body go into a NetworkError with ERROR_IO_EXCEPTION.
                if (httpResponse == null) {
                    long errorCode = 0;
                    long now = System.currentTimeMillis();
                    RequestClient.notifyResultFailed(errorCode, (int) (now - request.getStartTime()), request.getUrl(), (String) request.getTag(), Content.ERROR_MSG_IO_EXCEPTION);

                    throw new NoConnectionError(e);
                } else {
                    int tmpCode = httpResponse.getStatusLine().getStatusCode();

                    long errorCode = tmpCode;
                    long now = System.currentTimeMillis();
                    RequestClient.notifyResultFailed(errorCode, (int) (now - request.getStartTime()), request.getUrl(), (String) request.getTag(), Content.ERROR_MSG_IO_EXCEPTION);

                    PooledByteBuffer byteBuffer = errorEntityToBytes(httpResponse);
                    NetworkResponse netResponse = new NetworkResponse(tmpCode, false, byteBuffer, Content.ERROR_IO_EXCEPTION, responseHeaders);
                    throw new NetworkError(netResponse);
                }
            } finally {
                //############################################################
                // 成功或失败，都通知流量
                // 计算流量信息
                long totalRequestSize = calculateRequestTrafficLength(request);
                // Request size is the upload estimate plus the character lengths of header names
                // and values added here. Example: 257 plus "Range" (5) and "bytes=1000-" (11)
                // gives 273. Response size is zero when content was never set.
                long totalResponseSize = 0;
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    String key = header.getKey();
                    String value = header.getValue();

                    totalRequestSize += key.length();
                    totalRequestSize += value.length();

                }

                if (content != null) {
                    totalResponseSize = content.downloadSize;
                }

                // 当请求或响应有数据时才报告
                if (totalRequestSize > 0 || totalResponseSize > 0) {
                    // Sent only when either side is non-zero, on every exit path including thrown
                    // errors.
                    RequestClient.notifyTrafficState(totalRequestSize, totalResponseSize, request.getUrl(), (String) request.getTag());
                }
                //############################################################
            }
        }
    }

    /**
     * Null-safe wrapper used by error paths that may have no response.
     */
    private PooledByteBuffer errorEntityToBytes(HttpResponse response) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24882")) {
            return (PooledByteBuffer) change.ipc$dispatch("24882", new Object[]{this, response});
        } else {
            if (response == null) {
                return null;
            }
            return errorEntityToBytes(response.getEntity());
        }
    }

    /**
     * Any failure while reading the error body gives null, so the caller still throws its own
     * NetworkError, just without a body.
     */
    private PooledByteBuffer errorEntityToBytes(HttpEntity entity) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24908")) {
            return (PooledByteBuffer) change.ipc$dispatch("24908", new Object[]{this, entity});
        } else {
            try {
                return errorEntityToBytesImpl(entity);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Reads the body only when its length is known and positive; unknown-length or empty bodies
     * give null.
     */
    private PooledByteBuffer errorEntityToBytesImpl(HttpEntity entity) throws IOException, ServerError {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "24915")) {
            return (PooledByteBuffer) change.ipc$dispatch("24915", new Object[]{this, entity});
        } else {
            byte[] buffer = null;
            PooledByteBuffer byteBuffer = null;
            PooledByteBufferOutputStream bos = null;
            if (entity != null && entity.getContentLength() > 0) {// 如果获得response的内容长度
                try {
                    int len = 0;
                    int count = (int)entity.getContentLength();
                    bos = PoolFactory.getInstance().getPooledByteBufferFactory()
                            .newOutputStream(count);
                    //返回一个输入流，用于接收 HttpEntity 的内容
                    InputStream instream = entity.getContent();
                    // The finally block still consumes the entity when this early return is taken.
                    if (instream == null) {
                        return null;
                    }
                    buffer = ByteArrayPool.getBuf(65536);
                    while ((len = instream.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    byteBuffer = bos.toByteBuffer();
                } finally{
                    try {
                        // Ensure that the entity stream is closed
                        entity.consumeContent();
                    } catch (IOException e) {
                        //This can happen if there was an exception above that left the entity in an invalid state
                        VolleyLog.e("Error occured when calling consumingContent");
                    }
                    ByteArrayPool.returnBuf(buffer);
                    if (bos != null) {
                        bos.close();
                    }
                }
            }
            return byteBuffer;
        }
    }

    /**
     * Only a HurlStack accepts the rewriter; with any other stack the call does nothing.
     */
    public void setUrlRewriter(UrlRewriter urlRewriter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "25050")) {
            change.ipc$dispatch("25050", new Object[]{this, urlRewriter});
        } else if (mHttpStack instanceof HurlStack) {
            ((HurlStack) mHttpStack).setUrlRewriter(urlRewriter);
        }
    }
}
