/*
 * Maps event repeat choices between three forms: a plain integer code, this enum with its label
 * resource, and the CycleRemindRuleObject rule kept on an event. fromValue reads the integer code,
 * genRepeatRemindInfo turns a choice into a rule, and convertToFrequency reads a rule back. For
 * example, EVERY_TWO_WEEK becomes interval 2 with the WEEKLY tips string and comes back as
 * EVERY_TWO_WEEK. UNKNOWN stands for a rule that matches none of the fixed choices.
 */
package com.alibaba.android.calendar.base.interfaces;

import com.alibaba.android.ding.base.objects.CycleRemindRuleObject;
import com.alibaba.android.ding.base.objects.RepeatFrequencyEnum;

import unnamed.R;

public enum RepeatFrequency {
    /**
     * Each choice holds only its label resource. The integer codes read by fromValue live in that
     * method's switch, and no method here maps a choice back to its code.
     */
    NO_REPEAT(R.string.dt_calendar_event_repeat_none),
    EVERY_DAY(R.string.dt_calendar_event_repeat_every_day),
    EVERY_WEEK(R.string.dt_calendar_event_repeat_every_week),
    EVERY_TWO_WEEK(R.string.dt_calendar_event_repeat_every_two_week),
    EVERY_MONTH(R.string.dt_calendar_event_repeat_every_month),
    EVERY_YEAR(R.string.dt_calendar_event_repeat_every_year),
    UNKNOWN(R.string.ding_abstract_unknown_message);

    private int textResId;

    RepeatFrequency(int descId) {
        this.textResId = descId;
    }

    public final int getTextResId() {
        return textResId;
    }

    /**
     * Codes 1 to 5 select the repeating choices. 0 and every other code, negative ones included,
     * give NO_REPEAT, so this method never returns UNKNOWN.
     */
    public static RepeatFrequency fromValue(int value) {
        RepeatFrequency repeatFrequency;
        switch (value) {
            case 1: {
                repeatFrequency = EVERY_DAY;
                break;
            }
            case 2: {
                repeatFrequency = EVERY_WEEK;
                break;
            }
            case 3: {
                repeatFrequency = EVERY_TWO_WEEK;
                break;
            }
            case 4: {
                repeatFrequency = EVERY_MONTH;
                break;
            }
            case 5: {
                repeatFrequency = EVERY_YEAR;
                break;
            }
            default:
                    repeatFrequency = NO_REPEAT;
                    break;
        }
        return repeatFrequency;
    }

    /**
     * RepeatFrequency转换为CycleRemindRuleObject
     * @param lastRepeatRemindObject Event历史CycleRemindRuleObject
     * @return daily、weekly、monthly、yearly类型的提醒规则；none对应为null，unknown时原样返回历史规则
     */
    public static CycleRemindRuleObject genRepeatRemindInfo(RepeatFrequency repeatFrequency, CycleRemindRuleObject lastRepeatRemindObject) {
        // A null choice yields null, the same result as NO_REPEAT.
        if (repeatFrequency == null) {
            return null;
        } else {
            if (repeatFrequency == UNKNOWN) {
                //客户端不识别的规则，保留原有的重复规则
                return lastRepeatRemindObject;
            } else {
                // Every built rule is open-ended, with no until date and no count; only interval
                // and freq differ between choices.
                CycleRemindRuleObject cycleRemindRuleObject = new CycleRemindRuleObject();
                cycleRemindRuleObject.hasUntil = false;
                cycleRemindRuleObject.hasCount = false;
                if (repeatFrequency == EVERY_DAY) {
                    cycleRemindRuleObject.interval = 1;
                    cycleRemindRuleObject.freq = RepeatFrequencyEnum.DAILY.getTipsString();
                } else if (repeatFrequency == EVERY_WEEK) {
                    cycleRemindRuleObject.interval = 1;
                    cycleRemindRuleObject.freq = RepeatFrequencyEnum.WEEKLY.getTipsString();
                } else if (repeatFrequency == EVERY_TWO_WEEK) {
                    cycleRemindRuleObject.interval = 2;
                    cycleRemindRuleObject.freq = RepeatFrequencyEnum.WEEKLY.getTipsString();
                } else if (repeatFrequency == EVERY_MONTH) {
                    cycleRemindRuleObject.interval = 1;
                    cycleRemindRuleObject.freq = RepeatFrequencyEnum.MONTHLY.getTipsString();
                } else if (repeatFrequency == EVERY_YEAR) {
                    cycleRemindRuleObject.interval = 1;
                    cycleRemindRuleObject.freq = RepeatFrequencyEnum.YEARLY.getTipsString();
                } else {
                    //non_repeat
                    cycleRemindRuleObject = null;
                }
                return cycleRemindRuleObject;
            }
        }
    }

    //重复提醒，转换成对应的RepeatFrequency
    public static RepeatFrequency convertToFrequency(CycleRemindRuleObject cycleRemindRuleObject) {
        if (cycleRemindRuleObject == null) {
            return NO_REPEAT;
        } else {
            //只有"每两周" 是interval=2
            if (cycleRemindRuleObject.interval == 1) {
                if (RepeatFrequencyEnum.DAILY.getTipsString().equals(cycleRemindRuleObject.freq)) {
                    return EVERY_DAY;
                } else if (RepeatFrequencyEnum.WEEKLY.getTipsString().equals(cycleRemindRuleObject.freq)) {
                    return EVERY_WEEK;
                } else if (RepeatFrequencyEnum.MONTHLY.getTipsString().equals(cycleRemindRuleObject.freq)) {
                    return EVERY_MONTH;
                } else if (RepeatFrequencyEnum.YEARLY.getTipsString().equals(cycleRemindRuleObject.freq)) {
                    return EVERY_YEAR;
                }
            } else if (cycleRemindRuleObject.interval == 2) {
                if (RepeatFrequencyEnum.WEEKLY.getTipsString().equals(cycleRemindRuleObject.freq)) {
                    return EVERY_TWO_WEEK;
                }
            }

            // Reached when the interval is neither 1 nor 2, when freq is null or matches no tips
            // string, and for daily, monthly or yearly rules with interval 2; for example,
            // interval 2 with the DAILY string gives UNKNOWN.
            return UNKNOWN;
        }
    }
}
