/*
 * Keeps the unsent state of a ding as a draft: text, recipients, audio, attachments, location,
 * task and meeting times, and reminder settings. Every value sits in a plain field that fastjson
 * maps to the key named in its @JSONField, and the accessors read or replace it without checks.
 * Three reminder type codes and the task reminder value are stored as numbers. They are also
 * exposed as enum values through getters marked not to serialize, so only the raw numbers reach
 * the stored JSON.
 */
package com.alibaba.android.ding.base.objects.draft;

import com.alibaba.android.ding.base.interfaces.DingConstants;
import com.alibaba.android.ding.base.objects.CycleRemindRuleObject;
import com.alibaba.android.ding.base.objects.DingAttachmentObject;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.fastjson.annotation.JSONField;
import com.pnf.dex2jar5;

import java.io.Serializable;
import java.util.List;

public class DingDraftObject implements Serializable {
    @JSONField(name = "bizType")
    private int bizType;
    @JSONField(name = "content")
    private String content;
    /**
     * Several fields carry an m prefix that their JSON key lacks, for example
     * mCycleRemindRuleObject is stored as cycleRemindRuleObject. The key, not the field name, must
     * stay stable for saved drafts to load.
     */
    @JSONField(name = "cycleRemindRuleObject")
    private CycleRemindRuleObject mCycleRemindRuleObject;
    @JSONField(name = "dingContentAudio")
    private DingContentAudio mDingContentAudio;
    /**
     * Stored under the key inWhisperMode, while its accessors are setDingInWhisperMode and
     * isDingInWhisperMode.
     */
    @JSONField(name = "inWhisperMode")
    private boolean mDingInWhisperMode;
    @JSONField(name = "dingSendTime")
    private long mDingSendTime;
    @JSONField(name = "recorderId")
    private long mRecorderId;
    @JSONField(name = "taskDeadlineTime")
    private long mTaskDeadlineTime;
    @JSONField(name = "taskRemind")
    private long mTaskRemind;
    @JSONField(name = "taskRemindType")
    private int mTaskRemindType;
    @JSONField(name = "meetingEndTime")
    private long meetingEndTime;
    @JSONField(name = "meetingRemindMinutes")
    private int meetingRemindMinutes;
    @JSONField(name = "meetingRemindMinutesType")
    private int meetingRemindMinutesType = DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP.getValue();
    @JSONField(name = "meetingStartTime")
    private long meetingStartTime;
    @JSONField(name = "receiveUidList")
    private List<Long> receiveUidList;
    @JSONField(name = "sendType")
    private int sendType = DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.APP.getValue();
    @JSONField(name = "subBizType")
    private int subBizType;
    @JSONField(name = "taskCCUserList")
    private List<Long> taskCCUserList;
    @JSONField(name = "taskEndTime")
    private long taskEndTime;
    @JSONField(name = "location")
    private String location;

    /**
     * The location is held in three strings, and location, locationCode and locationOrgId are each
     * set on their own with no check that they agree.
     */
    @JSONField(name = "locationCode")
    private String locationCode;
    @JSONField(name = "locationOrgId")
    private String locationOrgId;
    @JSONField(name = "dingAttachmentDataList")
    private List<DingAttachmentObject> dingAttachmentDataList;

    public int getBizType() {
        return this.bizType;
    }

    public int getSubBizType() {
        return this.subBizType;
    }

    public String getContent() {
        return this.content;
    }

    public List<Long> getReceiveUidList() {
        return this.receiveUidList;
    }

    public List<Long> getTaskCCUserList() {
        return this.taskCCUserList;
    }

    public String getLocation() {
        return this.location;
    }

    public long getTaskEndTime() {
        dex2jar5.touch(dex2jar5.probe() ? 1 : 0);
        return this.taskEndTime;
    }

    public long getMeetingStartTime() {
        dex2jar5.touch(dex2jar5.probe() ? 1 : 0);
        return this.meetingStartTime;
    }

    public long getMeetingEndTime() {
        dex2jar5.touch(dex2jar5.probe() ? 1 : 0);
        return this.meetingEndTime;
    }

    public int getSendType() {
        return this.sendType;
    }

    public int getMeetingRemindMinutes() {
        return this.meetingRemindMinutes;
    }

    public int getMeetingRemindMinutesType() {
        return this.meetingRemindMinutesType;
    }

    public List<DingAttachmentObject> getDingAttachmentDataList() {
        return this.dingAttachmentDataList;
    }

    public long getRecorderId() {
        dex2jar5.touch(dex2jar5.probe() ? 1 : 0);
        return this.mRecorderId;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

    public void setSubBizType(int subBizType) {
        this.subBizType = subBizType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Keeps the caller's list reference, so changes made to that list later change the draft. The
     * other list setters behave the same way.
     */
    public void setReceiveUidList(List<Long> receiveUidList) {
        this.receiveUidList = receiveUidList;
    }

    public void setTaskCCUserList(List<Long> taskCCUserList) {
        this.taskCCUserList = taskCCUserList;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public void setLocationOrgId(String locationOrgId) {
        this.locationOrgId = locationOrgId;
    }

    public String getLocationCode() {
        return this.locationCode;
    }

    public String getLocationOrgId() {
        return this.locationOrgId;
    }

    public void setTaskEndTime(long taskEndTime) {
        this.taskEndTime = taskEndTime;
    }

    public void setMeetingStartTime(long meetingStartTime) {
        this.meetingStartTime = meetingStartTime;
    }

    public void setMeetingEndTime(long meetingEndTime) {
        this.meetingEndTime = meetingEndTime;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public void setMeetingRemindMinutes(int meetingRemindMinutes) {
        this.meetingRemindMinutes = meetingRemindMinutes;
    }

    public void setMeetingRemindMinutesType(int meetingRemindMinutesType) {
        this.meetingRemindMinutesType = meetingRemindMinutesType;
    }

    public void setDingAttachmentDataList(List<DingAttachmentObject> dingAttachmentDataList) {
        this.dingAttachmentDataList = dingAttachmentDataList;
    }

    /**
     * serialize = false stops fastjson from writing this derived enum as an extra property. The
     * enum is recomputed from sendType by fromValue on every call, so setSendType is the only way
     * to change it.
     */
    @JSONField(serialize = false)
    public DingtalkBaseConsts.DING_REMIND_TYPE_ENUM getSendTypeEnum() {
        return DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.fromValue(this.sendType);
    }

    /**
     * Derived in the same way from meetingRemindMinutesType on each call.
     */
    @JSONField(serialize = false)
    public DingtalkBaseConsts.DING_REMIND_TYPE_ENUM getMeetingRemindMinutesTypeEnum() {
        return DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.fromValue(this.meetingRemindMinutesType);
    }

    public long getDingSendTime() {
        dex2jar5.touch(dex2jar5.probe() ? 1 : 0);
        return this.mDingSendTime;
    }

    public void setDingSendTime(long sendTime) {
        this.mDingSendTime = sendTime;
    }

    public void setDingInWhisperMode(boolean whisper) {
        this.mDingInWhisperMode = whisper;
    }

    public boolean isDingInWhisperMode() {
        return this.mDingInWhisperMode;
    }

    public long getTaskDeadlineTime() {
        dex2jar5.touch(dex2jar5.probe() ? 1 : 0);
        return this.mTaskDeadlineTime;
    }

    public void setTaskDeadlineTime(long taskDeadlineTime) {
        this.mTaskDeadlineTime = taskDeadlineTime;
    }

    public long getTaskRemind() {
        dex2jar5.touch(dex2jar5.probe() ? 1 : 0);
        return this.mTaskRemind;
    }

    public void setTaskRemind(long taskRemind) {
        this.mTaskRemind = taskRemind;
    }

    /**
     * Unlike the other enum getters, this one converts the long reminder value mTaskRemind, not a
     * type code, through DEADLINE_REMIND_TYPE.fromValue.
     */
    @JSONField(serialize = false)
    public DingConstants.DEADLINE_REMIND_TYPE getTaskRemindEnum() {
        dex2jar5.touch(dex2jar5.probe() ? 1 : 0);
        return DingConstants.DEADLINE_REMIND_TYPE.fromValue(this.mTaskRemind);
    }

    public int getTaskRemindType() {
        return this.mTaskRemindType;
    }

    public void setTaskRemindType(int taskRemindType) {
        this.mTaskRemindType = taskRemindType;
    }

    /**
     * Reads mTaskRemindType, so the task reminder has two derived enums: this one for its type and
     * getTaskRemindEnum for its value.
     */
    @JSONField(serialize = false)
    public DingtalkBaseConsts.DING_REMIND_TYPE_ENUM getTaskRemindTypeEnum() {
        return DingtalkBaseConsts.DING_REMIND_TYPE_ENUM.fromValue(this.mTaskRemindType);
    }

    public DingContentAudio getDingContentAudio() {
        return this.mDingContentAudio;
    }

    /**
     * Replaces the whole audio object. DingContentAudio's static converters can build one from
     * other audio forms.
     */
    public void setDingContentAudio(DingContentAudio audio) {
        this.mDingContentAudio = audio;
    }

    public CycleRemindRuleObject getCycleRemindRuleObject() {
        return this.mCycleRemindRuleObject;
    }

    public void setCycleRemindRuleObject(CycleRemindRuleObject cycleRemindRuleObject) {
        this.mCycleRemindRuleObject = cycleRemindRuleObject;
    }

    public void setRecorderId(long recorderId) {
        this.mRecorderId = recorderId;
    }
}
