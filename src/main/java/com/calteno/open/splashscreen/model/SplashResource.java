/*
 * Gson model of one splash media resource: its URL, pixel size and verify hash. It also holds
 * local-only state: a retry download count, a crop ratio and the downloaded file path.
 * getAspectRatio turns the stored size into a width-to-height ratio.
 */
package com.calteno.open.splashscreen.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SplashResource {
    @SerializedName("url")
    public String url;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("verify_hash")
    public String verifyHash;
    @Expose(deserialize = false, serialize = false)
    private int retryDownloadCount = 1;
    /**
     * The crop ratio stays 0 until setCropRatio is called.
     */
    @Expose(deserialize = false, serialize = false)
    private float cropRatio = 0f;
    @Expose(deserialize = false, serialize = false)
    public String localPath;

    /**
     * Returns 0 rather than dividing by a zero height; e.g. 1080x1920 gives 1080/1920 = 0.5625.
     * The float cast keeps the fraction, which integer division would drop to 0.
     */
    public float getAspectRatio() {
        return height == 0 ? 0: width/(float)height;
    }

    public float getCropRatio() {
        return cropRatio;
    }
    public int getHeight() {
        return height;
    }
    public String getLocalPath() {
        return localPath;
    }
    public int getRetryDownloadCount() {
        return retryDownloadCount;
    }
    public String getUrl() {
        return url;
    }
    public String getVerifyHash() {
        return verifyHash;
    }
    public int getWidth() {
        return width;
    }
    public void setCropRatio(float cropRatio) {
        this.cropRatio = cropRatio;
    }
    public void setRetryDownloadCount(int downloadCount) {
        retryDownloadCount = downloadCount;
    }
}
