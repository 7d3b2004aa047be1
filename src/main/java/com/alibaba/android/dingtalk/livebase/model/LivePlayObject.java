/*
 * Gson-mapped, serializable description of a live stream to play: stream URLs at several quality
 * levels, the anchor, ids, title, cover, status, type and rotation. The integer constants give the
 * values expected in type (normal or link) and in liveRotation (portrait or landscape). The two
 * accessors map the int flags for link-mic and abort to booleans by testing for 1.
 */
package com.alibaba.android.dingtalk.livebase.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pnf.dex2jar5;

import java.io.Serializable;

public class LivePlayObject implements Serializable {
    private static final long serialVersionUID = -4203163564162908462L;

    /**
     * Values expected in the type field.
     */
    public static final int LIVE_TYPE_NORMAL = 0;
    public static final int LIVE_TYPE_LINK = 1;

    /**
     * Values expected in liveRotation; a missing key leaves 0, which matches portrait.
     */
    public static final int LIVE_ROTATION_PORTRAIT = 0;
    public static final int LIVE_ROTATION_LANDSCAPE = 1;

    @Expose
    @SerializedName("liveUrlHigh")
    public String liveUrlHigh;
    @Expose
    @SerializedName("liveUrlUltraLow")
    public String liveUrlUltraLow;
    @Expose
    @SerializedName("anchor")
    public long anchor;
    @Expose
    @SerializedName("uuid")
    public String uuid;
    @Expose
    @SerializedName("did")
    public String did;
    @Expose
    @SerializedName("type")
    public int type;
    @Expose
    @SerializedName("key")
    public String key;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("liveUrlNormal")
    public String liveUrlNormal;
    @Expose
    @SerializedName("status")
    public int status;
    @Expose
    @SerializedName("liveUrlLow")
    public String liveUrlLow;
    @Expose
    @SerializedName("enableLinkMic")
    public int enableLinkMic; //是否支持连麦
    @Expose
    @SerializedName("liveUrlVeryLow")
    public String liveUrlVeryLow;
    @Expose
    @SerializedName("liveRotation")
    public int liveRotation; //0 竖屏 1横屏
    @Expose
    @SerializedName("coverUrl")
    public String coverUrl;
    @Expose
    @SerializedName("isLiveAbord") //1是终止   0 不终止
    public int isLiveAbord;

    /**
     * Only exactly 1 enables link-mic; an absent key leaves 0, which reads as false.
     */
    public boolean isEnabledLinkMic() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return enableLinkMic == 1;
    }

    public boolean isLiveAbord() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return isLiveAbord == 1;
    }
}
