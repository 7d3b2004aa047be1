/*
 * Fetches a video by URL on a background thread, either from the shared cache artifact or over the
 * network, and copies its bytes into a temp file whose name is the uppercase MD5 hex of the URL
 * followed by a local message id. The path or an error code is then posted to a callback through
 * the manager's handler. loadVideoToFile drives the flow and hands a response, or null on a cache
 * hit, to writeToCacheFile, which picks the response body or the cached entry as its source.
 * releaseVideoFile rebuilds the same name to delete the file, and startRecording launches the
 * recording activity once device checks pass.
 */
package com.alibaba.android.dingtalkim.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkim.activities.VideoExtActivity;
import com.alibaba.android.dingtalkim.file.ShareFileUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.cache.CacheEntity;
import com.alibaba.doraemon.image.memory.PoolFactory;
import com.alibaba.doraemon.image.memory.PooledByteBufferInputStream;
import com.alibaba.doraemon.request.CacheClient;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.RequestInputStream;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.ByteArrayPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.util.Map;

public class VideoPlayManager {
    public static final int VIDEO_MIN_TIME = 3;
    public static final int VIDEO_MAX_TIME = 15;
    public static final int VIDEO_BITRATE = 0x927c0;

    /**
     * Built when the singleton is created, so it binds to the Looper of the thread whose first
     * getInstance call triggers the holder's initialization. Every callback in this class runs on
     * that thread.
     */
    Handler handler = new Handler();

    /**
     * Given to every network request, with the URL as the cache key.
     */
    CacheClient cacheClient = new VideoCache();
    private HttpURLConnection connection;

    /**
     * Returns 32 uppercase hex characters for the MD5 of the string's bytes in the platform
     * default charset, or null if hashing throws.
     */
    private static String md5Hex(String message) {
        char hexDigits[] = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        try {
            byte[] btInput = message.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Writes the high nibble first. The shift acts on the sign-extended int and the
                // mask keeps bits 4 to 7, so byte 0xAB (-85) gives 0x0FFFFFFA & 0xf = 0xA, then
                // 'B' on the next line.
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
     * Builds the path <cache root>/videoTemp/<MD5 of key><createTime>.temp without creating the
     * file. It returns null for a null context, an empty key or a failed hash. Both callers pass
     * the local message id as createTime, so each message gets its own file, e.g. id 42 gives
     * "…/videoTemp/<hash>42.temp".
     */
    private File getVideoTempFile(Context context, String key, long createTime) {
        if (context != null && !TextUtils.isEmpty(key)) {
            String utl = VideoPlayManager.md5Hex(key);
            if (!TextUtils.isEmpty(utl)) {
                File root = null;
                // Uses the external cache dir only when storage is mounted and that dir is
                // non-null; otherwise it uses the internal cache dir.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    //外部存储
                    if (context.getExternalCacheDir() != null) {
                        root =
                                new File(StringUtils.getAppendString(context.getExternalCacheDir().getAbsolutePath(), File.separator, "videoTemp"));
                    } else {
                        root = new File(StringUtils.getAppendString(context.getCacheDir().getAbsolutePath(), File.separator, "videoTemp"));
                    }
                } else {
                    root = new File(StringUtils.getAppendString(context.getCacheDir().getAbsolutePath(), File.separator, "videoTemp"));
                }
                if (!root.exists()) {
                    root.mkdirs();
                }
                // A failed mkdirs is only traced. The path is still returned, and the later create
                // or write failure is caught by the caller.
                if (!root.exists()) {
                    TraceUtils.trace("im", null, StringUtils.getAppendString("loadCache2File buildVideoFileFromUrl dir create failed"));
                }
                final String fileName =
                        StringUtils.getAppendString(root.getAbsolutePath(), File.separator, StringUtils.getAppendString(utl, String.valueOf(createTime)), ".temp");
                File file = new File(fileName);
                return file;
            }
        }
        return null;
    }


    /**
     * Does nothing, with no callback, when the context is null or the key is empty. Otherwise it
     * reports exactly once through the handler: onComplete with the file path, or onError "40010".
     */
    final void writeToCacheFile(final Context context, final String key, final long createTime, final long localId, Response response, VideoLoadToFileCallback callback) {
        if (context != null && !TextUtils.isEmpty(key)) {
            boolean success = true;
            String dir = null;
            InputStream inputStream = getResponseStream(response);
            // A null response, as on the cache-hit path, or an unreadable body falls back to the
            // cache entry stored under the same key.
            if (inputStream == null) {
                TraceUtils.trace("im", "video", "loadCache2File read from response is null");
                inputStream = getCachedStream(key);
            }
            if (inputStream != null) {
                //创建文件
                File file = getVideoTempFile(context, key, localId);
                if (file != null) {
                    dir = file.getAbsolutePath();
                    // An existing file whose length matches createTime is kept unwritten and still
                    // counts as success. A mismatching one is deleted and rewritten.
                    if (file.exists() && file.length() != createTime) {
                        file.delete();
                    }
                    if (!file.exists()) {
                        try {
                            // A createNewFile failure is only traced. The FileOutputStream below
                            // either creates the file itself or throws an IOException that is
                            // caught.
                            file.createNewFile();
                        } catch (IOException e) {
                            TraceUtils.trace("im", "video", StringUtils.getAppendString("loadCache2File create file exception:", e.toString()));
                        }
                        //开始写入
                        FileOutputStream fileOutputStream = null;
                        // The pooled 1024-byte buffer is returned in finally whether or not the
                        // copy fails.
                        byte[] buffer = ByteArrayPool.getBuf(1024);
                        try {
                            fileOutputStream = new FileOutputStream(file);
                            int byteRead = 0;
                            while ((byteRead = inputStream.read(buffer)) != -1) {
                                fileOutputStream.write(buffer, 0, byteRead);
                            }
                        } catch (IOException e) {
                            success = false;
                            TraceUtils.trace("im", "video", StringUtils.getAppendString("loadCache2File write file exception:", e.toString()));
                        } finally {
                            ShareFileUtils.closeSilently(fileOutputStream);
                            ByteArrayPool.returnBuf(buffer);
                        }
                    } else if (file.length() != createTime) {
                        success = false;
                        TraceUtils.trace("im", "video", StringUtils.getAppendString("loadCache2File delete file error, fileSize not equals"));
                    }
                } else {
                    success = false;
                    TraceUtils.trace("im", "video", "loadCache2File build file is null");
                }
                // Closes the source on every path where one was obtained.
                ShareFileUtils.closeSilently(inputStream);
            } else {
                success = false;
                TraceUtils.trace("im", "video", "loadCache2File inputstream is null");
            }
            // dir is set whenever a file path was built, so success alone decides which callback
            // runs.
            if (success && !TextUtils.isEmpty(dir)) {
                if (callback != null) {
                    final String path = dir;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(path);
                        }
                    });
                }
            } else {
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError("40010", null);
                        }
                    });
                }
            }
        }
    }

    /**
     * Returns null when the key is absent or the entry is null.
     */
    private InputStream getCachedStream(String key) {
        InputStream stream = null;
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        if (cache.has(key)) {
            CacheEntity entity = cache.read(key);
            if (entity != null) {
                stream = entity.getCacheData();
            }
        }
        return stream;
    }

    /**
     * Only a successful response with a body is read. The body is marked at its full length,
     * copied into a pooled byte buffer, and reset in finally so it can be read again from the
     * start. Any throwable yields null, which sends writeToCacheFile to the cache fallback.
     */
    private InputStream getResponseStream(Response response) {
        InputStream returnInput = null;
        if (response != null && response.isSuccess() && response.getResponseBody() != null) {
            RequestInputStream input = response.getResponseBody();
            try {
                input.mark(input.length());
                returnInput = new PooledByteBufferInputStream(PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(input));
            } catch (Throwable t) {
                TraceUtils.trace("im", "video", StringUtils.getAppendString("loadCache2File readFromResponse error", t.toString()));
                returnInput = null;
            } finally {
                try {
                    input.reset();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return returnInput;
    }

    /**
     * 是否有缓存
     */
    public boolean hasVideoCache(String videoUrl) {
        boolean hasCache = false;
        Cache cache = (Cache) Doraemon.getArtifact("CACHE");
        hasCache = cache.has(videoUrl);
        return hasCache;
    }

    /**
     * 是否为本地视频
     */
    public boolean isLocalVideo(String videoUrl) {
        boolean isLocal = false;
        if (!TextUtils.isEmpty(videoUrl)) {
            String tmp = videoUrl.toLowerCase();
            if (!TextUtils.isEmpty(tmp)) {
                if (tmp.startsWith("file:") || tmp.startsWith("/")) {//则认定为本地视频
                    isLocal = true;
                }
            }
        }
        return isLocal;
    }

    /**
     * Both checks must pass; startRecording does nothing otherwise.
     */
    public boolean isSupport() {
        return isCpuSupported() && isSdkSupported();
    }

    /**
     * Rejects only three exact ABI strings. Any other value, such as "armeabi" or "arm64-v8a",
     * passes.
     */
    private boolean isCpuSupported() {
        String cpuInfoString = Build.CPU_ABI;
        TraceUtils.trace("im", "video", "cpu CPU_ABI:" + cpuInfoString);
        if (cpuInfoString.equals("armeabi-v5a") || cpuInfoString.equals("armeabi-v6a") || cpuInfoString.equals("x86")) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isSdkSupported() {
        // True for API level 15 and above.
        if (Build.VERSION.SDK_INT > 14) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns silently, with no callback, on a null context or empty URL. Otherwise all work runs
     * on a new thread, so callers may invoke it from the UI thread.
     */
    public void loadVideoToFile(final Context context, final String url, final Map paramMap, final Map headerMap, final long createTime, final long localMsgId, final VideoLoadToFileCallback callback) {
        if (context != null && !TextUtils.isEmpty(url)) {
            AndTools.createThread(VideoPlayManager.class.getSimpleName(), 1).start(new Runnable() {
                @Override
                public void run() {
                    Cache cache = (Cache) Doraemon.getArtifact("CACHE");
                    // On a cache hit no request is made; writeToCacheFile reads the entry through
                    // its null-response fallback.
                    if (cache != null && cache.has(url)) {
                        writeToCacheFile(context, url, createTime, localMsgId, null, callback);
                    } else {
                        TraceUtils.trace("im", "video", "loadCache2File load from internet");
                        //从网络上下载
                        Request request = (Request) Doraemon.getArtifact("REQUEST");
                        // Keys the request by the URL and attaches the shared cache client, so a
                        // completed download can satisfy later cache.has(url) checks. Headers and
                        // params are passed through unchanged.
                        request.setCacheKey(url).setCacheClient(cacheClient).setRequestUrl(url).setPriority(Priority.NORMAL).setRequestHeaders(headerMap).setRequestParams(paramMap).setResponseReceiver(new ResponseReceiver() {
                            @Override
                            public void onRequestStarted(Request paramRequest) {
                            }

                            @Override
                            public void onRequestFinsh(final Request paramRequest, final Response paramResponse) {
                                // writeToCacheFile runs on whichever thread the receiver is
                                // invoked on, and its own callback still goes through the handler.
                                if (paramResponse != null && paramResponse.isSuccess()) {
                                    //写入文件
                                    writeToCacheFile(context, url, createTime, localMsgId, paramResponse, callback);
                                } else {
                                    if (callback != null) {
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A response that arrived but failed gives "500"; a
                                                // missing response gives "40008".
                                                if (paramResponse != null) {
                                                    callback.onError("500", null);
                                                } else {
                                                    callback.onError("40008", null);
                                                }
                                            }
                                        });
                                    }
                                    // The trace text is the URL directly followed by the error
                                    // description, or by "response is null!".
                                    final String errorInfo = paramResponse != null ? StringUtils.getAppendString(url, paramResponse.getErrorDescription()) : StringUtils.getAppendString(url, "response is null!");
                                    TraceUtils.trace("im", "video", errorInfo);
                                }
                            }

                            @Override
                            public void onProgressChange(Request paramRequest, long paramLong1, long paramLong2) {
                            }
                        });
                        request.start();
                    }
                }
            });
        }
    }

    /**
     * Every invocation in this class is posted through the handler. Error codes used are "40008",
     * "500" and "40010", always with a null message.
     */
    public interface VideoLoadToFileCallback {
        public void onComplete(String filePath);

        public void onError(String errorCode, String errorMsg);
    }

    /**
     * The JVM initializes this holder once, on the first getInstance call, even under concurrent
     * first calls.
     */
    private static class VideoPlayManagerHolder {
        private static VideoPlayManager INSTANCE = new VideoPlayManager();
    }

    public static VideoPlayManager getInstance() {
        return VideoPlayManagerHolder.INSTANCE;
    }

    private VideoPlayManager() {
    }

    /**
     * Reads the field under the manager's lock and disconnects on a new thread, so the caller is
     * not blocked by disconnect. A null connection makes the thread a no-op.
     */
    public void releaseNetConnection() {
        synchronized (this) {
            final HttpURLConnection current = connection;
            AndTools.createThread(VideoPlayManager.class.getSimpleName() + ":re", 1).start(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                        if (current != null) {
                            try {
                                current.disconnect();
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Must receive the same URL and local message id as loadVideoToFile to reach the same file.
     * The trace is written even if the file did not exist.
     */
    public void releaseVideoFile(Context context, String url, long localMsgId) {
        if (context != null && !TextUtils.isEmpty(url)) {
            AndTools.createThread(VideoPlayManager.class.getSimpleName(), 1).start(new Runnable() {
                @Override
                public void run() {
                    File file = getVideoTempFile(context, url, localMsgId);
                    if (file != null) {
                        if (file.exists()) {
                            file.delete();
                        }
                        TraceUtils.trace("im", null, StringUtils.getAppendString("loadCache2File file delete"));
                    }
                }
            });
        }
    }


    /**
     * Defaults are maxTime 15000, resolution value 0 and minTime 3000. The chain below ends with
     * record type 0 and quality 3.
     */
    public void startRecording(Activity activity, int requestCode) {
        startRecording(activity, requestCode, 15000, 0, 3000);
    }

    public void startRecording(Activity activity, int requestCode, int maxTime) {
        startRecording(activity, requestCode, maxTime, 0, 3000);
    }

    public void startRecording(Activity activity, int requestCode, int maxTime, int reolutionRate) {
        startRecording(activity, requestCode, maxTime, reolutionRate, 3000);
    }

    public void startRecording(Activity activity, int requestCode, int maxTime, int reolutionRate, int minTime) {
        startRecording(activity, requestCode, maxTime, reolutionRate, minTime, 0, 3);
    }

    /**
     * A null activity or failed isSupport check returns without starting anything, so no result
     * ever reaches the caller's onActivityResult.
     */
    public void startRecording(Activity activity, int requestCode, int maxTime, int reolutionRate, int minTime, int recordType, int qualityCompression) {
        if (activity != null && isSupport()) {
            // The loading dialog is dismissed only for an active activity of the base activity
            // type.
            if (AndTools.isActivityActive(activity) && activity instanceof DingtalkBaseActivity) {
                ((DingtalkBaseActivity) activity).dismissLoadingDialog();
            }
            TraceUtils.trace("im", "video", "startRecording");
            Intent intent = new Intent(activity, VideoExtActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("maxDuration", maxTime);
            bundle.putInt("minDuration", minTime);
            bundle.putInt("quality", qualityCompression);
            // The reolutionRate argument is sent under the "cameraPosition" key.
            bundle.putInt("cameraPosition", reolutionRate);
            bundle.putInt("mode", recordType);
            intent.putExtras(bundle);
            // The outcome comes back to the activity's onActivityResult under requestCode.
            activity.startActivityForResult(intent, requestCode);
        }
    }

}
