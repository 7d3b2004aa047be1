/*
 * Callbacks for the stages of loading a photo into a target view: thumbnail finished, full image
 * loaded or failed, and progress changes.
 */
package com.alibaba.android.uc.business.browser.model;

import android.view.View;

public interface STPhotoImageLoadCallback {

    /**
     * 加载缩略图加载完成
     */
    void loadThumbnailFinished(View target, String imagePath, boolean isLocal);

    /**
     * 图片下载完成
     */
    void onPhotoLoadSuccess(View target, String imagePath);

    /**
     * 下载图片出错
     */
    void onPhotoLoadError(View target, String imagePath);

    void onPhotoLoadProgressChanged(View target, String path, int progress);

}
