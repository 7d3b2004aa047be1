/*
 * Records that a code point was reached by committing the class and method names as two dimensions
 * of a statistics event taken from Doraemon's STATISTICS artifact. The event schema is registered
 * lazily, on the first commit that finds a non-null statistics object. A static flag tracks this,
 * so register comes before the first commit in the process.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class CoverageMonitor {
    private static transient IpChange $ipChange;

    /**
     * Set only after register returns without throwing. A blank base or a missing artifact leaves
     * it false, so a later call registers instead.
     */
    private static boolean registered = false;

    /**
     * 上报代码覆盖点，类名和方法名作为 dimension 提交
     *
     * @param base   类名
     * @param target 方法名
     */
    public static void commit(String base, String target) {
		if(AndroidInstantRuntime.support($ipChange,"56474")){
			$ipChange.ipc$dispatch("56474",new Object[]{base,target});
			return;
		}

        // Only base is checked; an empty or null target is still committed as method_name.
        if (TextUtils.isEmpty(base)) {
            return;
        }

        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics == null) {
            return;
        }

        if (!registered) {
            List<String> dimensions = new ArrayList<String>();
            dimensions.add("class_name");
            dimensions.add("method_name");
            statistics.register("code_coverage", "coverage_point", DimensionSet.create(dimensions),
                    MeasureSet.create());
            registered = true;
        }

        statistics.commit("code_coverage", "coverage_point", DimensionValueSet.create()
                .setValue("class_name", base).setValue("method_name", target), MeasureValueSet.create());
    }

}
