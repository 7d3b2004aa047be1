/*
 * Wraps a mail-calendar event instance together with the start of the day it is shown on, so it
 * can be sorted and drawn with the other day-view events. Most getters read the wrapped instance
 * and return 0, an empty string or false when it is null. The shown times pass through
 * DateFormatUtils, and the sort time combines the instance times with the day start. Editing time
 * is turned off, and opening hands the event to MailCalendarInterface for viewing. Equality and
 * hashing use both fields, so one instance placed on two different days gives two unequal objects.
 */
package com.alibaba.android.calendar.data.object;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.android.calendar.base.interfaces.CalendarSharePrivilege;
import com.alibaba.android.calendar.v2.data.object.EventType;
import com.alibaba.dingtalk.cmailbase.calendar.EventInstanceObject;
import com.alibaba.dingtalk.cmailbase.calendar.MailCalendarInterface;
import com.pnf.dex2jar7;

import java.io.Serializable;

import unnamed.DateFormatUtils;
import unnamed.DayEvent;
import unnamed.DimenResolver;
import unnamed.EventTimeHelper;
import unnamed.R;
import unnamed.SortableEvent;

public class MailEvent implements SortableEvent, DayEvent, Serializable {

    /**
     * Start of the day this event appears on; it feeds the sort-time computation and is what
     * getEventStartTime returns.
     */
    private long mDayStartTimeMillis;
    private EventInstanceObject mMailEventInstance;

    public MailEvent(long dayStartTimeMillis, EventInstanceObject mailEventInstance) {
        mDayStartTimeMillis = dayStartTimeMillis;
        mMailEventInstance = mailEventInstance;
    }

    public long getDayStartTimeMillis() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        return mDayStartTimeMillis;
    }

    public EventInstanceObject getMailEventInstance() {
        return mMailEventInstance;
    }

    @Override
    public EventType getType() {
        return EventType.MAIL;
    }

    @Override
    public long getSortedTime() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // A null instance sorts with time 0; otherwise the all-day flag, both instance times and
        // the day start go to EventTimeHelper, so the same instance can sort differently on
        // different days.
        return mMailEventInstance == null ? 0 : EventTimeHelper.computeSortedTime(mMailEventInstance.isAllDay(),
                mMailEventInstance.getStartMillis(), mMailEventInstance.getEndMillis(), mDayStartTimeMillis);
    }

    @Override
    public String getSortedString() {
        if (mMailEventInstance != null && mMailEventInstance.getTitle() != null) {
            return mMailEventInstance.getTitle().toString();
        } else {
            return "";
        }
    }

    @Override
    public boolean isRepeatEvent() {
        // An event counts as repeating only when it has a non-empty recurrence rule, so a null or
        // "" rule means a single event.
        return mMailEventInstance != null && !TextUtils.isEmpty(mMailEventInstance.getRrule());
    }

    @Override
    public String getSubject() {
        if (mMailEventInstance != null && mMailEventInstance.getTitle() != null) {
            return String.valueOf(mMailEventInstance.getTitle());
        } else {
            return "";
        }
    }

    @Override
    public String getLocation() {
        // An empty location is turned into "" here as well, so callers get either real text or "",
        // never null.
        if (mMailEventInstance != null && !TextUtils.isEmpty(mMailEventInstance.getLocation())) {
            return String.valueOf(mMailEventInstance.getLocation());
        } else {
            return "";
        }
    }

    @Override
    public boolean isAllDay() {
        return mMailEventInstance == null ? false : mMailEventInstance.isAllDay();
    }

    @Override
    public boolean isCrossDay() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // Compares the instance's start and end times with DateFormatUtils; a null instance is
        // never cross-day.
        return mMailEventInstance != null && DateFormatUtils.isCrossDay(mMailEventInstance.getStartTime(),
                mMailEventInstance.getEndTime());
    }

    @Override
    public long getShowStartTimeMillis() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        return mMailEventInstance == null ? 0 : DateFormatUtils.toShowTime(mMailEventInstance.getStartMillis());
    }

    @Override
    public long getShowEndTimeMillis() {
        // For example, an event from 10:00 to 10:00 is shown ending at 10:30, while one ending at
        // 11:00 keeps 11:00.
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // shown end is at least half an hour after the start
        return mMailEventInstance == null
                ? 0
                : DateFormatUtils.toShowTime(Math.max(mMailEventInstance.getEndMillis(),
                        mMailEventInstance.getStartMillis() + 1800000L));
    }

    @Override
    public int getIndicatorColor() {
        // Every mail event uses the same fixed indicator color, whatever the event.
        return DimenResolver.getColor(R.color.ding_calendar_share_folder_ali_mail_folder_color);
    }

    @Override
    public Drawable getBodyBgDrawable() {
        return null;
    }

    /**
     * Mail events can't be moved or resized from the day view; the delegate's changeTime below
     * does nothing either.
     */
    @Override
    public boolean canModifyStartOrEndTimeIndividually() {
        return false;
    }

    public boolean canModifyStartAndEndTimeConcurrently() {
        return false;
    }

    @Override
    public boolean shouldShowStrikeThrough() {
        return false;
    }

    @Override
    public boolean isShareCalendar() {
        return false;
    }

    /**
     * Mail events have no owner, folder, calendar id or privilege here, so these return 0, "" or
     * null.
     */
    @Override
    public long getOwnerId() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        return 0;
    }

    @Override
    public String getFolderName() {
        return "";
    }

    public String getFolderId() {
        return null;
    }

    public String getCalendarId() {
        return null;
    }

    public CalendarSharePrivilege getPrivilege() {
        return null;
    }

    @Override
    public long getEventStartTime() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // Returns the day start, not the instance's own start time.
        return mDayStartTimeMillis;
    }

    @Override
    public DayEventDelegate getDayEventDelegate() {
        // Each call builds a new delegate that reads this object's current instance when it is
        // used.
        return new DayEventDelegate() {
            @Override
            public final void changeTime(long start, long end) {
            }

            @Override
            public final void open(Activity activity) {
                dex2jar7.b(dex2jar7.a() ? 1 : 0);
                // With no instance, open does nothing.
                if (mMailEventInstance != null) {
                    MailCalendarInterface.getInstance().viewEvent(activity, mMailEventInstance.getId(),
                            mMailEventInstance.getStartMillis(), mMailEventInstance.getEndMillis());
                }
            }
        };
    }

    @Override
    public boolean equals(Object o) {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        if (this == o) {
            return true;
        }
        if (!(o instanceof MailEvent)) {
            return false;
        }
        MailEvent mailEvent = (MailEvent) o;
        // The same instance on a different day is a different event.
        if (mDayStartTimeMillis != mailEvent.mDayStartTimeMillis) {
            return false;
        }

        return mMailEventInstance != null ? mMailEventInstance.equals(mailEvent.mMailEventInstance)
                : mailEvent.mMailEventInstance == null;
    }

    @Override
    public int hashCode() {
        dex2jar7.b(dex2jar7.a() ? 1 : 0);
        // Folds the 64-bit day start into an int by XOR-ing its high and low halves, then mixes in
        // the instance hash with the usual 31 multiplier.
        int result = (int) (mDayStartTimeMillis ^ (mDayStartTimeMillis >>> 32));
        result = 31 * result + (mMailEventInstance != null ? mMailEventInstance.hashCode() : 0);
        return result;
    }
}
