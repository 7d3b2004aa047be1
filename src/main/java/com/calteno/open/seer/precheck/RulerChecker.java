/*
 * Checks monitor tracking calls while ENABLE is set, keyed by module joined to point. Each
 * monitor() call records the target's dimension values into a per-key DimAll. The key is flagged
 * when the product of distinct values per dimension exceeds DIM_MAX, or when two calls arrive
 * within MONITOR_FREQUENT milliseconds. Each flag warns once through the logger, plus a toast in
 * debug builds. A key carrying both flags moves to the white list and its counter is dropped, so
 * later calls for it are ignored.
 */
package com.calteno.open.seer.precheck;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.Dimension;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class RulerChecker {
    /**unique name of monitor tracker => dimension names with values*/
    public static Map<String, DimAll> dimCounter = new ConcurrentHashMap<String, DimAll>();
    /**
     * monitor() skips keys found here entirely; addWhiteList and monitor both append module
     * concatenated directly with point, with no separator.
     */
    public static List<String> whiteList = new CopyOnWriteArrayList<String>();
    /**打点过于频繁的key*/
    private static Set<String> frequentKeys = new CopyOnWriteArraySet<String>();
    private static Set<String> overDimKeys = new CopyOnWriteArraySet<String>();

    public static boolean ENABLE = false;
    /**
     * Compared with DimAll.count() using strictly greater, so exactly 10 combinations still
     * passes.
     */
    public static int DIM_MAX = 10;
    /**
     * Minimum gap in milliseconds between two records of one key before it counts as too frequent.
     */
    public static int MONITOR_FREQUENT = 3000;
    public static String TAG = "seer-pre-check";

    public static void addWhiteList(String module, String point) {
        whiteList.add(module + point);
    }


    private static String targetKey(MonitorTarget target) {
        return target.getModule() + target.getPoint();
    }

    public static void monitor(MonitorTarget target) {
        if (!ENABLE) {
            return ;
        }

        if (target == null) {
            return ;
        }
        String key = targetKey(target);
        if (whiteList.contains(key)) {
            return;
        }

        DimAll dimAll = dimCounter.get(key);
        if (dimAll == null) {
            dimAll = new DimAll();
            dimCounter.put(key, dimAll);
        }

        dimAll.record(target);

        // Example: with two dimensions holding 3 and 4 distinct values, count() is 12, above the
        // default 10, so the key is warned once and remembered in overDimKeys.
        if (dimAll.count() > DIM_MAX && !overDimKeys.contains(key)) {
            Logger.w(TAG, target.getModule() + " " + target.getPoint() + " 维度超过：" + dimAll.count());
            if (Foundation.isDebug()) {
                ToastManager.getInstance().showToast(target.getModule() + " " + target.getPoint() + " 维度超过：" + dimAll.count(), 1);
            }
            overDimKeys.add(key);
        }
        // Only a key that is both over-dimensioned and too frequent is silenced; either flag alone
        // keeps it being counted.
        if (overDimKeys.contains(key) && frequentKeys.contains(key)) {
            whiteList.add(key);
            dimCounter.remove(key);
        }

    }

    /**
     * 当前同一个打点的全部维度值的数量
     */
    public static class DimAll{
        Map<String, Set<String>> dimValues;
        long lastTime;
        public DimAll() {
            dimValues = new HashMap<String, Set<String>>();
        }

        void record(MonitorTarget target) {
            // The first record has lastTime 0 and is never frequent; a second record 1000 ms
            // later, under the default 3000, flags the key once.
            if (lastTime != 0 && System.currentTimeMillis() - lastTime < MONITOR_FREQUENT
                    && !frequentKeys.contains(targetKey(target))) {
                Logger.w(TAG, target.getModule() + " " + target.getPoint() + " 打点过于频繁");
                if (Foundation.isDebug()) {
                    ToastManager.getInstance().showToast(target.getModule() + " " + target.getPoint() + " 打点过于频繁", 1);
                }
                frequentKeys.add(targetKey(target));
            }

            lastTime = System.currentTimeMillis();
            for (Map.Entry<String, Dimension> entry : target.getDimSet().getSet().entrySet()) {
                Set<String> values = dimValues.get(entry.getKey());
                if (values == null) {
                    values = new HashSet<String>();
                    dimValues.put(entry.getKey(), values);
                }
                // Sets keep distinct values only, so repeating a value leaves the count unchanged.
                values.add(entry.getValue().value);

            }
        }

        /**
         * @return 维度的总量: 每一个维度展示的数量的乘积
         */
        public int count() {
            // Starts at 1, so a target without any dimensions reports a count of 1.
            int count = 1;
            for (Map.Entry<String, Set<String>> entry : dimValues.entrySet()) {
                Set<String> dim = dimValues.get(entry.getKey());
                count = dim != null ? count * entry.getValue().size() : count;
            }
            return count;
        }
    }

}
