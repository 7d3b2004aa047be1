/*
 * Gson-mapped payload for a live effect comment: the effect's id and name, an icon with a sign,
 * and front and count texts, each with its own colour string. Each field is bound to the JSON key
 * in its SerializedName, so renaming a Java field leaves the wire format unchanged.
 */
package com.calteno.open.comment.protocal;

import com.google.gson.annotations.SerializedName;

public class EffectResourceItem {
    @SerializedName("effectConfig")
    public EffectConfig effectConfig;
    @SerializedName("iconContent")
    public IconContent iconContent;
    @SerializedName("frontContent")
    public FrontContent frontContent;
    @SerializedName("countContent")
    public CountContent countContent;

    public static class EffectConfig {
        @SerializedName("effectId")
        public String effectId;
        @SerializedName("name")
        public String name;
    }

    public static class IconContent {
        @SerializedName("sign")
        public String sign;
        /**
         * The Java field is iconUrl, while the JSON key is icon_url.
         */
        @SerializedName("icon_url")
        public String iconUrl;
    }

    public static class FrontContent {
        @SerializedName("contentColor")
        public String contentColor;
        @SerializedName("content")
        public String content;
    }

    public static class CountContent {
        @SerializedName("contentColor")
        public String contentColor;
        @SerializedName("content")
        public String content;
    }
}
