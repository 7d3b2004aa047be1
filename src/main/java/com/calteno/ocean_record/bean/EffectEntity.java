/*
 * Mutable value holder for one applied effect: an id, a resource path, timing values and a music
 * weight. Equality and hashing are based on all seven fields.
 */
package com.calteno.ocean_record.bean;

import androidx.annotation.Keep;

import java.util.Objects;

@Keep
public class EffectEntity {
    public int id;
    public String path;
    private long mStartTime;
    /**
     * Until setDuration is called, getDuration returns 2147483647, the largest int value, held
     * here as a long.
     */
    private long mDuration = 0x7fffffff;
    private long mStreamStartTime;
    private long mStreamDuration;
    private int musicWeight;

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof check also rejects null, so equals(null) returns false, and an instance
        // of a subclass can compare equal to an instance of this class.
        if (!(o instanceof EffectEntity)) {
            return false;
        }
        final EffectEntity that = (EffectEntity) o;
        // path is compared through Objects.equals, so two null paths count as equal.
        return id == that.id
                && mStartTime == that.mStartTime
                && mDuration == that.mDuration
                && mStreamStartTime == that.mStreamStartTime
                && mStreamDuration == that.mStreamDuration
                && musicWeight == that.musicWeight
                && Objects.equals(path, that.path);
    }

    public long getDuration() {
        return mDuration;
    }

    public int getId() {
        return id;
    }

    public int getMusicWeight() {
        return musicWeight;
    }

    public String getPath() {
        return path;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getStreamDuration() {
        return mStreamDuration;
    }

    public long getStreamStartTime() {
        return mStreamStartTime;
    }

    @Override
    public int hashCode() {
        // Uses the same seven fields as equals, so equal entities hash alike; changing any field
        // while the object is held in a hash set or used as a map key breaks lookup.
        return Objects.hash(id, path, mStartTime, mDuration, mStreamStartTime, mStreamDuration, musicWeight);
    }

    public void setDuration(final long mDuration) {
        this.mDuration = mDuration;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setMusicWeight(final int musicWeight) {
        this.musicWeight = musicWeight;
    }

    public void setPath(final String path) {
        this.path = path;
    }

    public void setStartTime(final long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public void setStreamDuration(final long mStreamDuration) {
        this.mStreamDuration = mStreamDuration;
    }

    public void setStreamStartTime(final long mStreamStartTime) {
        this.mStreamStartTime = mStreamStartTime;
    }
}
