/*
 * Default AnalyticsServiceListener. Alarms in any form end as an AlarmModel handed to
 * validateAlarm. The String/int/Map alarm wraps its values in a WKAlarm and reuses alarm(WKAlarm),
 * while the String/int/Map alarmDirect builds the AlarmModel itself. The WKAlarm forms convert
 * with convertToModel; alarmForAll passes asOfficialClient true and the others pass false.
 * Usage-statistics consent is stored per logged-in user in preferences, and VIP status is read
 * from a cloud setting.
 */
package com.alibaba.wukong.analytics;

import android.util.Log;

import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.idl.log.models.AlarmModel;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingServiceImpl;
import com.alibaba.wukong.utils.PrefsTools;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

public class AnalyticsServiceImpl implements AnalyticsServiceListener {
    /**
     * Prefix of the preference key; the current open id is appended, giving each user a separate
     * flag. A null open id would be appended as the text "null".
     */
    public static final String ALLOW_USAGE_STATISTICS = "ALLOW_USAGE_STATISTICS";

    public static AnalyticsServiceImpl sInstance;

    private static transient IpChange $ipChange;

    /**
     * A null model only logs PARAMETER_ERR under the WKLog tag and returns.
     */
    private void validateAlarm(final AlarmModel alarm,
                               final boolean asOfficialClient) {
        if (AndroidInstantRuntime.support($ipChange, "396")) {
            $ipChange.ipc$dispatch("396", new Object[]{this, alarm, new Boolean(asOfficialClient)});
            return;
        }

        if (alarm == null) {
            Log.w("WKLog", "PARAMETER_ERR");
            return;
        }
        AuthService.getInstance().isLogin();
    }

    /**
     * Creates the instance on first call; the method is synchronized so concurrent first calls
     * don't construct two instances.
     */
    public static synchronized AnalyticsServiceImpl getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "620")) {
            return (AnalyticsServiceImpl) $ipChange.ipc$dispatch("620", new Object[0]);
        }
        if (sInstance == null) {
            sInstance = new AnalyticsServiceImpl();
        }

        return sInstance;
    }


    /**
     * Maps alarmType to subtype and reason to extra on a WKAlarm, then goes through
     * alarm(WKAlarm), so conversion and validation follow one path.
     */
    @Deprecated
    @Override
    public void alarm(String moduleName, int alarmType, Map<String, String> reason) {
        if (AndroidInstantRuntime.support($ipChange, "23")) {
            $ipChange.ipc$dispatch("23", new Object[]{this, moduleName, new Integer(alarmType), reason});
            return;
        }
        WKAlarm alarm = new WKAlarm();
        alarm.moduleName = moduleName;
        alarm.subtype = alarmType;
        alarm.extra = reason;
        this.alarm(alarm);
    }

    /**
     * Builds the AlarmModel directly, with reason kept as reason, and validates it with
     * asOfficialClient false.
     */
    @Deprecated
    @Override
    public void alarmDirect(String moduleName, int alarmType, Map<String, String> reason) {
        if (AndroidInstantRuntime.support($ipChange, "229")) {
            $ipChange.ipc$dispatch("229", new Object[]{this, moduleName, new Integer(alarmType), reason});
            return;
        }
        AlarmModel alarm = new AlarmModel();
        alarm.moduleName = moduleName;
        alarm.subtype = alarmType;
        alarm.reason = reason;
        this.validateAlarm(alarm, false);
    }

    @Override
    public void alarmForAll(WKAlarm alarm) {
        if (AndroidInstantRuntime.support($ipChange, "328")) {
            $ipChange.ipc$dispatch("328", new Object[]{this, alarm});
            return;
        }
        // A null alarm is dropped here, before convertToModel would be called on it.
        if (alarm == null) {
            return;
        }
        this.validateAlarm(alarm.convertToModel(), true);
    }

    /**
     * Whether current user's statistics is allowed; true by default.
     */
    @Override
    public boolean allowUsageStatistics() {
        if (AndroidInstantRuntime.support($ipChange, "539")) {
            return ((Boolean) $ipChange.ipc$dispatch("539", new Object[]{this})).booleanValue();
        }
        // With no stored value for this user's key, the default true is returned, so statistics
        // are allowed until turned off.
        String key = ALLOW_USAGE_STATISTICS + AuthService.getInstance().getOpenId();
        return PrefsTools.getInstance().getBoolean(key, true);
    }

    @Override
    public boolean isVIPUser() {
        if (AndroidInstantRuntime.support($ipChange, "656")) {
            return ((Boolean) $ipChange.ipc$dispatch("656", new Object[]{this})).booleanValue();
        }
        // A missing setting means not VIP. Otherwise the value goes through Utils.toInt, and only
        // a result above zero counts as VIP.
        CloudSetting vipUser = CloudSettingServiceImpl.getInstance().getSetting(CloudSetting.SettingKeys.VIP_USER.getModule(), CloudSetting.SettingKeys.VIP_USER.getKey());
        if (vipUser == null) {
            return false;
        }

        return Utils.toInt(vipUser.getValue()) > 0;
    }

    @Override
    public void setAllowUsageStatistics(boolean allow) {
        if (AndroidInstantRuntime.support($ipChange, "712")) {
            $ipChange.ipc$dispatch("712", new Object[]{this, new Boolean(allow)});
            return;
        }
        // Writes under the same per-user key that allowUsageStatistics reads, so the flag set for
        // one open id leaves other users' flags untouched.
        String key = ALLOW_USAGE_STATISTICS + AuthService.getInstance().getOpenId();
        PrefsTools.getInstance().setBoolean(key, allow);
    }

    @Override
    public void alarm(WKAlarm alarm) {
        if (AndroidInstantRuntime.support($ipChange, "107")) {
            $ipChange.ipc$dispatch("107", new Object[]{this, alarm});
            return;
        }
        if (alarm == null) {
            return;
        }
        this.validateAlarm(alarm.convertToModel(), false);
    }

    /**
     * Delegates to alarm(WKAlarm): null is ignored there, and a non-null alarm is validated with
     * asOfficialClient false.
     */
    @Override
    @Deprecated
    public void alarmDirect(WKAlarm alarm) {
        if (AndroidInstantRuntime.support($ipChange, "299")) {
            $ipChange.ipc$dispatch("299", new Object[]{this, alarm});
            return;
        }
        this.alarm(alarm);
    }
}
