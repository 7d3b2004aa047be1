/*
 * A lazily created singleton that turns an AlarmAction into an AlarmRecord and passes it to
 * AlarmReporter. The id and operation time always go into the extras, and exp_type is added only
 * when set. The AlarmType supplies the record's numeric type and reason text. One cached record
 * with module "focus" is refilled on every call rather than built anew.
 */
package com.alibaba.android.projection.manager;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.AlarmRecord;
import unnamed.AlarmReporter;

public class FocusAlarmManager {
    private final static String TAG = FocusAlarmManager.class.getSimpleName();

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile FocusAlarmManager instance;

    public enum AlarmType {

        /**
         * Type codes run from 4000 to 4002. reportAlarm forwards only types whose value is at
         * least 4000, which all three meet.
         */
        TYPE_PRJ_LOCAL_FAIL("Start local projection fail", 4000),
        TYPE_PRJ_REMOTE_FAIL("Start remote projection fail", 4001),
        TYPE_PRJ_DISCONNECT_FAIL("Disconnect local projection fail", 4002);

        private String reasonValue;
        private int typeValue;

        private AlarmType(String reason, int type) {
            this.reasonValue = reason;
            this.typeValue = type;
        }

        public final int value() {
            return this.typeValue;
        }

        public final String reason() { return this.reasonValue; }
    }

    public enum ExtraKey {
        KEY_ID("id"),
        KEY_TIME("oper_time"),
        KEY_TYPE("exp_type"),
        KEY_REASON("exp_reason"),
        KEY_UID("oper_uid"),
        KEY_CALLER("caller_id"),
        KEY_CONFERENCE("conference_id");

        private String keyValue;

        private ExtraKey(String key) {
            this.keyValue = key;
        }

        public final String value() {
            return this.keyValue;
        }
    }

    public static final class AlarmAction {
        public String alarmId; // {"id":""}
        public AlarmType alarmType; // reported as type and reason
        public long operTime; // {"oper_time":""}
        public String expType; // OPTIONAL {"exp_type":""}
    }

    private boolean enabled = true;

    /**
     * A single record reused for every report. Its module is fixed in the constructor, while type,
     * reason and extras are overwritten on each call.
     */
    private AlarmRecord alarmRecord; // cache alarm record

    private FocusAlarmManager() {
        this.alarmRecord = new AlarmRecord();
        this.alarmRecord.module = "focus";
    }

    public static final FocusAlarmManager getInstance() {
        if (null == instance) {
            synchronized (FocusAlarmManager.class) {
                if (null == instance) {
                    instance = new FocusAlarmManager();
                }
            }
        }
        return instance;
    }

    /**
     * For an action with TYPE_PRJ_REMOTE_FAIL, operTime 12345 and no expType, extras become id and
     * oper_time "12345", and the record goes out with type 4001 and reason "Start remote
     * projection fail". A null action or null alarmType reports nothing.
     */
    public final void reportAlarm(AlarmAction alarmAction) {
        if (enabled && null != alarmAction) {

            Map<String, String> extras = new HashMap<>();
            extras.put(FocusAlarmManager.ExtraKey.KEY_ID.value(), alarmAction.alarmId);
            extras.put(FocusAlarmManager.ExtraKey.KEY_TIME.value(), String.valueOf(alarmAction.operTime));
            if (!TextUtils.isEmpty(null)) {
                extras.put(FocusAlarmManager.ExtraKey.KEY_UID.value(), null);
            }
            if (!TextUtils.isEmpty(alarmAction.expType)) {
                extras.put(FocusAlarmManager.ExtraKey.KEY_TYPE.value(), alarmAction.expType);
            }
            if (!TextUtils.isEmpty(null)) {
                extras.put(FocusAlarmManager.ExtraKey.KEY_REASON.value(), null);
            }

            AlarmType alarmType = alarmAction.alarmType;

            if (enabled && null != alarmType && alarmType.value() >= AlarmType.TYPE_PRJ_LOCAL_FAIL.value()
                    && null != extras && extras.size() > 0 && null != this.alarmRecord) {
                this.alarmRecord.type = alarmType.value();
                this.alarmRecord.reason = alarmType.reason();
                if (null == this.alarmRecord.extras) {
                    this.alarmRecord.extras = new HashMap<String, String>();
                } else {
                    // Clearing first keeps keys from an earlier report, such as exp_type, out of
                    // this one.
                    this.alarmRecord.extras.clear();
                }
                this.alarmRecord.extras.putAll(extras);
                AlarmReporter.getInstance().report(this.alarmRecord);
            }
        }
    }
}
