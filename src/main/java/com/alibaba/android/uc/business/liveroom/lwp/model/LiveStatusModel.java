/*
 * Plain holder for one live room status update; @Keep stops code shrinking from removing or
 * renaming it.
 */
package com.alibaba.android.uc.business.liveroom.lwp.model;

import androidx.annotation.Keep;

@Keep
public class LiveStatusModel {
    public String roomId;
    public long startTime;
    public long modifyTime;
    public long liveStatus;
    public long liveEndDelayRange;
}
