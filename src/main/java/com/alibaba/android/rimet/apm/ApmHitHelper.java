/*
 * Decides whether this device takes part in APM collection. Debug mode always takes part.
 * Otherwise the device is excluded when its model or brand is listed, when its total memory is at
 * or below the ram threshold, or when its version code matches exactly. A device that passes these
 * exclusions is then sampled at the configured rate through SampleHelper.
 */
package com.alibaba.android.rimet.apm;

import android.os.Build;

import com.alibaba.android.rimet.apm.config.ApmConfigModel;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.MemoryUtil;
import com.calteno.open.foundation.utils.system.VersionUtil;

import java.util.List;

public class ApmHitHelper {

    public static transient volatile IpChange $ipChange;

    public static boolean hit(ApmConfigModel apmConfigModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("hit.(Lcom/alibaba/android/rimet/apm/config/ApmConfigModel;)Z", new Object[]{apmConfigModel});
        }
        // Debug mode returns before any config field is read, so it returns true even for a null
        // model.
        if (Doraemon.isDebugMode()) {
            return true;
        }
        // The exclusions run in this order, and the first match returns false, so no sample is
        // drawn for an excluded device.
        if (checkModel(apmConfigModel)) {
            return false;
        }

        if (checkBrand(apmConfigModel)) {
            return false;
        }

        if (checkRam(apmConfigModel)) {
            return false;
        }

        if (checkRc()) {
            return false;
        }

        if (checkVersion(apmConfigModel)) {
            return false;
        }

        return SampleHelper.hit(apmConfigModel.sample);
    }

    private static boolean checkRam(ApmConfigModel apmConfigModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("checkRam.(Lcom/alibaba/android/rimet/apm/config/ApmConfigModel;)Z", new Object[]{apmConfigModel});
        } else {
            boolean res = false;
            // A ram of 0 turns the check off; otherwise, with ram 2048 and MemoryUtil reporting
            // 2048, the device is excluded because the comparison includes equality.
            if (apmConfigModel.ram != 0) {
                res = (MemoryUtil.getTotalMemory() <= apmConfigModel.ram);
            }
            return res;
        }
    }

    private static boolean checkBrand(ApmConfigModel apmConfigModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("checkBrand.(Lcom/alibaba/android/rimet/apm/config/ApmConfigModel;)Z", new Object[]{apmConfigModel});
        } else {
            boolean res = false;
            List<String> brands = apmConfigModel.brands;
            // An empty list excludes nobody; List.contains uses String.equals, so a listed brand
            // must match Build.BRAND exactly, case included.
            if (!CollectionUtil.isEmpty(brands)) {
                res = brands.contains(Build.BRAND);
            }
            return res;
        }
    }

    private static boolean checkModel(ApmConfigModel apmConfigModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("checkModel.(Lcom/alibaba/android/rimet/apm/config/ApmConfigModel;)Z", new Object[]{apmConfigModel});
        } else {
            boolean res = false;
            List<String> models = apmConfigModel.models;
            // The same rule applies to Build.MODEL: only an exact match in the list excludes the
            // device.
            if (!CollectionUtil.isEmpty(models)) {
                res = models.contains(Build.MODEL);
            }
            return res;
        }
    }

    private static boolean checkVersion(ApmConfigModel apmConfigModel) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("checkVersion.(Lcom/alibaba/android/rimet/apm/config/ApmConfigModel;)Z", new Object[]{apmConfigModel});
        } else {
            boolean res = false;
            // A versionCode of 0 turns the check off; otherwise only the exact version is
            // excluded, e.g. 500 excludes version 500 but not 501.
            if (apmConfigModel.versionCode != 0) {
                res = (VersionUtil.getCurrentVersion() == apmConfigModel.versionCode);
            }
            return res;
        }
    }

    private static boolean checkRc() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && ipChange instanceof IpChange) {
            return (Boolean) ipChange.ipc$dispatch("checkRc.()Z", new Object[0]);
        } else {
            return false;
        }
    }
}
