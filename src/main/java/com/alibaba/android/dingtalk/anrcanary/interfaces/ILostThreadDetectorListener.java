package com.alibaba.android.dingtalk.anrcanary.interfaces;

import com.alibaba.android.dingtalk.anrcanary.lost.LostThreadEntry;

/**
 * Told the dead-locked and dead-looping threads found by one lost-thread detection.
 */
public interface ILostThreadDetectorListener {

    void onDetectLostThread(LostThreadEntry entry);
}
