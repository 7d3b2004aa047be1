package com.alibaba.android.uc.bizwidget.common.pulltorefresh.lottiefetch;

import com.google.gson.annotations.SerializedName;

/**
 * One item of the pull-to-refresh lottie config: where it applies and what it shows.
 */
public class PtrLottieItem {

    @SerializedName("filter")
    public PtrLottieFilter filter;

    @SerializedName("resource")
    public PtrLottieResource resource;
}
