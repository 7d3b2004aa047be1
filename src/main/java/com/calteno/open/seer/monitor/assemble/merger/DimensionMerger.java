/*
 * Groups the reports for one monitor point by their dimension values and turns those groups into
 * an upload item. merge uses the registered definition fetched at construction, reuses an equal
 * dimension set already held as a key or stores the new one, marks its time, and hands the
 * measures to that set's MeasureMerger. transform later walks the same map and emits one
 * ValuesBean per dimension set, holding begin and end times, counters, and JSON strings for
 * dimensions, merged measures and noise samples. When the repository has no registered definition
 * for the point, merge stores nothing.
 */
package com.calteno.open.seer.monitor.assemble.merger;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.annotation.interfaces.IMerge;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.Dimension;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.seer.annotation.model.target.Target;
import com.calteno.open.seer.monitor.assemble.TargetRepo;
import com.calteno.open.seer.monitor.assemble.model.AssembleItem;
import com.calteno.open.seer.service.SeerParamsUtils;
import com.calteno.open.seer.util.CollectionUtil;
import com.calteno.open.seer.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维度合并
 *
 */
public class DimensionMerger implements IMerge<MonitorTarget> {

    public static final String TAG = "DimensionMerger";

    private static transient IpChange $ipChange;
    /**
     * Carries only the module and point, copied from the constructing target; transform writes
     * them into the output item.
     */
    private MonitorTarget template = new MonitorTarget();
    /**
     * Registered definition for this point, which supplies the dimension layout, the noise flag
     * and the measure template. It is null when the repository has none, and merge then returns 0
     * without storing anything.
     */
    private MonitorTarget registeredTarget;
    /**
     * Holds one MeasureMerger per distinct dimension set. Each key is the first equal instance
     * seen, so its begin and end times are the ones that markTime updates.
     */
    private final Map<DimensionSet, MeasureMerger> mergeMap;

    public DimensionMerger(Target target) {
        template.setModule(target.getModule());
        template.setPoint(target.getPoint());
        // 读取已经注册生效的监控组件
        registeredTarget = TargetRepo.get(target);
        mergeMap = new HashMap<>();
    }

    /**
     * Scans the keys by equals and returns the stored instance rather than the argument, so merge
     * can mark time on the cached key. Returns null when no key is equal.
     */
    private DimensionSet findMatchingSet(DimensionSet dimensionSet) {
        IpChange change = $ipChange;
        // When support reports a handler for this id in $ipChange, the call goes to that handler
        // and the body below is skipped. Every non-constructor method in these classes opens with
        // the same check under its own id.
        if (AndroidInstantRuntime.support(change, "21882")) {
            return (DimensionSet)change.ipc$dispatch("21882", new Object[] { this,dimensionSet });
        }

        for (Map.Entry<DimensionSet, MeasureMerger> entry : mergeMap.entrySet()) {
            if (entry.getKey().equals(dimensionSet)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Returns the live map, not a copy, and transform reads it through this getter.
     */
    public Map<DimensionSet, MeasureMerger> getMergeMap() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21889")) {
            return (Map<DimensionSet, MeasureMerger>)change.ipc$dispatch("21889", new Object[] { this });
        }

        return mergeMap;
    }

    /**
     * Builds one AssembleItem that covers every dimension set merged so far. The map is not
     * cleared here, so a second call reports the same groups again.
     */
    public AssembleItem transform() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21909")) {
            return (AssembleItem)change.ipc$dispatch("21909", new Object[] { this });
        }

        AssembleItem assembleItem = new AssembleItem();
        assembleItem.module = template.getModule();
        assembleItem.point = template.getPoint();
        assembleItem.trackId = SeerParamsUtils.getTrackId();
        // The list is sized to the map, with one ValuesBean added per dimension set in the map's
        // iteration order.
        assembleItem.values = new ArrayList<>(this.getMergeMap().size());
        for (Map.Entry<DimensionSet, MeasureMerger> entry : this.getMergeMap().entrySet()) {
            DimensionSet dimensionSet = entry.getKey();
            MeasureMerger measureMerger = entry.getValue();

            // 处理values为列表
            AssembleItem.ValuesBean valueObject = new AssembleItem.ValuesBean();
            valueObject.begin = dimensionSet.getBeginTime();
            valueObject.end = dimensionSet.getEndTime();
            valueObject.count = measureMerger.getAssembleCounter();
            valueObject.noiseCount = measureMerger.getNoiseCounter();
            assembleItem.values.add(valueObject);

            // 处理维度
            Map<String, Dimension> dimensionEntries = dimensionSet.getSet();
            // Each Dimension is reduced to its value field, keyed by dimension name, before it is
            // serialized. For example, a key whose Dimension value is 5 becomes the pair key:5 in
            // the dim JSON.
            Map<String, Object> dimSetsKV = new HashMap<>(dimensionEntries.size());
            for (Map.Entry<String, Dimension> dimensionEntry : dimensionEntries.entrySet()) {
                dimSetsKV.put(dimensionEntry.getKey(), dimensionEntry.getValue().value);
            }
            valueObject.dim = GsonUtil.toJson(dimSetsKV);

            // 处理测量值
            Map<String, Object> assembleMeasureMap = null;
            MeasureSet measureSet = measureMerger.getMeasureSet();
            Map<String, Measure> measureEntries = measureSet.getMeasureMap();
            assembleMeasureMap = new HashMap<>(measureEntries.size());

            // With no valid merged data (count 0), the measure map stays empty but is still
            // serialized, so assemble holds the JSON of an empty map.
            if (valueObject.count > 0) {
                // 有合并的测量值时，保存到测量值列表
                for (Map.Entry<String, Measure> measureEntry : measureEntries.entrySet()) {

                    Map<String, Object> assembleMeasure = new HashMap<>(2);

                    String key = measureEntry.getKey();
                    Measure value = measureEntry.getValue();

                    assembleMeasure.put("value", value.value);

                    List<String> assembleMeasureBuckets = new ArrayList<>();

                    List<Measure.Bucket> buckets = value.getBuckets();
                    // The buckets key is added only when the measure has a non-empty bucket list.
                    // It can still hold an empty list if every bucket is null or has a count of
                    // zero or less.
                    if (!CollectionUtil.isEmpty(buckets)) {
                        for (Measure.Bucket bucket : buckets) {
                            if (bucket == null) {
                                continue;
                            }
                            StringBuilder constructBuilder = new StringBuilder();
                            long bucketCount = bucket.getCount();
                            if (bucketCount > 0) {
                                // Encodes a bucket as min-max-count. For example, min 0, max 100
                                // and count 3 give "0-100-3".
                                constructBuilder.append(bucket.getMin()).append("-")
                                    .append(bucket.getMax()).append("-").append(bucket.getCount());
                                assembleMeasureBuckets.add(constructBuilder.toString());
                            }
                        }

                        assembleMeasure.put("buckets", assembleMeasureBuckets);
                    }

                    assembleMeasureMap.put(key, assembleMeasure);

                }
            }
            valueObject.measure = new AssembleItem.ValuesBean.MeasureBean();
            valueObject.measure.assemble = GsonUtil.toJson(assembleMeasureMap);

            // 处理异常值
            List<MeasureSet> noises = measureMerger.getNoiseList();
            // Noise samples keep only each measure's raw value. When the noise list is null or
            // empty, measure.noise is left unset.
            if (!CollectionUtil.isEmpty(noises)) {
                List<Map<String, Object>> noiseMaps = new ArrayList<>(noises.size());
                for (MeasureSet noise : noises) {
                    Map<String, Object> measuresKV = new HashMap<>(noise.getMeasureMap().size());
                    for (Map.Entry<String, Measure> entry2 : noise.getMeasureMap().entrySet()) {
                        Map<String, Object> measureObject = new HashMap<>(1);
                        measureObject.put("value", entry2.getValue().value);
                        measuresKV.put(entry2.getKey(), measureObject);
                    }
                    noiseMaps.add(measuresKV);
                }
                valueObject.measure.noise = GsonUtil.toJson(noiseMaps);
            }

        }
        return assembleItem;
    }

    /**
     * Returns the count produced by MeasureMerger.merge, or 0 when there is no registered
     * definition.
     */
    @Override
    public int merge(MonitorTarget target) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "21896")) {
            return (int)change.ipc$dispatch("21896", new Object[] { this,target });
        }

        if (registeredTarget == null) {
            return 0;
        }

        // 获取维度值
        DimensionSet dimensionSet = target.getDimSet();

        // 获取测量值
        MeasureSet measureSet = target.getMeasureSet();

        // 字段对齐
        DimensionSet registeredDimensionSet = registeredTarget.getDimSet();
        // Runs before the lookup, so the equality check in findMatchingSet sees the incoming set
        // as it stands after align.
        registeredDimensionSet.align(dimensionSet);

        // 读取匹配的维度值集合
        DimensionSet matchedDimensionSet = findMatchingSet(dimensionSet);
        if (matchedDimensionSet == null) {
            // 首次出现，录入合并
            MeasureMerger merger = new MeasureMerger(registeredTarget.isNoiseTrack(),
                registeredTarget.getMeasureSet());
            // The incoming set itself becomes the key. It is paired with a merger seeded from the
            // registered noise flag and measure template.
            mergeMap.put(dimensionSet, merger);
        } else {
            // 重用上报缓存的维度
            dimensionSet = matchedDimensionSet;
        }

        // 合并数据，并更新相应的维度时间
        dimensionSet.markTime();
        // At this point dimensionSet is the map's own key object, either just put or returned by
        // findMatchingSet. Its time is marked before the measures are merged.
        return mergeMap.get(dimensionSet).merge(measureSet);
    }
}
