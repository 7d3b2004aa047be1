/*
 * Base class for the four step-anomaly rules. Each subclass names itself through getRuleName and
 * decides in ruleHit whether its pattern matches the DetectorData snapshots it is given. Whether a
 * rule is switched on comes from a ConfigCenter key, found through a static map from rule name to
 * key that every constructor fills. The protected time helpers turn configurable hour counts into
 * millisecond timestamps measured from TimeHelper.getZeroTimeOfToday().
 */
package com.alibaba.health.pedometer.core.detector.rule;

import android.text.TextUtils;

import com.alibaba.health.pedometer.core.detector.DetectorData;
import com.alibaba.health.pedometer.core.proxy.ConfigCenter;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.util.TimeHelper;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.HashMap;
import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public abstract class AbstractDetectRule {
    /**
     * Default hour count for getBetweenInterval, used when its config value is absent or empty.
     */
    protected static final long BETWEEN_INTERVAL = 5;

    /**
     * Default hour offsets that getTodayTime_10 and getTodayTime_18 add to the zero time of today.
     */
    protected static final long TODAY_TIME_10 = 10;
    protected static final long TODAY_TIME_18 = 18;

    /**
     * Default hour count that getYesterdayThresholdTime subtracts from the zero time of today.
     */
    protected static final long YESTERDAY_THRESHOLD_TIME = 4;

    /**
     * Index order matters: DetectRule1 to DetectRule4 return entries 0 to 3 as their names, and
     * the constructor pairs each entry with the STEP_DETECT_RULE key of the same number.
     */
    protected static final String[] RULE_NAMES = new String[]{"rule_1", "rule_2", "rule_3", "rule_4"};
    public static final String STEP_DETECT_RULE1 = "step_detect_rule1";
    public static final String STEP_DETECT_RULE2 = "step_detect_rule2";
    public static final String STEP_DETECT_RULE3 = "step_detect_rule3";
    public static final String STEP_DETECT_RULE4 = "step_detect_rule4";

    public static final String STEP_BETWEEN_INTERVAL = "step_between_interval_detect";

    public static final String STEP_TODAY_10 = "step_today_detect_10";
    public static final String STEP_TODAY_18 = "step_today_detect_18";

    public static final String STEP_YESTERDAY_THRESHOLD = "step_yesterday_detect_time";

    /**
     * Static and shared by all instances. Each constructor puts the same four pairs again, so the
     * map always ends up with exactly four entries.
     */
    private static final Map<String, String> ruleConfigKeys = new HashMap<String, String>();

    public AbstractDetectRule() {
        ruleConfigKeys.put(RULE_NAMES[0], STEP_DETECT_RULE1);
        ruleConfigKeys.put(RULE_NAMES[1], STEP_DETECT_RULE2);
        ruleConfigKeys.put(RULE_NAMES[2], STEP_DETECT_RULE3);
        ruleConfigKeys.put(RULE_NAMES[3], STEP_DETECT_RULE4);

    }

    public abstract String getRuleName();

    public abstract boolean ruleHit(DetectorData curDetectorData, DetectorData historyOverOneHour,
                                    DetectorData historyOverFiveHour);

    /**
     * Only the exact string "true" enables a rule. A missing ConfigCenter, a missing value
     * (default null) or any other text such as "TRUE" disables it.
     */
    private boolean isConfigEnabled() {
        ConfigCenter configService = HealthProxy.get(ConfigCenter.class);
        if (configService == null)
            return false;
        return "true".equals(configService.getConfigWithCache(ruleConfigKeys.get(getRuleName()), null));
    }

    public boolean enabled() {
        return isConfigEnabled();
    }

    /**
     * Reads an hour count from config (default 5) and returns the zero time of today minus that
     * many hours in milliseconds, which is 18,000,000 ms earlier with the default. A non-numeric
     * value makes Integer.valueOf throw NumberFormatException, which none of these helpers catch.
     */
    protected long getBetweenInterval() {
        ConfigCenter configService = HealthProxy.get(ConfigCenter.class);

        long intervalTime = BETWEEN_INTERVAL;
        if(configService != null){
            String config = configService.getConfigWithCache(STEP_BETWEEN_INTERVAL, "");
            if(!TextUtils.isEmpty(config)){
                intervalTime = Integer.valueOf(config) ;
            }
        }

        return TimeHelper.getZeroTimeOfToday() - intervalTime * 3600000L;
    }

    /**
     * Same pattern, but the hours are added: the default 10 gives zero time plus 36,000,000 ms.
     */
    protected long getTodayTime_10(){
        ConfigCenter configService = HealthProxy.get(ConfigCenter.class);

        long intervalTime = TODAY_TIME_10;
        if(configService != null){
            String config = configService.getConfigWithCache(STEP_TODAY_10, "");
            if(!TextUtils.isEmpty(config)){
                intervalTime = Integer.valueOf(config) ;
            }
        }

        return TimeHelper.getZeroTimeOfToday()  + intervalTime * 3600000L;
    }

    /**
     * The default 18 gives zero time plus 64,800,000 ms. DetectRule3 uses this value as a cutoff
     * for entry times.
     */
    protected long getTodayTime_18(){
        ConfigCenter configService = HealthProxy.get(ConfigCenter.class);

        long intervalTime = TODAY_TIME_18;
        if(configService != null){
            String config = configService.getConfigWithCache(STEP_TODAY_18, "");
            if(!TextUtils.isEmpty(config)){
                intervalTime = Integer.valueOf(config) ;
            }
        }

        return TimeHelper.getZeroTimeOfToday()  + intervalTime * 3600000L;
    }

    /**
     * The default 4 gives zero time minus 14,400,000 ms.
     */
    protected long getYesterdayThresholdTime(){
        ConfigCenter configService = HealthProxy.get(ConfigCenter.class);

        long intervalTime = YESTERDAY_THRESHOLD_TIME;
        if(configService != null){
            String config = configService.getConfigWithCache(STEP_YESTERDAY_THRESHOLD, "");
            if(!TextUtils.isEmpty(config)){
                intervalTime = Integer.valueOf(config) ;
            }
        }

        return TimeHelper.getZeroTimeOfToday() - intervalTime * 3600000L;
    }
}
