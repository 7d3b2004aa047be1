/*
 * Gson model of the tips JSON, where each SerializedName maps to one generator text; a field
 * absent from the JSON stays null and the local text is used instead.
 */
package com.alibaba.android.uc.base.view.refresh.tips;

import com.google.gson.annotations.SerializedName;

public class TipsBean {
    @SerializedName("loadFailure")
    public String loadFailure;
    @SerializedName("loadNoMore")
    public String loadNoMore;
    @SerializedName("loading")
    public String loading;
    @SerializedName("refreshFailure")
    public String refreshFailure;
    @SerializedName("refreshNoMore")
    public String refreshNoMore;
    @SerializedName("refreshSuccess")
    public String refreshSuccess;
}
