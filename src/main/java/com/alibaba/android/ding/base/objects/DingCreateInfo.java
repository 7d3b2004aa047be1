/*
 * Carries the values used to open the ding create page: content, share-intent data, receivers, biz
 * and sub-biz type codes, times, remind settings and an optional string extension map. The
 * constructor is private, so instances come from the nested Builder (read from createInfo) or
 * DingCreateInfoBuilder (read from info). Both builders write fields directly and return
 * themselves for chaining, and the object stays mutable through its public setters afterwards. The
 * is*() checks derive the ding kind from mBizType and mSubBizType alone. Plain setters store list
 * references as given, while the builders' user and participant setters copy the list.
 */
package com.alibaba.android.ding.base.objects;

import com.alibaba.android.ding.base.interfaces.DingConstants;
import com.alibaba.android.ding.base.objects.draft.DingContentAudio;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.wukong.im.Message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DingCreateInfo implements Serializable {

    /**
     * Fixed serial id keeps the Java serialized form of this class readable across builds as long
     * as the fields stay compatible; changing it makes earlier serialized instances fail to load.
     */
    private static final long serialVersionUID = -4216684784483534324L;

    private String mDingIdStr;
    private String mParentDingIdStr;
    private String mShareAction;
    private String mShareType;
    private String mShareText;
    private String mShareImageUriStr;
    private List<String> mShareImageUriList;
    private String mShareStreamUriStr;

    private String mContent;
    private String mLocation;
    private String mLocationOrgId;
    private String mLocationCode;
    /**
     * Starts as an empty list so setAttachment and DingCreateInfoBuilder.addAttachment can append
     * without a null check; setAttachmentObjects can replace it with any list, including null.
     */
    private List<DingAttachmentObject> mAttachmentObjects = new ArrayList<DingAttachmentObject>();
    private DingContentAudio mDingContentAudio;
    /**
     * Public, as are mSourceFrom and mAlertDate, so callers can write these directly without the
     * setters; isNormalDing, isTask and isMeeting all read this field.
     */
    public int mBizType;
    private int mSubBizType;
    private long mStartTime;
    private long mEndTime;
    /**
     * Defaults to true; only setCanModifySelectUsers changes it, since neither builder touches it.
     */
    private boolean mCanModifySelectUsers = true;
    private List<Long> mSelectedUsers;
    private String mCid;
    private Message mMessage;
    private long mMessageId;
    private long mOrgId;
    private String mSourceType;
    public int mSourceFrom;

    /**
     * Defaults to true; Builder.setNeedNavToHome can set either value, while
     * DingCreateInfoBuilder.disableNavToHome only clears it.
     */
    private boolean mNavToHome = true;
    private boolean mContentEditable = true;
    // 钉钉提醒方式
    private DingtalkBaseConsts.DING_REMIND_TYPE_ENUM mAlertType = DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP;
    // 任务提醒方式
    private DingtalkBaseConsts.DING_REMIND_TYPE_ENUM mTaskRemindType = DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP;
    public long mAlertDate;
    // 会议提醒方式
    private DingtalkBaseConsts.DING_REMIND_TYPE_ENUM mMeetingRemindType = DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP;
    private int mMeetingRemindMinutes;
    private List<Long> mTaskCCUserList;
    private int mTaskCCUserCount;
    private long mTaskDeadlineTime;
    /**
     * Defaults to FIFTY_MINUTES; only setTaskRemind changes it.
     */
    private DingConstants.DEADLINE_REMIND_TYPE mTaskRemind = DingConstants.DEADLINE_REMIND_TYPE.FIFTY_MINUTES;

    private boolean mDingInWhisperMode;
    private CycleRemindRuleObject mCycleRemindRuleObject;

    private long mRecorderId;
    private long mSeed;

    /**
     * Created lazily by putExtension and null until the first put, which hasExtension and
     * extension treat as an empty map.
     */
    private Map<String, String> mExtension;

    /**
     * Private so that instances are made by the nested builders (or by deserialization); fields
     * keep their declared defaults until a builder or setter overwrites them.
     */
    private DingCreateInfo() {

    }

    public String getDingIdStr() {
        return mDingIdStr;
    }

    public String getParentDingIdStr() {
        return mParentDingIdStr;
    }

    public String getShareAction() {
        return mShareAction;
    }

    public String getShareType() {
        return mShareType;
    }

    public String getShareText() {
        return mShareText;
    }

    public String getShareImageUriStr() {
        return mShareImageUriStr;
    }

    public List<String> getShareImageUriList() {
        return mShareImageUriList;
    }

    public String getShareStreamUriStr() {
        return mShareStreamUriStr;
    }

    public String getContent() {
        return mContent;
    }

    public String getLocation() {
        return mLocation;
    }

    public DingAttachmentObject getAttachment() {
        // Returns the first attachment only, e.g. a list of two attachments yields the first; a
        // null list (after setAttachmentObjects(null)) or an empty one gives null.
        return mAttachmentObjects == null || mAttachmentObjects.isEmpty() ? null : mAttachmentObjects.get(0);
    }

    public List<DingAttachmentObject> getAttachmentObjects() {
        return mAttachmentObjects;
    }

    public int getBizType() {
        return mBizType;
    }

    public int getSubBizType() {
        return mSubBizType;
    }

    public DingContentAudio getDingContentAudio() {
        return mDingContentAudio;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    @Deprecated
    public List<Long> getAtList() {
        // Returns the same list object as getSelectedUsers, so a change made through either is
        // seen by both.
        return mSelectedUsers;
    }

    public boolean isCanModifySelectUsers() {
        return mCanModifySelectUsers;
    }

    public List<Long> getSelectedUsers() {
        return mSelectedUsers;
    }

    public String getCid() {
        return mCid;
    }

    public Message getMessage() {
        return mMessage;
    }

    public long getMessageId() {
        return mMessageId;
    }

    public long getOrgId() {
        return mOrgId;
    }

    /**
     * 判断是否是普通钉
     *
     * @return true:普通钉；false:非普通钉
     */
    public boolean isNormalDing() {
        // Code 0 is also the value of a fresh instance, since mBizType has no initialiser, so an
        // object nobody set a biz type on counts as a normal ding.
        return mBizType == 0;
    }

    /**
     * 判断是否是任务
     *
     * @return true：任务；false：非任务；
     */
    public boolean isTask() {
        // Three codes count as a task: 1, 3 and 100; e.g. mBizType 3 gives true here while
        // isNormalDing and isMeeting give false.
        return mBizType == 1
                || mBizType == 3
                || mBizType == 100;
    }

    /**
     * 判断是否是会议
     *
     * @return true：会议；false：非会议
     */
    public boolean isMeeting() {
        return mBizType == 2;
    }

    /**
     * 判断是否是普通会议
     *
     * @return true：普通会议；false：非普通会议
     */
    public boolean isNormalMeeting() {
        // True only when mBizType is 2 and mSubBizType is 0; the sub-type alone decides nothing,
        // e.g. bizType 1 with subBizType 0 gives false.
        return isMeeting() && mSubBizType == 0;
    }

    /**
     * 判断是否是电话会议
     *
     * @return true：电话会议；false：非电话会议
     */
    @Deprecated
    public boolean isCallMeeting() {
        // Delegates to isTelMeeting, so the two always return the same result.
        return isTelMeeting();
    }

    /**
     * 判断是否是电话会议
     *
     * @return true：电话会议；false：非电话会议
     */
    public boolean isTelMeeting() {
        return isMeeting() && mSubBizType == 1;
    }

    /**
     * 判断是否是视频会议
     *
     * @return true：视频会议；false：非视频会议
     */
    public boolean isVideoMeeting() {
        // Meeting sub-types map 0 to normal, 1 to tel and 2 to video; any other sub-type on a
        // meeting makes all three checks false.
        return isMeeting() && mSubBizType == 2;
    }

    public String getSourceType() {
        return mSourceType;
    }

    public int getSourceFrom() {
        return mSourceFrom;
    }

    public boolean isNavToHome() {
        return mNavToHome;
    }

    public boolean isContentEditable() {
        return mContentEditable;
    }

    public DingtalkBaseConsts.DING_REMIND_TYPE_ENUM getAlertType() {
        return mAlertType;
    }

    public DingtalkBaseConsts.DING_REMIND_TYPE_ENUM getTaskRemindType() {
        return mTaskRemindType;
    }

    public long getAlertDate() {
        return mAlertDate;
    }

    public DingtalkBaseConsts.DING_REMIND_TYPE_ENUM getMeetingRemindType() {
        return mMeetingRemindType;
    }

    public int getMeetingRemindMinutes() {
        return mMeetingRemindMinutes;
    }

    public List<Long> getTaskCCUserList() {
        return mTaskCCUserList;
    }

    public int getTaskCCUserCount() {
        return mTaskCCUserCount;
    }

    public long getTaskDeadlineTime() {
        return mTaskDeadlineTime;
    }

    public DingConstants.DEADLINE_REMIND_TYPE getTaskRemind() {
        return mTaskRemind;
    }

    public boolean isDingInWhisperMode() {
        return mDingInWhisperMode;
    }

    public long getRecorderId() {
        return mRecorderId;
    }

    public long getSeed() {
        return mSeed;
    }

    public boolean hasExtension(String key) {

        // A null map means nothing was ever put, so every key reports absent; a key put with a
        // null value still counts as present here, while extension returns null for it just as for
        // an absent key.
        return mExtension == null ? false : mExtension.containsKey(key);
    }

    public String extension(String key) {

        return mExtension == null ? null : mExtension.get(key);
    }

    public void setDingIdStr(String dingIdStr) {
        mDingIdStr = dingIdStr;
    }

    public void setParentDingIdStr(String parentDingIdStr) {
        mParentDingIdStr = parentDingIdStr;
    }

    public void setShareAction(String shareAction) {
        mShareAction = shareAction;
    }

    public void setShareType(String shareType) {
        mShareType = shareType;
    }

    public void setShareText(String shareText) {
        mShareText = shareText;
    }

    public void setShareImageUriStr(String shareImageUriStr) {
        mShareImageUriStr = shareImageUriStr;
    }

    public void setShareImageUriList(List<String> shareImageUriList) {
        mShareImageUriList = shareImageUriList;
    }

    public void setShareStreamUriStr(String shareStreamUriStr) {
        mShareStreamUriStr = shareStreamUriStr;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setLocation(String location) {
        mLocation = location;
    }

    public String getLocationCode() {
        return mLocationCode;
    }

    public String getLocationOrgId() {
        return mLocationOrgId;
    }

    public void setLocationCode(String locationCode) {
        mLocationCode = locationCode;
    }

    public void setLocationOrgId(String locationOrgId) {
        mLocationOrgId = locationOrgId;
    }

    @Deprecated
    public void setAttachment(DingAttachmentObject attachment) {
        if (attachment != null) {
            // Appends to the current list instead of replacing it, so repeated calls accumulate
            // attachments and getAttachment keeps returning the first one added; a null argument
            // is ignored.
            mAttachmentObjects.addAll(Arrays.asList(attachment));
        }
    }

    public void setBizType(int bizType) {
        mBizType = bizType;
    }

    public void setSubBizType(int subBizType) {
        mSubBizType = subBizType;
    }

    public void setDingContentAudio(DingContentAudio dingContentAudio) {
        mDingContentAudio = dingContentAudio;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public void setCanModifySelectUsers(boolean canModifySelectUsers) {
        mCanModifySelectUsers = canModifySelectUsers;
    }

    public void setSelectedUsers(List<Long> selectedUsers) {
        // Stores the caller's list itself, unlike Builder.setSelectedUsers which copies, so later
        // edits to that list show through getSelectedUsers and getAtList.
        this.mSelectedUsers = selectedUsers;
    }

    public void setCid(String cid) {
        mCid = cid;
    }

    public void setMessage(Message message) {
        mMessage = message;
    }

    public void setMessageId(long messageId) {
        mMessageId = messageId;
    }

    public void setOrgId(long orgId) {
        mOrgId = orgId;
    }

    public void setSourceType(String sourceType) {
        mSourceType = sourceType;
    }

    public void setSourceFrom(int sourceFrom) {
        mSourceFrom = sourceFrom;
    }

    public void setNavToHome(boolean navToHome) {
        mNavToHome = navToHome;
    }

    public void setContentEditable(boolean contentEditable) {
        mContentEditable = contentEditable;
    }

    public void setAlertType(DingtalkBaseConsts.DING_REMIND_TYPE_ENUM alertType) {
        mAlertType = alertType;
    }

    public void setTaskRemindType(DingtalkBaseConsts.DING_REMIND_TYPE_ENUM taskRemindType) {
        mTaskRemindType = taskRemindType;
    }

    public void setAlertDate(long alertDate) {
        mAlertDate = alertDate;
    }

    public void setMeetingRemindType(DingtalkBaseConsts.DING_REMIND_TYPE_ENUM meetingRemindType) {
        mMeetingRemindType = meetingRemindType;
    }

    public void setMeetingRemindMinutes(int meetingRemindMinutes) {
        mMeetingRemindMinutes = meetingRemindMinutes;
    }

    public void setTaskCCUserList(List<Long> taskCCUserList) {
        mTaskCCUserList = taskCCUserList;
    }

    public void setTaskCCUserCount(int taskCCUserCount) {
        mTaskCCUserCount = taskCCUserCount;
    }

    public void setTaskDeadlineTime(long taskDeadlineTime) {
        mTaskDeadlineTime = taskDeadlineTime;
    }

    public void setTaskRemind(DingConstants.DEADLINE_REMIND_TYPE taskRemind) {
        mTaskRemind = taskRemind;
    }

    public void setDingInWhisperMode(boolean dingInWhisperMode) {
        mDingInWhisperMode = dingInWhisperMode;
    }

    public CycleRemindRuleObject getCycleRemindRuleObject() {
        return mCycleRemindRuleObject;
    }

    public void setCycleRemindRuleObject(CycleRemindRuleObject cycleRemindRuleObject) {
        mCycleRemindRuleObject = cycleRemindRuleObject;
    }

    public void setRecorderId(long recorderId) {
        mRecorderId = recorderId;
    }

    public void setSeed(long seed) {
        mSeed = seed;
    }

    public void putExtension(String key, String value) {
        if (mExtension == null) {
            // The map is created on the first put only; keys are unique, so putting an existing
            // key overwrites its earlier value.
            mExtension = new HashMap<>();
        }
        mExtension.put(key, value);
    }

    public void setAttachmentObjects(List<DingAttachmentObject> attachmentObjects) {
        // Replaces the list object, dropping attachments added earlier; the list is kept by
        // reference, and getAttachment copes with a null one.
        mAttachmentObjects = attachmentObjects;
    }

    @Override
    public String toString() {
        // Lists only part of the state: the share image list, stream uri, attachments, audio,
        // message object, task CC users and count, cycle rule, recorder id, seed, extensions and
        // participants are left out; null strings print as null.
        return "DingCreateInfo{" +
                "mDingIdStr='" + mDingIdStr + '\'' +
                ", mParentDingIdStr='" + mParentDingIdStr + '\'' +
                ", mShareAction='" + mShareAction + '\'' +
                ", mShareType='" + mShareType + '\'' +
                ", mShareText='" + mShareText + '\'' +
                ", mShareImageUriStr='" + mShareImageUriStr + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mLocation='" + mLocation + '\'' +
                ", mLocationCode='" + mLocationCode + '\'' +
                ", mLocationOrgId='" + mLocationOrgId + '\'' +
                ", mBizType=" + mBizType +
                ", mSubBizType=" + mSubBizType +
                ", mStartTime=" + mStartTime +
                ", mEndTime=" + mEndTime +
                ", mCanModifySelectUsers=" + mCanModifySelectUsers +
                ", mSelectedUsers=" + mSelectedUsers +
                ", mCid='" + mCid + '\'' +
                ", mMessageId=" + mMessageId +
                ", mOrgId=" + mOrgId +
                ", mSourceType='" + mSourceType + '\'' +
                ", mSourceFrom=" + mSourceFrom +
                ", mNavToHome=" + mNavToHome +
                ", mContentEditable=" + mContentEditable +
                ", mAlertType=" + mAlertType +
                ", mTaskRemindType=" + mTaskRemindType +
                ", mAlertDate=" + mAlertDate +
                ", mMeetingRemindType=" + mMeetingRemindType +
                ", mMeetingRemindMinutes=" + mMeetingRemindMinutes +
                ", mTaskDeadlineTime=" + mTaskDeadlineTime +
                ", mTaskRemind=" + mTaskRemind +
                ", mDingInWhisperMode=" + mDingInWhisperMode +
                '}';
    }

    /** People taking part (a meeting's participants), by uid; null when none were chosen. */
    private List<Long> mParticipantUids;
    /** How many participants there are in all, also those not listed in mParticipantUids. */
    private int mParticipantTotalCount;

    public List<Long> getParticipantUids() {
        return mParticipantUids;
    }

    public int getParticipantTotalCount() {
        return mParticipantTotalCount;
    }

    /**
     * Fills one DingCreateInfo from the values a caller hands over (a share intent, an IM message,
     * the module interface); the result is read from {@link #createInfo}.
     */
    public final static class Builder {
        /**
         * Final and created with the builder, so one Builder fills exactly one instance, and calls
         * made after the result is read still change that same object.
         */
        public final DingCreateInfo createInfo = new DingCreateInfo();

        public final Builder setDingId(String dingId) {
            createInfo.mDingIdStr = dingId;
            return this;
        }

        public final Builder setParentDingId(String parentDingId) {
            createInfo.mParentDingIdStr = parentDingId;
            return this;
        }

        /** The action of the share intent that opened the create page. */
        public final Builder setAction(String action) {
            createInfo.mShareAction = action;
            return this;
        }

        /** The MIME type of the share intent that opened the create page. */
        public final Builder setType(String type) {
            createInfo.mShareType = type;
            return this;
        }

        public final Builder setShareImageUri(String uri) {
            createInfo.mShareImageUriStr = uri;
            return this;
        }

        /** The text the ding starts with. */
        public final Builder setTextContent(String text) {
            createInfo.mContent = text;
            return this;
        }

        public final Builder setLocation(String location) {
            createInfo.mLocation = location;
            return this;
        }

        public final Builder setAttachment(DingAttachmentObject attachment) {
            // Goes through the deprecated append path, so chained calls add attachments rather
            // than replace them and a null one is skipped.
            createInfo.setAttachment(attachment);
            return this;
        }

        public final Builder setBizType(int bizType) {
            createInfo.mBizType = bizType;
            return this;
        }

        public final Builder setSubBizType(int subBizType) {
            createInfo.mSubBizType = subBizType;
            return this;
        }

        /** Copies the list; a null list leaves no receivers chosen. */
        public final Builder setSelectedUsers(List<Long> uids) {
            // Unlike DingCreateInfoBuilder.setSelectedUsers2, an empty list is kept as an empty
            // copy rather than turned into null.
            createInfo.mSelectedUsers = uids == null ? null : new ArrayList<Long>(uids);
            return this;
        }

        public final Builder setCid(String cid) {
            createInfo.mCid = cid;
            return this;
        }

        public final Builder setMessage(Message message) {
            createInfo.mMessage = message;
            return this;
        }

        public final Builder setMessageId(long messageId) {
            createInfo.mMessageId = messageId;
            return this;
        }

        /** Where the create page was opened from (the caller's source code). */
        public final Builder setDingFrom(int from) {
            createInfo.mSourceFrom = from;
            return this;
        }

        public final Builder setNeedNavToHome(boolean navToHome) {
            createInfo.mNavToHome = navToHome;
            return this;
        }

        /** The remind type by its DING_REMIND_TYPE_ENUM value. */
        public final Builder setRemindType(int remindType) {
            // The int is converted through DING_REMIND_TYPE_ENUM.fromValue, so which enum constant
            // a given value yields is decided by that method.
            createInfo.mAlertType = DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.fromValue(remindType);
            return this;
        }

        /** When the ding is sent; 0 sends it at once. */
        public final Builder setSendTime(long sendTime) {
            createInfo.mAlertDate = sendTime;
            return this;
        }

        public final Builder setParticipantUids(List<Long> uids) {
            // Copied like the selected users, so the caller can go on reusing its own list; null
            // stays null. The total count is set separately and is not checked against this list's
            // size.
            createInfo.mParticipantUids = uids == null ? null : new ArrayList<Long>(uids);
            return this;
        }

        public final Builder setParticipantTotalCount(int count) {
            createInfo.mParticipantTotalCount = count;
            return this;
        }
    }

    public final static class DingCreateInfoBuilder {
        /**
         * Not final, unlike Builder.createInfo, so it can be reassigned from outside; the built
         * result is read from this field.
         */
        public DingCreateInfo info = new DingCreateInfo();

        public final DingCreateInfoBuilder setContent2(String content) {
            info.mContent = content;
            return this;
        }

        public final DingCreateInfoBuilder addAttachment(DingAttachmentObject attachment) {
            // Appends to the list the instance starts with; a null attachment is added here as an
            // element, unlike setAttachment which skips null.
            info.mAttachmentObjects.add(attachment);
            return this;
        }

        public final DingCreateInfoBuilder setSelectedUsers2(List<Long> atList) {
            // Reset first so that a null and an empty list both leave null, e.g. passing an empty
            // list makes getSelectedUsers() return null; a non-empty list is copied.
            info.mSelectedUsers = null;
            if (atList != null && !atList.isEmpty()) {
                info.mSelectedUsers = new ArrayList<>(atList);
            }
            return this;
        }

        public final DingCreateInfoBuilder disableNavToHome(boolean navToHome) {
            // Clears the flag, which otherwise defaults to true; this builder has no call that
            // sets it back to true.
            info.mNavToHome = false;
            return this;
        }

        public final DingCreateInfoBuilder setAlertType2(int type) {
            // Same conversion as Builder.setRemindType, writing the same mAlertType field.
            info.mAlertType = DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.fromValue(type);
            return this;
        }
    }
}
