/*
 * Holds the fields of one event read from a device calendar, all set once in the constructor. Only
 * start and end can be changed later, through their setters. toString joins most fields with "-"
 * into one line. equals compares every field, while hashCode uses only the event id, start, end
 * and calendar id. This keeps the two consistent, since equal objects always share those four
 * values.
 */
package com.alibaba.android.calendar.data.object;

import com.pnf.dex2jar7;

import java.io.Serializable;
import java.util.List;

import unnamed.StringUtils;

public class SystemEvent implements Serializable {
    private long mEventId;
    private String mTitle;
    private String mLocation;
    private String mCalendarDisplayName;
    private boolean mAllDay;
    private long mStart;
    private long mEnd;
    private String mRRule;
    /**
     * Stored, compared in equals and printed in toString, but no getter returns it.
     */
    private int mCalendarAccessLevel;
    private String mDescription;
    /**
     * Kept as the exact list passed in and handed back as-is by the getter, so changes made
     * through either side show up in equals.
     */
    private List<Integer> mReminderMinutes;
    private int mCalendarId;
    private int mCalendarColor;

    public SystemEvent(long eventId, String title, String location, String calendarDisplayName, boolean allDay,
            long start, long end, String rRule, int calendarAccessLevel, String description,
            List<Integer> reminderMinutes, int calendarId, int calendarColor) {
        mEventId = eventId;
        mTitle = title;
        mLocation = location;
        mCalendarDisplayName = calendarDisplayName;
        mAllDay = allDay;
        mStart = start;
        mEnd = end;
        mRRule = rRule;
        mCalendarAccessLevel = calendarAccessLevel;
        mDescription = description;
        mReminderMinutes = reminderMinutes;
        mCalendarId = calendarId;
        mCalendarColor = calendarColor;
    }

    @Override
    public String toString() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // Omits the recurrence rule, description and reminder minutes, so two unequal events can
        // print the same string.
        return StringUtils.concat(String.valueOf(mEventId), "-", mTitle, "-", mLocation, "-", mCalendarDisplayName,
                "-", String.valueOf(mAllDay), "-", String.valueOf(mStart), "-", String.valueOf(mEnd), "-",
                String.valueOf(mCalendarAccessLevel), "-", String.valueOf(mCalendarId), "-",
                String.valueOf(mCalendarColor));
    }

    public long getEventId() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        return mEventId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLocation() {
        return mLocation;
    }

    public boolean isAllDay() {
        return mAllDay;
    }

    public long getStart() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        return mStart;
    }

    /**
     * Changing start or end changes both equals and hashCode, so an event already held in a
     * hash-based set or map can no longer be found after this call.
     */
    public void setStart(long start) {
        mStart = start;
    }

    public long getEnd() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        return mEnd;
    }

    public void setEnd(long end) {
        mEnd = end;
    }

    public String getDescription() {
        return mDescription;
    }

    public List<Integer> getReminderMinutes() {
        return mReminderMinutes;
    }

    public int getCalendarId() {
        return mCalendarId;
    }

    public int getCalendarColor() {
        return mCalendarColor;
    }

    @Override
    public boolean equals(Object o) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        if (this == o) {
            return true;
        }
        if (!(o instanceof SystemEvent)) {
            return false;
        }

        SystemEvent systemEvent = (SystemEvent) o;
        if (mEventId != systemEvent.mEventId) {
            return false;
        }
        if (mAllDay != systemEvent.mAllDay) {
            return false;
        }
        if (mStart != systemEvent.mStart) {
            return false;
        }
        if (mEnd != systemEvent.mEnd) {
            return false;
        }
        if (mCalendarAccessLevel != systemEvent.mCalendarAccessLevel) {
            return false;
        }
        if (mCalendarId != systemEvent.mCalendarId) {
            return false;
        }
        if (mCalendarColor != systemEvent.mCalendarColor) {
            return false;
        }
        // Text fields are compared null-safely: two nulls count as equal, and a null never equals
        // a non-null.
        if (mTitle != null ? !mTitle.equals(systemEvent.mTitle) : systemEvent.mTitle != null) {
            return false;
        }
        if (mLocation != null ? !mLocation.equals(systemEvent.mLocation) : systemEvent.mLocation != null) {
            return false;
        }
        if (mCalendarDisplayName != null
                ? !mCalendarDisplayName.equals(systemEvent.mCalendarDisplayName)
                : systemEvent.mCalendarDisplayName != null) {
            return false;
        }
        if (mRRule != null ? !mRRule.equals(systemEvent.mRRule) : systemEvent.mRRule != null) {
            return false;
        }
        if (mDescription != null
                ? !mDescription.equals(systemEvent.mDescription)
                : systemEvent.mDescription != null) {
            return false;
        }

        // Uses List.equals, so the reminder minutes must match in both value and order.
        return mReminderMinutes != null
                ? mReminderMinutes.equals(systemEvent.mReminderMinutes)
                : systemEvent.mReminderMinutes == null;
    }

    @Override
    public int hashCode() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // Each long is folded into an int by XOR of its halves. Title, location and the other
        // fields are left out of the hash, which is allowed because equal events still hash alike.
        int result = (int) (mEventId ^ (mEventId >>> 32));
        result = 31 * result + (int) (mStart ^ (mStart >>> 32));
        result = 31 * result + (int) (mEnd ^ (mEnd >>> 32));
        result = 31 * result + mCalendarId;
        return result;
    }
}
