/*
 * Gson model for a splash file source: a numeric type and URI.
 */
package com.calteno.open.splashscreen.model;

import com.google.gson.annotations.SerializedName;

public class FileSource {
    @SerializedName("source_type")
    public int sourceType;
    @SerializedName("source_uri")
    public String sourceUri;
}
