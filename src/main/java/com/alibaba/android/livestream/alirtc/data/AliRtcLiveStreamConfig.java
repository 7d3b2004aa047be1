package com.alibaba.android.livestream.alirtc.data;

/**
 * Carries only an opaque extras string; nothing here parses or validates it.
 */
public class AliRtcLiveStreamConfig {
    private String extras;

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }
}
