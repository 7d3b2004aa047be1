/*
 * Carries a public string list mapped by Gson's SerializedName to the showLiveStatus key.
 */
package com.calteno.open.feeds.model.api.bean.dataitem;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Options {

    // 直播状态
    @SerializedName("showLiveStatus")
    public List<String> showLiveStatusList;

}
