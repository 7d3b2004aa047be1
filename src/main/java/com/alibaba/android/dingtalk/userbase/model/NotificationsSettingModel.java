/*
 * Notification sound and vibration preference that Gson serializes under the keys sound and
 * vibrate.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationsSettingModel {
    @SerializedName("sound")
    @Expose
    private int mSound = 0;
    @SerializedName("vibrate")
    @Expose
    private int mVibrate = 1;


    public NotificationsSettingModel(int sound, boolean vibrate) {
        mSound = sound;
        mVibrate = vibrate ? 1 : 0;
    }

    public int getSound() {
        return mSound;
    }

    /**
     * Only a sound value of 1 counts as silent. The default 0 and any other value report sound as
     * on.
     */
    public boolean hasSound() {
        return mSound != 1;
    }

    public boolean hasVibrate() {
        return mVibrate != 0;
    }

}
