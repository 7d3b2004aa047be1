package com.alibaba.android.uc.bizwidget.common.pulltorefresh.lottiefetch;

import com.google.gson.annotations.SerializedName;

/**
 * File names, relative to the resource directory, of one pull-to-refresh lottie item: the
 * background image, the pull-down animation and the refreshing animation.
 */
public class PtrLottieResource {

    @SerializedName("bg_img")
    public String bgImgPath;

    @SerializedName("pull_down")
    public String pullDownPath;

    @SerializedName("refreshing")
    public String refreshingPath;
}
