/*
 * Holds a fold-screen configuration in public fields, and toString prints every field.
 */
package com.alibaba.android.rimet.foldscreen;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class FoldScreenConfig {

    public Boolean enable;
    public Boolean flexModeEnable;
    public List<String> modelWhiteList;
    public List<String> modelBlacklist;
    public Map<String, Boolean> activityEmbedding;

    @Override
    public String toString() {
        return "FoldScreenConfig{" +
                "enable=" + enable +
                ", flexModeEnable=" + flexModeEnable +
                ", modelWhiteList=" + modelWhiteList +
                ", modelBlacklist=" + modelBlacklist +
                ", activityEmbedding=" + activityEmbedding +
                '}';
    }
}
