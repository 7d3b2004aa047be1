/*
 * Configures the Doraemon image artifact on the main thread during main-process creation. It
 * registers an event listener that turns load errors into trace lines, installs the application
 * image decoder, and then initialises PhotoMagician with the application. Only the error callback
 * does any work; the progress, process and memory-overflow callbacks are left empty.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.view.View;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.biz.im.adapters.ApplicationImageDecoder;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.PhotoMagician;
import com.selrovel.protocol.media.MediaIdManager;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;

/**
 * 图片刀等照片处理相关初始化
 */
@STInitDesc(name = "image_knife",
        stages = InitStage.MAIN_CREATE,
        mainThread = true,
        depends = "doraemon")
public class ImageKnifeTask extends STInitTask {

    public ImageKnifeTask() {
        super("image_knife", true);
    }

    @Override
    public void runTask() {
        Doraemon.getArtifact("IMAGE");
        ((ImageMagician) Doraemon.getArtifact("IMAGE")).registerEventListener(new ImageEventListener() {
            @Override
            public void onDownloadProgressListener(View view, int progress, String imgUrl) {

            }

            @Override
            public void onError(int errCode, String errDesc, String imgUrl, View view) {
                // Builds one trace line; with errCode 404 and errDesc "timeout", it reads
                // "ImageMagician errCode:404 mediaId:<converted url> errDes:timeout".
                StringBuilder errorInfo = new StringBuilder("ImageMagician ");
                errorInfo.append("errCode:").append(errCode);
                errorInfo.append(" mediaId:").append(MediaIdManager.transferToMediaIdFromUrl(imgUrl));
                errorInfo.append(" errDes:").append(errDesc);
                // The view is optional, and its simple class name is appended only when it is
                // non-null.
                if (view != null) {
                    errorInfo.append("view:").append(view.getClass().getSimpleName());
                }
                TraceUtils.trace("img", "img", errorInfo.toString());
            }

            @Override
            public void onImageProcessListener(int type, View view, String requestUrl, long renderTime) {

            }

            @Override
            public void onMemoryOverflow(long totalMemory, long maxMemory, String[] processingUrl) {

            }
        });
        ((ImageMagician) Doraemon.getArtifact("IMAGE")).setDecoder(new ApplicationImageDecoder());
        // PhotoMagician is initialised after the decoder has been set on the image artifact.
        PhotoMagician.init(mApplication);
    }
}
