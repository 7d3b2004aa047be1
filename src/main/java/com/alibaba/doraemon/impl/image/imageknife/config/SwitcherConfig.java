/*
 * Process-wide holder for the current ImageLoadType, starting at GLIDE_DORAEMON and changed only
 * on the main thread.
 */
package com.alibaba.doraemon.impl.image.imageknife.config;

import com.alibaba.doraemon.impl.image.imageknife.glide.ImageLoadType;
import com.bumptech.glide.util.Util;

public class SwitcherConfig {

    private ImageLoadType mImageLoadType = ImageLoadType.GLIDE_DORAEMON;

    /**
     * The holder class creates the instance lazily on first getInstance, and class loading makes
     * that creation happen once.
     */
    private static class SingletonHolder {
        private static final SwitcherConfig INSTANCE = new SwitcherConfig();
    }

    public static SwitcherConfig getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public ImageLoadType getImageLoadType() {
        return mImageLoadType;
    }

    /**
     * 设置图片的加载类型
     *
     * @param imageLoadType ImageLoadType 加载方式
     */
    public void setImageLoadType(ImageLoadType imageLoadType) {
        // Throws off the main thread, so every writer, including
        // ImageKnifeConfigHelper.loadImageLoadType, must call from there.
        Util.assertMainThread();
        mImageLoadType = imageLoadType;
    }

    private SwitcherConfig() {
    }

    /**
     * True only for GLIDE alone. GLIDE_DORAEMON returns false.
     */
    public static boolean isGlide() {
        return SwitcherConfig.getInstance().getImageLoadType() == ImageLoadType.GLIDE;
    }
}
