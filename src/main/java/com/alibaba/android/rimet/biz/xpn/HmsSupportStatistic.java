/*
 * Records one statistics row about a device package's version when the push support check passes.
 * It registers the xpn/HmsSupport table with brand, version and code dimensions plus one support
 * measure. It then reads the queried package's version and commits the row. Lookup failures are
 * traced and leave default values, so a row is still committed. When $ipChange is non-null, the
 * call is passed to ipc$dispatch instead.
 */
package com.alibaba.android.rimet.biz.xpn;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.selrovel.xpn.XpnUtils;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import com.android.alibaba.ip.runtime.IpChange;

public class HmsSupportStatistic {
    public static transient volatile IpChange $ipChange;

    public static void hmsVersionStatistic(Context context) {
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("hmsVersionStatistic.(Landroid/content/Context;)V", new Object[]{context});
            return;
        }
        // Returns without recording anything when the context is null or when XpnUtils reports
        // push as unsupported.
        if (context == null) {
            return;
        }

        if (!XpnUtils.isSupportHuaweiPush(context)) {
            return;
        }

        String moduleName = "xpn";
        String tableName = "HmsSupport";

        String DIM_BRAND = "hms_brand";
        String DIM_VERSION = "hms_version";
        String DIM_VERSION_CODE = "hms_code";
        String MEA_IS_SUPPORT = "hms_support";

        // Registration runs on every call, right before the single commit that uses the same
        // module, table and names.
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        DimensionSet dimensionSet = DimensionSet.create();
        dimensionSet.addDimension(DIM_BRAND);
        dimensionSet.addDimension(DIM_VERSION);
        dimensionSet.addDimension(DIM_VERSION_CODE);

        MeasureSet measureSet = MeasureSet.create();
        measureSet.addMeasure(MEA_IS_SUPPORT);

        statistics.register(moduleName, tableName, dimensionSet, measureSet, true);

        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        // These defaults survive a failed lookup: the missing name later becomes "unknow" and code
        // 0 is below the threshold, so such a device is recorded as unsupported.
        String verName = null;
        int verCode = 0;
        try {
            pi = pm.getPackageInfo("com.huawei.hwid", 0);
            if (pi != null) {
                verCode = pi.versionCode;
                verName = pi.versionName;
                TraceUtils.trace("general", null, StringUtils.getAppendString(new String[]{"hms support verName:" , verName , " verCode:" , String.valueOf(verCode)}));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Thrown when the package is not installed; the trace shows the still-default null
            // name and code 0.
            TraceUtils.trace("general", null, StringUtils.getAppendString(new String[]{"hms NameNotFoundException verName:" , verName , " verCode:" , String.valueOf(verCode)}));
        } catch (Throwable ignore) {
            // Any other failure is swallowed the same way, so the commit below still runs.
            TraceUtils.trace("general", null, StringUtils.getAppendString(new String[]{"hms exception verName:" , verName , " verCode:" , String.valueOf(verCode)}));
        }

        DimensionValueSet dimensionValueSet = DimensionValueSet.create();
        dimensionValueSet.setValue(DIM_BRAND, Build.BRAND.toLowerCase());
        // Null or empty names become "unknow", so the version dimension always has a value.
        if (TextUtils.isEmpty(verName)) {
            verName = "unknow";
        }
        dimensionValueSet.setValue(DIM_VERSION, verName);
        dimensionValueSet.setValue(DIM_VERSION_CODE, String.valueOf(verCode));

        // HMS version codes from 20600301 on count as supported
        boolean isSupport = (verCode >= 20600301);

        MeasureValueSet measureValueSet = MeasureValueSet.create();
        // The boolean is stored as 1 or 0: code 20600300 gives 0, and 20600301 gives 1.
        measureValueSet.setValue(MEA_IS_SUPPORT, isSupport ? 1 : 0);
        statistics.commit(moduleName, tableName, dimensionValueSet, measureValueSet);

    }
}
