/*
 * Gson-mapped rule for showing a related block, with a title, extra parameters and an optional
 * target channel.
 */
package com.calteno.open.feeds.model.innermodel.circle;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class RelatedControl {
    /**
     * Value of type that marks a topic block.
     */
    public static final int TYPE_TOPIC = 2;

    @SerializedName("allow_show")
    public boolean allowShow;

    @SerializedName("type")
    public int type;

    @SerializedName("title")
    public String title;

    @SerializedName("param_map")
    public HashMap<String, String> extParam;

    @SerializedName("channel_info")
    public ChannelInfo channelInfo;

    /**
     * Channel that the related block points to, with its sequence number and recommendation flag.
     */
    public static class ChannelInfo {

        @SerializedName("id")
        public long id;

        @SerializedName("name")
        public String name;

        @SerializedName("seq_num")
        public int seq_num;

        @SerializedName("reco_channel")
        public int recoChannel;
    }
}
