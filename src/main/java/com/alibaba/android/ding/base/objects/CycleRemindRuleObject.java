/*
 * Holds a repeat-reminder rule (frequency, interval, an optional count and end time, and an alarm
 * type) and converts it to and from two model types. The IDL conversions keep count and until
 * optional through the hasCount and hasUntil flags. The RecurRuleModel conversions copy count and
 * until without checking and leave out alarmType and both flags. Equality and hashing cover all
 * seven fields.
 */
package com.alibaba.android.ding.base.objects;

import com.alibaba.android.ding.base.objects.idl.RecurRuleModel;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import unnamed.RecurRuleIdlModel;
import unnamed.ValueUtils;

public class CycleRemindRuleObject implements Serializable {
    private static final long serialVersionUID = 6703590697149484140L;

    @JSONField(name = "freq")
	public String freq;

    @JSONField(name = "interval")
    public int interval;

    @JSONField(name = "count")
    public int count;

    @JSONField(name = "hasCount")
    public boolean hasCount;

    @JSONField(name = "until")
    public long until;

    @JSONField(name = "hasUntil")
    public boolean hasUntil;

    @JSONField(name = "alarmType")
    public int alarmType;

    public RecurRuleIdlModel toIdlModel() {
        RecurRuleIdlModel model = new RecurRuleIdlModel();

        model.freq = freq;
        model.interval = interval;

        // A model gets a count only when the rule's flag is set; otherwise the model's count field
        // is left untouched.
        if (hasCount) model.count = count;

        if (hasUntil) model.until = until;

        model.alarmType = alarmType;

        return model;
    }

    public static CycleRemindRuleObject fromIdlModel(RecurRuleIdlModel model) {
        if (null == model) return null;

        CycleRemindRuleObject object = new CycleRemindRuleObject();

        object.freq = model.freq;
        object.interval = ValueUtils.valueOrDefault(model.interval, 0);

        // A present count sets hasCount even when it is 0, so a rule read back from this model
        // sends its count again through toIdlModel.
        if (null != model.count) {
            object.hasCount = true;
            object.count = ValueUtils.valueOrDefault(model.count, 0);
        }

        if (null != model.until) {
            object.hasUntil = true;
            object.until = ValueUtils.valueOrDefault(model.until, 0L);
        }

        object.alarmType = ValueUtils.valueOrDefault(model.alarmType, 0);

        return object;
    }

    public RecurRuleModel toRecurRuleModel() {
        RecurRuleModel recurRuleModel = new RecurRuleModel();

        recurRuleModel.freq = freq;
        recurRuleModel.interval = interval;
        // Count and until are copied whether or not their flags are set, so a rule without a count
        // sends its field value, which is 0 unless something set it.
        recurRuleModel.count = count;
        recurRuleModel.until = until;

        return recurRuleModel;
    }

    public static CycleRemindRuleObject fromRecurRuleModel(RecurRuleModel model) {
        if (null == model) return null;

        // The flags stay false and alarmType stays 0 here, so passing the result to toIdlModel
        // drops count and until.
        CycleRemindRuleObject cycleRemindRuleObject = new CycleRemindRuleObject();

        cycleRemindRuleObject.freq = model.freq;
        cycleRemindRuleObject.interval = ValueUtils.valueOrDefault(model.interval, 0);
        cycleRemindRuleObject.count = ValueUtils.valueOrDefault(model.count, 0);
        cycleRemindRuleObject.until = ValueUtils.valueOrDefault(model.until, 0L);

        return cycleRemindRuleObject;
    }

	@Override
	public boolean equals(Object o) {
	    if (this == o) return true;
	    if (!(o instanceof CycleRemindRuleObject)) return false;

	    CycleRemindRuleObject that = (CycleRemindRuleObject) o;

	    if (interval != that.interval) return false;
	    if (count != that.count) return false;
	    if (hasCount != that.hasCount) return false;
	    if (until != that.until) return false;
	    if (hasUntil != that.hasUntil) return false;
	    if (alarmType != that.alarmType) return false;
	    return freq != null ? freq.equals(that.freq) : that.freq == null;
	}

	@Override
	public int hashCode() {
	    int result = freq != null ? freq.hashCode() : 0;
	    result = 31 * result + interval;
	    result = 31 * result + count;
	    result = 31 * result + (hasCount ? 1 : 0);
	    // Folds the long into an int by XORing its two halves: until = 2^32 gives 1 ^ 0 = 1.
	    result = 31 * result + (int) (until ^ (until >>> 32));
	    result = 31 * result + (hasUntil ? 1 : 0);
	    result = 31 * result + alarmType;
	    return result;
	}
}
