/*
 * Answers whether a feature is on from a cloud setting in the dt_feature_switch group, read either
 * as a plain on/off value or as a rollout to buckets of the current uid. getInstance builds the
 * single instance lazily, using double-checked locking on the volatile field. isFeatureOpen reads
 * CloudSettingMemCache and logs every lookup through RLog. For bucket rules it asks getUidBucket
 * for the last decimal digit of the uid.
 */
package com.alibaba.android.dingtalk.userbase.tools;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.rlog.RLog;

public class FeatureSwitchManager {
    private static transient IpChange $ipChange;
    private static volatile FeatureSwitchManager instance;

    private FeatureSwitchManager() {
    }

    /**
     * Returns uid % 10, so 0 to 9 for a positive uid (1234567 gives 7); a zero or negative uid is
     * traced and gives -1, which both bucket rules treat as closed.
     */
    private int getUidBucket() {
        if (AndroidInstantRuntime.support($ipChange, "39630")) {
            return ((Integer) $ipChange.ipc$dispatch("39630", new Object[]{this})).intValue();
        }
        long uid = DingtalkBase.getInstance().getBaseDDContext().getCurrentUid();
        if (uid > 0) {
            return (int) (uid % 10);
        }
        TraceUtils.trace("feature", null, "uid is invalid:" + uid);
        return -1;
    }

    public static FeatureSwitchManager getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "39530")) {
            return (FeatureSwitchManager) $ipChange.ipc$dispatch("39530", new Object[0]);
        }
        if (instance == null) {
            synchronized (FeatureSwitchManager.class) {
                if (instance == null) {
                    instance = new FeatureSwitchManager();
                }
            }
        }
        return instance;
    }

    public boolean isFeatureOpen(String key) {
        if (AndroidInstantRuntime.support($ipChange, "39555")) {
            return ((Boolean) $ipChange.ipc$dispatch("39555", new Object[]{this, key})).booleanValue();
        }
        // A key with no value counts as open.
        return isFeatureOpen(key, true);
    }

    public boolean isFeatureOpen(String key, boolean defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "39566")) {
            return ((Boolean) $ipChange.ipc$dispatch("39566", new Object[]{this, key, Boolean.valueOf(defaultValue)})).booleanValue();
        }
        String value = CloudSettingMemCache.getInstance().getValue("dt_feature_switch", key);
        RLog.d("feature", "feature_open", StringUtils.getAppendString("isFeatureOpen: key:", key, " value:", value, " default:", String.valueOf(defaultValue)));
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // The encoding is inverted: "1" closes the feature and "0" opens it.
        if ("1".equals(value)) {
            return false;
        }
        if ("0".equals(value)) {
            return true;
        }
        // Range rule "a-b" opens buckets a to b inclusive: "0-4" is open for uid 1234563 (bucket
        // 3) and closed for 1234567 (bucket 7). Anything other than two integer parts, such as
        // "1-2-3" or "1-2;5", gives false, not the default, because the dash is checked before the
        // semicolon.
        if (value.contains("-")) {
            String[] valueSplit = value.split("-");
            boolean check = false;
            if (valueSplit != null && valueSplit.length == 2 && ConvertVoUtil.isInteger(valueSplit[0]) && ConvertVoUtil.isInteger(valueSplit[1])) {
                int prefix = ConvertVoUtil.toInteger(valueSplit[0]);
                int suffix = ConvertVoUtil.toInteger(valueSplit[1]);
                int bucket = getUidBucket();
                if (!(bucket == -1 || prefix > bucket || suffix < bucket)) {
                    check = true;
                }
            }
            return check;
        } else if (!value.contains(";")) {
            return defaultValue;
        } else {
            boolean check2 = false;
            // List rule "a;b;c" opens the feature when any integer entry equals the bucket, so
            // "1;3;5" is open for bucket 3; a bucket of -1 closes it before the loop runs.
            String[] valueSplit2 = value.split(";");
            if (valueSplit2 != null && valueSplit2.length > 0) {
                int bucket2 = getUidBucket();
                if (bucket2 == -1) {
                    return false;
                }
                String bucketStr = String.valueOf(bucket2);
                for (String valueStr : valueSplit2) {
                    if (ConvertVoUtil.isInteger(valueStr) && bucketStr.equals(valueStr)) {
                        check2 = true;
                    }
                }
            }
            return check2;
        }
    }

    public void preload() {
        if (AndroidInstantRuntime.support($ipChange, "39590")) {
            $ipChange.ipc$dispatch("39590", new Object[]{this});
        }
    }
}
