/*
 * Converts between monitoring objects and OfflineLogItem. The first convert serializes the common
 * params, dimensions and measures to JSON, using id 0 and the current time. The second parses that
 * JSON back into a CommonParam and a MonitorTarget, returned as a two-element array. Before
 * serializing, the dimension and measure sets are aligned against the target registered in
 * TargetRepo, when one is found.
 */
package com.calteno.open.seer.monitor.offline.model;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.seer.monitor.assemble.TargetRepo;
import com.calteno.open.seer.monitor.params.CommonParam;
import com.calteno.open.seer.monitor.params.CommonParamGenerator;
import com.calteno.open.seer.util.GsonUtil;

import java.util.HashMap;

public class OfflineLogItemConverter {

    private static String toDimJson(MonitorTarget target) {
        DimensionSet dimSet = target.getDimSet();
        // built is null when TargetRepo has no registered match, and then dimSet is serialized
        // without alignment.
        MonitorTarget built = TargetRepo.get(target);

        if (built != null) {
            // align with built info
            built.getDimSet().align(dimSet);
        }

        return GsonUtil.toJson(dimSet.getDimensionPairMap());
    }

    private static String toMeasureJson(MonitorTarget target) {
        MeasureSet measureSet = target.getMeasureSet();
        // As with dimensions, alignment is skipped when TargetRepo returns null.
        MonitorTarget built = TargetRepo.get(target);

        if (built != null) {
            // align with built info
            built.getMeasureSet().align(measureSet);
        }

        return GsonUtil.toJson(measureSet.getMeasurePairMap());
    }

    public static OfflineLogItem convert(CommonParam param, MonitorTarget target) {
        String common = GsonUtil.toJson(param.getCommonParams());
        String tar = target.getTarget();
        String module = target.getModule();
        String point = target.getPoint();
        // The timestamp is the moment of conversion in milliseconds, not the moment the
        // measurement was taken.
        long time = System.currentTimeMillis();
        String dim = toDimJson(target);
        String log = toMeasureJson(target);
        // Id 0 is a placeholder, since toDbEntry never copies the id into the stored row.
        return OfflineLogItem.create(0, module, point, tar,
                common, dim, log, time);
    }

    /**
     * 离线数据还原为公参和监控点
     * @param item item
     * @return 数据
     */
    public static Object[] convert(OfflineLogItem item) {
        if (item == null) {
            return null;
        }

        HashMap<String, String> commonMap = GsonUtil.parseHashMap(item.getParams());
        if (commonMap == null) {
            // 公参解析出错，不处理
            return null;
        }

        // Only module, point, measures and dimensions are restored below, and the item's target
        // string, id and time are not put back.
        CommonParam param = CommonParamGenerator.createByMap(commonMap);
        String module = item.getModule();
        String point = item.getPoint();
        MeasureSet measureSet = MeasureSet.create(GsonUtil.parseMeasureMap(item.getMeasure()));
        DimensionSet dimensionSet = DimensionSet.create(GsonUtil.parseHashMap(item.getDim()));

        MonitorTarget target = new MonitorTarget();
        target.setModule(module);
        target.setPoint(point);
        target.setMeasureSet(measureSet);
        target.setDimensionSet(dimensionSet);

        // Index 0 holds the CommonParam and index 1 the MonitorTarget, so callers must cast by
        // position.
        return new Object[] { param, target };
    }
}
