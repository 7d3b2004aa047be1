package com.alibaba.android.uc.bizwidget.common.pulltorefresh.lottiefetch;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of the pull-to-refresh lottie config file (pullRefreshConfig.json): a list of items, each
 * pairing a tab/channel filter with the resources shown for it.
 */
public class PtrLottieConfig {

    @SerializedName("items")
    public List<PtrLottieItem> items;
}
