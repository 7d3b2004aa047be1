/*
 * Serves Weex HTTP requests from the HPM local cache when it can, and otherwise hands them to the
 * Weex SDK's default HTTP adapter. sendRequest posts each request to a Doraemon-provided thread.
 * There, loadResourceFromHpm looks up the URL, drains the cached stream into bytes through
 * readInputStreamAsBytes and wraps them in a 200 response. A cache hit is reported straight to the
 * listener. A miss, or a cached entry that cannot be read, goes to the default adapter on that
 * same worker thread.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.taobao.weex.adapter.DefaultWXHttpAdapter;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.uc.webview.export.WebResourceResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import unnamed.HpmCache;

public class HttpAdapter implements IWXHttpAdapter {

    /**
     * Fallback for every URL the HPM cache cannot serve; one instance is shared by all requests
     * sent through this adapter.
     */
    private IWXHttpAdapter mDefaultHttpAdapter = new DefaultWXHttpAdapter();
    /**
     * Runs each task on a thread taken from the Doraemon "THREAD" artifact, fetched anew on every
     * execute call, so sendRequest returns to its caller before any cache read or network work
     * happens.
     */
    private Executor mExecutorService = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            com.alibaba.doraemon.threadpool.Thread thread =
                    (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
            thread.start(runnable);
        }
    };


    @Override
    public void sendRequest(WXRequest request, final OnHttpListener listener) {

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Null here means no cached entry, no data stream, or a failed read; each of these
                // sends the request to the network instead.
                WXResponse response = loadResourceFromHpm(request);
                if (response != null) {
                    if (listener != null) {
                        // A cache hit replays the listener sequence a network request would
                        // produce: start, then headers with status 200 and no header map, then
                        // finish. With a null listener the cached data is still read, but nobody
                        // is told.
                        listener.onHttpStart();
                        listener.onHeadersReceived(200, null);
                        listener.onHttpFinish(response);
                    }
                } else {
                    // Called from the worker thread, so the default adapter starts its own work
                    // from there rather than from the original caller's thread.
                    mDefaultHttpAdapter.sendRequest(request, listener);
                }
            }
        });

    }

    private WXResponse loadResourceFromHpm(WXRequest request) {
        WebResourceResponse webResourceResponse = HpmCache.getInstance().load(request.url);
        WXResponse response = null;
        // An entry without a data stream is treated as a miss, which leaves response null.
        if (webResourceResponse != null && webResourceResponse.getData() != null) {
            WXResponse tmpRes = new WXResponse();
            // The status is stored as a string because that is WXResponse's field type.
            tmpRes.statusCode = "200";
            byte[] data = null;
            try {
                data = readInputStreamAsBytes(webResourceResponse.getData());
                tmpRes.originalData = data;
                // response is assigned only after the whole stream is read, so an IOException
                // leaves it null and the caller falls back to the network.
                response = tmpRes;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The cached stream is closed whether or not reading succeeded, because
                // readInputStreamAsBytes never closes it.
                try {
                    webResourceResponse.getData().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    private void loadResourceFromHttp(WXRequest request, final OnHttpListener listener) {
        Request httpRequest = (Request) Doraemon.getArtifact("REQUEST");
        httpRequest.setMethod(getMethodCode(request.method));
        httpRequest.setRequestUrl(request.url);
        byte[] bytes = request.body != null ? request.body.getBytes() : null;
        httpRequest.setRequestBody(bytes);
        httpRequest.setRequestParams(request.paramMap);
        httpRequest.setCacheable(true);
        httpRequest.setResponseReceiver(new ResponseReceiver() {
            @Override
            public void onRequestStarted(Request request) {
                if (listener != null) {
                    listener.onHttpStart();
                }
            }

            @Override
            public void onProgressChange(Request request, long totalSize, long downloadSize) {
                if (listener != null) {
                    listener.onHttpResponseProgress((int) downloadSize);
                }
            }

            @Override
            public void onRequestFinsh(Request request, Response response) {
                if (listener != null) {
                    if (response != null) {
                        WXResponse wxResponse = new WXResponse();
                        int statusCode = response.getStatusCode();
                        wxResponse.statusCode = "" + statusCode;
                        try {
                            if (statusCode >= 200 && statusCode <= 299) {
                                wxResponse.originalData = readInputStreamAsBytes(response.getResponseBody());
                            } else {
                                wxResponse.errorMsg = readInputStreamAsString(response.getResponseBody());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            wxResponse.statusCode = "-1";
                            wxResponse.errorCode = "-1";
                            wxResponse.errorMsg = e.getMessage();

                        }
                        listener.onHttpFinish(wxResponse);
                    } else {
                        listener.onHttpFinish(null);
                    }
                }
            }
        });

        httpRequest.start();
    }

    // Maps an HTTP method name to the request's numeric method code; unknown methods fall back to GET.
    private int getMethodCode(String method) {
        int methodCode = 0;
        if ("GET".equalsIgnoreCase(method)) {
            methodCode = 0;
        } else if ("POST".equalsIgnoreCase(method)) {
            methodCode = 1;
        } else if ("PUT".equalsIgnoreCase(method)) {
            methodCode = 2;
        } else if ("DELETE".equalsIgnoreCase(method)) {
            methodCode = 3;
        } else if ("HEAD".equalsIgnoreCase(method)) {
            methodCode = 4;
        } else if ("OPTIONS".equalsIgnoreCase(method)) {
            methodCode = 5;
        } else if ("TRACE".equalsIgnoreCase(method)) {
            methodCode = 6;
        } else if ("HEAD".equalsIgnoreCase(method)) {
            methodCode = 4;
        }
        return methodCode;
    }

    private String readInputStreamAsString(InputStream in)
            throws IOException {
        return new String(readInputStreamAsBytes(in));
    }

    /**
     * Returns null for a null stream rather than an empty array. Otherwise it copies in chunks of
     * up to 2048 bytes until read returns -1. A 5000-byte stream needs at least three reads (2048,
     * 2048 and 904 when each read fills the buffer). The stream is left open for the caller to
     * close.
     */
    private byte[] readInputStreamAsBytes(InputStream in)
            throws IOException {

        if (in != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int buffer_size = 1024 * 2;
            byte[] buffer = new byte[buffer_size];
            int count = -1;
            while ((count = in.read(buffer, 0, buffer_size)) != -1) {
                baos.write(buffer, 0, count);
            }
            baos.flush();
            byte[] result = baos.toByteArray();
            return result;
        }
        return null;
    }
}
