/*
 * Stand-in for com.aliyun.svideosdk.recorder.AliyunIClipManager (the maker's short-video SDK; not served):
 * the recorded parts and the allowed total length, durations in ms.
 */
package com.aliyun.svideosdk.recorder;

import java.util.List;

public interface AliyunIClipManager {
    int getDuration();

    int getMinDuration();

    void setMinDuration(int minDuration);

    int getMaxDuration();

    void setMaxDuration(int maxDuration);

    int getPartCount();

    List<String> getVideoPathList();

    void deletePart();

    void deleteAllPart();
}
