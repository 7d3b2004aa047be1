/*
 * Accumulates the measure sets reported under one dimension set. Each merge either folds a valid
 * set into a private clone of the registered template and raises assembleCounter, or counts the
 * set as noise and, when tracking is on, keeps up to ten such sets. DimensionMerger reads the
 * counters, the merged set and the noise list through the getters when it builds output. clear
 * resets the counters and the list but leaves the merged values in place.
 */
package com.calteno.open.seer.monitor.assemble.merger;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.interfaces.IMerge;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.seer.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 测量值列表数值合并
 *
 */
public class MeasureMerger implements IMerge<MeasureSet> {

    public static final String TAG = "MeasureMerger";
    private static transient IpChange $ipChange;
    /**
     * Caps stored noise samples: recording stops once noiseCounter reaches this value, so at most
     * ten are kept between clears.
     */
    public static final int MAX_NOISE_ARRAY_SIZE = 10;

    public MeasureMerger(boolean enableNoiseTrack, MeasureSet template) {
        this.enableNoiseTrack = enableNoiseTrack;
        // Merges go into a clone rather than into the registered template itself, which every
        // MeasureMerger for the point is seeded from.
        this.measureSet = template.clone();
    }

    /**
     * 测量值集合
     */
    private final MeasureSet measureSet;

    /**
     * 有效值计数
     */
    private int assembleCounter;

    /**
     * 异常值计数
     */
    private int noiseCounter;

    /**
     * 是否启动异常列表的数据录入
     */
    private boolean enableNoiseTrack;

    /**
     * 异常列表
     */
    private List<MeasureSet> noiseList = new ArrayList<>();

    public void clear() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21981")) {
            change.ipc$dispatch("21981", new Object[] { this });
            return;
        }

        noiseCounter = 0;
        assembleCounter = 0;
        if (noiseList != null) {
            noiseList.clear();
        }
    }

    /**
     * 是否应该录入异常
     */
    private boolean shouldRecordNoise() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22113")) {
            return (boolean)change.ipc$dispatch("22113", new Object[] { this });
        }

        if (!enableNoiseTrack) {
            Log.e(TAG, "mEnableNoiseTrack IS False");
        }
        // The check compares the total invalid count, not the list size. With tracking on, the
        // first ten invalid sets (counter 0 to 9) are stored, and the eleventh sees 10 and is only
        // counted.
        return enableNoiseTrack && noiseCounter < MAX_NOISE_ARRAY_SIZE;
    }

    public int getAssembleCounter() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21993")) {
            return (int)change.ipc$dispatch("21993", new Object[] { this });
        }
        return assembleCounter;
    }

    public MeasureSet getMeasureSet() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22058")) {
            return (MeasureSet)change.ipc$dispatch("22058", new Object[] { this });
        }
        return measureSet;
    }

    public int getNoiseCounter() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22067")) {
            return (int)change.ipc$dispatch("22067", new Object[] { this });
        }
        return noiseCounter;
    }

    public List<MeasureSet> getNoiseList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22075")) {
            return (List<MeasureSet>)change.ipc$dispatch("22075", new Object[] { this });
        }
        return noiseList;
    }

    /**
     * The return value is 1 for the first valid merge only (assembleCounter going from 0 to 1) and
     * 0 for later valid merges. It is 1 for each stored noise sample and 0 for noise that is only
     * counted.
     */
    @Override
    public int merge(MeasureSet target) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "22152")) {
            return (int)change.ipc$dispatch("22152", new Object[] { this,target });
        }

        int count = 0;
        if (measureSet.valid(target)) {
            // 有效数据
            measureSet.align(target);
            measureSet.merge(target);
            assembleCounter++;

            // 返回1表示本次成功聚合数据
            count = assembleCounter == 1 ? 1 : 0;
        } else {
            // 无效数据
            if (shouldRecordNoise()) {
                if (noiseList == null) {
                    noiseList = new ArrayList<>();
                }
                noiseList.add(target);
                count++;
            }
            // Incremented for every invalid set, stored or not, so getNoiseCounter can exceed the
            // size of the noise list.
            noiseCounter++;
        }
        return count;
    }
}
