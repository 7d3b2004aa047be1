/*
 * Turns the events of one calendar into the occurrences that overlap the half-open window
 * [startMillis, endMillis). expandInstances first gathers the recurrence ids of all events. It
 * then treats each event either as a single instance at its start or as a repeating one. For a
 * repeating event, occurrences walks the RRULE, parseTimeList reads EXDATE and RDATE, and
 * addIfOverlaps keeps what meets the window. Dates are read in the event's start time zone;
 * parseDuration and parseTime are package-visible and hold no state.
 */
package unnamed;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Expands the events of a calendar into the occurrences that overlap a time window. Repeating
 * events follow their RFC 5545 rule (FREQ DAILY/WEEKLY/MONTHLY/YEARLY with INTERVAL, COUNT, UNTIL
 * and, for WEEKLY, BYDAY); EXDATE entries and dates replaced by an exception event (one whose
 * recurrence id names the replaced start) are left out.
 */
public final class InstanceExpander {

    /** Upper bound of rule steps per event, so a bad rule cannot loop for long. */
    private static final int MAX_STEPS = 5000;

    private InstanceExpander() {
    }

    /**
     * Returns an empty list for a null calendar or an empty or inverted window. Results follow the
     * event order: rule starts first, then RDATE starts, unsorted.
     */
    public static List<InstanceItem> expandInstances(CalendarObject calendar, long startMillis, long endMillis) {
        List<InstanceItem> result = new ArrayList<InstanceItem>();
        if (calendar == null || startMillis >= endMillis) {
            return result;
        }
        // Ids are collected before any expansion, so an exception event may come before or after
        // the event it replaces in the list.
        Set<String> replaced = new HashSet<String>();
        for (BaseEvent event : calendar.getEvents()) {
            if (event != null && !TextUtils.isEmpty(event.recurrenceId)) {
                replaced.add(event.recurrenceId);
            }
        }
        for (BaseEvent event : calendar.getEvents()) {
            // Only CalendarEventObject instances are expanded, but any event's recurrence id was
            // already added to the replaced set.
            if (!(event instanceof CalendarEventObject)) {
                continue;
            }
            CalendarEventObject eventObject = (CalendarEventObject) event;
            long length = eventLength(eventObject);
            // Exception events are always single instances at their own start, even when they
            // carry a rule.
            if (!eventObject.isRecurring() || !TextUtils.isEmpty(eventObject.recurrenceId)) {
                addIfOverlaps(result, calendar, eventObject, eventObject.getDtStart(), length, startMillis, endMillis);
                continue;
            }
            // This zone is used to parse dates without a 'Z' and to do the calendar arithmetic, so
            // steps keep the wall-clock time across daylight-saving changes.
            TimeZone zone = TextUtils.isEmpty(eventObject.getStartTimezone())
                    ? TimeZone.getDefault() : TimeZone.getTimeZone(eventObject.getStartTimezone());
            Set<Long> excluded = parseTimeList(eventObject.getExDate(), zone);
            // The recurrence ids of all events in the calendar, whichever event they belong to,
            // are excluded from this event's starts.
            for (String recurrenceId : replaced) {
                long id = parseTime(recurrenceId, zone);
                if (id > 0) {
                    excluded.add(id);
                }
            }
            // occurrences stops only at endMillis; starts before the window are dropped by
            // addIfOverlaps.
            for (long begin : occurrences(eventObject, zone, endMillis)) {
                if (!excluded.contains(begin)) {
                    addIfOverlaps(result, calendar, eventObject, begin, length, startMillis, endMillis);
                }
            }
            // RDATE starts pass the same exclusion and overlap tests, but they are not bounded by
            // COUNT or UNTIL.
            for (long begin : parseTimeList(eventObject.getRDate(), zone)) {
                if (!excluded.contains(begin)) {
                    addIfOverlaps(result, calendar, eventObject, begin, length, startMillis, endMillis);
                }
            }
        }
        return result;
    }

    private static void addIfOverlaps(List<InstanceItem> out, CalendarObject calendar, CalendarEventObject event,
                                      long begin, long length, long startMillis, long endMillis) {
        long end = begin + length;
        // A zero-length event counts only when it begins inside the window; others need a true
        // overlap. With a window of 1000 to 2000, an instant at 2000 is dropped, and a 1000 ms
        // event beginning at 1500 (ending at 2500) is kept.
        boolean overlaps = length == 0 ? (begin >= startMillis && begin < endMillis)
                : (begin < endMillis && end > startMillis);
        if (overlaps) {
            out.add(new BaseInstance(calendar, event, begin, end));
        }
    }

    /**
     * If the end is not after the start, the length comes from the DURATION text; a missing or
     * malformed one gives 0, so the event is treated as an instant.
     */
    private static long eventLength(CalendarEventObject event) {
        if (event.getDtEnd() > event.getDtStart()) {
            return event.getDtEnd() - event.getDtStart();
        }
        return parseDuration(event.getDuration());
    }

    /** Starts produced by the event's RRULE, from its first start up to (not including) limit. */
    private static List<Long> occurrences(CalendarEventObject event, TimeZone zone, long limit) {
        List<Long> starts = new ArrayList<Long>();
        String rule = event.getRRule();
        if (TextUtils.isEmpty(rule)) {
            starts.add(event.getDtStart());
            return starts;
        }
        String freq = null;
        int interval = 1;
        // A count of -1 means no COUNT limit; COUNT=0 produces no starts.
        int count = -1;
        long until = Long.MAX_VALUE;
        List<Integer> byDays = new ArrayList<Integer>();
        // Parts without a key before '=' are skipped, and unknown keys are ignored.
        String text = rule.startsWith("RRULE:") ? rule.substring(6) : rule;
        for (String part : text.split(";")) {
            int eq = part.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = part.substring(0, eq).trim().toUpperCase(Locale.US);
            String value = part.substring(eq + 1).trim();
            if ("FREQ".equals(key)) {
                freq = value.toUpperCase(Locale.US);
            } else if ("INTERVAL".equals(key)) {
                // A value that is unreadable or below 1 gives an interval of 1.
                interval = Math.max(1, parseInt(value, 1));
            } else if ("COUNT".equals(key)) {
                count = parseInt(value, -1);
            } else if ("UNTIL".equals(key)) {
                // UNTIL is read in the event zone unless it ends in 'Z'; an unreadable value
                // leaves no end limit.
                long parsed = parseTime(value, zone);
                if (parsed > 0) {
                    until = parsed;
                }
            } else if ("BYDAY".equals(key)) {
                for (String day : value.split(",")) {
                    int d = weekDay(day.trim());
                    if (d > 0) {
                        byDays.add(d);
                    }
                }
            }
        }
        // A missing or unknown FREQ degrades to the single first start, as when there is no rule.
        int field;
        if ("DAILY".equals(freq)) {
            field = Calendar.DAY_OF_MONTH;
        } else if ("WEEKLY".equals(freq)) {
            field = Calendar.WEEK_OF_YEAR;
        } else if ("MONTHLY".equals(freq)) {
            field = Calendar.MONTH;
        } else if ("YEARLY".equals(freq)) {
            field = Calendar.YEAR;
        } else {
            starts.add(event.getDtStart());
            return starts;
        }
        Calendar first = Calendar.getInstance(zone);
        first.setTimeInMillis(event.getDtStart());
        int produced = 0;
        // MAX_STEPS caps the periods examined, not the starts kept. For a DAILY rule, nothing
        // after 5000 days from the first start is reached.
        for (int step = 0; step < MAX_STEPS; step++) {
            Calendar period = (Calendar) first.clone();
            // Each period is computed from the first start rather than from the previous period,
            // so clamping in one short month does not shift later ones. Monthly from the 31st:
            // step 1 clamps to the 28th and is skipped, and step 2 lands on the 31st again.
            period.add(field, step * interval);
            if (field == Calendar.MONTH || field == Calendar.YEAR) {
                // A month without the start's day (the 31st, Feb 29th) has no occurrence.
                if (period.get(Calendar.DAY_OF_MONTH) != first.get(Calendar.DAY_OF_MONTH)) {
                    continue;
                }
            }
            List<Long> candidates = new ArrayList<Long>();
            if (field == Calendar.WEEK_OF_YEAR && !byDays.isEmpty()) {
                for (int day = Calendar.SUNDAY; day <= Calendar.SATURDAY; day++) {
                    if (!byDays.contains(day)) {
                        continue;
                    }
                    Calendar c = (Calendar) period.clone();
                    // Days are offset from the first start's weekday, which every weekly period
                    // keeps. With a Wednesday start (4) and BYDAY=MO (2), shift = (2 - 4 + 7) % 7
                    // = 5, the following Monday.
                    int shift = (day - first.get(Calendar.DAY_OF_WEEK) + 7) % 7;
                    c.add(Calendar.DAY_OF_MONTH, shift);
                    candidates.add(c.getTimeInMillis());
                }
                // The Sunday-to-Saturday loop can give later days first: a Wednesday start with
                // MO,WE gives Monday +5, then Wednesday +0. Sorting keeps the starts increasing,
                // which the early return below relies on.
                java.util.Collections.sort(candidates);
            } else {
                candidates.add(period.getTimeInMillis());
            }
            for (long begin : candidates) {
                if (begin < event.getDtStart()) {
                    continue;
                }
                // UNTIL is inclusive, the limit is exclusive, and COUNT counts the kept starts
                // including the first. Because starts only grow, the first failing start ends the
                // walk.
                if (begin > until || begin >= limit || (count >= 0 && produced >= count)) {
                    return starts;
                }
                starts.add(begin);
                produced++;
            }
        }
        return starts;
    }

    private static int weekDay(String text) {
        // Only the last two letters count, so an ordinal prefix such as "1MO" or "-1FR" is
        // ignored. Unknown days give -1, which the caller drops.
        String day = text.length() > 2 ? text.substring(text.length() - 2) : text;
        switch (day.toUpperCase(Locale.US)) {
            case "SU": return Calendar.SUNDAY;
            case "MO": return Calendar.MONDAY;
            case "TU": return Calendar.TUESDAY;
            case "WE": return Calendar.WEDNESDAY;
            case "TH": return Calendar.THURSDAY;
            case "FR": return Calendar.FRIDAY;
            case "SA": return Calendar.SATURDAY;
            default: return -1;
        }
    }

    /** Parses "P1D", "PT1H30M", "PT3600S", "P1W" into milliseconds; 0 when empty or malformed. */
    static long parseDuration(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        // A leading sign applies to the whole total; text without 'P' after the sign gives 0.
        String s = text.trim().toUpperCase(Locale.US);
        int sign = 1;
        if (s.startsWith("-")) {
            sign = -1;
            s = s.substring(1);
        } else if (s.startsWith("+")) {
            s = s.substring(1);
        }
        if (!s.startsWith("P")) {
            return 0;
        }
        long total = 0;
        long number = 0;
        boolean time = false;
        // Digits build a number until a unit letter multiplies and adds it. "PT1H30M" gives 1 ×
        // 3600000 + 30 × 60000 = 5400000.
        for (int i = 1; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch >= '0' && ch <= '9') {
                number = number * 10 + (ch - '0');
            } else if (ch == 'T') {
                time = true;
            } else {
                long unit;
                if (ch == 'W') {
                    unit = 7L * 24 * 3600 * 1000;
                } else if (ch == 'D') {
                    unit = 24L * 3600 * 1000;
                } else if (ch == 'H') {
                    unit = 3600L * 1000;
                } else if (ch == 'M' && time) {
                    unit = 60L * 1000;
                } else if (ch == 'S') {
                    unit = 1000L;
                } else {
                    return 0;
                }
                total += number * unit;
                number = 0;
            }
        }
        return sign * total;
    }

    private static Set<Long> parseTimeList(String text, TimeZone zone) {
        Set<Long> result = new HashSet<Long>();
        if (TextUtils.isEmpty(text)) {
            return result;
        }
        String list = text;
        // Only the text after the last colon is read, so a property line with parameters before
        // its values still parses. Items that fail or parse to 0 or less are dropped.
        int colon = list.lastIndexOf(':');
        if (colon >= 0) {
            list = list.substring(colon + 1);
        }
        for (String item : list.split(",")) {
            long t = parseTime(item.trim(), zone);
            if (t > 0) {
                result.add(t);
            }
        }
        return result;
    }

    /** Epoch milliseconds from digits, "yyyyMMdd", "yyyyMMdd'T'HHmmss" or the same ending in 'Z'. */
    static long parseTime(String text, TimeZone zone) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        String s = text.trim();
        try {
            // Text longer than 8 characters with no 'T' is taken as epoch milliseconds; an
            // 8-character string is read as yyyyMMdd.
            if (s.length() > 8 && s.indexOf('T') < 0) {
                return Long.parseLong(s);
            }
            SimpleDateFormat format;
            if (s.endsWith("Z")) {
                format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
            } else if (s.indexOf('T') > 0) {
                format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
                format.setTimeZone(zone);
            } else {
                format = new SimpleDateFormat("yyyyMMdd", Locale.US);
                format.setTimeZone(zone);
            }
            // Failures return -1 and callers keep only values above 0, so an epoch of 0 is treated
            // like a failure.
            return format.parse(s).getTime();
        } catch (NumberFormatException e) {
            return -1;
        } catch (ParseException e) {
            return -1;
        }
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
