/*
 * Holds a sync channel's progress point (pts, highPts, seq, timestamp) plus a tooLong2 tag and
 * topic, and converts to and from the wire-level SyncInfoModel. Equality and hashing use only the
 * four numbers, so two states that differ only in tag or topic are equal.
 */
package com.alibaba.wukong.sync.impl;

import com.alibaba.wukong.idl.sync.models.SyncInfoModel;
import com.alibaba.wukong.utils.Utils;

import java.io.Serializable;

public class SyncInfo implements Serializable {

    public static final long serialVersionUID = -7288113403066695348L;

    public long mPts;

    public long mSeq;

    public long mTimestamp;

    public long mHighPts;

    public String mTooLong2Tag;

    public String mTopic;


    /**
     * A null model maps to null, so callers must check; tag and topic are copied by reference.
     */
    public static SyncInfo fromModel(SyncInfoModel model) {
        if (model == null) {
            return null;
        }
        SyncInfo info = new SyncInfo();
        info.mPts = Utils.longValue(model.pts);
        info.mSeq = Utils.longValue(model.seq);
        info.mTimestamp = Utils.longValue(model.timestamp);
        info.mHighPts = Utils.longValue(model.highPts);
        info.mTooLong2Tag = model.tooLong2Tag;
        info.mTopic = model.topic;
        return info;
    }

    /**
     * Field-by-field copy into a fresh instance; the two strings are immutable, so sharing them is
     * enough.
     */
    public SyncInfo cloneSyncInfo() {
        SyncInfo info = new SyncInfo();
        info.mPts       = mPts;
        info.mSeq       = mSeq;
        info.mTimestamp = mTimestamp;
        info.mHighPts   = mHighPts;
        info.mTooLong2Tag   = mTooLong2Tag;
        info.mTopic         = mTopic;
        return info;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof SyncInfo) {
            SyncInfo info = (SyncInfo) o;
            if (mPts != info.mPts
                    || mHighPts != info.mHighPts
                    || mSeq != info.mSeq
                    || mTimestamp != info.mTimestamp) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Folds each long into an int the way Long.hashCode does and combines them with the usual 31
     * multiplier, over exactly the fields equals compares, so equal objects hash equally.
     */
    @Override
    public int hashCode() {
        int result = (int) (mPts ^ (mPts >>> 32));
        result = 31 * result + (int) (mHighPts ^ (mHighPts >>> 32));
        result = 31 * result + (int) (mSeq ^ (mSeq >>> 32));
        result = 31 * result + (int) (mTimestamp ^ (mTimestamp >>> 32));
        return result;
    }

    public SyncInfoModel toModel() {
        SyncInfoModel model = new SyncInfoModel();
        model.pts = mPts;
        model.seq = mSeq;
        model.timestamp = mTimestamp;
        model.highPts = mHighPts;
        model.tooLong2Tag = mTooLong2Tag;
        model.topic = mTopic;
        return model;
    }

    /**
     * Format is pts,highPts;seq;timestamp;tag, e.g. pts=5, highPts=7, seq=3, timestamp=100 and a
     * null tag give "5,7;3;100;"; topic is left out. reportTooLong2 puts this string in its alarm.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(mPts);
        builder.append(",");
        builder.append(mHighPts);
        builder.append(";");
        builder.append(mSeq);
        builder.append(";");
        builder.append(mTimestamp);
        builder.append(";");
        builder.append(mTooLong2Tag != null ? mTooLong2Tag : "");
        return builder.toString();
    }

}
