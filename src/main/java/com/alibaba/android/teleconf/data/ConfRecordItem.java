/*
 * Holds one call-history entry and builds it from explicit values, from a scheduled video
 * conference record, or from an IM Message whose string extensions fromJson parses. The callType
 * code drives the is...Call predicates, which sort an entry into single-user, multi-user, video,
 * business or system-call groups. Entries cross Android component boundaries as a Parcelable.
 * writeToParcel packs the fields into four typed arrays, and the Parcel constructor unpacks them
 * by position, so both sides must keep the same order and array sizes. Nullable Boolean flags are
 * flattened to false when parceled.
 */
package com.alibaba.android.teleconf.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.teleconf.utils.VideoConfUtil;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class ConfRecordItem implements Serializable, Parcelable {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Codes stored in callType. Codes 0, 2, 4, 6 and 7 count as single-user calls and 1, 3 and 5
     * as multi-user calls. Codes 4 and 5 are also video calls.
     */
    public static final int CALLTYPE_BIZ = 6;
    public static final int CALLTYPE_MULTI = 1;
    public static final int CALLTYPE_SINGLE = 0;
    public static final int CALLTYPE_SYS_CALL = 7;
    public static final int CALLTYPE_VIDEO_MULTI = 5;
    public static final int CALLTYPE_VIDEO_SINGLE = 4;
    public static final int CALLTYPE_VOIP = 2;
    public static final int CALLTYPE_VOIP_MULTI = 3;
    public String callSessionId;
    public int callType;
    public long callerId;
    public String callerNumber;
    /**
     * Tri-state flags: null means the source message carried no value for the key. Parceling turns
     * null into false.
     */
    public Boolean isColleague;
    public Boolean isExternal;
    public boolean isFixLine;
    public boolean isYourVIP;
    public long lastTime;
    public int noAnswerCount;
    public long orgId;
    public String phoneNum;
    public long recordId;
    /**
     * Set to targetUids for message-built entries and to "v_" plus the conference id for scheduled
     * video entries.
     */
    public String recordKey;
    public String targetMediaId;
    public String targetNicks;
    public String targetNumber;
    public String targetTitle;
    public String targetUids;
    /**
     * Names of the message extensions that fromJson reads.
     */
    private static final String KEY_AVATAR_MEDIA_ID = "avatarMediaId";
    private static final String KEY_BEGIN_TIME = "beginTime";
    private static final String KEY_CALLER_ID = "callerId";
    private static final String KEY_CALLER_NUM = "callerNumber";
    private static final String KEY_CALL_TYPE = "callType";
    private static final String KEY_IS_COLLEAGUE = "isColleague";
    private static final String KEY_IS_EXTERNAL = "isExternal";
    private static final String KEY_IS_FIX_LINE = "isCallerFixline";
    private static final String KEY_IS_VIP = "isYourVIP";
    private static final String KEY_LAST_TIME = "lastTime";
    private static final String KEY_ORG_ID = "orgId";
    private static final String KEY_RECORD_ID = "recordId";
    private static final String KEY_SESSION_ID = "sessionId";
    private static final String KEY_STATUS = "status";
    private static final String KEY_TARGET_NICKS = "targetNicks";
    private static final String KEY_TARGET_NUMBER = "targetNumber";
    private static final String KEY_TARGET_TITLE = "targetTitle";
    private static final String KEY_TARGET_UIDS = "targetUids";
    /**
     * Values for recordStatus, which fromJson takes from the "status" extension.
     */
    public static final int STATUS_CONNECTED = 1;
    public static final int STATUS_DISCONNECTED = 0;
    private static final String TAG = ConfRecordItem.class.getSimpleName();
    /**
     * Unmarshals entries through the Parcel constructor, as the Parcelable contract requires.
     */
    public static final Parcelable.Creator<ConfRecordItem> CREATOR = new Parcelable.Creator<ConfRecordItem>() {
        private static transient /* synthetic */ IpChange $ipChange;

        @Override // android.os.Parcelable.Creator
        public ConfRecordItem createFromParcel(Parcel in) {
            IpChange ipChange = $ipChange;
            // When AndroidInstantRuntime.support accepts the dispatcher for this key, the call
            // goes to ipc$dispatch and its result is returned instead of running the body below.
            // Each non-constructor method here opens with the same check under its own key.
            if (AndroidInstantRuntime.support(ipChange, "50847")) {
                return (ConfRecordItem) ipChange.ipc$dispatch("50847", new Object[]{this, in});
            }
            return new ConfRecordItem(in);
        }

        @Override // android.os.Parcelable.Creator
        public ConfRecordItem[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "50851")) {
                return (ConfRecordItem[]) ipChange.ipc$dispatch("50851", new Object[]{this, Integer.valueOf(size)});
            }
            return new ConfRecordItem[size];
        }
    };
    public String dingId;
    /**
     * Defaults to true. Only fromJson recomputes it from the message content.
     */
    public boolean isValid = true;
    public long beginTime;
    public boolean isSelfCanVisitExternal = false;
    public boolean isCanShowAddExternal = false;
    /**
     * Null means unknown. isUserActive() reports unknown as false.
     */
    public Boolean isUserActive = null;
    public int recordStatus = 0;
    public boolean isOutgoing = false;
    public long msgId;
    /**
     * Private and set only by the Parcel constructor. Any positive value makes isDingSimCard()
     * true.
     */
    private int dingSimCard = 0;
    public boolean isSystemCallLog = false;

    /**
     * Fills only the given display and timing values; recordKey, targetUids and the ids keep their
     * defaults.
     */
    public ConfRecordItem(String targetNicks2, String targetTitle2, String phoneNum2, int callType2, int recordStatus2, long beginTime2, long lastTime2) {
        this.targetNicks = targetNicks2;
        this.targetTitle = targetTitle2;
        this.phoneNum = phoneNum2;
        this.callType = callType2;
        this.recordStatus = recordStatus2;
        this.beginTime = beginTime2;
        this.lastTime = lastTime2;
    }

    /**
     * A null record leaves every field at its default. Otherwise the entry is forced to callType
     * 5, the multi-user video code. For example, a conference id "abc" gives recordKey "v_abc" and
     * callSessionId "abc".
     */
    public ConfRecordItem(ApmtConfRecordItem recordItem) {
        if (recordItem != null) {
            this.callType = 5;
            this.recordKey = StringUtils.getAppendString("v_", recordItem.mConfId);
            this.callSessionId = recordItem.mConfId;
            this.callerId = recordItem.mCallerId;
            this.beginTime = recordItem.mStartTime;
            this.noAnswerCount = 0;
            this.targetMediaId = recordItem.mTargetMediaId;
            // Must run after callerId is assigned on the line above, because it passes
            // this.callerId into the uid conversion.
            this.targetUids = VideoConfUtil.convertFromList(this.callerId, recordItem.mCalleeUids);
        }
    }

    /**
     * A non-numeric numeric extension aborts fromJson partway. Fields parsed before it keep their
     * new values, later ones keep their defaults, and isValid stays true while msgId stays 0.
     */
    public ConfRecordItem(Message msg) {
        if (msg != null) {
            try {
                fromJson(msg);
            } catch (NumberFormatException e) {
                TraceUtils.trace("tele_conf", TAG, StringUtils.getAppendString("ConfRecordItem, fromJson ", e.getMessage()));
            }
        }
    }

    /**
     * Each extension is applied only when non-empty, so a missing key leaves the current field
     * value. Numeric keys go through Long.valueOf or Integer.valueOf, which throw
     * NumberFormatException on text such as "12a".
     */
    protected void fromJson(Message msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50870")) {
            ipChange.ipc$dispatch("50870", new Object[]{this, msg});
            return;
        }
        if (!TextUtils.isEmpty(msg.extension("recordId"))) {
            this.recordId = Long.valueOf(msg.extension("recordId")).longValue();
        }
        if (!TextUtils.isEmpty(msg.extension("targetNicks"))) {
            this.targetNicks = msg.extension("targetNicks");
        }
        if (!TextUtils.isEmpty(msg.extension("targetUids"))) {
            this.targetUids = msg.extension("targetUids");
        }
        if (!TextUtils.isEmpty(msg.extension("targetNumber"))) {
            this.targetNumber = msg.extension("targetNumber");
        }
        if (!TextUtils.isEmpty(msg.extension("targetTitle"))) {
            this.targetTitle = msg.extension("targetTitle");
        }
        if (!TextUtils.isEmpty(msg.extension("callType"))) {
            this.callType = Integer.valueOf(msg.extension("callType")).intValue();
        }
        if (!TextUtils.isEmpty(msg.extension("callerId"))) {
            this.callerId = Long.valueOf(msg.extension("callerId")).longValue();
        }
        if (!TextUtils.isEmpty(msg.extension("status"))) {
            this.recordStatus = Integer.valueOf(msg.extension("status")).intValue();
        }
        if (!TextUtils.isEmpty(msg.extension("beginTime"))) {
            this.beginTime = Long.valueOf(msg.extension("beginTime")).longValue();
        }
        if (!TextUtils.isEmpty(msg.extension("lastTime"))) {
            this.lastTime = Long.valueOf(msg.extension("lastTime")).longValue();
        }
        if (!TextUtils.isEmpty(msg.extension("sessionId"))) {
            this.callSessionId = msg.extension("sessionId");
        }
        if (!TextUtils.isEmpty(msg.extension("avatarMediaId"))) {
            this.targetMediaId = msg.extension("avatarMediaId");
        }
        // An entry needs targetUids plus either a nick or a number. For example, targetUids "1,2"
        // with empty targetNicks and targetNumber "555" is valid, while empty targetUids is always
        // invalid.
        if (TextUtils.isEmpty(this.targetUids) || (TextUtils.isEmpty(this.targetNicks) && TextUtils.isEmpty(this.targetNumber))) {
            this.isValid = false;
        } else {
            this.isValid = true;
        }
        this.msgId = msg.messageId();
        this.isUserActive = null;
        this.noAnswerCount = 0;
        // May be null when targetUids was absent, in which case the entry is also marked invalid
        // above.
        this.recordKey = this.targetUids;
        if (!TextUtils.isEmpty(msg.extension("orgId"))) {
            this.orgId = Long.valueOf(msg.extension("orgId")).longValue();
        }
        // Copies targetNumber even when it is null, so isPhoneNumExist tracks the message's target
        // number.
        this.phoneNum = this.targetNumber;
        if (!TextUtils.isEmpty(msg.extension("callerNumber"))) {
            this.callerNumber = msg.extension("callerNumber");
        }
        // Boolean.valueOf(String) yields true only for "true" in any letter case. This flag is
        // reset to false when the key is missing.
        if (!TextUtils.isEmpty(msg.extension(KEY_IS_FIX_LINE))) {
            this.isFixLine = Boolean.valueOf(msg.extension(KEY_IS_FIX_LINE)).booleanValue();
        } else {
            this.isFixLine = false;
        }
        // Unlike isFixLine, the nullable flags and isYourVIP below are not reset when their key is
        // absent; they keep their previous value.
        if (!TextUtils.isEmpty(msg.extension(KEY_IS_EXTERNAL))) {
            this.isExternal = Boolean.valueOf(msg.extension(KEY_IS_EXTERNAL));
        }
        if (!TextUtils.isEmpty(msg.extension(KEY_IS_COLLEAGUE))) {
            this.isColleague = Boolean.valueOf(msg.extension(KEY_IS_COLLEAGUE));
        }
        if (!TextUtils.isEmpty(msg.extension(KEY_IS_VIP))) {
            this.isYourVIP = Boolean.valueOf(msg.extension(KEY_IS_VIP)).booleanValue();
        }
    }

    public boolean isOutgoing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50882")) {
            return ((Boolean) ipChange.ipc$dispatch("50882", new Object[]{this})).booleanValue();
        }
        return this.isOutgoing;
    }

    public boolean isSystemCallLog() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50890")) {
            return ((Boolean) ipChange.ipc$dispatch("50890", new Object[]{this})).booleanValue();
        }
        return this.isSystemCallLog;
    }

    public boolean isPhoneNumExist() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50885")) {
            return ((Boolean) ipChange.ipc$dispatch("50885", new Object[]{this})).booleanValue();
        }
        // Both null and "" count as no number.
        return !TextUtils.isEmpty(this.phoneNum);
    }

    public boolean isDingSimCard() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50877")) {
            return ((Boolean) ipChange.ipc$dispatch("50877", new Object[]{this})).booleanValue();
        }
        if (this.dingSimCard > 0) {
            return true;
        }
        return false;
    }

    public boolean isUserActive() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50938")) {
            return ((Boolean) ipChange.ipc$dispatch("50938", new Object[]{this})).booleanValue();
        }
        Boolean bool = this.isUserActive;
        // Both null and FALSE return false.
        if (bool == null || !bool.booleanValue()) {
            return false;
        }
        return true;
    }

    public boolean isSystemCall() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50888")) {
            return ((Boolean) ipChange.ipc$dispatch("50888", new Object[]{this})).booleanValue();
        }
        if (this.callType == 7) {
            return true;
        }
        return false;
    }

    public boolean isSingleUserCall() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50887")) {
            return ((Boolean) ipChange.ipc$dispatch("50887", new Object[]{this})).booleanValue();
        }
        int i = this.callType;
        // For example, callType 4 is both single-user and video, while 5 is multi-user and video.
        if (i == 0 || 2 == i || 4 == i || 6 == i || 7 == i) {
            return true;
        }
        return false;
    }

    public boolean isBizCall() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50874")) {
            return ((Boolean) ipChange.ipc$dispatch("50874", new Object[]{this})).booleanValue();
        }
        if (this.callType == 6) {
            return true;
        }
        return false;
    }

    public boolean isMultiUserCall() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50880")) {
            return ((Boolean) ipChange.ipc$dispatch("50880", new Object[]{this})).booleanValue();
        }
        int i = this.callType;
        if (1 == i || 5 == i || 3 == i) {
            return true;
        }
        return false;
    }

    public boolean isVideoUserCall() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50940")) {
            return ((Boolean) ipChange.ipc$dispatch("50940", new Object[]{this})).booleanValue();
        }
        int i = this.callType;
        if (5 == i || 4 == i) {
            return true;
        }
        return false;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50865")) {
            return ((Integer) ipChange.ipc$dispatch("50865", new Object[]{this})).intValue();
        }
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel out, int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50942")) {
            ipChange.ipc$dispatch("50942", new Object[]{this, out, Integer.valueOf(flags)});
            return;
        }
        // Array order must match the Parcel constructor.
        out.writeStringArray(new String[]{this.targetNicks, this.targetUids, this.targetNumber, this.targetTitle, this.recordKey, this.callSessionId, this.dingId, this.phoneNum, this.callerNumber, this.targetMediaId});
        out.writeIntArray(new int[]{this.callType, this.recordStatus, this.noAnswerCount, this.dingSimCard});
        out.writeLongArray(new long[]{this.callerId, this.beginTime, this.lastTime, this.msgId, this.orgId});
        // Null nullable flags are written as false, because a boolean array cannot hold null.
        out.writeBooleanArray(new boolean[]{this.isUserActive == null ? false : this.isUserActive.booleanValue(), this.isValid, this.isFixLine, this.isExternal == null ? false : this.isExternal.booleanValue(), this.isColleague == null ? false : this.isColleague.booleanValue(), this.isSelfCanVisitExternal, this.isSystemCallLog, this.isOutgoing, this.isYourVIP});
    }

    /**
     * Array lengths 10, 4, 5 and 9 must equal the counts writeToParcel writes. Parcel's
     * read-into-array calls reject a written length that differs from the array passed in.
     */
    public ConfRecordItem(Parcel in) {
        String[] strings = new String[10];
        in.readStringArray(strings);
        this.targetNicks = strings[0];
        this.targetUids = strings[1];
        this.targetNumber = strings[2];
        this.targetTitle = strings[3];
        this.recordKey = strings[4];
        this.callSessionId = strings[5];
        this.dingId = strings[6];
        this.phoneNum = strings[7];
        this.callerNumber = strings[8];
        this.targetMediaId = strings[9];
        int[] ints = new int[4];
        in.readIntArray(ints);
        this.callType = ints[0];
        this.recordStatus = ints[1];
        this.noAnswerCount = ints[2];
        this.dingSimCard = ints[3];
        long[] longs = new long[5];
        in.readLongArray(longs);
        this.callerId = longs[0];
        this.beginTime = longs[1];
        this.lastTime = longs[2];
        this.msgId = longs[3];
        this.orgId = longs[4];
        boolean[] booleans = new boolean[9];
        in.readBooleanArray(booleans);
        // Always non-null after unparceling, so an isUserActive that was null before parceling
        // comes back as FALSE.
        this.isUserActive = Boolean.valueOf(booleans[0]);
        this.isValid = booleans[1];
        this.isFixLine = booleans[2];
        // Autoboxed, so isExternal is also never null after unparceling.
        this.isExternal = booleans[3];
        this.isColleague = Boolean.valueOf(booleans[4]);
        this.isSelfCanVisitExternal = booleans[5];
        this.isSystemCallLog = booleans[6];
        this.isOutgoing = booleans[7];
        this.isYourVIP = booleans[8];
    }
}
