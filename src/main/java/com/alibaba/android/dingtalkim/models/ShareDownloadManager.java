/*
 * Downloads an image from a URL on a worker thread, stores its bytes as a .jpg file in an app
 * cache directory, and reports the file's absolute path or an error code to an ApiEventListener.
 * downloadImage checks its arguments, starts a thread that issues a Doraemon request, and hands a
 * successful Response to saveResponse. saveResponse copies the body into a pooled buffer through
 * readFromResponse and gets the target file from buildImageFile, which names it by the MD5 hex of
 * the URL. It then writes the file, or reuses an existing file of the same size. Results go out
 * through notifySuccess or notifyError, which post to the main looper.
 */
package com.alibaba.android.dingtalkim.models;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.file.ShareFileUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class ShareDownloadManager {
    /**
     * download image cache in the local *
     */
    public static final String JPEG_EXTENSION = ".jpg";
    /**
     * Name of the folder created under the chosen cache directory; every cached image for this
     * manager lands in it.
     */
    private String cacheSubDir = "outter_share";
    /**
     * Volatile so that the double-checked locking in getInstance never publishes a half-built
     * instance to another thread.
     */
    private static volatile ShareDownloadManager instance;
    private static transient /* synthetic */ IpChange $ipChange;

    private ShareDownloadManager() {

    }

    public static ShareDownloadManager getInstance() {
        IpChange ipChange$ = $ipChange;
        // When AndroidInstantRuntime supports this method id, the call is forwarded to
        // ipc$dispatch and its result is returned in place of the body below. The same guard opens
        // each method that follows.
        if (AndroidInstantRuntime.support(ipChange$, "77915")) {
            return (ShareDownloadManager) ipChange$.ipc$dispatch("77915", new Object[0]);
        }

        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (ShareDownloadManager.class) {
                if (instance == null) {
                    instance = new ShareDownloadManager();
                }
            }

        }
        return instance;
    }

    /**
     * Returns the response body as a pooled in-memory stream, or null when the response is
     * missing, unsuccessful, has no body, is over the size limit, or cannot be buffered.
     */
    private PooledByteBufferInputStream readFromResponse(Response response) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "77940")) {
            return (PooledByteBufferInputStream) ipChange$.ipc$dispatch("77940", new Object[]{this, response});
        }

        PooledByteBufferInputStream inputStream = null;
        if (response != null && response.isSuccess()
                && response.getResponseBody() != null) {
            RequestInputStream requestinputstream = response.getResponseBody();
            long requestinputstreamLength = requestinputstream.length();
            // The size limit is checked before any bytes are read, so a body longer than 10485760
            // bytes is traced, logged and refused with null.
            if (requestinputstreamLength > 10485760L) {
                TraceUtils.trace("im", null, StringUtils.getAppendString("[ShareDownloadManager]", " image url size is larger than ", String.valueOf(10485760L), ", force not read"));
                Log.e(ShareDelegate.TAG, StringUtils.getAppendString("image url size is : ", String.valueOf(requestinputstreamLength), ", larger than limit:", String.valueOf(10485760L)));
                return null;
            }

            try {
                // Marks the start of the body so the finally block can rewind it after the pooled
                // buffer has consumed it.
                requestinputstream.mark(requestinputstream.length());
                inputStream = new PooledByteBufferInputStream(PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(requestinputstream));
            } catch (Throwable e) {
                TraceUtils.trace("im", null, StringUtils.getAppendString("[ShareDownloadManager]", " readFromResponse error", e.toString()));
                return null;
            } finally {
                try {
                    // Runs on success and on failure, leaving the original body stream rewound; a
                    // failed reset is only printed.
                    requestinputstream.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return inputStream;
    }


    /**
     * Returns the uppercase hex MD5 of the message, always 32 characters for the 16-byte digest,
     * or null if hashing throws.
     */
    private static String md5Hex(String message) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "77901")) {
            return (String) ipChange$.ipc$dispatch("77901", new Object[]{message});
        }

        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            // getBytes() uses the platform default charset, so the hash depends on that encoding
            // for non-ASCII URLs.
            byte[] btInput = message.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is widened to int with sign extension, and masking with 0xf keeps only
                // the nibble. For a byte of 0xAB (-85), 0xFFFFFFAB >>> 4 & 0xf is 0xA and 0xAB &
                // 0xf is 0xB, giving "AB".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps a URL to its cache file path without creating the file; returns null for a null
     * context, an empty URL, a failed hash, or a directory that could not be created.
     */
    private File buildImageFile(Context context, String url) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "77905")) {
            return (File) ipChange$.ipc$dispatch("77905", new Object[]{this, context, url});
        }

        if (context == null || TextUtils.isEmpty(url)) {
            return null;
        }

        String name = md5Hex(url);
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        File dir;
        // External cache is used only when external storage is mounted and getExternalCacheDir()
        // is non-null; both other cases fall back to the internal cache directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (context.getExternalCacheDir() != null) {
                dir = new File(StringUtils.getAppendString(context.getExternalCacheDir().getAbsolutePath(), File.separator, this.cacheSubDir));
            } else {
                dir = new File(StringUtils.getAppendString(context.getCacheDir().getAbsolutePath(), File.separator, this.cacheSubDir));
            }
        } else {
            dir = new File(StringUtils.getAppendString(context.getCacheDir().getAbsolutePath(), File.separator, this.cacheSubDir));
        }

        if (!dir.exists()) {
            dir.mkdirs();
        }

        // mkdirs() result is ignored, so existence is checked again here and a missing directory
        // ends the build with null.
        if (!dir.exists()) {
            TraceUtils.trace("im", null, StringUtils.getAppendString("[ShareDownloadManager]", " buildImageFileFromUrl dir create failed"));
            return null;
        }

        // The same URL always yields the same path, e.g. <cache>/outter_share/<32 hex chars>.jpg,
        // which lets saveResponse find a file from an earlier download.
        final String fileName = StringUtils.getAppendString(dir.getAbsolutePath(), File.separator, name, JPEG_EXTENSION);
        return new File(fileName);
    }

    /**
     * Posts onException to the main looper, so the listener runs on the main thread whatever
     * thread reported the error; a null listener is silently skipped.
     */
    final void notifyError(final String errorCode, final String errorMessage, final ApiEventListener apiEventListener) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "77934")) {
            ipChange$.ipc$dispatch("77934", new Object[]{this, errorCode, errorMessage, apiEventListener});
            return;
        }

        if (apiEventListener != null) {
            MainLooperHandler.instance().post(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void run() {
                    IpChange ipChange$ = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$, "77892")) {
                        ipChange$.ipc$dispatch("77892", new Object[]{this});
                        return;
                    }

                    apiEventListener.onException(errorCode, errorMessage);
                }
            });
        }
    }

    /**
     * Same main-looper posting as notifyError, delivering the result through onDataReceived.
     */
    private <T> void notifySuccess(final ApiEventListener<T> apiEventListener, final T result) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "77937")) {
            ipChange$.ipc$dispatch("77937", new Object[]{this, apiEventListener, result});
            return;
        }

        if (apiEventListener != null) {
            MainLooperHandler.instance().post(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                public void run() {
                    IpChange ipChange$ = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange$, "77887")) {
                        ipChange$.ipc$dispatch("77887", new Object[]{this});
                        return;
                    }

                    apiEventListener.onDataReceived(result);
                }
            });
        }
    }

    /**
     * make a async request to download image
     *
     * @param context  necessary
     * @param url      necessary
     * @param listener necessary
     */
    public void downloadImage(final Context context, final String url,
                              final ApiEventListener<String> listener) {
        final IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "77911")) {
            ipChange$.ipc$dispatch("77911", new Object[]{this, context, url, listener});
            return;
        }

        // 参数缺失
        if (context == null || TextUtils.isEmpty(url)) {
            // Missing arguments are reported as code "-1" with the localized unknown-error text,
            // without starting a thread.
            notifyError("-1", DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error), listener);
            return;
        }
        // Each call creates its own thread through AndTools, so the network request and the file
        // write that follows both stay off the caller's thread.
        AndTools.createThread("ShareDownloadManager", 1)
                .start("outterImageDownload", new Runnable() {
                    private static transient /* synthetic */ IpChange $ipChange;

                    public void run() {
                        IpChange ipChange$ = $ipChange;
                        if (AndroidInstantRuntime.support(ipChange$, "77882")) {
                            ipChange$.ipc$dispatch("77882", new Object[]{this});
                            return;
                        }

                        Request request = (Request) Doraemon.getArtifact("REQUEST");
                        // The URL serves as both the cache key and the request URL, and IMMEDIATE
                        // priority asks Doraemon to schedule it ahead of normal work.
                        request.setCacheKey(url).setRequestUrl(url)
                                .setPriority(Priority.IMMEDIATE).setResponseReceiver(new ResponseReceiver() {
                            private static transient /* synthetic */ IpChange $ipChange;

                            @Override
                            public void onProgressChange(Request request, long progress, long totalSize) {
                                final IpChange ipChange$ = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange$, "77875")) {
                                    ipChange$.ipc$dispatch("77875", new Object[]{this, request, progress, totalSize});
                                    return;
                                }

                                //do nothing
                            }

                            @Override
                            public void onRequestFinsh(Request request, Response response) {
                                final IpChange ipChange$ = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange$, "77877")) {
                                    ipChange$.ipc$dispatch("77877", new Object[]{this, request, response});
                                    return;
                                }

                                // A successful response goes to saveResponse on the callback's
                                // thread. A failed response is reported as "500" and a null
                                // response as "40008", each with a trace.
                                if (response != null && response.isSuccess()) {
                                    saveResponse(context, url, response, listener);
                                } else if (response != null) {
                                    notifyError("500", null, listener);
                                    TraceUtils.trace("im", null, StringUtils.getAppendString("[ShareDownloadManager]", " download outterImage error:", response.getErrorDescription()));
                                } else {
                                    notifyError("40008", null, listener);
                                    TraceUtils.trace("im", null, StringUtils.getAppendString("[ShareDownloadManager]", " download outterImage error:", "response is null!"));
                                }
                            }

                            @Override
                            public void onRequestStarted(Request request) {
                                final IpChange ipChange$ = $ipChange;
                                if (AndroidInstantRuntime.support(ipChange$, "77880")) {
                                    ipChange$.ipc$dispatch("77880", new Object[]{this, request});
                                    return;
                                }

                                //do nothing
                            }
                        });
                        // start() only launches the request; the outcome arrives later through
                        // onRequestFinsh.
                        request.start();
                    }
                });
    }

    /**
     * Writes the response body to the URL's cache file and reports its path, or reports "40010"
     * when no usable file results. Missing arguments return without notifying the listener.
     */
    final void saveResponse(Context context, String url,
                            Response response, final ApiEventListener<String> listener) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "77923")) {
            ipChange$.ipc$dispatch("77923", new Object[]{this, context, url, response, listener});
            return;
        }

        // 参数缺失
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        boolean isOk = false;
        String path = null;
        // Buffering the body first gives a size to compare with any existing file before anything
        // touches disk.
        PooledByteBufferInputStream requestinputstream = readFromResponse(response);
        if (requestinputstream != null) {
            // available() on the pooled stream is taken as the full body size for the comparisons
            // below.
            long requestinputstreamLength = requestinputstream.available();
            File bitmapFile = buildImageFile(context, url);
            if (bitmapFile == null) {
                TraceUtils.trace("im", null, StringUtils.getAppendString("[ShareDownloadManager]", " build file is null"));
            } else {
                path = bitmapFile.getAbsolutePath();
                // A stale file whose length differs from the new body is deleted so it is
                // rewritten. For example, a 2048-byte file with a 3000-byte body is replaced,
                // while a 2048-byte body keeps it.
                if (bitmapFile.exists() && requestinputstreamLength != bitmapFile.length()) {
                    bitmapFile.delete();
                }

                // Here the file was never present or was just deleted; an existing file has an
                // equal length and goes to the else branch.
                if (!bitmapFile.exists()) {
                    try {
                        bitmapFile.createNewFile();
                    } catch (IOException e) {
                        TraceUtils.trace("im", null, StringUtils.getAppendString("[ShareDownloadManager]", " create file exception:", e.toString()));
                    }

                    // Set before writing and cleared only if opening or copying throws; a failed
                    // createNewFile is only traced, and a FileOutputStream that then cannot open
                    // throws an IOException that clears it.
                    isOk = true;
                    byte[] buf = ByteArrayPool.getBuf(1024);
                    FileOutputStream fileoutputstream = null;
                    try {
                        fileoutputstream = new FileOutputStream(bitmapFile);
                        int i;
                        // Copies in chunks through a pooled 1024-byte buffer until read returns
                        // -1.
                        while ((i = requestinputstream.read(buf)) != -1) {
                            fileoutputstream.write(buf, 0,
                                    i);
                        }
                    } catch (IOException e) {
                        TraceUtils.trace("im", null, StringUtils.getAppendString("[ShareDownloadManager]", " write file exception:", e.toString()));
                        isOk = false;
                    } finally {
                        // The output stream is closed and the borrowed buffer returned on every
                        // path, including after a write error.
                        ShareFileUtils.closeSilently(fileoutputstream);
                        ByteArrayPool.returnBuf(buf);
                    }
                } else {//文件已经存在，如果size一样，就直接使用
                    // A reused file must match the body size and be non-empty, so an empty body
                    // never yields success from an existing file.
                    if (requestinputstreamLength == bitmapFile.length() && bitmapFile.length() > 0) {
                        isOk = true;
                    } else {
                        isOk = false;
                    }

                    if (isOk) {
                        TraceUtils.trace("im", null, StringUtils.getAppendString("[ShareDownloadManager]", " read from localFile succeed:"));
                    } else {
                        TraceUtils.trace("im", null, StringUtils.getAppendString("[ShareDownloadManager]", " delete exist file error:"));
                    }
                }
            }

            // Releases the pooled stream after both the write and reuse paths, and also when no
            // file could be built.
            ShareFileUtils.closeSilently(requestinputstream);
        } else {
            TraceUtils.trace("im", null, StringUtils.getAppendString("[ShareDownloadManager]", " inputstream is null"));
        }

        // Success also needs a path, which is set only when buildImageFile returned a file.
        if (isOk && !TextUtils.isEmpty(path)) {
            notifySuccess(listener, path);
        } else {
            notifyError("40010", null, listener);
        }
    }
}
