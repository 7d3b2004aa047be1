package com.alibaba.android.dingtalkim.mgr.emotion;

import com.alibaba.android.dingtalkim.models.EmotionResultObject;

/**
 * The emotion data cached in a local file: the last server result, the UI language and main
 * org it was fetched for (a change of either drops the cache), the red-dot version the user has
 * seen, and when it was last refreshed.
 */
public class EmotionLocalObject {
    public EmotionResultObject emotionResultObject;
    public String language;
    public long lastMainOrgId;
    public long localIconRedPointVer;
    public long lastUpdateTime;
}
