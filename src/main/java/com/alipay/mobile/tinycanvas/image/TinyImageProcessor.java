package com.alipay.mobile.tinycanvas.image;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.ariver.commonability.file.FileCache;
import com.alibaba.ariver.commonability.file.H5FileUtil;
import com.alibaba.ariver.commonability.file.H5ResourceHandlerUtil;
import com.alibaba.ariver.commonability.file.proxy.RVFileAbilityProxy;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.ImageUtil;
import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.runtime.ResourceContextManager;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaFileService;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.api.transfer.IFileService;
import com.alipay.android.phone.mobilecommon.multimedia.file.APFileDownCallback;
import com.alipay.android.phone.mobilecommon.multimedia.file.data.APFileDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageLoadRequest;
import com.alipay.antgraphic.misc.CanvasUtil;
import com.alipay.mobile.canvas.extension.OnlineHostMap;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.tinycanvas.config.CanvasConfigService;
import com.alipay.mobile.tinycanvas.isolate.TinyCanvasIsolate;
import com.alipay.mobile.tinycanvas.isolate.TinyCanvasIsolateManager;
import com.alipay.mobile.tinycanvas.util.MyBase64Util;
import com.alipay.mobile.tinycanvas.util.TinyCanvasUtil;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 真正的图片处理server
 *
 */

public class TinyImageProcessor {
    private static final String TAG = "AntCanvas:ImageProcessor";

    private static final String TINY_RESOURCE = "https://resource";  //微应用标志符
    private static final String TINY_USR = "https://usr/";  //用户自己添加的 images 目录

    /**
     * Both service fields stay null until their getter first runs; if a lookup finds nothing, the
     * field stays null and the next call tries again.
     */
    private MultimediaFileService fileService;  //这个是file
    private MultimediaImageService imageService;  //这个是图片
    /**
     * Read only in the constructor, so a config change later does not affect an existing instance;
     * true selects loadImageUseMultiMediaServiceOld.
     */
    private final boolean disableNewImageLoader;

    public TinyImageProcessor() {
        disableNewImageLoader = CanvasConfigService.disableNewImageloader();
        TinyLogUtils.i("TinyImageProcessor disableNewImageLoader: " + disableNewImageLoader);
    }

    /**
     * Looked up through the launcher's micro-application context by interface name; the result is
     * cached only when it is non-null.
     */
    private MultimediaFileService getFileService() {
        if (this.fileService == null)
            this.fileService = LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext()
                    .findServiceByInterface(MultimediaFileService.class.getName());
        return this.fileService;
    }

    /**
     * Uses getExtServiceByInterface rather than findServiceByInterface, but caches the same way as
     * getFileService.
     */
    private MultimediaImageService getImageService() {
        if (this.imageService == null)
            this.imageService = LauncherApplicationAgent.getInstance()
                    .getMicroApplicationContext()
                    .getExtServiceByInterface(MultimediaImageService.class.getName());
        return this.imageService;
    }

    /**
     * Implementations always receive a non-null result; failure is shown by a result built from
     * the path alone, with no bitmap.
     */
    public interface ImageLoadCallback {
        void onLoadComplete(@NonNull TinyImageLoadResult result);
    }

    public interface ImageSaveCallback {
        void onSaveComplete(JSONObject result);
    }

    /**
     * The "bytes" entry must hold a byte[], or the cast throws; the "id" entry becomes the
     * identifier that saveTempImage needs to be non-empty, and "appId" chooses the app's file
     * cache.
     */
    public void saveToTempFilePath(Map<String, Object> imgData, ImageSaveCallback callback) {
        byte[] data = (byte[]) imgData.get("bytes");
        String fileType = CanvasUtil.getMapStringValue(imgData, "id");
        String appId = CanvasUtil.getMapStringValue(imgData, "appId");
        saveTempImage(data, fileType, appId, callback);
    }

    /**
     * Used only inside loadImageInPackage, to pass the fetched Resource into a separate decoding
     * task.
     */
    public interface ResponseListen {
        void onGetResponse(Resource resource);
    }

    public void loadImage(TinyImageLoadParams params, ImageLoadCallback callback) {
        String path = params.path;
        String sessionId = params.sessionId;
        // A null or empty path is answered at once on the caller's thread with an empty-path
        // result; every other path is answered by a loader, usually on an IO thread.
        if (TextUtils.isEmpty(path)) {
            TinyLogUtils.i("ImagePluginImpl loadImage fail:path is empty");

            if (callback != null) {
                callback.onLoadComplete(new TinyImageLoadResult(""));
            }
            return;
        }

        innerLoadImage(sessionId, path, callback);
    }

    /**
     * 真正处理调用
     */
    private void innerLoadImage(String sessionId, final String path, final ImageLoadCallback callback) {
        if (path.indexOf("data:") == 0) {
            loadImageUseMultiMediaService(path, callback, true);  //base64图片
        } else if (path.indexOf("http://") == 0 || path.indexOf("https://") == 0) {
            if (path.indexOf(TINY_RESOURCE) == 0) {
                loadImageInResource(path, callback);
            } else if (path.indexOf(TINY_USR) == 0) {  //用户文件
                loadImageInUsr(sessionId, path, callback);
            } else {
                //普通url链接图片  直接用图片加载服务处理
                loadImageUseMultiMediaService(path, callback, false);
            }
        } else {
            // A relative path needs the session's isolate to find the app id. Without one, the
            // failure is still posted to an IO task, so this branch answers asynchronously like
            // the normal path does.
            TinyCanvasIsolate isolate = TinyCanvasIsolateManager.getInstance().getCanvasIsolate(sessionId);
            if (isolate == null) {
                ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoadComplete(new TinyImageLoadResult(path));
                        }
                    }
                });
                return;
            }
            loadImageInPackage(isolate.getAppId(), path,
                    callback);
        }
    }

    /*
     * 从输入流解码图片
     */
    final Bitmap loadBitmapFromStream(InputStream stream, String path) {
        Bitmap bitmap = null;
        try {
            if (stream != null) {
                byte[] data = IOUtils.readToByte(stream);
                if (data == null) {
                    TinyLogUtils.e(TAG, "loadTinyImageResult fail, data is null");
                    return null;
                }
                // The bytes are turned into a String with the platform charset only for the prefix
                // test below; binary image data still goes to decodeByteArray as the original
                // bytes.
                String base64 = new String(data);

                // Supports a file whose contents are a text data URI, e.g.
                // "data:image/png;base64,...", which ImageUtil decodes; anything else is treated
                // as encoded image bytes.
                if (base64.startsWith("data:") && base64.contains(";base64,")) {
                    bitmap = ImageUtil.base64ToBitmap(base64);
                    TinyLogUtils.i("loadTinyImage base64 image: " + path);
                } else {
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                }
                if (bitmap != null) {
                    TinyLogUtils.i("loadTinyImageResult:" + bitmap.getWidth() + "," + bitmap.getHeight());
                } else {
                    TinyLogUtils.e("loadTinyImageResult decodeStream fail: " + path);
                }

            } else {
                TinyLogUtils.e(TAG, "loadTinyImageResult fail, empty stream");
            }
        } catch (Exception e) {
            TinyLogUtils.e("loadBitmapFromStream exception.." + e);
        }
        return bitmap;
    }

    /**
     * Tolerates a null stream, because loadImageInUsr passes null when the file could not be
     * opened; a close failure is only logged.
     */
    private static void closeStream(InputStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (IOException e) {
            TinyLogUtils.e("closeStream..e: " + e.getMessage());
        }
    }

    /**
     * 加载 inlineData图片
     */
    private void loadImageFromBase64String(final String url, final ImageLoadCallback callback) {
        // finalPos > 0 needs "base64," after the start. For "data:image/png;base64,AAAA", finalPos
        // is 15 and the payload starts at index 22.
        if (url != null && url.indexOf("data:") >= 0) {
            int finalPos = url.indexOf("base64,");
            if (finalPos > 0) {
                ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                    @Override
                    public void run() {
                        String base64 = url.substring(finalPos + "base64,".length());
                        Bitmap bitmap = null;
                        try {
                            // Flag 0 is Base64.DEFAULT. Malformed input throws
                            // IllegalArgumentException, which is caught, and the task then reports
                            // a result with no bitmap.
                            byte[] decode = Base64.decode(base64, 0);
                            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        } catch (IllegalArgumentException e) {
                            TinyLogUtils.e("loadImageFromBase64String..e: " + e.getMessage());
                        }
                        if (bitmap == null) {
                            callback.onLoadComplete(new TinyImageLoadResult(url));
                        } else {
                            callback.onLoadComplete(new TinyImageLoadResult(url, bitmap));
                        }
                    }
                });
                return;
            }
        }

        // Input with no "base64," marker is not decoded; the failure result is still sent from an
        // IO task. This method does not null-check the callback.
        ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                callback.onLoadComplete(new TinyImageLoadResult(url));
            }
        });
    }

    /**
     * 加载包内图片
     */
    private void loadImageInPackage(final String appId, final String path, final ImageLoadCallback callback) {
        // All work, including the content-provider lookup, runs on an IO thread, and a null
        // callback ends the task before any lookup.
        ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                String absPath;
                String host = OnlineHostMap.getOnlineHost(appId);

                absPath = path;  //相对路径
                // With a non-empty host, the join gets exactly one slash: host "abc" and path
                // "/img/a.png" become "abc/img/a.png". path.charAt(0) is safe because loadImage
                // rejected empty paths.
                if (!TextUtils.isEmpty(host)) {
                    char lastChar = host.charAt(host.length() - 1);
                    if (lastChar != '/') {
                        host += "/";
                    }
                    char firstChar = path.charAt(0);
                    if (firstChar == '/') {
                        absPath = path.substring(1);
                    }
                }

                //真实的资源路径：absPath
                absPath = host + absPath;
                // Resources are looked up by app id; without a context or content provider, the
                // failure result carries the original relative path.
                ResourceContext pageContext = ResourceContextManager.getInstance().get(appId);
                if (pageContext == null || pageContext.getContentProvider() == null) {
                    TinyLogUtils.e("loadImageInPackage topSession is null " + appId);//微应用没有找到资源提供者
                    TinyImageLoadResult loadResult = new TinyImageLoadResult(path); //path是相对路径
                    callback.onLoadComplete(loadResult);
                    return;
                }
                // The listener decodes in a further IO task, not on the thread that fetched the
                // resource.
                ResponseListen responseListen = new ResponseListen() {
                    @Override
                    public void onGetResponse(Resource resource) {
                        final Resource res = resource;
                        ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                            @Override
                            public void run() {

                                InputStream stream = null;
                                if (res != null) {
                                    stream = res.getStream();
                                }
                                Bitmap bitmap = loadBitmapFromStream(stream, path);
                                if (bitmap == null) {
                                    callback.onLoadComplete(new TinyImageLoadResult(path));
                                } else {
                                    TinyImageLoadResult imageLoadResult = new TinyImageLoadResult(path, bitmap);
                                    callback.onLoadComplete(imageLoadResult);
                                }
                            }
                        });
                    }
                };

                // A null resource leaves the stream null, so loadBitmapFromStream returns null and
                // the callback receives a failure result.
                Resource resource = pageContext.getContentProvider().getContent(absPath);
                TinyLogUtils.i("imgPathToAbsPath h5ContentProvider is null or host is empty");
                responseListen.onGetResponse(resource);
            }
        });
    }

    /**
     * 加载  https://resource 开头的图片
     */
    private void loadImageInResource(final String path, final ImageLoadCallback callback) {
        // The callback is checked before the file is opened, so a null callback means no I/O at
        // all.
        ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                String local = H5ResourceHandlerUtil.apUrlToFilePath(path);
                try {
                    InputStream stream = new FileInputStream(local);
                    Bitmap bitmap = loadBitmapFromStream(stream, path);
                    // The stream is closed before the callback runs, so callbacks never hold an
                    // open file.
                    closeStream(stream);
                    if (bitmap == null) {
                        callback.onLoadComplete(new TinyImageLoadResult(path));
                    } else {
                        TinyImageLoadResult imageLoadResult = new TinyImageLoadResult(path, bitmap);
                        callback.onLoadComplete(imageLoadResult);
                    }
                } catch (Exception e) {
                    TinyLogUtils.e("loadImageInResource..e: " + e.getMessage());
                    callback.onLoadComplete(new TinyImageLoadResult(path));
                }
            }
        });
    }

    /**
     * 加载用户自己的图片
     */
    private void loadImageInUsr(final String sessionId, final String path, final ImageLoadCallback callback) {
        ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                // The isolate is looked up again inside the task, so the app id reflects the
                // session at the moment the task runs. This loader does not null-check the
                // callback.
                Application app = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                TinyCanvasIsolate isolate = TinyCanvasIsolateManager.getInstance().getCanvasIsolate(sessionId);
                if (null == isolate) {
                    callback.onLoadComplete(new TinyImageLoadResult(path));
                    TinyLogUtils.e("innerLoadImage loadFromUsrPath..e: isolate is null");
                    return;
                }
                String appId = isolate.getAppId();
                String local = TinyCanvasUtil.usrPathToLocalPath(path, app, appId);

                InputStream stream = null;
                try {
                    // A missing file leaves stream null instead of returning, so the shared decode
                    // and callback path below also handles this failure.
                    stream = new FileInputStream(local);
                } catch (FileNotFoundException e) {
                    TinyLogUtils.e("innerLoadImage loadFromUsrPath..e:"+ e.getMessage());
                }

                Bitmap bitmap = loadBitmapFromStream(stream, path);
                closeStream(stream);
                if (bitmap == null) {
                    callback.onLoadComplete(new TinyImageLoadResult(path));
                } else {
                    callback.onLoadComplete(new TinyImageLoadResult(path, bitmap));
                }
            }
        });
    }

    /**
     * 加载网络图片图片
     */
    private void loadImageUseMultiMediaService(String data, ImageLoadCallback callback, boolean isBase64) {
        // Both variants take the same arguments; only the construction-time flag decides which one
        // runs.
        if (disableNewImageLoader) {
            loadImageUseMultiMediaServiceOld(data, callback, isBase64);
            return;
        }

        loadImageUseMultiMediaServiceNew(data, callback, isBase64);
    }

    private void loadImageUseMultiMediaServiceNew(final String pathOrData, final ImageLoadCallback callback, boolean
            isBase64) {
        // Data URIs skip the media services completely and are decoded locally.
        if (isBase64) {
            loadImageFromBase64String(pathOrData, callback);
            return;
        }

        IFileService fileService = this.getFileService();
        // Without a file service, the failure is posted to an IO task so the caller still gets its
        // answer asynchronously.
        if (fileService == null) {
            ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                @Override
                public void run() {
                    callback.onLoadComplete(new TinyImageLoadResult(pathOrData));
                }
            });
            TinyLogUtils.e("loadImageUseMultiMediaServiceNew..e: service not found");
            return;
        }

        // The URL is downloaded to a file with the business name "canvas"; progress and start
        // events are ignored, and only the finished and error events produce a result.
        fileService.downLoad(pathOrData, new APFileDownCallback() {
            @Override
            public void onDownloadFinished(APMultimediaTaskModel task, APFileDownloadRsp rsp) {
                // The saved path comes from the request held in the response, and the file is
                // decoded in a new IO task rather than on the download service's callback thread.
                final String filePath = rsp.getFileReq().getSavePath();
                ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = null;
                        try {
                            InputStream stream = new FileInputStream(filePath);
                            bitmap = loadBitmapFromStream(stream, pathOrData);
                            closeStream(stream);
                        } catch (FileNotFoundException e) {
                            TinyLogUtils.e("loadImageUseMultiMediaServiceNew onDownloadFinished..e:"+ e.getMessage());
                        }

                        if (bitmap == null) {
                            callback.onLoadComplete(new TinyImageLoadResult(pathOrData));
                        } else {
                            callback.onLoadComplete(new TinyImageLoadResult(pathOrData, bitmap));
                        }
                    }
                });
            }

            @Override
            public void onDownloadBatchProgress(APMultimediaTaskModel task, int succCount, int failCount,
                                                long totalSize, long totalTime) {

            }

            @Override
            public void onDownloadProgress(APMultimediaTaskModel task, int progress, long uploadSize,
                                           long speed) {

            }

            @Override
            public void onDownloadStart(APMultimediaTaskModel task) {

            }

            // A download error reports a failure result right away, on whatever thread the service
            // uses for this callback.
            @Override
            public void onDownloadError(APMultimediaTaskModel task, APFileDownloadRsp rsp) {
                callback.onLoadComplete(new TinyImageLoadResult(pathOrData));
            }
        }, "canvas");
    }

    private void loadImageUseMultiMediaServiceOld(final String pathOrData, final ImageLoadCallback callback, boolean isBase64) {
        // Data URIs are decoded to bytes here and sent with loadType 2; URLs are sent by path with
        // loadType 3.
        APImageLoadRequest request = new APImageLoadRequest();
        if (isBase64) {
            request.data = MyBase64Util.decodeToBytes(pathOrData);
            request.loadType = 2;
        } else {
            request.path = pathOrData;
            request.loadType = 3;
        }

        // The result is delivered through the displayer, not through onSucc. A drawable that is
        // not a BitmapDrawable still counts as a success, but with a null bitmap.
        request.displayer = new APDisplayer() {
            @Override
            public void display(View targetImageView, Drawable drawable, String resize) {
                if (callback == null) {
                    TinyLogUtils.e(TAG, "loadImage display\uff1areturn empty callback");
                    return;
                }

                if (drawable != null) {
                    Bitmap bitmap = null;

                    if (drawable instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) drawable).getBitmap();
                    }
                    TinyImageLoadResult imageLoadResult = new TinyImageLoadResult(pathOrData, bitmap);
                    callback.onLoadComplete(imageLoadResult);
                } else {
                    TinyLogUtils.e(TAG, "loadImage display fail\uff1a drawable is null");
                    callback.onLoadComplete(new TinyImageLoadResult(pathOrData));
                }
            }
        };
        request.callback = new APImageDownLoadCallback() {
            @Override
            public void onProcess(String url, int progress) {
            }

            @Override
            public void onSucc(APImageDownloadRsp rsp) {
            }

            @Override
            public void onError(APImageDownloadRsp rsp, Exception e) {
                TinyLogUtils.e("loadImage by multimedia error: " + pathOrData);
                if (callback != null)
                    callback.onLoadComplete(
                            new TinyImageLoadResult(pathOrData));
            }
        };
        this.getImageService().loadImage(request, "canvas");
    }

    private void saveTempImage(final byte[] data, final String identifier, final String appId, final
    ImageSaveCallback callback) {
        // With no callback, nothing is done at all, not even writing the file.
        if (callback == null) {
            return;
        }

        // An empty identifier is rejected synchronously with error code 2 before any IO task is
        // started.
        if (TextUtils.isEmpty(identifier)) {
            JSONObject result = new JSONObject();
            result.put("error", 2);
            callback.onSaveComplete(result);
            return;
        }

        // step 1: prepare tempPath
        ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
            @Override
            public void run() {
                Application app = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                // The cache is keyed by app id and the current user id, so temp files from
                // different apps and users go to separate locations.
                FileCache fileCache = new FileCache(app, appId, RVProxy.get(RVFileAbilityProxy.class).getUserId());
                String tempFilePath = fileCache.getTempPath(app, identifier, "image");

                JSONObject result = new JSONObject();
                try {
                    // The file is created first; if creation returns false, nothing is written and
                    // the code falls through to the error 12 result below.
                    if (H5FileUtil.create(tempFilePath, true)) {
                        // step 2: write buffer to tempFile
                        File tfile = new File(tempFilePath);
                        // A null data array makes ByteArrayInputStream throw, which is caught
                        // below and ends as error 12.
                        H5FileUtil.copyToFile(new ByteArrayInputStream(data), tfile);

                        // The file path is turned into a local id, and then into an image URL that
                        // is returned as apFilePath next to the raw path.
                        String apFilePath = RVProxy.get(RVFileAbilityProxy.class).queryLocalIdByPath(tempFilePath);
                        apFilePath = H5ResourceHandlerUtil.localIdToUrl(
                                apFilePath, "image");

                        result.put("tempFilePath", tempFilePath);
                        result.put("apFilePath", apFilePath);
                        TinyLogUtils.d(TAG, "tempFilePath : " + tempFilePath + " apFilePath : " +
                                apFilePath);
                        callback.onSaveComplete(result);
                        return;
                    }
                } catch (Exception e) {
                    TinyLogUtils.e(TAG, e);
                }

                // The result is filled only right before the success callback. If an exception is
                // thrown after the fields were put, for example from onSaveComplete, the result is
                // non-empty, so no second callback is made with error 12.
                if (result.size() == 0) {
                    result.put("error", 12);
                    callback.onSaveComplete(result);
                }
            }
        });
    }
}
