/*
 * Gson model of a source file's pixel size, file name and MD5 checksum.
 */
package com.calteno.open.splashscreen.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SourceFileInfo {
    @SerializedName("height")
    public int height;
    @SerializedName("width")
    public int width;
    @SerializedName("fileName")
    public String fileName;
    @SerializedName("md5")
    public String md5;
    @Expose(deserialize = false, serialize = false)
    public String localPath;
}
