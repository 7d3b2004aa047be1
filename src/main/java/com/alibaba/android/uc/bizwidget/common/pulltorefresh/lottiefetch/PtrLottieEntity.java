/*
 * Resolved resources for one configured filter: a background image path and two Lottie animations.
 * isValid requires either both animations to be loaded or the image file to exist.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh.lottiefetch;

import com.airbnb.lottie.LottieComposition;
import com.calteno.open.foundation.utils.io.FileUtils;

/**
 * 下拉刷新配置文件中的 item 对应的最终资源信息
 */
public class PtrLottieEntity {

    public String bgImg;

    public LottieComposition pullDownComposition;

    public LottieComposition refreshingComposition;

    public boolean isValid() {
        return (pullDownComposition != null && refreshingComposition != null) || FileUtils.isFileExists(bgImg);
    }
}
