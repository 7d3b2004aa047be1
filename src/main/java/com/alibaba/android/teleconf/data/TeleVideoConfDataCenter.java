/*
 * Singleton holding the state of the current call or conference: status, a TYPE_ constant, room
 * info, begin time, duration and an incoming conference id. It also keeps a map from conference id
 * to whether that conference has ended. Callers update state through the setters, and the query
 * methods combine fields; for example, running needs STATUS_ONGOING and a non-empty room
 * conference id. reset clears status, room info, type and incoming id, but keeps beginTime,
 * durationTime and the end-state map. The toast helpers read status and type to pick a message.
 */
package com.alibaba.android.teleconf.data;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.LinkedHashMap;

/**
 * 会议数据中心
 */
public class TeleVideoConfDataCenter {

    /**
     * 视频会议
     */
    public static final int TYPE_VIDEO_CONF = 0;

    /**
     * 视频通话
     */
    public static final int TYPE_VIDEO_CALL = 1;

    /**
     * 语音会议
     */
    public static final int TYPE_VOIP_CONF = 2;

    /**
     * 语音通话
     */
    public static final int TYPE_VOIP_CALL = 3;

    /**
     * 当前没有通话
     */
    public static final int TYPE_NOT_IN = -1;

    /**
     * Volatile so double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile TeleVideoConfDataCenter instance;

    private VideoConfRoomInfoObject videoConfRoomInfo;

    /**
     * Only status and instance are volatile; the other fields are plain, and no method here is
     * synchronized.
     */
    private volatile int status;

    private long beginTime;

    private int type = TYPE_NOT_IN;

    private long durationTime;

    /**
     * 收到的会议ID
     */
    private String incomingConferenceId = null;

    /**
     * Maps conference id to its ended flag. It is written by setConferenceEndState and read by
     * isConferenceEnded.
     */
    private final LinkedHashMap<String, Boolean> conferenceEndStates = new LRULinkedHashMap<>(100);

    private TeleVideoConfDataCenter() {
        // Starts in STATUS_TERMINATED with TYPE_NOT_IN.
        reset();
    }

    private boolean hasConferenceId() {
        return videoConfRoomInfo != null && !TextUtils.isEmpty(videoConfRoomInfo.getConferenceId());
    }

    public static TeleVideoConfDataCenter getInstance() {
        if (instance == null) {
            synchronized (TeleVideoConfDataCenter.class) {
                // This second check stops two threads that both saw null from each creating an
                // instance.
                if (instance == null) {
                    instance = new TeleVideoConfDataCenter();
                }
            }
        }
        return instance;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public String getConferenceId() {
        // Room info wins even when its id is empty. The incoming id is used only while status is
        // STATE_CALLED, and "" is returned otherwise.
        if (videoConfRoomInfo != null) {
            return videoConfRoomInfo.getConferenceId();
        }
        if (isConfCalled() && !TextUtils.isEmpty(incomingConferenceId)) {
            return incomingConferenceId;
        }
        return "";
    }

    public VideoConfRoomInfoObject getCurrVideoConfRoomInfo() {
        return videoConfRoomInfo;
    }

    public long getDurationTime() {
        return durationTime;
    }

    public String getNotificationTitle() {

        LogUtil.logD("TeleVideoConfDataCenter", "getNotificationTitle mStatus = " + status + "  mType = " + type);

        String notifyTitle;
        // TYPE_VIDEO_CONF, TYPE_VOIP_CONF and TYPE_NOT_IN all fall through to the generic ongoing
        // title.
        if (type == TYPE_VIDEO_CALL) {
            notifyTitle = ResHelper.getString(R.string.st_conference_video_call_ongoing);
        } else if (type == TYPE_VOIP_CALL) {
            notifyTitle = ResHelper.getString(R.string.dt_conf_call_ongoing);
        } else {
            notifyTitle = ResHelper.getString(R.string.dt_conf_ongoing);
        }

        return notifyTitle;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public boolean isConfCalled() {
        return status == TeleConfConsts.STATE_CALLED;
    }

    public boolean isConfRunning() {
        return status == TeleConfConsts.STATUS_ONGOING
                && hasConferenceId();
    }

    public boolean isConferenceEnded(String conferenceId) {
        // An id that was never recorded counts as ended. Only an id stored with false returns
        // false.
        if (conferenceEndStates.containsKey(conferenceId)) {
            return Boolean.TRUE.equals(conferenceEndStates.get(conferenceId));
        }
        return true;
    }

    public boolean isNewRTC() {
        if (videoConfRoomInfo != null) {
            return videoConfRoomInfo.isNewRTC();
        }
        // With no room info, this defaults to true.
        return true;
    }

    public boolean isSessionCreating() {
        return status == TeleConfConsts.STATUS_CREATING
                || status == TeleConfConsts.STATUS_READY;
    }

    public void reset() {
        // beginTime, durationTime and conferenceEndStates are not cleared here.
        status = TeleConfConsts.STATUS_TERMINATED;
        videoConfRoomInfo = null;
        type = TYPE_NOT_IN;
        incomingConferenceId = null;
    }

    public void setBeginTime(long beginTime) {
        // Clamps zero or negative input to 0, so -5 is stored as 0.
        this.beginTime = beginTime <= 0 ? 0 : beginTime;
    }

    public void setConferenceEndState(String conferenceId, boolean isEnd) {
        // A null or empty id is logged and dropped, so isConferenceEnded still treats it as ended.
        if (TextUtils.isEmpty(conferenceId)) {
            LogUtil.logE("TeleVideoConfDataCenter", "setConferenceEndState:conferenceId is null");
            return;
        }
        conferenceEndStates.put(conferenceId, isEnd);
    }

    public void setIncomingConferenceId(String incomingConferenceId) {
        this.incomingConferenceId = incomingConferenceId;
    }

    public void setStatus(int status) {
        // Returns early on an unchanged value, so the log records only real changes.
        if (this.status == status) {
            return;
        }
        LogUtil.logD("TeleVideoConfDataCenter", "setStatus : " + status);
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoConfRoomInfo(VideoConfRoomInfoObject videoConfRoomInfo) {
        this.videoConfRoomInfo = videoConfRoomInfo;
        // Passing null clears the room info but leaves durationTime at its previous value.
        if (videoConfRoomInfo != null) {
            durationTime = videoConfRoomInfo.getDuration();
        }
    }

    public void showCreatingTipToast() {
        // Runs only in CREATING or READY, and only TYPE_VIDEO_CONF shows a toast; other types
        // return silently.
        if (!isSessionCreating()) {
            return;
        }
        LogUtil.logD("TeleVideoConfDataCenter", "showCreatingTipToast mStatus = " + status + "  mType = " + type);

        if (type == TYPE_VIDEO_CONF) {
            if (status == TeleConfConsts.STATUS_CREATING) {
                AndTools.showToast(R.string.st_conference_tip_video_conf_is_creating);
            } else if (status == TeleConfConsts.STATUS_READY) {
                AndTools.showToast(R.string.st_conference_tip_video_conf_is_ready);
            }
        }
    }

    public void showOnGoingTipToast() {
        // Needs STATUS_ONGOING and a non-empty room conference id. TYPE_NOT_IN shows nothing even
        // when running.
        if(!isConfRunning()) return;
        LogUtil.logD("TeleVideoConfDataCenter", "showCreatingTipToast mStatus = " + status + "  mType = " + type);
        if (type == TYPE_VIDEO_CONF) {
            AndTools.showToast(R.string.st_conference_tip_video_conf_is_ongoing);
        } else if (type == TYPE_VIDEO_CALL) {
            AndTools.showToast(R.string.st_conference_tip_video_call_is_ongoing);
        } else if (type == TYPE_VOIP_CONF) {
            AndTools.showToast(R.string.st_conference_tip_voip_conf_is_ongoing);
        } else if (type == TYPE_VOIP_CALL) {
            AndTools.showToast(R.string.st_conference_tip_voip_call_is_ongoing);
        }
    }
}
