/*
 * Holds playback options, a cycle mode and four on/off switches for seek bar, previous, next and
 * playlist, and carries them across a Parcel. writeToParcel and the Parcel constructor must keep
 * the same field order, since values are read back by position.
 */
package com.alibaba.android.uc.service.audio.config;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioConfig implements Parcelable {

    // 播放循环模式
    public CycleMode cycleMode = CycleMode.AllCycle;
    // 播放进度条
    public boolean hasSeekBar = true;
    // 可以播放上一首
    public boolean enablePrevious = true;
    // 可以播放下一首
    public boolean enableNext = true;
    // 显示播放列表
    public boolean enablePlaylist= true;

    public static AudioConfig getDefault() {
        return new AudioConfig();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The enum is written as its ordinal and null as -1; AllCycle writes 3, and the reader
        // maps the number back through CycleMode.values().
        dest.writeInt(this.cycleMode == null ? -1 : this.cycleMode.ordinal());
        dest.writeByte(this.hasSeekBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enablePrevious ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableNext ? (byte) 1 : (byte) 0);
        dest.writeByte(enablePlaylist?(byte)1:(byte)0);
    }

    public AudioConfig() {
    }

    protected AudioConfig(Parcel in) {
        int tmpCycleMode = in.readInt();
        this.cycleMode = tmpCycleMode == -1 ? null : CycleMode.values()[tmpCycleMode];
        // Any non-zero byte reads back as true; writeToParcel only writes 1 or 0.
        this.hasSeekBar = in.readByte() != 0;
        this.enablePrevious = in.readByte() != 0;
        this.enableNext = in.readByte() != 0;
        this.enablePlaylist =in.readByte() != 0;
    }

    public static final Parcelable.Creator<AudioConfig> CREATOR = new Parcelable
            .Creator<AudioConfig>() {
        @Override
        public AudioConfig createFromParcel(Parcel source) {
            return new AudioConfig(source);
        }

        @Override
        public AudioConfig[] newArray(int size) {
            return new AudioConfig[size];
        }
    };
}
