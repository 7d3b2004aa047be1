/*
 * Runs off the UI thread and saves one photo to an album. It opens the image from a local file or
 * from the ImageMagician cache, posts a report of which source was used, then reads the whole
 * stream and hands the bytes, names, path and callback to ImageUtils.saveToAlbum. If the local
 * file cannot be opened, it posts savePhotoFailure, logs the error and saves nothing.
 */
package com.alibaba.android.uc.business.browser.model;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.browser.util.STPhotoBrowserUt;
import com.alibaba.android.uc.utils.ImageUtils;
import com.alibaba.doraemon.image.ImageMagician;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class STPhotoBrowserPhotoSaveTask implements Runnable {
    private String albumName;
    private String fileName;
    private String imagePath;
    /**
     * Selects the source: true treats imagePath as a file path, false uses it as the cache key.
     */
    private boolean fromLocal;
    private STPhotoSaveCallBack callback;
    private ImageMagician imageMagician;
    /**
     * Used only as the position string in the cache-source report.
     */
    private int position;

    public STPhotoBrowserPhotoSaveTask(ImageMagician imageMagician, int position, boolean fromLocal,
                               String albumName, String fileName, String imagePath,
                               STPhotoSaveCallBack callback) {
        this.imageMagician = imageMagician;
        this.position = position;
        this.albumName = albumName;
        this.fileName = fileName;
        this.imagePath = imagePath;
        this.fromLocal = fromLocal;
        this.callback = callback;
    }

    @Override
    public void run() {
        //检测是否是在异步线程
        AssertUtil.mustInNonUiThread();
        // 取出图片数据
        InputStream is = null;
        String source = null;
        if (fromLocal) {
            source = "local";
            try {
                is = new FileInputStream(imagePath);
            } catch (FileNotFoundException e) {
                // The failure is posted through ThreadManager rather than called inline, and it
                // passes null since there is no saved result.
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        if(callback != null) {
                            callback.savePhotoFailure(null);
                        }
                    }
                });
                STFeedsTraceUtils.error("photo_save",
                        TOCTrackerMsgBean.builder().setMsg(e.getLocalizedMessage()).build());
                // Returning here also skips the source report.
                return;
            }
        } else {
            source = "imagesdk";
            is = imageMagician.getImageCache(imagePath);
        }
        // source is assigned more than once, so it is not effectively final and must be copied
        // before the anonymous Runnable can capture it.
        final String finalSource = source;
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                STPhotoBrowserUt.reportImageCacheSource(finalSource, String.valueOf(position));
            }
        });
        // The whole image is held in memory before saving; the stream is closed only after
        // saveToAlbum returns.
        byte[] data = IOUtil.readFullBytes(is);
        ImageUtils.saveToAlbum(albumName, fileName, imagePath, data, callback);
        IOUtil.safeClose(is);
    }
}
