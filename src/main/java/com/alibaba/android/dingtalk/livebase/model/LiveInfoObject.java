/*
 * Holds a live broadcast's details, read from or written to JSON by Gson and passed around as a
 * Serializable: its identity (UUID, anchor, conversation), URLs for playback, landing page, covers
 * and input stream, counters, timing and share targets. Several flags arrive as ints. The three
 * boolean accessors turn them into booleans by comparing with 1, so any other value reads as
 * false, including the default 0 when the key is absent.
 */
package com.alibaba.android.dingtalk.livebase.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pnf.dex2jar5;

import java.io.Serializable;
import java.util.List;

public class LiveInfoObject implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -2167014070998458077L;

    @Expose
    @SerializedName("token")
    public String token;
    @Expose
    @SerializedName("liveUuid")
    public String liveUuid;
    @Expose
    @SerializedName("title")
    public String title;
    @Expose
    @SerializedName("coverUrl")
    public String coverUrl;
    @Expose
    @SerializedName("publicLandingUrl")
    public String publicLandingUrl;
    @Expose
    @SerializedName("nick")
    public String nick;
    @Expose
    @SerializedName("anchorId")
    public long anchorId;
    @Expose
    @SerializedName("cid")
    public String cid;
    /**
     * Conversation ids the live is shared to; this stays null when the JSON omits the key.
     */
    @Expose
    @SerializedName("shareToCids")
    public List<String> shareToCids;
    @Expose
    @SerializedName("stoppedShareToCids")
    public List<String> stoppedShareToCids;
    @Expose
    @SerializedName("codeLevel")
    public int codeLevel;
    @Expose
    @SerializedName("status")
    public int status;
    /**
     * Kept as an int to match the JSON value and read through isLandscape(); for example 1 gives
     * true and 2 gives false.
     */
    @Expose
    @SerializedName("isLandscape")
    public int isLandscape;
    @Expose
    @SerializedName("isLiveAbord")
    public int isLiveAbord;
    @Expose
    @SerializedName("liveType")
    public int liveType;
    @Expose
    @SerializedName("publicType")
    public int publicType;
    @Expose
    @SerializedName("pv")
    public int pv;
    @Expose
    @SerializedName("hasWatched")
    public boolean hasWatched;
    @Expose
    @SerializedName("praiseCount")
    public int praiseCount;
    @Expose
    @SerializedName("playUrl")
    public String playUrl;
    @Expose
    @SerializedName("largeCoverUrl")
    public String largeCoverUrl;
    @Expose
    @SerializedName("enableLinkMic")
    public boolean enableLinkMic;
    @Expose
    @SerializedName("duration")
    public long duration;
    @Expose
    @SerializedName("datetime")
    public long datetime;
    @Expose
    @SerializedName("conversationName")
    public String conversationName;
    @Expose
    @SerializedName("inputStreamUrl")
    public String inputStreamUrl;
    @Expose
    @SerializedName("recordSize")
    public long recordSize;

    public boolean isLandscape() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return isLandscape == 1;
    }

    public boolean isLiveAbord() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return isLiveAbord == 1;
    }

    /**
     * The record counts as public only when publicType is exactly 1.
     */
    public boolean isRecordPublic() {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return publicType == 1;
    }
}
