/*
 * Gson model holding the two integer frequency limits, freq_max_count and freq_secs.
 */
package com.calteno.open.splashscreen.model;

import com.google.gson.annotations.SerializedName;

public class Frequency {
    @SerializedName("freq_max_count")
    public int freqMaxCount;
    @SerializedName("freq_secs")
    public int freqSecs;
}
