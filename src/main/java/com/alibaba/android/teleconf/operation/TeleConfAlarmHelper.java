/*
 * Reports teleconference, VoIP and video-conference failures as WKAlarm events to
 * AnalyticsService. Callers fill an AlarmAction or AlarmVideoAction and pass it to alarm(), which
 * flattens its fields into a string map keyed by ExtraKey values. alarm() then hands the map to
 * alarmDirect(), which copies the type code, description and map into one shared WKAlarm and sends
 * it. Reporting stays off until setAlarmFlag(true) is called on the singleton; while it is off,
 * both entry points return without doing anything.
 */
package com.alibaba.android.teleconf.operation;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.wukong.analytics.AnalyticsService;
import com.alibaba.wukong.analytics.WKAlarm;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

public class TeleConfAlarmHelper {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Volatile so that the double-checked locking in instance() publishes a fully built helper.
     */
    private static volatile TeleConfAlarmHelper singleton;
    /**
     * Defaults to false, so nothing is reported until setAlarmFlag(true) is called.
     */
    private boolean alarmFlag;
    /**
     * One WKAlarm is reused for every report, and alarmDirect overwrites its fields each time,
     * which is why that method is synchronized.
     */
    private WKAlarm wkAlarm = new WKAlarm();

    /**
     * Wire names of the keys placed in the alarm's extra map.
     */
    public enum ExtraKey {
        KEY_ID("id"),
        KEY_TIME("oper_time"),
        KEY_TYPE("exp_type"),
        KEY_REASON("exp_reason"),
        KEY_UID("oper_uid"),
        KEY_CALLER("caller_id"),
        KEY_CONFERENCE("conference_id");

        private String keyValue;

        private ExtraKey(String keyValue2) {
            this.keyValue = keyValue2;
        }

        public String value() {
            return this.keyValue;
        }
    }

    /**
     * Each type pairs a Chinese description, sent as the alarm desc, with an integer code sent as
     * the alarm subtype; the codes start at 1200.
     */
    public enum AlarmType {
        TYPE_FREE_CALL_TIMEOUT("单人通话回拨超时", 1200),
        TYPE_FREE_CALL_FAIL("单人通话发起失败", 1201),
        TYPE_SUPPORT_CALL_FAIL("中间页面权限校验获取失败", 1210),
        TYPE_CONF_CALL_TIMEOUT("电话会议主叫回拨超时", 1221),
        TYPE_CONF_CALL_MEMADD_FAIL("电话会议主叫加人失败", 1222),
        TYPE_CONF_CALL_FAIL("电话会议发起失败", 1223),
        TYPE_CONF_CALL_RECALL_FAIL("电话会议主叫面板重拨用户失败", 1224),
        TYPE_CONF_CALL_HOMEPAGE_FAIL("电话会议主叫面板唤起失败", 1225),
        TYPE_CONF_CALL_MINUTES_FAIL("电话会议面板使用会议纪要失败", 1226),
        TYPE_CONF_CALL_MUTEALL_FAIL("电话会议面板使用一键静音失败", 1227),
        TYPE_CONF_CALL_MEMDEL_FAIL("电话会议面板剔除用户失败", 1228),
        TYPE_VOIP_REG_FAIL("VoIP注册失败", 1250),
        TYPE_VOIP_EXCEPTION("VoIP异常", 1251),
        TYPE_VOIP_CONNECT_TIMEOUT("VoIP接听超时", 1252),
        TYPE_VIDEO_CREATE_FAIL("视频会议创建失败", 1270),
        TYPE_VIDEO_JOIN_FAIL("视频会议成员入户失败", 1271),
        TYPE_VIDEO_SELF_FRAME_TIMEOUT("视频会议接收自己视频流首帧超时", 1272),
        TYPE_VIDEO_OTHER_FRAME_TIMEOUT("视频会议成员接收视频流首帧超时", 1273),
        TYPE_VIDEO_SHARE_FRAME_TIMEOUT("视频会议屏幕共享视频流首帧超时", 1274),
        TYPE_VIDEO_NO_FRAME_RECV("视频会议成员一直没有视频流接收", 1275);
        
        private String reasonValue;
        private int typeValue;

        private AlarmType(String reasonValue2, int typeValue2) {
            this.reasonValue = reasonValue2;
            this.typeValue = typeValue2;
        }

        public String reason() {
            return this.reasonValue;
        }

        public int value() {
            return this.typeValue;
        }
    }

    /**
     * Plain data holder for one report; alarm() always copies id and actionTime, and copies the
     * three string fields only when they are non-empty.
     */
    public static class AlarmAction {
        public String actionReason;
        public long actionTime;
        public String actionType;
        public String actionUsrIds;
        public AlarmType alarmType;
        public String id;
    }

    /**
     * Adds caller and conference ids; in alarm(), a positive timeoutId replaces actionUsrIds under
     * the oper_uid key.
     */
    public static class AlarmVideoAction extends AlarmAction {
        private static transient /* synthetic */ IpChange $ipChange;
        public long callerId;
        public String conferenceId;
        public long timeoutId;

        @Override // com.alibaba.android.teleconf.operation.TeleConfAlarmHelper.AlarmAction
        public String toString() {
            IpChange ipChange = $ipChange;
            // A null alarmType prints as 0.
            return AndroidInstantRuntime.support(ipChange, "55934") ? (String) ipChange.ipc$dispatch("55934", new Object[]{this}) : StringUtils.getAppendString("alarmAction <==> ", " id :", this.id, " alarmType :", String.valueOf(this.alarmType != null ? this.alarmType.value() : 0), " actUid:", this.actionUsrIds, " actTime :", String.valueOf(this.actionTime), " actType :", this.actionType, " actReason :", this.actionReason, " callerId :", String.valueOf(this.callerId), " confId :", this.conferenceId, "timeoutId :", String.valueOf(this.timeoutId));
        }
    }

    private TeleConfAlarmHelper() {
        this.wkAlarm.moduleName = "tele_conf";
    }

    public static TeleConfAlarmHelper instance() {
        IpChange ipChange = $ipChange;
        // When the runtime reports support for this id, the call is forwarded through ipChange and
        // the body is skipped; the same guard opens every method here.
        if (AndroidInstantRuntime.support(ipChange, "55997")) {
            return (TeleConfAlarmHelper) ipChange.ipc$dispatch("55997", new Object[0]);
        }
        // Double-checked lazy creation: the unsynchronized check skips the lock once the singleton
        // exists, and the inner check stops two threads from both constructing it.
        if (singleton == null) {
            synchronized (TeleConfAlarmHelper.class) {
                if (singleton == null) {
                    singleton = new TeleConfAlarmHelper();
                }
            }
        }
        return singleton;
    }

    public void alarm(AlarmAction alarmAction) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55970")) {
            ipChange.ipc$dispatch("55970", new Object[]{this, alarmAction});
            return;
        }
        // A null alarmType still gets through here; the map is built, but alarmDirect then drops
        // it.
        if (!this.alarmFlag || alarmAction == null) {
            return;
        }
        Map<String, String> extra = new HashMap<>();
        // id may be null here, since HashMap accepts null values. The map always holds at least
        // these two entries, so alarmDirect's non-empty check passes on this path.
        extra.put(ExtraKey.KEY_ID.value(), alarmAction.id);
        extra.put(ExtraKey.KEY_TIME.value(), String.valueOf(alarmAction.actionTime));
        if (!TextUtils.isEmpty(alarmAction.actionUsrIds)) {
            extra.put(ExtraKey.KEY_UID.value(), alarmAction.actionUsrIds);
        }
        if (!TextUtils.isEmpty(alarmAction.actionType)) {
            extra.put(ExtraKey.KEY_TYPE.value(), alarmAction.actionType);
        }
        if (!TextUtils.isEmpty(alarmAction.actionReason)) {
            extra.put(ExtraKey.KEY_REASON.value(), alarmAction.actionReason);
        }
        if (alarmAction instanceof AlarmVideoAction) {
            AlarmVideoAction videoAction = (AlarmVideoAction) alarmAction;
            extra.put(ExtraKey.KEY_CALLER.value(), String.valueOf(videoAction.callerId));
            extra.put(ExtraKey.KEY_CONFERENCE.value(), videoAction.conferenceId);
            if (videoAction.timeoutId > 0) {
                // Overwrites any oper_uid set from actionUsrIds above; for example, timeoutId 42
                // sends "42" whatever actionUsrIds holds.
                extra.put(ExtraKey.KEY_UID.value(), String.valueOf(videoAction.timeoutId));
            }
        }
        instance().alarmDirect(alarmAction.alarmType, extra);
    }

    /**
     * Sends a prebuilt map directly and needs reporting enabled, a non-null type and a non-empty
     * map, otherwise it returns silently. Every declared AlarmType code is at least 1200, so the
     * lower-bound check rejects none of them.
     */
    public synchronized void alarmDirect(AlarmType alarmType, Map<String, String> extra) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55979")) {
            ipChange.ipc$dispatch("55979", new Object[]{this, alarmType, extra});
            return;
        }
        if (!this.alarmFlag) {
            return;
        }
        if (alarmType != null && alarmType.value() >= AlarmType.TYPE_FREE_CALL_TIMEOUT.value() && extra != null && extra.size() > 0) {
            WKAlarm wKAlarm = this.wkAlarm;
            if (wKAlarm != null) {
                wKAlarm.subtype = alarmType.value();
                this.wkAlarm.desc = alarmType.reason();
                // The previous report's entries are cleared so that keys from an earlier alarm
                // never carry into this one.
                if (this.wkAlarm.extra == null) {
                    WKAlarm wKAlarm2 = this.wkAlarm;
                    wKAlarm2.extra = new HashMap<>();
                } else {
                    this.wkAlarm.extra.clear();
                }
                this.wkAlarm.extra.putAll(extra);
                AnalyticsService.getInstance().alarmDirect(this.wkAlarm);
            }
        }
    }

    /**
     * Shallow copy of the base fields into a new plain AlarmAction; for an AlarmVideoAction
     * source, callerId, conferenceId and timeoutId are not carried over. Returns null for a null
     * source.
     */
    public AlarmAction copyTo(AlarmAction source) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "55990")) {
            return (AlarmAction) ipChange.ipc$dispatch("55990", new Object[]{this, source});
        } else if (source == null) {
            return null;
        } else {
            AlarmAction target = new AlarmAction();
            target.alarmType = source.alarmType;
            target.id = source.id;
            target.actionTime = source.actionTime;
            target.actionType = source.actionType;
            target.actionReason = source.actionReason;
            target.actionUsrIds = source.actionUsrIds;
            return target;
        }
    }

    /**
     * Turns reporting on or off for both alarm() and alarmDirect().
     */
    public void setAlarmFlag(boolean flag) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56003")) {
            ipChange.ipc$dispatch("56003", new Object[]{this, new Boolean(flag)});
            return;
        }
        this.alarmFlag = flag;
    }
}
