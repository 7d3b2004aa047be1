/*
 * Serves one request whose body arrives as a RequestInputStream, first from cache and otherwise
 * through the LWP file downloader artifact. run() tries the request's own cache client, then the
 * default cache client, and reports a hit as a cache success. On a miss, a cache-only request ends
 * through the exception handler. Otherwise a download starts: huge downloads resume from the
 * cached length under HugeFileDLHandler, and others start at 0 under SmallFileDLHandler. Download
 * callbacks pass segments to that handler, forward progress to the request, and report timing and
 * outcome to RequestClient.
 */
package com.alibaba.doraemon.impl.request;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lwp.LWPFileDownloadListener;
import com.alibaba.doraemon.lwp.LWPFileDownloader;
import com.alibaba.doraemon.lwp.LWPFileSegment;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;

import java.io.IOException;
import java.util.Map;

public class LWPDispatcher implements Runnable {
    private final VolleyRequest<RequestInputStream> mRequest;
    ResponseDelivery mDelivery;
    private final DownloaderHandler.ExceptionHandler mExceptionHandler;
    /**
     * Prepended to the request tag in success and failure notifications.
     */
    private final String LWP_PREFIX = "lwp://";
    private LWPFileDownloader mDownloader;


    public LWPDispatcher(VolleyRequest<RequestInputStream> request, ResponseDelivery delivery,
                         DownloaderHandler.ExceptionHandler exceptionHandler) {
        mRequest = request;
        mDelivery = delivery;
        mExceptionHandler = exceptionHandler;
        // The downloader is looked up once at construction and used by every download this
        // dispatcher starts.
        mDownloader = (LWPFileDownloader)Doraemon.getArtifact("LWPFILEDOWNLOADER");
    }

    /**
     * Returns true only when a response has been posted from cache. A response from the request's
     * own cache client counts only when its declared length is known (not -1) and equals the body
     * length; for example, declared 1024 with 1024 bytes present passes. The request then parses
     * an empty 200 NetworkResponse with no data or headers, and a successful parse is posted.
     */
    private boolean deliveryDataFromCache() {
        CacheClient cacheClient = mRequest.getCacheClient();

        if (null != cacheClient) {
            Response response = cacheClient.onReadData(mRequest.getRequest());
            if (null != response) {
                long dataLength = response.getResponseBody().length();
                long declaredLength = response.dataLength();
                // 如果读的数据和声明的长度相同则认为是一次成功的读取
                if (declaredLength != -1 && dataLength == declaredLength) {
                    VolleyResponse<RequestInputStream> invoker =
                            mRequest.parseNetworkResponse(new NetworkResponse(200, true, null, 0, null));
                    if (null != invoker) {
                        if (invoker.isSuccess()) {
                            mDelivery.postResponse(mRequest, invoker);
                            return true;
                        } else {
                            // A failed parse releases the cached body before falling back.
                            if (null != response.getResponseBody()) {
                                try {
                                    response.getResponseBody().close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
        // Every path that did not post here goes on to the default cache.
        return deliveryFromDefaultCache(mRequest, mDelivery);
    }

    private void downloadFile(String url, final long cached, final long total,
                              final boolean isHuge, Map<String, String> headers,
                              final DownloaderHandler downloaderHandler) {
        // Captured before the download starts so that both the success and failure notifications
        // report elapsed milliseconds.
        final long startTime = System.currentTimeMillis();
        mDownloader.download(url, cached, total, isHuge, headers, new LWPFileDownloadListener() {
            @Override
            public void onFinish(LWPFileSegment segment) {
                // For huge downloads, a canceled request drops the finished segment silently;
                // small downloads still go through finishSegment.
                if (downloaderHandler.isHuge() && mRequest.isCanceled()) {
                    return;
                }
                if(segment != null) {
                    // finishSegment decides whether the segment completes the request; false
                    // suppresses the success notification.
                    if (!downloaderHandler.finishSegment(mDelivery, mRequest, segment)) {
                        return;
                    }
                    RequestClient.notifyResultSuccess(segment.getTotalLength(),
                                                      System.currentTimeMillis() - startTime,
                                                      mRequest.getUrl(),
                                                      LWP_PREFIX + mRequest.getTag());
                }
            }

            @Override
            public void onProgress(LWPFileSegment segment, int percentProgress) {
                if (segment == null) {
                    return;
                }

                if (downloaderHandler.isHuge() && mRequest.isCanceled()) {
                    // Canceling the segment stops the huge download mid-transfer once the request
                    // is canceled.
                    segment.cancel();
                } else {
                    // If the handler rejects a segment, that segment is canceled and no progress
                    // is delivered.
                    if(!downloaderHandler.processSegment(mRequest, segment)) {
                            segment.cancel();
                            return;
                    }
                    // Progress is reported as the total length and the segment's end offset, not
                    // as the percentage passed in.
                    mRequest.deliverProgress(segment.getTotalLength(), segment.getEnd());
                }
            }

            @Override
            public void onException(String code, String msg) {
                downloaderHandler.deliveryException(mRequest, code, msg);
                // The code string is parsed as a long for the notification. A non-numeric code
                // makes Long.parseLong throw after the handler has already received the exception.
                RequestClient.notifyResultFailed(Long.parseLong(code),
                                                 System.currentTimeMillis() - startTime,
                                                 mRequest.getUrl(),
                                                 LWP_PREFIX + mRequest.getTag(),
                                                 msg);

            }
        });
    }

    /**
     * Returns the number of bytes already cached, used as the resume offset. It reads from the
     * request's cache client, or from the default one when the request has none, and takes the
     * body length; 4096 cached bytes make the download start at offset 4096. With no client or no
     * cached response the result is 0. The body is closed after measuring.
     */
    private long getDownloadLength(VolleyRequest request) {
        CacheClient cacheClient = request.getCacheClient();
        if (cacheClient == null) {
            cacheClient = CacheClientManager.getInstance().getDefaultCacheClient();
        }
        long startPoint = 0;
        if (cacheClient != null) {
            Response response = cacheClient.onReadData(request.getRequest());
            if (response != null) {
                startPoint = response.getResponseBody().length();
                closeResponseBody(response);
            }
        }
        return startPoint;
    }

    private void closeResponseBody(Response response) {
        if (null != response.getResponseBody()) {
            try {
                response.getResponseBody().close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the request needs no further work: either it was canceled and finished
     * with a discard marker, or a fresh, successfully parsed entry was posted. A cached response
     * must have a known declared length that equals its body length, and then cache headers that
     * parse into an entry that has not expired. An expired entry is also removed from the cache.
     * All other cases return false.
     */
    public boolean deliveryFromDefaultCache(final VolleyRequest<?> request, ResponseDelivery delivery) {
        request.addMarker("cache-queue-take");
        if (request.isCanceled()) {
            request.finish("cache-discard-canceled");
            return true;
        }

        CacheClient cacheClient = CacheClientManager.getInstance().getDefaultCacheClient();
        Response response = cacheClient.onReadData(request.getRequest());
        if (null == response) {
            return false;
        }
        long dataLength = response.getResponseBody().length();
        long declaredLength = response.dataLength();
        // 如果读的数据和声明的长度相同则认为是一次成功的读取
        if (declaredLength == -1 || declaredLength != dataLength) {
            closeResponseBody(response);
            return false;
        }
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response.getResponseHeaders());
        if(entry == null){
            request.addMarker("cache-miss");
            closeResponseBody(response);
            return false;
        }
        if (entry.isExpired()) {
            request.addMarker("cache-hit-expired");
            closeResponseBody(response);
            cacheClient.onRemoveData(request.getRequest());
            return false;
        }

        request.addMarker("cache-hit");
        VolleyResponse<?> invoker = request.parseNetworkResponse(new NetworkResponse(200, true, null, 0, null));
        request.addMarker("cache-hit-parsed");

        if (!entry.refreshNeeded() && null != invoker && invoker.isSuccess()) {
            delivery.postResponse(request, invoker);
            return true;
        } else {
            request.addMarker("cache-hit-refresh-needed");
            if(invoker != null) {
                // An entry that needs a refresh, or a parse that failed, is still posted when a
                // response exists, but it is flagged intermediate. The method then returns false
                // so run() goes on to download.
                invoker.intermediate = true;
                delivery.postResponse(request, invoker);
            }
        }
        return false;
    }

    @Override
    public void run() {
        final String url = mRequest.getUrl();
        final String tag = (String) mRequest.getTag();

        if (deliveryDataFromCache()) {
            RequestClient.notifyHitCacheSuccess(url, tag);
            return;
        }

        RequestClient.notifyHitCacheFailed(url, tag);

        // Cache-only requests end here with code "0" and never reach the downloader.
        if(mRequest.getRequest().isReadCacheOnly()) {
            mExceptionHandler.onExceptionHandle("0", "no hit cache!");
            return;
        }

        RequestClient.notifyRequestStart(url, tag);

        DownloaderHandler downloadHandler;
        long startPos = 0;
        long endPos = -1; //下载到文件结尾
        boolean isHuge = false;
        // Huge downloads resume after the bytes already cached, so a partly cached file is not
        // fetched again from the start.
        if (mRequest.getRequest().isHugeDownload()) {
            isHuge = true;
            startPos = getDownloadLength(mRequest);
            downloadHandler = new HugeFileDLHandler(mExceptionHandler, startPos);
        } else {
            // Small files always download from offset 0, whatever is cached.
            downloadHandler = new SmallFileDLHandler(mExceptionHandler, 0);
        }
        // The request params are passed to the downloader as the download headers.
        downloadFile(mRequest.getUrl(), startPos, endPos, isHuge, mRequest.getParams(),
                downloadHandler);
    }
}
