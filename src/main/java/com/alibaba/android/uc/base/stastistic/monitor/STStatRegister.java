/*
 * Registers each StatItem-annotated class's module and monitor point with the statistics artifact
 * at most once. The dimension and measure sets are built from the class's StatKey fields.
 * checkAndRegister checks the annotation, then checks registeredKeys, takes a lock and checks
 * again, so concurrent callers register a pair only once.
 */
package com.alibaba.android.uc.base.stastistic.monitor;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 管理统计点的注册。每个统计点只注册一次。
 */
public class STStatRegister {

    /**
     * 注册过的所有监控统计点。
     */
    private List<String> registeredKeys = new CopyOnWriteArrayList<>();

    private String buildKey(String module, String monitor) {
        // For example, module account and monitor do_login give the key account_do_login.
        return module + "_" + monitor;
    }

    private void registerStatItem(Object obj, String module, String monitor) {
        DimensionSet dimensionSet = DimensionSet.create();
        MeasureSet measureSet = MeasureSet.create();

        // Only fields declared by the concrete class are scanned, not inherited ones.
        Field[] fields = obj.getClass().getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);

            StatKey key = field.getAnnotation(StatKey.class);
            if (key == null) {
                continue;
            }

            String keyName = key.keyName();
            StatKey.Type type = key.type();

            if (StatKey.Type.DIMENSION.equals(type)) {
                // keyName is used as given, and it is an empty string when the annotation leaves
                // it unset.
                dimensionSet.addDimension(keyName);
            } else if (StatKey.Type.MEASUREMENT.equals(type)) {
                measureSet.addMeasure(keyName);
            }
        }

        STStatistics.getRaw().register(module, monitor, dimensionSet, measureSet);
        // The key is recorded only after register returns, so if register throws, the next call
        // tries again.
        registeredKeys.add(buildKey(module, monitor));
    }

    public void checkAndRegister(Object obj) {
        if(obj == null) {
            return;
        }

        Class<?> klass = obj.getClass();
        StatItem item = klass.getAnnotation(StatItem.class);
        if (item == null){
            return;
        }

        String module = item.module();
        String monitor = item.monitorPoint();
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitor)) {
            return;
        }

        String key = buildKey(module, monitor);
        // This is a fast path without a lock; CopyOnWriteArrayList allows reads while other
        // threads add keys.
        if (registeredKeys.contains(key)) {
            return;
        }

        synchronized (this) {
            // The check is repeated under the lock because another thread may have registered the
            // key after the first check.
            if (registeredKeys.contains(key)) {
                return;
            }
            registerStatItem(obj, module, monitor);
        }
    }
}
