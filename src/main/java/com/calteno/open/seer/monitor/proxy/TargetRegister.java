/*
 * Resolves monitor targets by ID and caches them in a static map shared by both synchronized get
 * methods. Lookups first check the cache, then try to instantiate a generated Datum class named
 * after the ID through DatumHelper. The dynamic lookup can also build a target from the caller's
 * module, point, dimension keys and measure names when no Datum class exists. Resolved targets are
 * cached; a null result is not, so the load is retried on the next call.
 */
package com.calteno.open.seer.monitor.proxy;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.TargetDatum;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.Measure;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.seer.util.AssertUtil;
import com.calteno.open.seer.util.CollectionUtil;

import java.util.HashMap;
import java.util.Map;

public class TargetRegister {

    public final static String TAG = "TargetRegister";

    /**
     * Accessed only inside the synchronized get methods, which lock the class.
     */
    private static Map<String, MonitorTarget> targets = new HashMap<>();

    /**
     * Maps every key of keyMap to the same value, and an empty keyMap gives an empty map. Capacity
     * is size / 0.75 + 1 so the map needs no resize while filling; for example, 6 keys give 9.
     */
    private static <T> Map<String, T> createMapWithValue(Map<String, ?> keyMap, T value) {
        if (CollectionUtil.isEmpty(keyMap)) {
            return new HashMap<>();
        } else {
            Map<String, T> res
                    = new HashMap<>((int) (keyMap.size() / 0.75f + 1));
            for (String key : keyMap.keySet()) {
                res.put(key, value);
            }
            return res;
        }
    }

    public static synchronized MonitorTarget get(@NonNull String targetID) {
        MonitorTarget target = targets.get(targetID);
        if (null == target) {
            target = DatumHelper.loadDatum(targetID);
            if (null != target) {
                // Stored under the loaded target's own getTarget(), which later calls must match
                // for a cache hit.
                targets.put(target.getTarget(), target);
            } else {
                AssertUtil.fail("Datum get null,check the target if is down");
            }
        }
        return target;
    }

    public static synchronized MonitorTarget get(@NonNull MonitorTarget dynamicTarget) {
        MonitorTarget target = targets.get(dynamicTarget.getTarget());
        if (null == target) {
            target = DatumHelper.loadDatum(dynamicTarget.getTarget());
            if (null == target) {
                if (TextUtils.isEmpty(dynamicTarget.getModule()) ||
                        TextUtils.isEmpty(dynamicTarget.getPoint())) {
                    AssertUtil.fail("Datum get null,check the target if is down");
                } else {
                    target = new MonitorTarget();
                    target.setModule(dynamicTarget.getModule());
                    target.setNoiseTrack(dynamicTarget.isNoiseTrack());
                    target.setPoint(dynamicTarget.getPoint());

                    // If AssertUtil.fail returns, the target is still built, with empty dimension
                    // and measure sets.
                    if (null == dynamicTarget.getDimSet() && null == dynamicTarget.getMeasureSet()) {
                        AssertUtil.fail("Datum get null,check the target if is down");
                    }

                    if (null != dynamicTarget.getDimSet()) {
                        // Keeps only the dimension keys, and each value becomes an empty string.
                        target.setDimensionSet(DimensionSet.create(createMapWithValue(dynamicTarget.getDimSet().getSet(), "")));
                    } else {
                        target.setDimensionSet(new DimensionSet());
                    }

                    if (null != dynamicTarget.getMeasureSet() &&
                            !CollectionUtil.isEmpty(dynamicTarget.getMeasureSet().getMeasureMap())) {
                        MeasureSet measureSet = new MeasureSet();
                        for (String name : dynamicTarget.getMeasureSet().getMeasureMap().keySet()) {
                            // Only measure names carry over; each new measure starts at 0 and 0
                            // with an empty array.
                            measureSet.addMeasure(new Measure(name, 0d, 0d, new double[0]));
                        }
                        target.setMeasureSet(measureSet);
                    } else {
                        target.setMeasureSet(new MeasureSet());
                    }
                }
            }

            if (target != null) {
                targets.put(target.getTarget(), target);
            }
        }
        return target;
    }

    public static class DatumHelper {

        private DatumHelper() {
        }

        /**
         * Returns null when the class is absent, can't be instantiated or denies access; the last
         * two cases print a stack trace.
         */
        static TargetDatum loadDatum(String datumID) {
            String clazzName = buildClassName(datumID);
            try {
                Class<?> datumClazz = Class.forName(clazzName);
                // newInstance needs an accessible no-argument constructor.
                return (TargetDatum) datumClazz.newInstance();
            } catch (ClassNotFoundException ignored) {
                // no generated datum for this target
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * For example, "pay" becomes "com.calteno.seer.monitor.datum.pay.Datum".
         */
        private static String buildClassName(String datumID) {
            StringBuilder builder = new StringBuilder();
            builder.append("com.calteno.seer")
                    .append(".monitor.datum.").append(datumID).append(".Datum");
            return builder.toString();
        }
    }
}
