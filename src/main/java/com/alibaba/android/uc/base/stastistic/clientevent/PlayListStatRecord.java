/*
 * Holds the timing state of one playlist consumption, identified by playListId and readId.
 * resumeConsume opens a span measured with SystemClock.uptimeMillis and records a wall-clock start
 * only once. pauseConsume folds the open span into accumulatedDuration, and duration returns the
 * total plus any open span. reuse returns all timing to the not-started state. equals and hashCode
 * use only playListId and readId, which lets the helper find a record from a probe built without
 * source.
 */
package com.alibaba.android.uc.base.stastistic.clientevent;

import android.os.SystemClock;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class PlayListStatRecord {
    private static transient IpChange $ipChange;
    String playListId;
    /**
     * Set on the first resume after a reset and kept across later resumes, so it marks the start
     * of the whole reported period rather than the latest span.
     */
    long beginTimeMillis = 0; // 上报消费数据时需要的消费时段的开始时间戳
    String readId; // UC 文章 readId
    String source; // 用户行为来源
    private long accumulatedDuration = 0; // 累计播放时长
    /**
     * Zero doubles as "no open span", so any non-zero value is treated as a running timer by
     * duration and resumeConsume.
     */
    private long durationBegin = 0; // 本次消费时机开始时间（uptimeMillis）
    private boolean isStart = false;

    public PlayListStatRecord() {
        // Runs reuse so a new record starts in exactly the state a reset one has.
        reuse();
    }

    public void reuse() {
        if (AndroidInstantRuntime.support($ipChange, "32213")) {
            $ipChange.ipc$dispatch("32213", new Object[]{this});
            return;
        }

        durationBegin = 0;
        beginTimeMillis = 0;
        accumulatedDuration = 0;
        isStart = false;
    }

    public void resumeConsume() {
        if (AndroidInstantRuntime.support($ipChange, "32205")) {
            $ipChange.ipc$dispatch("32205", new Object[]{this});
            return;
        }

        // Example: a span opened at uptime 1000 with nothing accumulated, resumed again at 1500,
        // stores 500 and restarts the span at 1500, so no time is lost or counted twice.
        if (durationBegin != 0) {
            // 如果durationBegin != 0 说明已经 执行过一次马上执行第二次了（pause->resume)
            // 这个 statRecord会被 重复使用！
            accumulatedDuration = duration();
        }
        durationBegin = SystemClock.uptimeMillis();
        if (beginTimeMillis == 0) {
            beginTimeMillis = System.currentTimeMillis();
        }
        isStart = true;
    }


    public void pauseConsume() {
        if (AndroidInstantRuntime.support($ipChange, "32197")) {
            $ipChange.ipc$dispatch("32197", new Object[]{this});
            return;
        }

        // isStart stays true here, unlike in StatRecord.pauseConsume, so a paused record still
        // counts as valid and its duration is uploaded on stop.
        accumulatedDuration = duration();
        durationBegin = 0;
    }


    /**
     * True from the first resumeConsume until reuse; pausing does not change it.
     */
    public boolean isStatRecrodValid() {
        if (AndroidInstantRuntime.support($ipChange, "32189")) {
            return (Boolean)$ipChange.ipc$dispatch("32189", new Object[]{this});
        }

        return isStart;
    }

    /**
     * Example: 2000 ms accumulated and a span opened at uptime 5000, read at 5300, gives 2300;
     * with no open span it gives 2000.
     */
    public long duration() {
        if (AndroidInstantRuntime.support($ipChange, "32030")) {
            return (Long)$ipChange.ipc$dispatch("32030", new Object[]{this});
        }

        if (durationBegin != 0) {
            long currentDuation = SystemClock.uptimeMillis() - durationBegin;
            return accumulatedDuration + currentDuation;
        }
        return accumulatedDuration;
    }

    @Override
    public boolean equals(Object o) {
        if (AndroidInstantRuntime.support($ipChange, "32037")) {
            return (Boolean)$ipChange.ipc$dispatch("32037", new Object[]{this, o});
        }

        if (this == o) {
            return true;
        }
        // Comparing getClass means an instance of a subclass never equals a plain record.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PlayListStatRecord playListStatRecord = (PlayListStatRecord)o;
        if (playListId != null ?
            !playListId.equals(playListStatRecord.playListId) : playListStatRecord.playListId != null) {
            return false;
        }

        return readId != null ?
                readId.equals(playListStatRecord.readId) : playListStatRecord.readId == null;
    }

    @Override
    public int hashCode() {
        if (AndroidInstantRuntime.support($ipChange, "32118")) {
            return (Integer)$ipChange.ipc$dispatch("32118", new Object[]{this});
        }

        // Hashes the same two fields that equals compares, so records that are equal always share
        // a hash code.
        int result = playListId != null ? playListId.hashCode() : 0;
        result = 31 * result + (readId != null ? readId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "32223")) {
            return (String)$ipChange.ipc$dispatch("32223", new Object[]{this});
        }

        // Prints accumulatedDuration without any open span, so the value can be lower than what
        // duration() returns.
        return "PlayListStatRecord{" +
            "playListId='" + playListId + '\'' +
            ", beginTimeMillion=" + beginTimeMillis +
            ", readId='" + readId + '\'' +
            ", source='" + source + '\'' +
            ", duration=" + accumulatedDuration +
            ", durationBegin=" + durationBegin +
            ", isStart=" + isStart +
            '}';
    }
}
