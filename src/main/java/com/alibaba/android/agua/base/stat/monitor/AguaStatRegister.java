/*
 * Registers a stat schema once per module and monitor point with the IUtStat service. The StatItem
 * annotation on an object's class supplies the module and point, and its StatKey fields supply the
 * dimension and measurement names. A shared key list remembers each registered pair, so later
 * objects with the same schema are skipped.
 */
package com.alibaba.android.agua.base.stat.monitor;

import android.text.TextUtils;

import com.alibaba.android.agua.export.base.adapter.stat.IUtStat;
import com.alibaba.android.agua.service.ServiceManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Deprecated
public class AguaStatRegister {

    private List<String> registeredKeys = new CopyOnWriteArrayList<>();

    /**
     * For example, module "net" and point "req" give "net_req".
     */
    private String buildKey(String module, String monitorPoint) {
        return module + "_" + monitorPoint;
    }

    private void registerStat(Object object, String module, String monitorPoint) {
        List<String> dimensions = new ArrayList<>();
        List<String> measurements = new ArrayList<>();

        // getDeclaredFields covers only fields declared on the object's own class, not inherited
        // ones; only annotation names are read here, not field values.
        Field[] allDeclareFields = object.getClass().getDeclaredFields();
        for (Field field : allDeclareFields) {
            field.setAccessible(true);
            StatKey annoStatKey = field.getAnnotation(StatKey.class);
            if (annoStatKey != null) {
                String key = annoStatKey.keyName();
                StatKey.Type type = annoStatKey.type();
                if (StatKey.Type.DIMENSION.equals(type)) {
                    dimensions.add(key);
                } else if (StatKey.Type.MEASUREMENT.equals(type)) {
                    measurements.add(key);
                }
            }
        }

        ServiceManager.getService(IUtStat.class).register(module, monitorPoint, dimensions, measurements);
        // The key is recorded only after register returns, so if register throws, a later call
        // tries again.
        registeredKeys.add(buildKey(module, monitorPoint));
    }

    public void checkAndRegister(Object object) {
        if (object == null) {
            return;
        }

        StatItem annoStatItem = object.getClass().getAnnotation(StatItem.class);
        if (annoStatItem == null) {
            return;
        }

        String module = annoStatItem.module();
        String monitorPoint = annoStatItem.monitorPoint();
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint)) {
            return;
        }

        String buildKey = buildKey(module, monitorPoint);
        if (registeredKeys.contains(buildKey)) {
            return;
        }

        registerStat(object, module, monitorPoint);
    }
}
