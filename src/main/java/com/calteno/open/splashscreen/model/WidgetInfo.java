/*
 * Gson-mapped widget entry holding its content string, integer type and visibility flag.
 */
package com.calteno.open.splashscreen.model;

import com.google.gson.annotations.SerializedName;

public class WidgetInfo {
    @SerializedName("content")
    public String content;
    @SerializedName("type")
    public int type;
    @SerializedName("visible")
    public boolean visible;
}
