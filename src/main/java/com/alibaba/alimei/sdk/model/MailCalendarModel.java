/*
 * Carries a calendar event attached to a mail, with its times, organizer, attendees and body, and
 * moves it between processes as a Parcelable. isResponsableCalendar decides from method,
 * eventStatus and startTime whether the event can still be answered. writeToParcel and the private
 * Parcel constructor share one fixed field order.
 */
package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.alibaba.alimei.framework.model.AbsBaseModel;

import java.util.ArrayList;
import java.util.List;

public class MailCalendarModel extends AbsBaseModel {
    public long startTime;
    public long endTime;
    public boolean allDayEvent;
    public String organizerName;
    public String organizerEmail;
    public String subject;
    public String location;
    public int eventStatus;
    public String method;
    public List<Attendee> attendeeList;
    public String body = null;

    public MailCalendarModel() {

    }

    /**
     * True only when method is null, empty or "request" in any case, eventStatus is 0 and the
     * event starts after currentTime. For example, method "REQUEST", status 0, startTime 2000 and
     * currentTime 1000 give true, while method "cancel" gives false whatever the times.
     */
    public boolean isResponsableCalendar(long currentTime) {
        boolean ret = false;
        if (TextUtils.isEmpty(method) || "request".equalsIgnoreCase(method)) {
            ret = (eventStatus == 0) && startTime > currentTime;
        }

        return ret;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        // The boolean goes out as an int via getIntValue and comes back through getBooleanValue in
        // the constructor.
        dest.writeInt(getIntValue(allDayEvent));
        dest.writeString(organizerName);
        dest.writeString(organizerEmail);
        dest.writeString(subject);
        dest.writeString(location);
        dest.writeInt(eventStatus);
        dest.writeString(method);
        dest.writeString(body);
        // The attendee list is written last, so the constructor reads it last.
        dest.writeList(attendeeList);
    }

    private MailCalendarModel(Parcel in) {
        startTime = in.readLong();
        endTime = in.readLong();
        allDayEvent = getBooleanValue(in.readInt());
        organizerName = in.readString();
        organizerEmail = in.readString();
        subject = in.readString();
        location = in.readString();
        eventStatus = in.readInt();
        method = in.readString();
        body = in.readString();
        // A new list is created before readList fills it, so attendeeList is never null after
        // unparcelling.
        attendeeList = new ArrayList<Attendee>();
        in.readList(attendeeList, Attendee.class.getClassLoader());
    }

    public static final Creator<MailCalendarModel> CREATOR = new Creator<MailCalendarModel>() {
        public MailCalendarModel createFromParcel(Parcel source) {
            return new MailCalendarModel(source);
        }

        public MailCalendarModel[] newArray(int size) {
            return new MailCalendarModel[size];
        }
    };
}
