/*
 * Singleton facade over the SDK's image service protocol for loading images into an ImageView,
 * uploading images and deleting cached images. getInstance runs the inherited init(context) once,
 * and the SDK service is fetched lazily on first use. Loads are routed by the request's LoadType:
 * byte data goes to the SDK's byte overload with only placeholder and size, and every other source
 * goes to the path overload with converted display options. Uploads take either bytes or a path,
 * and callbacks are wrapped in SDK adapters that produce MPMediaTask and MPImageRes. Rejected
 * input is logged and answered with null instead of a task.
 */
package com.mpaas.multimedia.adapter.api.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.alipay.android.phone.mobilecommon.multimedia.api.data.APMultimediaTaskModel;
import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaImageServiceProtocol;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageUploadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUpRequest;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageUploadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.service.NoAlipayFrameworkUtils;
import com.mpaas.multimedia.adapter.api.MPMediaService;
import com.mpaas.multimedia.adapter.api.MPMediaTask;
import com.mpaas.multimedia.adapter.api.log.MPMediaLogger;

public class MPImageService extends MPMediaService {

    private static final String TAG = "MPImageService";

    private static volatile MPImageService instance;
    private volatile APMultimediaImageServiceProtocol imageService;

    private MPImageService() {
    }

    /**
     * Non-empty bytes take priority over the path. When neither is usable, it logs and returns
     * null without calling the SDK or the callback.
     */
    @Nullable
    private MPMediaTask uploadInternal(final String path, final byte[] data, final MPImageUploadCallback callback,
                                       MPImageUploadOptions options) {
        APImageUpRequest request = new APImageUpRequest();

        if(data != null && data.length > 0){
            request.fileData = data;
        }else if(!TextUtils.isEmpty(path)){
            request.path = path;
        }else{
            MPMediaLogger.error(TAG, "try to upload image, but both image path and image data are empty.");
            return null;
        }

        // Without a callback, request.callback stays unset and no events reach the caller.
        if(callback != null){
            request.callback = new APImageUploadCallback() {
                @Override
                public void onCompressSucc(Drawable drawable) {
                    callback.onCompress(drawable);
                }

                @Override
                public void onError(APImageUploadRsp rsp, Exception e) {
                    // The exception is dropped; the caller sees only the code and message inside
                    // MPImageRes.
                    callback.onError(MPMediaTask.from(rsp.getTaskStatus()), MPImageRes.fromUploadRsp(rsp));
                }

                @Override
                public void onProcess(APMultimediaTaskModel taskModel, int progress) {
                    callback.onProgress(MPMediaTask.from(taskModel), progress);
                }

                @Override
                public void onStartUpload(APMultimediaTaskModel taskModel) {
                    callback.onStart(MPMediaTask.from(taskModel));
                }

                @Override
                public void onSuccess(APImageUploadRsp rsp) {
                    callback.onFinish(MPMediaTask.from(rsp.getTaskStatus()), MPImageRes.fromUploadRsp(rsp));
                }
            };
        }

        // Options apply only when given. A timeout of 0 or less leaves the request's own timeout
        // untouched.
        if(options != null){
            request.option = options.toApUploadOption();
            int timeout = options.getTimeout();
            if(timeout > 0){
                request.setTimeout(timeout);
            }
        }

        APMultimediaTaskModel taskModel = getImageService().uploadImage(request, null);
        return MPMediaTask.from(taskModel);
    }

    private APMultimediaImageServiceProtocol getImageService() {
        if (imageService == null) {
            // Locks the same class monitor as getInstance, so service lookup and singleton
            // creation never overlap.
            synchronized (MPImageService.class) {
                if (imageService == null) {
                    imageService = NoAlipayFrameworkUtils.getMediaService(APMultimediaImageServiceProtocol.class);
                }
            }
        }
        return imageService;
    }

    public static MPImageService getInstance(Context context) {
        if (instance == null) {
            synchronized (MPImageService.class) {
                if (instance == null) {
                    // init runs only when the instance is first created; later calls ignore their
                    // context argument.
                    init(context);
                    instance = new MPImageService();
                }
            }
        }
        return instance;
    }

    /**
     * Deletes by the request's derived path, so a request built only with setBytes passes a null
     * path.
     */
    public int deleteCache(MPImageReq req){
        return this.getImageService().deleteCache(req.getPath());
    }

    /**
     * The url is stored with setPath, so loadType stays null and the request takes the path branch
     * of loadImage.
     */
    public MPMediaTask loadImage(String url, ImageView imageView, MPImageDownloadCallback callback, MPImageDisplayOptions options) {
        MPImageReq req = new MPImageReq();
        req.setPath(url);
        return loadImage(req, imageView, callback, options);
    }

    public MPMediaTask upload(String path, MPImageUploadCallback callback, MPImageUploadOptions options) {
        return uploadInternal(path, null, callback, options);
    }

    public MPMediaTask upload(byte[] data,MPImageUploadCallback callback, MPImageUploadOptions options) {
        return uploadInternal(null, data, callback, options);
    }

    public MPMediaTask loadImage(byte[] data, ImageView imageView, MPImageDownloadCallback callback, MPImageDisplayOptions options) {
        MPImageReq req = new MPImageReq();
        req.setBytes(data);
        return loadImage(req, imageView, callback, options);
    }

    /**
     * Returns null when the input is rejected or when the SDK returns no task model.
     */
    public @Nullable
    MPMediaTask loadImage(MPImageReq req, ImageView imageView, final MPImageDownloadCallback callback, MPImageDisplayOptions options) {
        APImageDownLoadCallback imageCallback = null;
        if(callback != null){
            imageCallback = new APImageDownLoadCallback() {
                @Override
                public void onError(APImageDownloadRsp rsp, Exception e) {
                    callback.onError(MPMediaTask.from(rsp.taskModel), MPImageRes.fromDownloadRsp(rsp));
                }

                @Override
                public void onProcess(String url, int progress) {
                    callback.onProcess(progress);
                }

                @Override
                public void onSucc(APImageDownloadRsp rsp) {
                    callback.onFinish(MPMediaTask.from(rsp.taskModel), MPImageRes.fromDownloadRsp(rsp));
                }
            };
        }

        // Missing options become a Builder default: size -1, no placeholder, no scale type or
        // plugin, and cacheInMem false.
        MPImageDisplayOptions dispOptions = options == null ? new MPImageDisplayOptions.Builder().build() : options;

        APMultimediaTaskModel taskModel;
        MPImageReq.LoadType loadType = req.getLoadType();
        if(loadType == MPImageReq.LoadType.BYTES){
            byte[] bytes = req.getBytes();
            if(bytes == null || bytes.length == 0){
                MPMediaLogger.error(TAG, "load type is bytes but byte data is empty.");
                return null;
            }

            // Byte loads use only placeholder, width and height. Scale type, plugin and cacheInMem
            // are not applied, and imageCallback is not passed, so callers get no events on this
            // branch.
            taskModel = getImageService().loadImage(bytes, imageView, dispOptions.getPlaceholder(),
                    dispOptions.getWidth(), dispOptions.getHeight(), null,
                    null, null);
        }else{
            String path = req.getPath();
            // Covers URL, CLOUD_ID, ASSETS and null-loadType requests, all of which need a path.
            if(TextUtils.isEmpty(path)){
                MPMediaLogger.error(TAG, "load type is "+loadType+", but image path is empty.");
                return null;
            }
            if(loadType == MPImageReq.LoadType.RES_ID){
                MPMediaLogger.error(TAG, "load type is RES_ID, should not call loadImage(), try loadDrawable() please.");
                return null;
            }

            // No context is given, so the SDK builder's context is left unset.
            DisplayImageOptions imageOptions = dispOptions.toImageOptions(null);
            taskModel = getImageService().loadImage(path, imageView, imageOptions, imageCallback, null);
        }
        if(taskModel == null){
            return null;
        }
        return MPMediaTask.from(taskModel);
    }
}
