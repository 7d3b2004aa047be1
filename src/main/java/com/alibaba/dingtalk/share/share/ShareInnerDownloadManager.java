/*
 * Downloads an image from a URL on a background thread and stores it as a .jpg file in an
 * inner_share cache directory, named by the uppercase MD5 hex of the URL. downloadImage starts the
 * request, and its receiver hands a successful response to saveImageFromResponse. That method
 * copies the body into a pooled buffer through readResponseStream, which refuses bodies over
 * 3145728 bytes, and builds the target path with buildImageFile. An existing file with the same
 * length as the new body is reused; otherwise it is rewritten. The listener gets either the file
 * path through postResult or an error code through postException.
 */
package com.alibaba.dingtalk.share.share;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.dingtalk.share.R;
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

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

/**
 * 内部分享图片下载
 */
public class ShareInnerDownloadManager {

    // set by the hot-patch runtime
    private static transient IpChange $ipChange;
    /**
     * Appended to every cache file name whatever the downloaded format is, so the same URL always
     * maps to the same path.
     */
    public static final String JPEG_EXTENSION = ".jpg";
    /**
     * volatile is what makes the double-checked locking in getInstance valid: a thread that reads
     * a non-null value sees a fully built object.
     */
    private static volatile ShareInnerDownloadManager instance;

    /**
     * Private, so getInstance is the only way to obtain the shared object.
     */
    private ShareInnerDownloadManager(){}

    public static ShareInnerDownloadManager getInstance(){
        // Like every method here, it first asks AndroidInstantRuntime whether $ipChange handles
        // this entry; if so, the arguments go to ipc$dispatch and the body below is skipped.
        if(AndroidInstantRuntime.support($ipChange,"13491")){
            return (ShareInnerDownloadManager)$ipChange.ipc$dispatch("13491", new Object[0]);
        }
        if (instance == null){
            synchronized (ShareInnerDownloadManager.class){
                // Checked again under the class lock because another thread may have created the
                // instance between the unlocked check and acquiring the lock.
                if (instance == null){
                    instance = new ShareInnerDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Subdirectory name joined under the external or internal cache root; all downloads share it.
     */
    private String cacheDirName = "inner_share";

    /**
     * 文件名-md5 hex
     */
    private static String md5Hex(String url) {
        if (AndroidInstantRuntime.support($ipChange, "13326")) {
            return (String)$ipChange.ipc$dispatch("13326", new Object[]{url});
        } else {
            char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            try {
                byte[] btInput = url.getBytes();
                MessageDigest mdInst = MessageDigest.getInstance("MD5");
                mdInst.update(btInput);
                // MD5 always yields 16 bytes, so the result is a 32-character uppercase hex
                // string.
                byte[] bt = mdInst.digest();
                int j = bt.length;
                char[] str = new char[j * 2];
                int k = 0;

                for(int i = 0; i < j; ++i) {
                    byte byte0 = bt[i];
                    // The byte is sign-extended to int, so the mask keeps only the high nibble:
                    // 0xA7 (-89) becomes 0xFFFFFFA7, >>> 4 gives 0x0FFFFFFA, and & 15 gives 10,
                    // which is 'A'; the next line yields '7'.
                    str[k++] = HEX_DIGITS[byte0 >>> 4 & 15];
                    str[k++] = HEX_DIGITS[byte0 & 15];
                }

                return new String(str);
            } catch (Exception e) {
                e.printStackTrace();
                // A null return is caught by the isEmpty check in buildImageFile, which then gives
                // up.
                return null;
            }

        }
    }

    /**
     * 优先使用getExternalCacheDir，不然使用getCacheDir
     */
    private File buildImageFile(Context context,String url) {
        if(AndroidInstantRuntime.support($ipChange,"13341")){
            return (File)$ipChange.ipc$dispatch("13341", new Object[]{ShareInnerDownloadManager.this,context,url});
        }else {
            // Returns null rather than throwing, and saveImageFromResponse treats null as a failed
            // save.
            if(context == null || TextUtils.isEmpty(url)){
                return null;
            }

            String and5CacheKey = md5Hex(url);
            if(TextUtils.isEmpty(and5CacheKey)){
                return null;
            }

            File dir;

            // External private cache is preferred when PermissionCompat reports it usable;
            // otherwise the internal cache directory is used.
            if(PermissionCompat.isExternalPrivateDirIsAvailable(context)){
                dir = new File(StringUtils.getAppendString(context.getExternalCacheDir().getAbsolutePath(),File.separator,cacheDirName));
            }else{
                dir = new File(StringUtils.getAppendString(context.getCacheDir().getAbsolutePath(),File.separator,cacheDirName));
            }
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Checked again after mkdirs because mkdirs can fail; without the directory no file
            // could be written, so null is returned.
            if(!dir.exists()){
                TraceUtils.trace("share",null, StringUtils.getAppendString("[ShareInnerDownloadManager]"," buildImageFileFromUrl dir create failed"));
                return null;
            }
            // Example: <cache root>/inner_share/<32 hex chars>.jpg. Only the path is built here;
            // the file itself is not created.
            String filePath = StringUtils.getAppendString(dir.getAbsolutePath(),File.separator,and5CacheKey,JPEG_EXTENSION);
            File file = new File(filePath);
            return file;
        }
    }

    /**
     * Swallows and prints any close failure, so cleanup in finally blocks never replaces an
     * earlier outcome.
     */
    private static void closeQuietly(Closeable closeable) {
        if(AndroidInstantRuntime.support($ipChange,"13381")){
            $ipChange.ipc$dispatch("13381", new Object[]{closeable});
        }else{
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * A null context or empty URL returns without posting to the listener. Every other path ends
     * in exactly one postResult or postException.
     */
    final void saveImageFromResponse(final Context context, final String url,final Response response, final ApiEventListener<String> listener){
        if(AndroidInstantRuntime.support($ipChange,"13572")){
            $ipChange.ipc$dispatch("13572", new Object[]{ShareInnerDownloadManager.this,context,url,response,listener});
        }else{
            if(context == null || TextUtils.isEmpty(url)){
                return;
            }
            PooledByteBufferInputStream inputStream = readResponseStream(response);
            boolean result = false;
            String filePath = null;
            if(inputStream !=null){
                // Taken before any read, so it counts the bytes the pooled stream holds; it serves
                // both as the expected file size and as the reuse test.
                long readSize = inputStream.available();
                File file = buildImageFile(context,url);
                if(file !=null){
                    filePath = file.getAbsolutePath();
                    // A cached file whose length differs from the new body is stale and deleted. A
                    // matching file is kept and not rewritten.
                    if (file.exists() && readSize != file.length()){
                        file.delete();
                    }
                    // Reached when no file existed or the stale one was deleted. The else branch
                    // covers a kept matching file and a file that delete failed to remove.
                    if(!file.exists()){
                        try {
                            // A failure here is only traced: the FileOutputStream below still
                            // opens, and so creates, the file, and its own IOException decides the
                            // result.
                            file.createNewFile();
                        } catch (IOException e) {
                            TraceUtils.trace("share",null, StringUtils.getAppendString("[ShareInnerDownloadManager]"," create file exception:",e.toString()));
                        }
                        FileOutputStream fos = null;
                        int readLen;
                        // The buffer comes from a shared pool, so it must go back through
                        // returnBuf in the finally block whether or not the copy succeeds.
                        byte[] imgBuf = ByteArrayPool.getBuf(1024);
                        try {
                            fos = new FileOutputStream(file);
                            while((readLen = inputStream.read(imgBuf))!=-1){
                                fos.write(imgBuf, 0, readLen);
                            }
                            result = true;
                        } catch (IOException e) {
                            TraceUtils.trace("share",null, StringUtils.getAppendString("[ShareInnerDownloadManager]"," write file exception:",e.toString()));
                            result = false;
                        } finally{
                            closeQuietly(fos);
                            ByteArrayPool.returnBuf(imgBuf);
                        }

                    }else{
                        // Success also needs a non-zero length, so an empty cached file paired
                        // with an empty body still counts as failure.
                        if (readSize == file.length() && file.length() > 0) {
                            result = true;
                            TraceUtils.trace("share",null, StringUtils.getAppendString("[ShareInnerDownloadManager]"," read from localFile succeed:"));
                        }else{
                            result = false;
                            TraceUtils.trace("share",null, StringUtils.getAppendString("[ShareInnerDownloadManager]"," delete exist file error:"));
                        }
                    }
                }else{
                    filePath = null;
                    TraceUtils.trace("share",null, StringUtils.getAppendString("[ShareInnerDownloadManager]"," build file is null"));
                    result = false;
                }
                // Closed on every branch where readResponseStream returned a stream, whether or
                // not the file step succeeded.
                closeQuietly(inputStream);
            }else{
                TraceUtils.trace("share",null, StringUtils.getAppendString("[ShareInnerDownloadManager]"," inputstream is null"));
                result = false;
            }
            if(result && !TextUtils.isEmpty(filePath)){
                postResult(listener,filePath);
            }else{
                // Every failure inside this method maps to the single code "40010"; the trace
                // lines are the only record of which step failed.
                postException("40010",null,listener);
            }
        }
    }

    /**
     * A null listener means nothing is posted. Otherwise onDataReceived runs later from
     * MainLooperHandler's queue, not on the calling thread.
     */
    private <T> void postResult(final ApiEventListener<T> listener,final T data){
        if(AndroidInstantRuntime.support($ipChange,"13717")){
            $ipChange.ipc$dispatch("13717", new Object[]{ShareInnerDownloadManager.this,listener,data});
        }else{
            if (listener != null) {
                MainLooperHandler.instance().post(new Runnable() {
                    public void run() {
                        if(AndroidInstantRuntime.support($ipChange,"13234")){
                            $ipChange.ipc$dispatch("13234", new Object[]{this});
                        }else{
                            listener.onDataReceived(data);
                        }
                    }
                });
            }
        }
    }

    /**
     * Same posting scheme as postResult; errorDesc may be null, as in all calls from this class
     * except the invalid-argument case.
     */
    final void postException(final String errorCode, final String errorDesc, final ApiEventListener listener) {
        if(AndroidInstantRuntime.support($ipChange,"13642")){
            $ipChange.ipc$dispatch("13642", new Object[]{ShareInnerDownloadManager.this,errorCode,errorDesc,listener});
        }else{
            if (listener != null) {
                MainLooperHandler.instance().post(new Runnable() {
                    public void run() {
                        if(AndroidInstantRuntime.support($ipChange,"13305")){
                            $ipChange.ipc$dispatch("13305", new Object[]{this});
                        }else{
                            listener.onException(errorCode, errorDesc);
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns null for a missing, failed or bodiless response, for a body over the size cap, or
     * when the copy throws. Callers treat every such null as failure.
     */
    private PooledByteBufferInputStream readResponseStream(Response response){
        if(AndroidInstantRuntime.support($ipChange,"13727")){
            return (PooledByteBufferInputStream)$ipChange.ipc$dispatch("13727", new Object[]{ShareInnerDownloadManager.this,response});
        }else{
            if(response == null || !response.isSuccess() || response.getResponseBody() == null){
                return null;
            }
            RequestInputStream inputStream = response.getResponseBody();
            // The cap is 3145728 bytes (3 × 1024 × 1024); a larger body is refused without reading
            // it.
            if (inputStream.length() > 3145728){
                TraceUtils.trace("share",null, StringUtils.getAppendString("[ShareInnerDownloadManager]"," image url size is larger than ",String.valueOf(3145728),", force not read"));
                return null;
            }
            PooledByteBufferInputStream pooledByteBufferInputStream = null;
            try {
                // Marking the full length first lets the finally block reset the body to its
                // start, so the response can still be read from the beginning after the copy.
                inputStream.mark(inputStream.length());
                // The whole body is copied into a pooled byte buffer, so the file is later written
                // from memory rather than from the response stream.
                pooledByteBufferInputStream = new PooledByteBufferInputStream(PoolFactory.getInstance().getPooledByteBufferFactory().newByteBuffer(inputStream));
            } catch (Throwable t){
                TraceUtils.trace("share",null, StringUtils.getAppendString("[ShareInnerDownloadManager]"," readFromResponse error",t.toString()));
                pooledByteBufferInputStream  = null;
            } finally {
                try {
                    // Runs even when the copy throws, so the body's position is restored on every
                    // path; a reset failure is only printed.
                    inputStream.reset();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return pooledByteBufferInputStream;
        }
    }

    /**
     * Returns at once. The work runs on a new thread, and the result arrives later through the
     * listener.
     */
    public void downloadImage(final Context context, final String url, final ApiEventListener<String> listener){
        if(AndroidInstantRuntime.support($ipChange,"13426")){
            $ipChange.ipc$dispatch("13426", new Object[]{ShareInnerDownloadManager.this,context,url,listener});
        }else{
            if(context == null || TextUtils.isEmpty(url)){
                // Invalid arguments are reported as code "-1" with a localized description taken
                // from the application resources.
                postException("-1",DingtalkBase.getInstance().getApplication().getString(R.string.unknown_error),listener);
                return;
            }
            // A new thread is created on every call; nothing here reuses or queues threads between
            // downloads.
            AndTools.createThread("ShareInnerDownloadManager",1).start("InnerShareImageDownload", new Runnable() {
                @Override
                public void run() {
                    if(AndroidInstantRuntime.support($ipChange,"13176")){
                        $ipChange.ipc$dispatch("13176", new Object[]{this});
                    }else{
                        final Request request = (Request) Doraemon.getArtifact("REQUEST");
                        // The URL serves as both cache key and request URL. IMMEDIATE priority
                        // sets how Doraemon schedules the request.
                        request.setCacheKey(url).setRequestUrl(url).setPriority(Priority.IMMEDIATE)
                                .setResponseReceiver(new ResponseReceiver() {
                                    @Override
                                    public void onRequestFinsh(final Request request, final Response response) {
                                        if(AndroidInstantRuntime.support($ipChange,"13053")){
                                            $ipChange.ipc$dispatch("13053", new Object[]{this,request,response});
                                        }else{
                                            // Only a non-null successful response is handed on to
                                            // be saved; failures are split by whether a response
                                            // exists at all.
                                            if(response!=null && response.isSuccess()){
                                                saveImageFromResponse(context,url,response,listener);
                                            }else{
                                                if(response!=null){
                                                    // "500" covers any failed response, and its error
                                                    // description goes only to the trace, not to the
                                                    // listener.
                                                    postException("500",null,listener);
                                                    TraceUtils.trace("share",null, StringUtils.getAppendString("[ShareInnerDownloadManager]"," download outterImage error:",response.getErrorDescription()));
                                                }else{
                                                    // A null response is reported with its own code,
                                                    // "40008".
                                                    postException("40008",null,listener);
                                                    TraceUtils.trace("share",null, StringUtils.getAppendString("[ShareInnerDownloadManager]"," download outterImage error:","response is null!"));
                                                }
                                            }
                                        }
                                    }
                                    @Override
                                    public void onRequestStarted(Request request) {
                                        if(AndroidInstantRuntime.support($ipChange,"13133")){
                                            $ipChange.ipc$dispatch("13133", new Object[]{this,request});
                                        }
                                    }
                                    @Override
                                    public void onProgressChange(Request request, long total, long current) {
                                        if(AndroidInstantRuntime.support($ipChange,"13044")){
                                            $ipChange.ipc$dispatch("13044", new Object[]{this,request,total,current});
                                        }
                                    }
                                });
                        // The receiver is attached before start, so the finish callback is in
                        // place before the request begins.
                        request.start();
                    }
                }
            });
        }
    }

}
