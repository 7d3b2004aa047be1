/*
 * Gson-mapped pair of start_time and end_time strings bounding a time window.
 */
package com.calteno.open.splashscreen.model;

import com.google.gson.annotations.SerializedName;

public class WindowPreDay {
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("start_time")
    public String startTime;
}
