/*
 * Gson-mapped layout parameters for the portrait live room template: title visibility, comment
 * area height ratio and player top margin.
 */
package com.alibaba.android.uc.business.liveroom.portrait.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class LiveRoomTemplateParams {

    @SerializedName("title_component_show_enable")
    public boolean titleComponentShowEnable;

    @SerializedName("comment_component_height_ratio")
    public float commentComponentHeightRatio;

    @SerializedName("player_top_margin")
    public int playerTopMargin;
}
