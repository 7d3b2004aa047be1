/*
 * Parses a repeat rule into four public fields: parse resets them, then reads each
 * semicolon-separated NAME=value pair, mapping FREQ through freqOf and keeping UNTIL as raw text;
 * unknown names are ignored.
 */
package com.alibaba.android.calendar.data.protocol;

/**
 * A repeat rule (RFC 5545 RRULE text, e.g. "FREQ=WEEKLY;INTERVAL=2;COUNT=10"): its frequency,
 * interval, count and end.
 */
public class EventRecurrence {

    public static final int NONE = 0;
    public static final int DAILY = 4;
    public static final int WEEKLY = 5;
    public static final int MONTHLY = 6;
    public static final int YEARLY = 7;

    /** One of {@link #NONE}, {@link #DAILY}, {@link #WEEKLY}, {@link #MONTHLY}, {@link #YEARLY}. */
    public int freq = NONE;
    public int interval = 1;
    public int count;
    public String until;

    /** Reads the rule; an unknown frequency or a bad number is an IllegalArgumentException. */
    public void parse(String recur) {
        // Resetting first means a reused object keeps nothing from an earlier rule, and a null
        // rule leaves NONE, interval 1, count 0 and no end.
        freq = NONE;
        interval = 1;
        count = 0;
        until = null;
        if (recur == null) {
            return;
        }
        // Only an upper-case "RRULE:" prefix is stripped; names after it are matched in any case.
        String rule = recur.startsWith("RRULE:") ? recur.substring(6) : recur;
        for (String part : rule.split(";")) {
            int eq = part.indexOf('=');
            // Parts without '=' or with an empty name, such as "=5", are skipped.
            if (eq <= 0) {
                continue;
            }
            String name = part.substring(0, eq).trim().toUpperCase();
            String value = part.substring(eq + 1).trim();
            if ("FREQ".equals(name)) {
                freq = freqOf(value);
            } else if ("INTERVAL".equals(name)) {
                // Integer.parseInt throws NumberFormatException, an IllegalArgumentException, for
                // a non-number; "FREQ=WEEKLY;INTERVAL=2;COUNT=10" gives freq 5, interval 2, count
                // 10.
                interval = Integer.parseInt(value);
                if (interval <= 0) {
                    throw new IllegalArgumentException("bad INTERVAL " + value);
                }
            } else if ("COUNT".equals(name)) {
                count = Integer.parseInt(value);
            } else if ("UNTIL".equals(name)) {
                until = value;
            }
        }
    }

    private static int freqOf(String value) {
        switch (value.toUpperCase()) {
            case "DAILY":
                return DAILY;
            case "WEEKLY":
                return WEEKLY;
            case "MONTHLY":
                return MONTHLY;
            case "YEARLY":
                return YEARLY;
            default:
                throw new IllegalArgumentException("unknown FREQ " + value);
        }
    }
}
