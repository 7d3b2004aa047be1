package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.pnf.dex2jar5;

import java.util.List;

import unnamed.Identifiable;

/**
 * Parcelable calendar event holding times, recurrence, attendees, reminders, attachments and a
 * link to its mail message. Copies are made through the static clone(EventDetailModel), not
 * Object.clone.
 */
public class EventDetailModel extends AbsBaseModel implements Identifiable, Cloneable {
    public static final Parcelable.Creator<EventDetailModel> CREATOR = new Parcelable.Creator<EventDetailModel>() {
        @Override
        public final EventDetailModel createFromParcel(Parcel in) {
            dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
            return new EventDetailModel(in);
        }

        @Override
        public final EventDetailModel[] newArray(int size) {
            return new EventDetailModel[size];
        }
    };
    /**
     * These are the values of selfAttendeeStatus. The isSelfStatus checks compare against the same
     * numbers directly, and INVITED (3) has no check of its own.
     */
    public static final int SELF_ATTENDEE_STATUS_ACCEPTED = 1;
    public static final int SELF_ATTENDEE_STATUS_INIT = 0;
    public static final int SELF_ATTENDEE_STATUS_INVITED = 3;
    public static final int SELF_ATTENDEE_STATUS_REJECTED = 2;
    public static final int SELF_ATTENDEE_STATUS_TENTATIVE = 4;
    public List<AttachmentModel> attachmentList;
    public List<AttendeeModel> attendeeList;
    public boolean allDay;
    public int canOrganizerResponse;
    public int canSync;
    public int color;
    public long dtStart;
    public String description;
    public boolean guestsCanModify;
    public boolean hasAlarm;
    public long id;
    public boolean isSystem;
    public String location;
    public long messageAccountId;
    public long messageMailboxId;
    public String messageServerId;
    public String messageThreadTopic;
    public int messageThreadTopicNumber;
    public int messageType;
    public String organizer;
    public String organizerName;
    public String originalSyncId;
    public String owerAccount;
    public String syncId;
    public List<ReminderModel> reminderList;
    public int status;
    public String timezone;
    public String title;
    public int selfAttendeeStatus;
    public long startMillis;
    public long endMillis;
    public String rrule;
    public int endTime;
    public int startTime;
    public int endDay;
    public int startDay;
    public long originalId;
    public long calendarId;
    public long calendarParentId;
    public List<AttachmentModel> resourceList;

    /**
     * The private constructor must mirror this layout field for field. Booleans travel as ints
     * through getIntValue, and the four lists travel through writeList.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        dest.writeLong(this.id);
        dest.writeInt(this.color);
        dest.writeString(this.title);
        dest.writeString(this.location);
        dest.writeString(this.syncId);
        dest.writeInt(getIntValue(this.allDay));
        dest.writeString(this.organizer);
        dest.writeString(this.organizerName);
        dest.writeInt(getIntValue(this.guestsCanModify));
        dest.writeLong(this.dtStart);
        dest.writeInt(this.startDay);
        dest.writeInt(this.endDay);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
        dest.writeLong(this.startMillis);
        dest.writeLong(this.endMillis);
        dest.writeInt(getIntValue(this.hasAlarm));
        dest.writeString(this.rrule);
        dest.writeInt(this.selfAttendeeStatus);
        dest.writeInt(this.canOrganizerResponse);
        dest.writeString(this.owerAccount);
        dest.writeString(this.originalSyncId);
        dest.writeLong(this.originalId);
        dest.writeLong(this.calendarId);
        dest.writeLong(this.calendarParentId);
        dest.writeString(this.description);
        // writeList stores each element along with its class, and a null list is read back as
        // null. The attendee, reminder and attachment lists are written in this fixed order.
        dest.writeList(this.attendeeList);
        dest.writeList(this.reminderList);
        dest.writeList(this.attachmentList);
        dest.writeList(this.resourceList);
        dest.writeString(this.timezone);
        dest.writeString(this.messageServerId);
        dest.writeLong(this.messageAccountId);
        dest.writeLong(this.messageMailboxId);
        dest.writeString(this.messageThreadTopic);
        dest.writeInt(this.messageThreadTopicNumber);
        dest.writeInt(this.messageType);
        dest.writeInt(this.status);
        dest.writeInt(this.canSync);
        dest.writeInt(getIntValue(this.isSystem));
    }

    private EventDetailModel(Parcel source) {
        this.id = source.readLong();
        this.color = source.readInt();
        this.title = source.readString();
        this.location = source.readString();
        this.syncId = source.readString();
        this.allDay = getBooleanValue(source.readInt());
        this.organizer = source.readString();
        this.organizerName = source.readString();
        this.guestsCanModify = getBooleanValue(source.readInt());
        this.dtStart = source.readLong();
        this.startDay = source.readInt();
        this.endDay = source.readInt();
        this.startTime = source.readInt();
        this.endTime = source.readInt();
        this.startMillis = source.readLong();
        this.endMillis = source.readLong();
        this.hasAlarm = getBooleanValue(source.readInt());
        this.rrule = source.readString();
        this.selfAttendeeStatus = source.readInt();
        this.canOrganizerResponse = source.readInt();
        this.owerAccount = source.readString();
        this.originalSyncId = source.readString();
        this.originalId = source.readLong();
        this.calendarId = source.readLong();
        this.calendarParentId = source.readLong();
        this.description = source.readString();
        // readArrayList returns ArrayLists and unmarshals elements with the given model class's
        // loader.
        this.attendeeList = source.readArrayList(AttendeeModel.class.getClassLoader());
        this.reminderList = source.readArrayList(ReminderModel.class.getClassLoader());
        this.attachmentList = source.readArrayList(AttachmentModel.class.getClassLoader());
        // resourceList also holds AttachmentModel items and is written after attachmentList, so
        // these two reads must not be swapped.
        this.resourceList = source.readArrayList(AttachmentModel.class.getClassLoader());
        this.timezone = source.readString();
        this.messageServerId = source.readString();
        this.messageAccountId = source.readLong();
        this.messageMailboxId = source.readLong();
        this.messageThreadTopic = source.readString();
        this.messageThreadTopicNumber = source.readInt();
        this.messageType = source.readInt();
        this.status = source.readInt();
        this.canSync = source.readInt();
        this.isSystem = getBooleanValue(source.readInt());
    }

    public EventDetailModel() {
    }

    @Override
    public long getId() {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        return id;
    }

    /**
     * Copies an event field by field and throws NullPointerException when eventItem is null.
     * Strings get new String instances, but an empty string becomes null in the copy.
     */
    public static EventDetailModel clone(EventDetailModel eventItem) {
        String str = null;
        EventDetailModel eventDetailModel = new EventDetailModel();
        eventDetailModel.id = eventItem.id;
        eventDetailModel.title = TextUtils.isEmpty(eventItem.title) ? null : new String(eventItem.title);
        eventDetailModel.color = eventItem.color;
        eventDetailModel.location = TextUtils.isEmpty(eventItem.location) ? null : new String(eventItem.location);
        eventDetailModel.syncId = TextUtils.isEmpty(eventItem.syncId) ? null : new String(eventItem.syncId);
        eventDetailModel.allDay = eventItem.allDay;
        eventDetailModel.organizer = TextUtils.isEmpty(eventItem.organizer) ? null : new String(eventItem.organizer);
        eventDetailModel.organizerName = TextUtils.isEmpty(eventItem.organizerName) ? null : new String(eventItem.organizerName);
        eventDetailModel.guestsCanModify = eventItem.guestsCanModify;
        eventDetailModel.dtStart = eventItem.dtStart;
        eventDetailModel.startDay = eventItem.startDay;
        eventDetailModel.endDay = eventItem.endDay;
        eventDetailModel.startTime = eventItem.startTime;
        eventDetailModel.endTime = eventItem.endTime;
        eventDetailModel.startMillis = eventItem.startMillis;
        eventDetailModel.hasAlarm = eventItem.hasAlarm;
        eventDetailModel.endMillis = eventItem.endMillis;
        eventDetailModel.rrule = TextUtils.isEmpty(eventItem.rrule) ? null : new String(eventItem.rrule);
        eventDetailModel.selfAttendeeStatus = eventItem.selfAttendeeStatus;
        eventDetailModel.canOrganizerResponse = eventItem.canOrganizerResponse;
        eventDetailModel.owerAccount = TextUtils.isEmpty(eventItem.owerAccount) ? null : new String(eventItem.owerAccount);
        eventDetailModel.originalSyncId = TextUtils.isEmpty(eventItem.originalSyncId) ? null : new String(eventItem.originalSyncId);
        eventDetailModel.originalId = eventItem.originalId;
        eventDetailModel.calendarId = eventItem.calendarId;
        eventDetailModel.calendarParentId = eventItem.calendarParentId;
        eventDetailModel.description = TextUtils.isEmpty(eventItem.description) ? null : new String(eventItem.description);
        eventDetailModel.timezone = TextUtils.isEmpty(eventItem.timezone) ? null : new String(eventItem.timezone);
        eventDetailModel.messageServerId = TextUtils.isEmpty(eventItem.messageServerId) ? null : new String(eventItem.messageServerId);
        eventDetailModel.messageAccountId = eventItem.messageAccountId;
        eventDetailModel.messageMailboxId = eventItem.messageMailboxId;
        // Same empty-to-null rule as the other strings: an empty topic leaves str null.
        if (!TextUtils.isEmpty(eventItem.messageThreadTopic)) {
            str = new String(eventItem.messageThreadTopic);
        }
        eventDetailModel.messageThreadTopic = str;
        eventDetailModel.messageThreadTopicNumber = eventItem.messageThreadTopicNumber;
        eventDetailModel.messageType = eventItem.messageType;
        eventDetailModel.status = eventItem.status;
        // The four lists are shared, not copied, so adding to or removing from a list in the copy
        // also changes the original.
        eventDetailModel.attendeeList = eventItem.attendeeList;
        eventDetailModel.reminderList = eventItem.reminderList;
        eventDetailModel.attachmentList = eventItem.attachmentList;
        eventDetailModel.resourceList = eventItem.resourceList;
        eventDetailModel.canSync = eventItem.canSync;
        eventDetailModel.isSystem = eventItem.isSystem;
        return eventDetailModel;
    }

    public boolean isSelfStatusInit() {
        // INIT is 0, which is also what a new model holds before any status is set.
        return this.selfAttendeeStatus == 0;
    }

    public boolean isSelfStatusAccepted() {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        return this.selfAttendeeStatus == 1;
    }

    public boolean isSelfStatusRejected() {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        return this.selfAttendeeStatus == 2;
    }

    public boolean isSelfStatusTentative() {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        // Tentative is 4, not 3; 3 is INVITED.
        return this.selfAttendeeStatus == 4;
    }

    @Override
    public String toString() {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        // description, the millisecond times, the lists and the message fields are not included in
        // this text.
        return "EventDetailModel = [id = " + this.id + ", itemId = " + this.syncId + ", organizer = " + this.organizer + ", organizerName = " + this.organizerName + ", allDay = " + this.allDay + ", title = " + this.title + ", startTime = " + this.startTime + ", endTime = " + this.endTime + ", rrule = " + this.rrule + ", originalSyncId = " + this.originalSyncId + ", originalId = " + this.originalId + ", status = " + this.status + ", canSync = " + this.canSync + ", selfAttendeeStatus = " + this.selfAttendeeStatus + ", canOrganizerResponse = " + this.canOrganizerResponse + "]";
    }
}
