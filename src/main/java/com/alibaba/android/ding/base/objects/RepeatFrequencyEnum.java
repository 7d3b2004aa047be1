package com.alibaba.android.ding.base.objects;

/**
 * Frequencies of a repeating ding or schedule, with the FREQ text of an RFC 5545 recurrence rule
 * that {@link CycleRemindRuleObject#freq} carries to the server.
 */
public enum RepeatFrequencyEnum {
    DAILY("DAILY"),
    WEEKLY("WEEKLY"),
    MONTHLY("MONTHLY"),
    YEARLY("YEARLY");

    private final String tipsString;

    RepeatFrequencyEnum(String tipsString) {
        this.tipsString = tipsString;
    }

    public final String getTipsString() {
        return tipsString;
    }

    /** The frequency whose FREQ text is {@code value} (case ignored), or null. */
    public static RepeatFrequencyEnum fromTipsString(String value) {
        if (value != null) {
            for (RepeatFrequencyEnum e : values()) {
                if (e.tipsString.equalsIgnoreCase(value)) {
                    return e;
                }
            }
        }
        return null;
    }
}
