/*
 * Holds one calendar occurrence prepared for display: from copies an EntryInstance row into it,
 * while folder name, privilege, color and share flag are not set there and change only through
 * their setters. Several getters derive display values instead of returning stored ones:
 * getSubject prefixes meeting subjects by status, getNavUrl adds repeat parameters to the event
 * link, and getRealInstanceStartTimeMillis may return the end time. Those decisions go through
 * CalendarMeetingUtils, which receives this object itself. equals and hashCode identify an
 * occurrence by its calendar, event, occurrence ids and folder rather than by what it shows.
 */
package com.alibaba.android.calendar.data.object;

import android.text.TextUtils;

import com.alibaba.android.calendar.base.interfaces.CalendarSharePrivilege;
import com.alibaba.android.calendar.db.entry.EntryInstance;
import com.alibaba.doraemon.utils.UrlUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import unnamed.R;
import unnamed.ColorParser;
import unnamed.CalendarFeatures;
import unnamed.CalendarMeetingUtils;
import unnamed.CalendarLogger;
import unnamed.StringListConverter;
import unnamed.DimenResolver;
import unnamed.TextFormatUtils;

/**
 * 日历外层，用于视图展示.
 */
public class InstanceShowObject implements Serializable {

    /**
     * Changing this id breaks deserialization of previously serialized instances.
     */
    private static final long serialVersionUID = 4245818859367896168L;

    /**
     * 日历id
     */
    private long mCalendarId;
    /**
     * 事件id
     */
    private long mEventId;
    /**
     * 日历发送者id
     */
    private long mSenderId;
    /**
     * 日历类型
     */
    private int mCalendarTypeVersion;
    /**
     * 日历来源
     */
    private int mSource;
    /**
     * 日历业务类型
     */
    private int mBizType;
    /**
     * 日历业务id
     */
    private String mBizId;
    /**
     * 是否是全天日程
     */
    private boolean mAllDayEvent;
    /**
     * 起始时区id
     */
    private String mStartTimezone;
    /**
     * 持续时间
     */
    private String mDuration;
    /**
     * 地点
     */
    private String mLocation;
    /**
     * 事件icon
     */
    private String mIcon;
    /**
     * 事件url
     */
    private String mUrl;
    /**
     * 事件主题
     */
    private String mSubject;
    /**
     * 事件子标题
     */
    private String mSubTitle;
    /**
     * 子标题模板id
     */
    private String mSubTitleTempId;
    /**
     * 子标题模板数据
     */
    private List<String> mSubTitleTempData;

    /**
     * 事件开始时间
     */
    private long mEventStartTimeMillis;
    /**
     * 实例开始时间
     */
    private long mInstanceStartTimeMillis;
    /**
     * 实例结束时间
     */
    private long mInstanceEndTimeMillis;
    /**
     * 日历状态
     */
    private int mStatus;
    /**
     * 日历自身状态
     */
    private int mSelfStatus;
    /**
     * 角色
     */
    private int mRole;
    /**
     * 重复规则
     */
    private String mRRule;
    /**
     * uniqueId
     */
    private String mUniqueId;
    /**
     * 重复id
     */
    private String mRecurrenceId;
    /**
     * 日程所属人
     */
    private long mOwnerId;
    /**
     * 文件夹id
     */
    private String mFolderId;
    /**
     * 文件夹名称
     */
    private String mFolderName;
    /**
     * 权限
     */
    private CalendarSharePrivilege mPrivilege;
    /**
     * 颜色值
     */
    private int mColor;
    /**
     * 是否是共享日历
     */
    private boolean mIsShare;
    /**
     * 日历版本
     */
    private long mVersion;

    public long getCalendarId() {
        return mCalendarId;
    }

    public void setCalendarId(long calendarId) {
        this.mCalendarId = calendarId;
    }

    public long getEventId() {
        return mEventId;
    }

    public void setEventId(long eventId) {
        this.mEventId = eventId;
    }

    public long getSenderId() {
        return mSenderId;
    }

    public int getCalendarTypeVersion() {
        return mCalendarTypeVersion;
    }

    public int getSource() {
        return mSource;
    }

    public void setSource(int source) {
        this.mSource = source;
    }

    public int getBizType() {
        return mBizType;
    }

    public String getBizId() {
        return mBizId;
    }

    public boolean isAllDayEvent() {
        return mAllDayEvent;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration) {
        this.mDuration = duration;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public CalendarSharePrivilege getPrivilege() {
        return mPrivilege;
    }

    public int getColor() {
        return mColor;
    }

    /**
     * An empty or null string falls back to the ui_common_safe_bg_color resource; any other string
     * is parsed, with that same color passed to ColorParser as the fallback.
     */
    public void setColor(String strColor) {
        if (TextUtils.isEmpty(strColor)) {
            this.mColor = DimenResolver.getColor(R.color.ui_common_safe_bg_color);
        } else {
            this.mColor = ColorParser.parseColor(strColor, DimenResolver.getColor(R.color.ui_common_safe_bg_color));
        }
    }

    /**
     * Stores the int as is, with no fallback.
     */
    public void setColor(int color) {
        this.mColor = color;
    }

    /**
     * Privilege takes part in equals but not hashCode, so setting it changes which objects this
     * one equals while its hash stays the same.
     */
    public void setPrivilege(CalendarSharePrivilege privilege) {
        this.mPrivilege = privilege;
    }

    /**
     * Builds the link to open: with no stored URL the result is the empty string, and the stored
     * URL comes back unchanged unless the repeat-URL feature is on and CalendarMeetingUtils treats
     * this item as a meeting that has a meeting status.
     */
    public String getNavUrl() {
        String url = "";
        if (TextUtils.isEmpty(mUrl)) {
            return url;
        } else {
            url = mUrl;
        }

        if (!CalendarFeatures.isRepeatUrlEnabled()
                || !CalendarMeetingUtils.isMeeting(this)
                || !CalendarMeetingUtils.hasMeetingStatus(this)) {
            return url;
        }

        // An item counts as repeating when it has either a recurrence rule or a recurrence id;
        // with both empty the plain URL is returned.
        boolean repeatable = (this != null
                && (!TextUtils.isEmpty(getRRule()) || !TextUtils.isEmpty(getRecurrenceId())));

        // For a repeating item with a unique id, three parameters are appended in order; for
        // example, with no recurrence id and an instance start of 1700000000000, recurrence_id
        // becomes "1700000000000".
        if (repeatable && !TextUtils.isEmpty(mUniqueId)) {
            // Each addParam call works on the result of the previous one, so the parameters
            // accumulate on one URL.
            url = UrlUtil.addParam(url, "unique_id", mUniqueId == null ? "" : mUniqueId);
            url = UrlUtil.addParam(url, "is_repeat", "1");
            url = UrlUtil.addParam(url, "recurrence_id", getRecurrenceIdOrStartTime());
        }
        return url;
    }

    /**
     * Decorates only meetings with a meeting status; the checks run canceled, then unresponded,
     * then rejected, so an item matching several gets just the first prefix, and every other item
     * returns the stored subject unchanged.
     */
    public String getSubject() {
        if (CalendarMeetingUtils.isMeeting(this) && CalendarMeetingUtils.hasMeetingStatus(this)) {
            if (CalendarMeetingUtils.isCanceled(this)) {
                // TextFormatUtils joins the localized prefix with the stored subject.
                return TextFormatUtils.concat(
                        DimenResolver.getString(R.string.dt_calendar_meeting_canceled_prefix),
                        mSubject);
            } else if (CalendarMeetingUtils.isUnresponded(this)) {
                return TextFormatUtils.concat(
                        DimenResolver.getString(R.string.dt_calendar_meeting_unresponse_prefix),
                        mSubject);
            } else if (CalendarMeetingUtils.isRejected(this)) {
                return TextFormatUtils.concat(
                        DimenResolver.getString(R.string.dt_calendar_meeting_rejected_prefix),
                        mSubject);
            }
        }
        return mSubject;
    }

    public void setSubject(String subject) {
        this.mSubject = subject;
    }

    public String getSubTitle() {
        return mSubTitle;
    }

    public void setSubTitle(String subTitle) {
        this.mSubTitle = subTitle;
    }

    public String getSubTitleTempId() {
        return mSubTitleTempId;
    }

    public List<String> getSubTitleTempData() {
        return mSubTitleTempData;
    }

    /**
     * For end-time-based items the end time stands in for the start; for example, with start 1000
     * and end 5000 this returns 5000, and otherwise 1000.
     */
    public long getRealInstanceStartTimeMillis() {
        return CalendarMeetingUtils.isEndTimeBased(this) ? this.mInstanceEndTimeMillis : this.mInstanceStartTimeMillis;
    }

    public long getInstanceStartTimeMillis() {
        return mInstanceStartTimeMillis;
    }

    /**
     * Changing the instance start or end alters equality and what getRealInstanceStartTimeMillis
     * and getRecurrenceIdOrStartTime return.
     */
    public void setInstanceStartTimeMillis(long instanceStartTimeMillis) {
        this.mInstanceStartTimeMillis = instanceStartTimeMillis;
    }

    public long getInstanceEndTimeMillis() {
        return mInstanceEndTimeMillis;
    }

    public void setInstanceEndTimeMillis(long instanceEndTimeMillis) {
        this.mInstanceEndTimeMillis = instanceEndTimeMillis;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getSelfStatus() {
        return mSelfStatus;
    }

    public int getRole() {
        return mRole;
    }

    public String getRRule() {
        return mRRule;
    }

    public String getUniqueId() {
        return mUniqueId;
    }


    public String getRecurrenceId() {
        return mRecurrenceId;
    }

    /**
     * Prefers the recurrence id and falls back to the instance start in milliseconds as text, so
     * the value is never empty.
     */
    public String getRecurrenceIdOrStartTime() {
        return !TextUtils.isEmpty(mRecurrenceId) ? mRecurrenceId : String.valueOf(mInstanceStartTimeMillis);
    }

    public long getOwnerId() {
        return mOwnerId;
    }

    public String getFolderId() {
        return mFolderId;
    }

    public String getFolderName() {
        return mFolderName;
    }

    public void setFolderName(String folderName) {
        this.mFolderName = folderName;
    }

    public boolean isShare() {
        return mIsShare;
    }

    public void setShare(boolean share) {
        mIsShare = share;
    }

    public long getVersion() {
        return mVersion;
    }

    public long getEventStartTimeMillis() {
        return mEventStartTimeMillis;
    }

    /**
     * Returns null for a null row; otherwise copies the row's fields one by one, leaving folder
     * name, privilege, color and share flag at their defaults until their setters are called.
     */
    public static InstanceShowObject from(EntryInstance instance) {
        if (instance == null) {
            return null;
        }
        InstanceShowObject object = new InstanceShowObject();
        object.mCalendarId = instance.getCalendarId();
        object.mEventId = instance.getEventId();
        object.mSenderId = instance.getCalendarSenderId();
        object.mCalendarTypeVersion = instance.getCalendarTypeVersion();
        object.mSource = instance.getCalendarSource();
        object.mBizType = instance.getCalendarBizType();
        object.mBizId = instance.getCalendarBizId();
        object.mAllDayEvent = instance.isEventAllDay();
        object.mStartTimezone = instance.getEventStartTimezone();
        object.mDuration = instance.getEventDuration();
        object.mLocation = instance.getEventLocation();

        // The calendar extension is read as a JSON object of string values only when it is
        // non-empty.
        if (!TextUtils.isEmpty(instance.getCalendarExtension())) {
            try {
                Map<String, String> map = new Gson().fromJson(
                        instance.getCalendarExtension(),
                        new TypeToken<Map<String, String>>() {
                        }.getType());
                if (map != null) {
                    // A non-empty m_title value overrides the event location copied just above, so
                    // the order of these two assignments matters.
                    String locationParsed = map.get("m_title");
                    if (!TextUtils.isEmpty(locationParsed)) {
                        object.mLocation = locationParsed;
                    }
                }
            } catch (RuntimeException e) {
                CalendarLogger.error("[InstanceShowObject]parse calendar extension failed", e);
            }
        }

        object.mIcon = instance.getEventIcon();
        object.mUrl = instance.getEventUrl();
        object.mSubject = instance.getEventSubject();
        object.mSubTitle = instance.getEventSubTitle();
        object.mSubTitleTempId = instance.getEventSubTitleTempId();
        // Converts the row's subtitle template data into a list of strings.
        object.mSubTitleTempData = StringListConverter.toStringList(instance.getEventSubTitleTempData());
        object.mInstanceStartTimeMillis = instance.getInstanceBegin();
        object.mInstanceEndTimeMillis = instance.getInstanceEnd();
        object.mStatus = instance.getCalendarStatus();
        object.mSelfStatus = instance.getCalendarSelfStatus();
        object.mRole = instance.getCalendarRole();
        object.mRRule = instance.getEventRRule();
        object.mUniqueId = instance.getUniqueId();
        object.mRecurrenceId = instance.getEventRecurrenceId();
        object.mFolderId = instance.getFolderId();
        object.mVersion = instance.getCalendarVersion();
        object.mOwnerId = instance.getCalendarOwnerId();
        // The event start comes from getEventDtStart, separate from the occurrence bounds copied
        // from getInstanceBegin and getInstanceEnd.
        object.mEventStartTimeMillis = instance.getEventDtStart();
        return object;
    }

    /**
     * Two objects are equal when calendar id, event id, version, instance start and end, unique
     * id, recurrence id, folder id and privilege all match; privilege is compared by reference,
     * and display fields such as subject, color and URL are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof InstanceShowObject)) {
            return false;
        }
        InstanceShowObject that = (InstanceShowObject) o;
        return this.mCalendarId == that.mCalendarId
                && this.mEventId == that.mEventId
                && this.mVersion == that.mVersion
                && this.mInstanceStartTimeMillis == that.mInstanceStartTimeMillis
                && this.mInstanceEndTimeMillis == that.mInstanceEndTimeMillis
                && (this.mUniqueId != null ? this.mUniqueId.equals(that.mUniqueId) : that.mUniqueId == null)
                && (this.mRecurrenceId != null ? this.mRecurrenceId.equals(that.mRecurrenceId) : that.mRecurrenceId == null)
                && (this.mPrivilege != null ? this.mPrivilege == that.mPrivilege : that.mPrivilege == null)
                && (this.mFolderId != null ? this.mFolderId.equals(that.mFolderId) : that.mFolderId == null);

    }

    /**
     * Combines only calendar id, event id, unique id, recurrence id and folder id, all of which
     * equals also compares, so equal objects always get equal hashes; each long is folded by
     * XORing its high and low 32 bits.
     */
    @Override
    public int hashCode() {
        int result = (int) (mCalendarId ^ (mCalendarId >>> 32));
        result = 31 * result + (int) (mEventId ^ (mEventId >>> 32));
        result = 31 * result + (mUniqueId != null ? mUniqueId.hashCode() : 0);
        result = 31 * result + (mRecurrenceId != null ? mRecurrenceId.hashCode() : 0);
        result = 31 * result + (mFolderId != null ? mFolderId.hashCode() : 0);

        return result;
    }

    /**
     * Prints the stored subject and URL, not the decorated values from getSubject and getNavUrl.
     */
    @Override
    public String toString() {
        return "InstanceShowObject{" +
                "mCalendarId=" + mCalendarId +
                ", mEventId=" + mEventId +
                ", mSenderId=" + mSenderId +
                ", mCalendarTypeVersion=" + mCalendarTypeVersion +
                ", mSource=" + mSource +
                ", mBizType=" + mBizType +
                ", mBizId='" + mBizId + '\'' +
                ", mAllDayEvent=" + mAllDayEvent +
                ", mStartTimezone='" + mStartTimezone + '\'' +
                ", mDuration='" + mDuration + '\'' +
                ", mLocation='" + mLocation + '\'' +
                ", mIcon='" + mIcon + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mSubject='" + mSubject + '\'' +
                ", mSubTitle='" + mSubTitle + '\'' +
                ", mSubTitleTempId='" + mSubTitleTempId + '\'' +
                ", mSubTitleTempData=" + mSubTitleTempData +
                ", mEventStartTimeMillis=" + mEventStartTimeMillis +
                ", mInstanceStartTimeMillis=" + mInstanceStartTimeMillis +
                ", mInstanceEndTimeMillis=" + mInstanceEndTimeMillis +
                ", mStatus=" + mStatus +
                ", mSelfStatus=" + mSelfStatus +
                ", mRole=" + mRole +
                ", mRRule='" + mRRule + '\'' +
                ", mUniqueId='" + mUniqueId + '\'' +
                ", mRecurrenceId='" + mRecurrenceId + '\'' +
                ", mOwnerId=" + mOwnerId +
                ", mFolderId='" + mFolderId + '\'' +
                ", mFolderName='" + mFolderName + '\'' +
                ", mPrivilege=" + mPrivilege +
                ", mColor=" + mColor +
                ", mIsShare=" + mIsShare +
                ", mVersion=" + mVersion +
                '}';
    }
}
