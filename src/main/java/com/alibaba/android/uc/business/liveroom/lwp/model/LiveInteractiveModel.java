/*
 * Gson model of one interactive banner message: an action type, a background colour, a display
 * time, an optional jump URL and a list of styled content pieces. LiveRoomExpandModel builds it
 * from the first message stored under "801".
 */
package com.alibaba.android.uc.business.liveroom.lwp.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class LiveInteractiveModel {

    @SerializedName("actionType")
    public long actionType;
    @SerializedName("backgroundColor")
    public String backgroundColor;
    /**
     * Overwritten by LiveRoomExpandModel.getLiveInteractiveModel with the source message's
     * createTime, so any JSON value is lost on that path.
     */
    @SerializedName("queryTimestamp")
    public long queryTimestamp;
    @SerializedName("showDuration")
    public long showDuration;
    @SerializedName("content")
    public List<ContentStyle> content;
    @SerializedName("jumpUrl")
    public String jumpUrl; //只有activity才有

    /**
     * One run of banner content. Colours appear both as long values (background_color, icon_color)
     * and as hex strings (icon_color_hex, contentColor), so a change to one form leaves the other
     * as it was.
     */
    @Keep
    public static class ContentStyle {
        @SerializedName("type")
        public long type;
        @SerializedName("font_size")
        public long fontSize;
        @SerializedName("background_color")
        public long backgroundColor;
        @SerializedName("icon_color")
        public long iconColor;
        @SerializedName("icon_font")
        public String iconFont;
        @SerializedName("icon_url")
        public String iconUrl;
        @SerializedName("content")
        public String content;
        @SerializedName("font_family_type")
        public long fontFamilyType;
        @SerializedName("icon_color_hex")
        public String iconColorHex;
        @SerializedName("contentColor")
        public String contentColor;
    }
}
