/*
 * Commits stats and success or fail rates for objects whose classes carry StatItem, reading field
 * values by reflection. commitStat first registers the schema through the shared AguaStatRegister,
 * then commits the current StatKey values. commitRate reads the RateKey fields and reports a
 * single success or failure. Exceptions go to AssertUtil.fail instead of reaching the caller.
 */
package com.alibaba.android.agua.base.stat.monitor;

import com.alibaba.android.agua.export.base.adapter.stat.IUtStat;
import com.alibaba.android.agua.service.ServiceManager;
import com.alibaba.android.agua.util.AssertUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

@Deprecated
public class AguaStatistics {

    /**
     * Static and shared by all callers, so each module and monitor point is registered once while
     * this class is loaded.
     */
    private static AguaStatRegister statRegister = new AguaStatRegister();

    private static void commitAnnotatedStat(Object object) throws Exception {
        if (object == null) {
            return;
        }

        StatItem annoStatItem = object.getClass().getAnnotation(StatItem.class);
        if (annoStatItem == null) {
            return;
        }

        Map<String, String> dimensionValues = new HashMap<>();
        Map<String, Double> measurementValues = new HashMap<>();

        String module = annoStatItem.module();
        String monitorPoint = annoStatItem.monitorPoint();

        Field[] allDeclareFields = object.getClass().getDeclaredFields();
        for (Field field : allDeclareFields) {
            field.setAccessible(true);
            StatKey annoStatKey = field.getAnnotation(StatKey.class);
            if (annoStatKey != null) {
                String key = annoStatKey.keyName();
                StatKey.Type type = annoStatKey.type();

                Object value = field.get(object);
                // Null fields are left out of the maps rather than sent as empty values.
                if (value == null) {
                    continue;
                }
                if (StatKey.Type.DIMENSION.equals(type)) {
                    dimensionValues.put(key, value.toString());
                } else if (StatKey.Type.MEASUREMENT.equals(type)) {
                    // Measurements pass through their string form: an Integer 42 becomes "42",
                    // then 42.0. A non-numeric value throws NumberFormatException, which
                    // commitStat catches, so no event is committed.
                    measurementValues.put(key, Double.valueOf(value.toString()));
                }
            }
        }

        ServiceManager.getService(IUtStat.class).commitStatEvent(module, monitorPoint, dimensionValues, measurementValues);
    }

    public static void commitRate(Object object) {
        if (object == null) {
            return;
        }

        StatItem annoStatItem = object.getClass().getAnnotation(StatItem.class);
        if (annoStatItem == null) {
            return;
        }

        String module = annoStatItem.module();
        String monitorPoint = annoStatItem.monitorPoint();

        Field[] allDeclareFields = object.getClass().getDeclaredFields();
        boolean success = false;
        String errorCode = "";
        String errorMessage = "";
        // Records whether any RateKey field exists; without one, nothing is reported.
        boolean hasFoundRate = false;
        try {
            for (Field field : allDeclareFields) {
                field.setAccessible(true);
                RateKey annoRateKey = field.getAnnotation(RateKey.class);
                if (annoRateKey != null) {
                    hasFoundRate = true;
                    Object value = field.get(object);
                    if (value == null) {
                        continue;
                    }
                    RateKey.Type type = annoRateKey.type();
                    if (RateKey.Type.SUCCESS.equals(type)) {
                        // A SUCCESS field must hold a Boolean. A true value ends the scan, so
                        // error fields after it are not read. A ClassCastException goes to
                        // AssertUtil.fail, and the values gathered so far are still reported.
                        success = ((boolean)value);
                        if (success) {
                            break;
                        }
                    } else if (RateKey.Type.ERROR_CODE.equals(type)) {
                        errorCode = value.toString();
                    } else if (RateKey.Type.ERROR_MESSAGE.equals(type)) {
                        errorMessage = value.toString();
                    }
                }
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }

        // Without a true SUCCESS value the result is a failure, and errorCode and errorMessage
        // keep their initial values if their fields are absent or null.
        if (hasFoundRate) {
            if (success) {
                ServiceManager.getService(IUtStat.class).commitRateSuccess(module, monitorPoint);
            } else {
                ServiceManager.getService(IUtStat.class).commitRateFail(module, monitorPoint, errorCode, errorMessage);
            }
        }
    }

    public static void commitStat(Object object) {
        try {
            // Registration and commit sit in separate try blocks, so a registration failure does
            // not stop the event from being committed.
            statRegister.checkAndRegister(object);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        try {
            commitAnnotatedStat(object);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }
}
