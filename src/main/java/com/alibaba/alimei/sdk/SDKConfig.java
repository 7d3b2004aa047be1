/*
 * Holds SDK storage locations and a file-log flag, and its getters fall back to built-in names
 * when a location was never set or was set to an empty string.
 */
package com.alibaba.alimei.sdk;

import android.text.TextUtils;

public class SDKConfig {

    public static final int TYPE_CONVERSATION = 0;

    public static final String DEFAULT_CSPACE_FILE_LOCATION = "XueXi";

    private String fileTempLocation;

    private String spaceLocation;

    private boolean enableFileLog = true;

    @Override
    public String toString() {
        return "SDKConfig [" +
                ", fileTempLocation=" + fileTempLocation +
                ", spaceLocation=" + spaceLocation +
                ", enableFileLog=" + enableFileLog +
                "]";
    }

    public String getFileTempLocation() {
        // Null and empty both fall back, so after setFileTempLocation("") this still returns
        // "alimei".
        return TextUtils.isEmpty(fileTempLocation) ? "alimei" : fileTempLocation;
    }

    public String getSpaceLocation() {
        // Same rule as above, with DEFAULT_CSPACE_FILE_LOCATION as the fallback.
        return TextUtils.isEmpty(spaceLocation) ? DEFAULT_CSPACE_FILE_LOCATION : spaceLocation;
    }

    public void setFileTempLocation(String fileTempLocation) {
        this.fileTempLocation = fileTempLocation;
    }

    public void setSpaceLocation(String spaceLocation) {
        this.spaceLocation = spaceLocation;
    }

}
