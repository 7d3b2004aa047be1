/*
 * Holds one calendar event instance as a mutable, serializable set of fields: id and color, title
 * and location, organizer data, day, time and millisecond bounds, alarm and repeat data, attendee
 * status, message identifiers, a parent calendar id and a display name. Callers fill it through
 * setters, or copy another instance wholesale with merge. equals compares every field, while
 * hashCode uses only the id and the two millisecond bounds, so equal objects always hash alike.
 */
package com.alibaba.dingtalk.cmailbase.calendar;

import com.pnf.dex2jar7;

import java.io.Serializable;

/**
 * No constructor is declared, so a new instance starts with zero numbers, false flags and null
 * text until setters or merge fill it.
 */
public class EventInstanceObject implements Serializable {
    /**
     * mId is one of the three values hashCode reads, so changing it on an object already stored in
     * a HashSet or used as a HashMap key leaves it under its old hash, where lookups no longer
     * find it.
     */
    private long mId;

    private int mColor;
    /**
     * Title and location are CharSequence rather than String, so equals depends on the equals of
     * whatever object is stored; two Strings with the same text match.
     */
    private CharSequence mTitle;
    private CharSequence mLocation;
    private boolean mAllDay;
    private String mOrganizer;
    private String mOrganizerName;
    private boolean mGuestsCanModify;
    /**
     * The day and time ints are stored apart from mStartMillis and mEndMillis, and nothing in this
     * class derives one group from the other, so a caller moving the event must set both groups
     * itself.
     */
    private int mStartDay;
    private int mEndDay;
    private int mStartTime;
    private int mEndTime;
    private long mStartMillis;
    private long mEndMillis;
    private boolean mHasAlarm;
    /**
     * mIsRepeating and mRrule are set independently; no code here checks that a repeating event
     * has a rule or that a non-repeating one has none.
     */
    private boolean mIsRepeating;
    private String mRrule;
    /** 自己的接受状态 **/
    private int mSelfAttendeeStatus;
    /**
     * Held as an int rather than a boolean, and compared by exact value in equals.
     */
    private int mCanOrganizerResponse;
    /** 所属邮箱 **/
    private String mOwerAccount;
    /** 邮件serverID **/
    private String mMessageServerId;
    /**
     * These message ids, like every field other than mId and the two millisecond bounds, take part
     * in equals but not in hashCode.
     */
    private long mMessageAccountId;
    private long mMessageMailboxId;
    private String mMessageThreadTopic;
    private int mMessageThreadTopicNumber;
    private int mMessageType;
    private long mParentCalendarId;

    private boolean mIsSystem;

    private String mDisplayName;


    public long getId() {
        dex2jar7.record(dex2jar7.probe() ? 1 : 0);
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public void setTitle(CharSequence title) {
        this.mTitle = title;
    }

    public CharSequence getLocation() {
        return mLocation;
    }

    public void setLocation(CharSequence location) {
        this.mLocation = location;
    }

    public boolean isAllDay() {
        return mAllDay;
    }

    public void setAllDay(boolean allDay) {
        this.mAllDay = allDay;
    }

    public String getOrganizer() {
        return mOrganizer;
    }

    public void setOrganizer(String organizer) {
        this.mOrganizer = organizer;
    }

    public String getOrganizerName() {
        return mOrganizerName;
    }

    public void setOrganizerName(String organizerName) {
        this.mOrganizerName = organizerName;
    }

    public boolean isGuestsCanModify() {
        return mGuestsCanModify;
    }

    public void setGuestsCanModify(boolean guestsCanModify) {
        this.mGuestsCanModify = guestsCanModify;
    }

    public int getStartDay() {
        return mStartDay;
    }

    /**
     * The parameter shares the field's name, so the this prefix is what makes the assignment reach
     * the field; without it the parameter would be assigned to itself.
     */
    public void setStartDay(int mStartDay) {
        this.mStartDay = mStartDay;
    }

    public int getEndDay() {
        return mEndDay;
    }

    public void setEndDay(int mEndDay) {
        this.mEndDay = mEndDay;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public void setStartTime(int mStartTime) {
        this.mStartTime = mStartTime;
    }

    public int getEndTime() {
        return mEndTime;
    }

    public void setEndTime(int mEndTime) {
        this.mEndTime = mEndTime;
    }

    public long getStartMillis() {
        dex2jar7.record(dex2jar7.probe() ? 1 : 0);
        return mStartMillis;
    }

    /**
     * Setting the start or end millis changes hashCode, so an instance held in a hash-based
     * collection must be removed before the change and added again after it.
     */
    public void setStartMillis(long mStartMillis) {
        this.mStartMillis = mStartMillis;
    }

    public long getEndMillis() {
        dex2jar7.record(dex2jar7.probe() ? 1 : 0);
        return mEndMillis;
    }

    public void setEndMillis(long mEndMillis) {
        this.mEndMillis = mEndMillis;
    }

    public boolean isHasAlarm() {
        return mHasAlarm;
    }

    public void setHasAlarm(boolean hasAlarm) {
        this.mHasAlarm = hasAlarm;
    }

    public boolean isRepeating() {
        return mIsRepeating;
    }

    public void setRepeating(boolean repeating) {
        this.mIsRepeating = repeating;
    }

    public String getRrule() {
        return mRrule;
    }

    public void setRrule(String rrule) {
        this.mRrule = rrule;
    }

    public int getSelfAttendeeStatus() {
        return mSelfAttendeeStatus;
    }

    public void setSelfAttendeeStatus(int selfAttendeeStatus) {
        this.mSelfAttendeeStatus = selfAttendeeStatus;
    }

    public int getCanOrganizerResponse() {
        return mCanOrganizerResponse;
    }

    public void setCanOrganizerResponse(int canOrganizerResponse) {
        this.mCanOrganizerResponse = canOrganizerResponse;
    }

    public String getOwerAccount() {
        return mOwerAccount;
    }

    public void setOwerAccount(String owerAccount) {
        this.mOwerAccount = owerAccount;
    }

    public String getMessageServerId() {
        return mMessageServerId;
    }

    public void setMessageServerId(String messageServerId) {
        this.mMessageServerId = messageServerId;
    }

    public long getMessageAccountId() {
        dex2jar7.record(dex2jar7.probe() ? 1 : 0);
        return mMessageAccountId;
    }

    public void setMessageAccountId(long messageAccountId) {
        this.mMessageAccountId = messageAccountId;
    }

    public long getMessageMailboxId() {
        dex2jar7.record(dex2jar7.probe() ? 1 : 0);
        return mMessageMailboxId;
    }

    public void setMessageMailboxId(long messageMailboxId) {
        this.mMessageMailboxId = messageMailboxId;
    }

    public String getMessageThreadTopic() {
        return mMessageThreadTopic;
    }

    public void setMessageThreadTopic(String messageThreadTopic) {
        this.mMessageThreadTopic = messageThreadTopic;
    }

    public int getMessageThreadTopicNumber() {
        return mMessageThreadTopicNumber;
    }

    public void setMessageThreadTopicNumber(int messageThreadTopicNumber) {
        this.mMessageThreadTopicNumber = messageThreadTopicNumber;
    }

    public int getMessageType() {
        return mMessageType;
    }

    public void setMessageType(int messageType) {
        this.mMessageType = messageType;
    }

    public long getParentCalendarId() {
        dex2jar7.record(dex2jar7.probe() ? 1 : 0);
        return mParentCalendarId;
    }

    public void setParentCalendarId(long parentCalendarId) {
        this.mParentCalendarId = parentCalendarId;
    }

    public boolean isSystem() {
        return mIsSystem;
    }

    public void setSystem(boolean isSystem) {
        this.mIsSystem = isSystem;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public String getDisplayName() {
        return this.mDisplayName;
    }


    /**
     * Overwrites every field of this object with the value read through other's getters, so it is
     * a full copy rather than a field-by-field combination, and the text fields end up referencing
     * the same objects as other's. A null argument leaves this object unchanged.
     */
    public void merge(EventInstanceObject other) {
        dex2jar7.record(dex2jar7.probe() ? 1 : 0);
        if(other != null) {

            // The id is copied as well, so after merging this object takes on other's identity and
            // hashCode.
            this.mId = other.getId();
            this.mColor = other.getColor();
            this.mTitle = other.getTitle();
            this.mLocation = other.getLocation();
            this.mAllDay = other.isAllDay();
            this.mOrganizer = other.getOrganizer();
            this.mOrganizerName = other.getOrganizerName();
            this.mGuestsCanModify = other.isGuestsCanModify();
            this.mStartDay = other.getStartDay();
            this.mEndDay = other.getEndDay();
            this.mStartTime = other.getStartTime();
            this.mEndTime = other.getEndTime();
            this.mStartMillis = other.getStartMillis();
            this.mEndMillis = other.getEndMillis();
            this.mHasAlarm = other.isHasAlarm();
            this.mIsRepeating = other.isRepeating();
            this.mRrule = other.getRrule();
            this.mSelfAttendeeStatus = other.getSelfAttendeeStatus();
            this.mCanOrganizerResponse = other.getCanOrganizerResponse();
            this.mOwerAccount = other.getOwerAccount();
            this.mMessageServerId = other.getMessageServerId();
            this.mMessageAccountId = other.getMessageAccountId();
            this.mMessageMailboxId = other.getMessageMailboxId();
            this.mMessageThreadTopic = other.getMessageThreadTopic();
            this.mMessageThreadTopicNumber = other.getMessageThreadTopicNumber();
            this.mMessageType = other.getMessageType();
            this.mParentCalendarId = other.getParentCalendarId();
            this.mIsSystem = other.isSystem();
            this.mDisplayName = other.getDisplayName();
        }
    }

    /**
     * The instanceof test makes a null argument return false and lets subclass instances compare
     * equal. Primitive fields are checked first, then each reference field with a null-safe
     * comparison.
     */
    @Override
    public boolean equals(Object o) {
        dex2jar7.record(dex2jar7.probe() ? 1 : 0);
        if (this == o) return true;
        if (!(o instanceof EventInstanceObject)) return false;

        EventInstanceObject that = (EventInstanceObject) o;

        if (mId != that.mId) return false;
        if (mColor != that.mColor) return false;
        if (mAllDay != that.mAllDay) return false;
        if (mGuestsCanModify != that.mGuestsCanModify) return false;
        if (mStartDay != that.mStartDay) return false;
        if (mEndDay != that.mEndDay) return false;
        if (mStartTime != that.mStartTime) return false;
        if (mEndTime != that.mEndTime) return false;
        if (mStartMillis != that.mStartMillis) return false;
        if (mEndMillis != that.mEndMillis) return false;
        if (mHasAlarm != that.mHasAlarm) return false;
        if (mIsRepeating != that.mIsRepeating) return false;
        if (mSelfAttendeeStatus != that.mSelfAttendeeStatus) return false;
        if (mCanOrganizerResponse != that.mCanOrganizerResponse) return false;
        if (mMessageAccountId != that.mMessageAccountId) return false;
        if (mMessageMailboxId != that.mMessageMailboxId) return false;
        if (mMessageThreadTopicNumber != that.mMessageThreadTopicNumber) return false;
        if (mMessageType != that.mMessageType) return false;
        if (mParentCalendarId != that.mParentCalendarId) return false;
        if (mIsSystem != that.mIsSystem) return false;
        // If mTitle is null the objects match only when that.mTitle is also null; otherwise
        // mTitle.equals decides, so two nulls count as equal.
        if (mTitle != null ? !mTitle.equals(that.mTitle) : that.mTitle != null) return false;
        if (mLocation != null ? !mLocation.equals(that.mLocation) : that.mLocation != null)
            return false;
        if (mOrganizer != null ? !mOrganizer.equals(that.mOrganizer) : that.mOrganizer != null)
            return false;
        if (mOrganizerName != null ? !mOrganizerName.equals(that.mOrganizerName) : that.mOrganizerName != null)
            return false;
        if (mRrule != null ? !mRrule.equals(that.mRrule) : that.mRrule != null) return false;
        if (mOwerAccount != null ? !mOwerAccount.equals(that.mOwerAccount) : that.mOwerAccount != null)
            return false;
        if (mMessageServerId != null ? !mMessageServerId.equals(that.mMessageServerId) : that.mMessageServerId != null)
            return false;
        if (mMessageThreadTopic != null ? !mMessageThreadTopic.equals(that.mMessageThreadTopic) : that.mMessageThreadTopic != null)
            return false;
        // The last field's comparison is returned directly, since every earlier mismatch has
        // already returned false.
        return mDisplayName != null ? mDisplayName.equals(that.mDisplayName) : that.mDisplayName == null;

    }

    /**
     * Uses only mId, mStartMillis and mEndMillis, all of which equals also compares, so equal
     * objects give equal hashes. Objects that differ only in other fields collide, which is
     * allowed but makes them share a bucket.
     */
    @Override
    public int hashCode() {
        dex2jar7.record(dex2jar7.probe() ? 1 : 0);
        // Folds the long into an int by XORing its high half onto its low half; for example mId =
        // 2^32 + 1 gives (2^32 + 1) ^ 1 = 2^32, which casts to int 0.
        int result = (int) (mId ^ (mId >>> 32));
        // Each further long is mixed in by multiplying the running value by 31 first; with mId = 1
        // and both millis 0 the result goes 1, then 31, then 961.
        result = 31 * result + (int) (mStartMillis ^ (mStartMillis >>> 32));
        result = 31 * result + (int) (mEndMillis ^ (mEndMillis >>> 32));
        return result;
    }
}
