/*
 * Holds player UI and playback settings that can be passed between Android components as a
 * Parcelable. A new instance starts with cycle mode AllOnce and every control flag on, and
 * getDefault just returns such an instance. writeToParcel and the Parcel constructor must handle
 * the same six values in the same order, with the cycle mode stored as its enum ordinal.
 */
package com.calteno.open.audio.config;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioConfig implements Parcelable {
    public CycleMode cycleMode = CycleMode.AllOnce;

    public boolean hasSeekBar = true;
    public boolean enablePrevious = true;
    public boolean enableNext = true;
    public boolean enablePlaylist = true;
    public boolean enablePlaylistMode = true;

    public AudioConfig() {}

    public static AudioConfig getDefault(){
        return new AudioConfig();
    }

    @Override
    public String toString() {
        return "AudioConfig{" +
                "cycleMode=" + cycleMode +
                ", hasSeekBar=" + hasSeekBar +
                ", enablePrevious=" + enablePrevious +
                ", enableNext=" + enableNext +
                ", enablePlaylist=" + enablePlaylist +
                ", enablePlaylistMode=" + enablePlaylistMode +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null is written as -1 because ordinals start at 0; for AllCycle the int 3 is written.
        dest.writeInt(this.cycleMode == null ? -1 : this.cycleMode.ordinal());
        dest.writeByte(this.hasSeekBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enablePrevious ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableNext ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enablePlaylist ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enablePlaylistMode ? (byte) 1 : (byte) 0);
    }

    protected AudioConfig(Parcel in) {
        int tmpCycleMode = in.readInt();
        // Reverses the ordinal encoding: 3 maps back to CycleMode.values()[3], which is AllCycle,
        // so reordering the enum changes what parcelled values mean.
        this.cycleMode = tmpCycleMode == -1 ? null : CycleMode.values()[tmpCycleMode];
        this.hasSeekBar = in.readByte() != 0;
        this.enablePrevious = in.readByte() != 0;
        this.enableNext = in.readByte() != 0;
        this.enablePlaylist = in.readByte() != 0;
        this.enablePlaylistMode = in.readByte() != 0;
    }

    public static final Parcelable.Creator<AudioConfig> CREATOR = new Parcelable.Creator<AudioConfig>() {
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
