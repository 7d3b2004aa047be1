/*
 * Holds one calendar event occurrence as a flat set of public fields, with helpers that classify
 * the event and decide whether it is drawn in the all-day band. Instances move between components
 * as Parcelables. writeToParcel and the Parcel constructor must list the fields in exactly the
 * same order and types, and CREATOR is the entry point Android uses to rebuild them. The copy
 * constructor fills a new object through copy, while copyTo pushes this object's values into an
 * existing one. Both assign the CharSequence and String references rather than duplicating the
 * text.
 */
package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.alibaba.alimei.framework.model.AbsBaseModel;

import unnamed.Identifiable;

@SuppressWarnings("unused")
public class EventInstanceModel extends AbsBaseModel implements Identifiable {

    public long messageMailboxId;

    public long id;//主键id

    public int color;    //日程颜色

    public CharSequence title;    //日程标题

    public CharSequence location;   //日程地点

    public boolean allDay;     //日程是否为全天

    public int startDay;    //开始日期

    public int endDay;     //结束日期

    public int startTime;    //开始时间

    public int endTime;      //结束时间

    /**
     * These millisecond bounds are what drawAsAllday compares against the length of one day.
     */
    public long startMillis;   // 开始时间

    public long endMillis;   //结束时间

    public boolean hasAlarm;     //日程是否有闹钟

    public boolean isRepeating;

    public int selfAttendeeStatus;   //事件的参与状态

    /**
     * getEventType compares organizer with owerAccount to tell events organized by another account
     * from the owner's own.
     */
    public String organizer;    //会议室组织者账号

    public String organizerName;   //日程组织者姓名

    public boolean guestsCanModify;

    public int canOrganizerResponse;   //是否有组织者响应

    public String owerAccount; //该日程属于哪个account account->owner

    public String messageServerId;   //对应的邮件的serverId（如果不为空，则表明该日程为邮件日程）

    public long messageAccountId;    //accountId 可计算出mailBox

    public String messageThreadTopic; //邮件主题

    public int messageThreadTopicNumber; //相关自然日范围内其他邮件日程数目

    public String rrule;             //标识重复日程类型

    public int messageType;

    public boolean isSystem;

    public long parentCalendarId;

    // 显示时用ower attendee的名字
    public String displayName;

    @Override
    public long getId() {
        return id;
    }

    /**
     * True when the event is flagged all-day or spans at least DateUtils.DAY_IN_MILLIS (86,400,000
     * ms). For example, 09:00 to 09:00 the next day differs by exactly one day, so a timed event
     * is still drawn as all-day, while 09:00 to 08:59 the next day is not.
     */
    public boolean drawAsAllday() {
        return allDay || endMillis - startMillis >= DateUtils.DAY_IN_MILLIS;
    }

    /**
     * 日程类型 event or schedule (邮件日程和个人日程)
     */
    public int getEventType() {
        // A non-empty messageServerId takes precedence over every other field and yields 0, the
        // mail-linked event described on that field. Null and empty strings both count as absent.
        if (!TextUtils.isEmpty(messageServerId)) return 0;

        // Otherwise the result is 2 when an organizer is set and differs from owerAccount, else 1.
        // For example, organizer "a@x" with owner "b@x" gives 2, while a null organizer or one
        // equal to the owner gives 1. The equals check is case-sensitive, and a null owerAccount
        // counts as different.
        return !TextUtils.isEmpty(organizer) && !organizer.equals(owerAccount) ? 2 : 1;
    }

    @Override
    public String toString() {
        // Lists only a subset of fields for logging: color, the millisecond bounds, hasAlarm and
        // the mail-related fields are left out.
        return "EventInstance = [" +
                "id = " + id +
                ", title = " + title +
                ", location = " + location +
                ", allDay = " + allDay +
                ", organizer = " + organizer +
                ", organizerName = " + organizerName +
                ", guestsCanModify = " + guestsCanModify +
                ", startDay = " + startDay +
                ", endDay = " + endDay +
                ", startTime = " + startTime +
                ", endTime = " + endTime +
                ", rrule = " + rrule +
                ", selfAttendeeStatus = " + selfAttendeeStatus +
                ", ownerAccount = " + owerAccount +
                ", parentCalendarId = " + parentCalendarId +
                ", isSystem = " + isSystem +
                "]";
    }

    public EventInstanceModel() {
        super();
    }

    /**
     * Runs the implicit no-argument super constructor and then copy, so a subclass that overrides
     * copy changes what this constructor takes over.
     */
    public EventInstanceModel(EventInstanceModel from) {
        copy(from);
    }

    /**
     * Plain field-by-field assignment from from, which must be non-null; strings and CharSequences
     * end up shared between the two objects.
     */
    protected void copy(EventInstanceModel from) {
        id = from.id;
        color = from.color;
        title = from.title;
        location = from.location;
        allDay = from.allDay;
        organizer = from.organizer;
        organizerName = from.organizerName;
        guestsCanModify = from.guestsCanModify;
        startDay = from.startDay;
        endDay = from.endDay;
        startTime = from.startTime;
        endTime = from.endTime;
        startMillis = from.startMillis;
        endMillis = from.endMillis;
        hasAlarm = from.hasAlarm;
        isRepeating = from.isRepeating;
        rrule = from.rrule;
        selfAttendeeStatus = from.selfAttendeeStatus;

        canOrganizerResponse = from.canOrganizerResponse;
        owerAccount = from.owerAccount;
        messageServerId = from.messageServerId;
        messageAccountId = from.messageAccountId;
        messageThreadTopic = from.messageThreadTopic;
        messageThreadTopicNumber = from.messageThreadTopicNumber;
        messageType = from.messageType;
        parentCalendarId = from.parentCalendarId;
        isSystem = from.isSystem;
        displayName = from.displayName;
    }

    /**
     * Parcel readers use this to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<EventInstanceModel> CREATOR = new Parcelable.Creator<EventInstanceModel>() {
        public EventInstanceModel createFromParcel(Parcel in) {
            return new EventInstanceModel(in);
        }

        public EventInstanceModel[] newArray(int size) {
            return new EventInstanceModel[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a field added on one side
     * must go in the same position on the other, or every later read shifts. Booleans travel as
     * ints, and only 1 means true.
     */
    protected EventInstanceModel(Parcel in) {
        id = in.readLong();
        color = in.readInt();
        // title and location come back as String, whatever CharSequence type was written.
        title = in.readString();
        location = in.readString();
        allDay = 1 == in.readInt();
        // organizerName is read before organizer here, matching the write order rather than the
        // declaration order.
        organizerName = in.readString();
        organizer = in.readString();
        guestsCanModify = 1 == in.readInt();
        startDay = in.readInt();
        endDay = in.readInt();
        startTime = in.readInt();
        endTime = in.readInt();
        startMillis = in.readLong();
        endMillis = in.readLong();
        hasAlarm = 1 == in.readInt();
        isRepeating = 1 == in.readInt();
        rrule = in.readString();
        selfAttendeeStatus = in.readInt();

        canOrganizerResponse = in.readInt();
        owerAccount = in.readString();
        messageServerId = in.readString();
        messageAccountId = in.readLong();

        messageThreadTopic = in.readString();
        messageThreadTopicNumber = in.readInt();
        messageType = in.readInt();

        parentCalendarId = in.readLong();
        isSystem = 1 == in.readInt();

        displayName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(color);
        // title and location must hold String instances or null here, since they are cast before
        // writing.
        dest.writeString((String) title);
        dest.writeString((String) location);
        // Booleans are written as 1 or 0 to pair with the 1 == readInt checks on the read side.
        dest.writeInt(allDay ? 1 : 0);
        dest.writeString(organizerName);
        dest.writeString(organizer);
        dest.writeInt(guestsCanModify ? 1 : 0);
        dest.writeInt(startDay);
        dest.writeInt(endDay);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeLong(startMillis);
        dest.writeLong(endMillis);
        dest.writeInt(hasAlarm ? 1 : 0);
        dest.writeInt(isRepeating ? 1 : 0);
        dest.writeString(rrule);
        dest.writeInt(selfAttendeeStatus);

        dest.writeInt(canOrganizerResponse);
        dest.writeString(owerAccount);
        dest.writeString(messageServerId);
        dest.writeLong(messageAccountId);
        dest.writeString(messageThreadTopic);
        dest.writeInt(messageThreadTopicNumber);
        dest.writeInt(messageType);

        dest.writeLong(parentCalendarId);
        dest.writeInt(isSystem ? 1 : 0);
        dest.writeString(displayName);
    }

    /**
     * Works in the opposite direction to copy: this object's values go into dest, which must be
     * non-null. It is final, so subclasses cannot change what it transfers.
     */
    public final void copyTo(EventInstanceModel dest) {
        dest.id = id;
        dest.title = title;
        dest.color = color;
        dest.location = location;
        dest.allDay = allDay;
        dest.startDay = startDay;
        dest.endDay = endDay;
        dest.startTime = startTime;
        dest.endTime = endTime;
        dest.startMillis = startMillis;
        dest.endMillis = endMillis;
        dest.hasAlarm = hasAlarm;
        dest.isRepeating = isRepeating;
        dest.rrule = rrule;
        dest.selfAttendeeStatus = selfAttendeeStatus;

        dest.organizer = organizer;
        dest.organizerName = organizerName;
        dest.guestsCanModify = guestsCanModify;
        dest.canOrganizerResponse = canOrganizerResponse;
        dest.owerAccount = owerAccount;
        dest.messageServerId = messageServerId;
        dest.messageAccountId = messageAccountId;
        dest.messageAccountId = messageAccountId;
        dest.messageThreadTopic = messageThreadTopic;
        dest.messageThreadTopicNumber = messageThreadTopicNumber;
        dest.messageType = messageType;
        dest.parentCalendarId = parentCalendarId;
        dest.isSystem = isSystem;
        dest.displayName = displayName;
    }

}
