/*
 * Gson-mapped member, subscriber and view totals for a circle.
 */
package com.calteno.open.feeds.model.innermodel.circle;

import com.google.gson.annotations.SerializedName;

public class CircleCounter {

    @SerializedName("member_count")
    public long memberCount;

    @SerializedName("subscribe_count")
    public long subscribeCount;

    @SerializedName("view_count")
    public long viewCount;

}
