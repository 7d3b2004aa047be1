/*
 * Receives two loading milestones: cover rendered and all images loaded.
 */
package com.alibaba.android.uc.business.ugc.ai.image;

public interface OnImageLoadingListener {

    /**
     * 封面渲染完成
     */
    void onCoverRendered();

    /**
     * 所有图片加载完成
     */
    void onAllImagesLoaded();
}
