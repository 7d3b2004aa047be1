/*
 * Holds one multi-person audio or video conference invitation. fromIDL builds it from a
 * MultiVideoConferenceInfoModel: it copies the plain values, pulls the token, nonce and timestamp
 * out of the ext JSON, and stores each member as a JSON string while setting isManager for the
 * current user. getMemberFromJson and getConfUserList turn those strings back into ConfUserObject
 * using the same key constants. Helpers derive a deduplicated participant id list and the default
 * camera and mic state. The object crosses component boundaries as a Parcelable, so writeToParcel
 * and the Parcel constructor must keep the same order and array sizes.
 */
package com.alibaba.android.teleconf.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceMemberInfoModel;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoConfInviteObject implements Serializable, Parcelable {

    private static final String TAG = "VideoConfInviteObject";

    public String appId;                  // 多人音视会议appId
    public String conferenceId;           // 多人音视会议ID
    public String token;                  // 服务端对于voip会议分配的token
    public String conferenceNonce;        // 服务端对于voip会议分配的nonce
    public long conferenceTimestamp;      // 服务端对于voip会议分配的时间戳
    public String sessionId;              // 根据用户id生成的sessionId
    public long hostId;                   // host的用户id
    public long callerId;                 // 主动方的用户id
    public List<Long> calleeIds;          // 会议受邀者
    public String callerNick;             // 主动方的昵称
    public String title;                  // 会议的标题
    public long startTime;                // 会议开始的时间戳
    public long confDuration;             // 当前会议已存在的时长
    public int msgType;                   // 消息的类型 注：new_join(0x0006),new_leave(0x0007)
    public int action;                    // 消息的行为，eg：0=all_unmute(取消静音), 1=mute(静音), 2=kickout(踢出), 3=all_enable_open_camera(打开摄像头), 4=mute_camera(静音摄像头), 12=make_host(转让主持人)
    public int calltype;                  // 邀请类型  0=语音 1=视频
    public int confCameraStatus;          // 当前视频会议摄像头开启状态 0=开启 1=关闭
    public int confMicStatus;             // 当前视频会议麦克风开启状态 0=开启 1=关闭
    public List<String> gslbs;            // GSLB地址清单
    public int confType;                  // 会议类型 0-普通多人通话，1-视频多人通话，2-语音会议，3-视频会议,需要告知用户邀请你加入「普通/视频」通话还是「语音/视频」会议，邀请普通/视频通话
    public int defaultMemberMicStatus;    // 成员默认麦克风状态 0=开启 1=关闭
    public int defaultMemberCameraStatus; // 成员默认摄像头状态 0=开启 1=关闭
    public String conferenceCode;
    public int isReservedConf;            // 是否预约会议 0=坦克老会议 1=预约会议
    public String confUserId;
    public List<String> membersJson;      // 与会者成员列表
    public int confMicEnable;             // 房主是否允许其他人打开麦克风 ： 0＝允许麦克风操作 1＝不允许麦克风操作
    public int inviteMode;                // table使用的邀请模式 ： 0＝Ares默认模式 1=disconnect模式
    public boolean multiConferenceGrayFlag; // BC灰度会议
    public int confMicDefaultStatus;      // 会议默认麦克风状态 : 0＝会议麦克风初始状态不做控制 1＝会议麦克风默认关闭
    public String appFunctionSwitch;      // 新应用层参数JSON
    public boolean isManager;             // 判断当前用户是否为管理者

    /**
     * JSON keys shared by getMemberToJson, which writes each member string, and getMemberFromJson,
     * which reads it back, so both sides stay in one format.
     */
    private static final String KEY_UID = "uid";
    private static final String KEY_CONF_USER_ID = "confUserId";
    private static final String KEY_CONF_USER_NICK = "confUserNick";
    private static final String KEY_AVATAR_MEDIA_ID = "avatarMediaId";
    private static final String KEY_DEVICE_TYPE = "deviceType";

    public VideoConfInviteObject() {

    }

    /**
     * Returns null for a null model. gslbs and calleeIds are copied only when the source list is
     * non-empty, so a null or empty source leaves the field null rather than an empty list.
     */
    public static VideoConfInviteObject fromIDL(MultiVideoConferenceInfoModel model) {
        if (model == null) {
            return null;
        }

        VideoConfInviteObject object = new VideoConfInviteObject();

        //应用信息
        object.appId = model.appId;
        //会议id
        object.conferenceId = model.conferenceId;
        //ext中的nonce，token等信息
        parseExtInfo(object, model.extInfo);
        //会议组id
        object.sessionId = model.sessionId;
        //呼叫者昵称
        object.callerNick = model.callerNick;
        //会议名称
        object.title = model.title;
        //gslbs地址
        if (model.gslbs != null && !model.gslbs.isEmpty()) {
            object.gslbs = new ArrayList<>();
            object.gslbs.addAll(model.gslbs);
        }
        //受邀者名单
        if (model.calleeIds != null && !model.calleeIds.isEmpty()) {
            object.calleeIds = new ArrayList<>();
            object.calleeIds.addAll(model.calleeIds);
        }
        //其它信息
        object.hostId = ConvertVoUtil.convertLong(model.hostId);
        object.callerId = ConvertVoUtil.convertLong(model.callerId);
        object.startTime = ConvertVoUtil.convertLong(model.startTime);
        object.confDuration = ConvertVoUtil.convertLong(model.confDuration);
        object.msgType = ConvertVoUtil.convertInteger(model.msgType);
        object.action = ConvertVoUtil.convertInteger(model.action);
        object.calltype = ConvertVoUtil.convertInteger(model.calltype);
        object.confCameraStatus = ConvertVoUtil.convertInteger(model.confCameraStatus);
        object.confMicStatus = ConvertVoUtil.convertInteger(model.confMicStatus);
        object.defaultMemberMicStatus = ConvertVoUtil.convertInteger(model.defaultMemberMicStatus);
        object.defaultMemberCameraStatus = ConvertVoUtil.convertInteger(model.defaultMemberCameraStatus);
        object.confType = ConvertVoUtil.convertInteger(model.confType);
        object.conferenceCode = model.conferenceCode;
        object.isReservedConf = ConvertVoUtil.convertInteger(model.isReservedConf);
        object.confUserId = model.confUserId;
        object.confMicEnable = ConvertVoUtil.convertInteger(model.confMicEnable);
        object.inviteMode = ConvertVoUtil.convertInteger(model.inviteMode);
        object.multiConferenceGrayFlag = ConvertVoUtil.convertBoolean(model.multiConferenceGrayFlag);
        object.confMicDefaultStatus = ConvertVoUtil.convertInteger(model.confMicDefaultStatus);
        object.appFunctionSwitch = model.appFunctionSwitch;
        // Starts false and becomes true only inside the member loop below, so a model without
        // members never marks the user as manager.
        object.isManager = false;

        // The current uid is read once and compared against every member in the loop.
        final long currentUserId = UserEngine.getInstance().getCurrentUid();
        // members
        if (model.members != null && !model.members.isEmpty()) {
            object.membersJson = new ArrayList<>();
            for (MultiVideoConferenceMemberInfoModel member : model.members) {
                if (member != null) {
                    // The currentUserId > 0 check stops a zero current uid from matching a member
                    // whose uid converts to 0; only role value 1 sets the flag.
                    if (ConvertVoUtil.convertLong(member.uid) == currentUserId && currentUserId > 0 && ConvertVoUtil.convertInteger(member.role) == 1) {
                        object.isManager = true;
                    }
                    // A member whose serialization fails returns null and is left out of
                    // membersJson. The isManager check above still counts that member.
                    String memberJson = getMemberToJson(member);
                    if (!TextUtils.isEmpty(memberJson)) {
                        object.membersJson.add(memberJson);
                    }
                }
            }
        }

        return object;
    }

    @Nullable
    public static ConfUserObject getMemberFromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            LogUtil.logW(TAG, "fromJson json is empty");
            return null;
        }

        try {
            ConfUserObject user = new ConfUserObject();

            JSONObject json = new JSONObject(jsonStr);
            // The opt getters never throw on a missing key. A missing uid or deviceType gives 0,
            // and a missing string field gives "".
            user.uid = json.optLong(KEY_UID);
            user.confUserId = json.optString(KEY_CONF_USER_ID);
            user.confUserNick = json.optString(KEY_CONF_USER_NICK);
            user.avatarMediaId = json.optString(KEY_AVATAR_MEDIA_ID);
            user.deviceType = json.optInt(KEY_DEVICE_TYPE);

            return user;
        } catch (JSONException e) {
            LogUtil.logE(TAG, "fromJson error : " + e);
        }

        return null;
    }

    /**
     * 拿到主持人和所有与会者用户ID (去重)
     */
    public static List<Long> getMemberIdList(VideoConfInviteObject info) {
        if (info == null) {
            return null;
        }

        List<Long> memberIds = new ArrayList<>();
        // add caller
        memberIds.add(info.callerId);
        if (info.hostId != info.callerId) {
            // add host
            memberIds.add(info.hostId);
        }
        // add other members
        if (!CollectionUtil.isEmpty(info.calleeIds)) {
            memberIds.addAll(info.calleeIds);
        }
        // hash去重
        LinkedHashSet<Long> set = new LinkedHashSet<>(memberIds);
        memberIds.clear();
        memberIds.addAll(set);
        return memberIds;
    }

    @Nullable
    private static String getMemberToJson(@NonNull MultiVideoConferenceMemberInfoModel model) {
        try {
            JSONObject json = new JSONObject();

            json.put(KEY_UID, model.uid);
            json.put(KEY_CONF_USER_ID, model.confUserId);
            json.put(KEY_CONF_USER_NICK, model.confUserNick);
            json.put(KEY_AVATAR_MEDIA_ID, model.avatarMediaId);
            json.put(KEY_DEVICE_TYPE, model.deviceType);

            return json.toString();
        } catch (JSONException e) {
            LogUtil.logE(TAG, "toJson error : " + e);
        }

        return null;
    }

    /**
     * Malformed JSON is caught and logged rather than thrown, so fromIDL still returns an object
     * with the remaining fields filled.
     */
    private static void parseExtInfo(VideoConfInviteObject object, String extInfo) {
        if (object == null || TextUtils.isEmpty(extInfo)) {
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(extInfo);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logE(TAG, "info model parse json fail");
        }

        if (jsonObject == null) {
            return;
        }

        // optString returns "" for a missing key, so token and conferenceNonce become "" rather
        // than null once extInfo parses.
        object.token = jsonObject.optString("paasToken");
        object.conferenceNonce = jsonObject.optString("paasNonce");
        object.conferenceTimestamp = ConvertVoUtil.toLong(jsonObject.optString("paasTimeStamp"));
    }

    @NonNull
    public List<ConfUserObject> getConfUserList() {
        List<ConfUserObject> result = new ArrayList<>();

        if (membersJson != null && !membersJson.isEmpty()) {
            for (String json : membersJson) {
                ConfUserObject member = getMemberFromJson(json);
                if (member != null) {
                    result.add(member);
                }
            }
        }

        return result;
    }

    /**
     * 默认摄像头是否开启
     */
    public boolean isCameraOpen() {
        return this.defaultMemberCameraStatus == 0;
    }

    /**
     * 麦克风默认是否开启
     */
    public boolean isMicOpen() {
        // 默认成员状态是否开麦
        boolean openMic0 = (this.defaultMemberMicStatus == 0);
        // 是否是主持人
        boolean isHost = (hostId == UserEngine.getInstance().getCurrentUid());
        if (isHost) {
            return openMic0;
        }
        // 是否具有麦克风操作权限
        boolean enableMic = (this.confMicStatus != 1);
        // 麦克风初始状态是否做控制
        boolean openMic1 = (this.confMicDefaultStatus != 1);

        return (enableMic && openMic0 && openMic1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "VideoConfInviteObject{" +
                "appId='" + appId + '\'' +
                ", conferenceId='" + conferenceId + '\'' +
                ", token='" + token + '\'' +
                ", conferenceNonce='" + conferenceNonce + '\'' +
                ", conferenceTimestamp=" + conferenceTimestamp +
                ", sessionId='" + sessionId + '\'' +
                ", hostId=" + hostId +
                ", callerId=" + callerId +
                ", calleeIds=" + calleeIds +
                ", callerNick='" + callerNick + '\'' +
                ", title='" + title + '\'' +
                ", startTime=" + startTime +
                ", confDuration=" + confDuration +
                ", msgType=" + msgType +
                ", action=" + action +
                ", calltype=" + calltype +
                ", confCameraStatus=" + confCameraStatus +
                ", confMicStatus=" + confMicStatus +
                ", gslbs=" + gslbs +
                ", confType=" + confType +
                ", defaultMemberMicStatus=" + defaultMemberMicStatus +
                ", defaultMemberCameraStatus=" + defaultMemberCameraStatus +
                ", conferenceCode='" + conferenceCode + '\'' +
                ", isReservedConf=" + isReservedConf +
                ", confUserId='" + confUserId + '\'' +
                ", membersJson=" + membersJson +
                ", confMicEnable=" + confMicEnable +
                ", inviteMode=" + inviteMode +
                ", multiConferenceGrayFlag=" + multiConferenceGrayFlag +
                ", confMicDefaultStatus=" + confMicDefaultStatus +
                ", appFunctionSwitch='" + appFunctionSwitch + '\'' +
                ", isManager=" + isManager +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(gslbs);
        dest.writeStringList(membersJson);
        // Ten strings in a fixed slot order. The reader allocates a 10-element array, and
        // Parcel.readStringArray throws when the stored length differs, so both counts change
        // together.
        dest.writeStringArray(new String[]{appId,
                conferenceId,
                token,
                conferenceNonce,
                sessionId,
                callerNick,
                title,
                conferenceCode,
                confUserId,
                appFunctionSwitch});
        // Five longs; their slot order must match the longVals indices in the constructor.
        dest.writeLongArray(new long[]{callerId,
                startTime,
                confDuration,
                hostId,
                conferenceTimestamp});
        // Twelve ints, matching intVals[0] through intVals[11] in the constructor.
        dest.writeIntArray(new int[]{msgType,
                action,
                calltype,
                confCameraStatus,
                confMicStatus,
                defaultMemberMicStatus,
                defaultMemberCameraStatus,
                confType,
                isReservedConf,
                confMicEnable,
                inviteMode,
                confMicDefaultStatus});
        dest.writeBooleanArray(new boolean[]{multiConferenceGrayFlag,
                isManager});

        // The leading count lets the reader size its buffer before readLongArray. Zero stands for
        // both a null and an empty list.
        if (calleeIds != null && !calleeIds.isEmpty()) {
            dest.writeInt(calleeIds.size());
            // Null elements in calleeIds are written as 0 by toPrimitives.
            dest.writeLongArray(toPrimitives(calleeIds));
        } else {
            dest.writeInt(0);
        }

    }

    /**
     * Rebuilds the object from the layout written by writeToParcel. Any mismatch in order or array
     * size corrupts every later field or throws.
     */
    public VideoConfInviteObject(Parcel in) {

        // Fields are still null at this point, so fresh lists are always created. After
        // unparceling, gslbs and membersJson are therefore non-null, even when they were null
        // before writing.
        if (gslbs == null) {
            gslbs = new ArrayList<>();
        }

        in.readStringList(gslbs);

        if (membersJson == null) {
            membersJson = new ArrayList<>();
        }

        in.readStringList(membersJson);

        // The sizes 10, 5, 12 and 2 below must equal the array lengths written in writeToParcel.
        String[] strVals = new String[10];
        in.readStringArray(strVals);

        appId = strVals[0];
        conferenceId = strVals[1];
        token = strVals[2];
        conferenceNonce = strVals[3];
        sessionId = strVals[4];
        callerNick = strVals[5];
        title = strVals[6];
        conferenceCode = strVals[7];
        confUserId = strVals[8];
        appFunctionSwitch = strVals[9];

        long[] longVals = new long[5];
        in.readLongArray(longVals);
        callerId = longVals[0];
        startTime = longVals[1];
        confDuration = longVals[2];
        hostId = longVals[3];
        conferenceTimestamp = longVals[4];

        int[] intVals = new int[12];
        in.readIntArray(intVals);
        msgType = intVals[0];
        action = intVals[1];
        calltype = intVals[2];
        confCameraStatus = intVals[3];
        confMicStatus = intVals[4];
        defaultMemberMicStatus = intVals[5];
        defaultMemberCameraStatus = intVals[6];
        confType = intVals[7];
        isReservedConf = intVals[8];
        confMicEnable = intVals[9];
        inviteMode = intVals[10];
        confMicDefaultStatus = intVals[11];

        boolean[] boolVals = new boolean[2];
        in.readBooleanArray(boolVals);
        multiConferenceGrayFlag = boolVals[0];
        isManager = boolVals[1];

        // A count of 0 leaves calleeIds null, which matches what fromIDL produces for an empty
        // callee list.
        int count = in.readInt();
        if (count > 0) {
            long[] calleeIdArray = new long[count];
            in.readLongArray(calleeIdArray);
            calleeIds = toObjects(count, calleeIdArray);
        }

    }

    /**
     * Boxes the first count entries of buffer; count is expected not to exceed buffer.length.
     */
    private List<Long> toObjects(int count, long[] buffer) {
        List<Long> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.add(buffer[i]);
        }
        return list;
    }

    /**
     * Unboxes through the varargs overload; the list must be non-null, which the caller checks
     * beforehand.
     */
    private static long[] toPrimitives(List<Long> array) {
        return toPrimitives(array.toArray(new Long[array.size()]));
    }

    /**
     * Returns null for a null array, and null elements become 0. Example: [5, null, 7] gives [5,
     * 0, 7].
     */
    public static long[] toPrimitives(Long... array) {
        if (array == null) {
            return null;
        }

        long[] result = new long[array.length];
        for (int i = 0; i < array.length; i++) {
            Long l = array[i];
            if (null != l) {
                result[i] = (long) l;
            }
        }
        return result;
    }

    /**
     * Android uses this to recreate instances from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<VideoConfInviteObject> CREATOR = new Creator<VideoConfInviteObject>() {
        @Override
        public VideoConfInviteObject createFromParcel(Parcel in) {
            return new VideoConfInviteObject(in);
        }

        @Override
        public VideoConfInviteObject[] newArray(int size) {
            return new VideoConfInviteObject[size];
        }
    };

}
