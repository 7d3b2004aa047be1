/*
 * Holds the enums used by the VoIP conference code, together with the two interfaces that connect
 * a conference screen to its presenter. The view calls Presenter to set up and control a call, its
 * members, audio and ringing. The presenter reports back through ViewCallback with conference
 * events, member updates, action results tagged with a ConfAction, and device or error notices.
 */
package com.alibaba.android.teleconf.presenters.conf;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.TeleConfMemStatusObject;
import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;
import com.alibaba.wukong.openav.external.IAVSession.AVCallState;
import com.alibaba.wukong.openav.external.utils.VoiceModeManager.VoiceMode;

import java.util.List;
import java.util.Map;

import unnamed.BasePresenter;
import unnamed.FloatingCallbacks;

/**
 * The enums shared by the VoIP conference code, and the contract between the VoIP conference
 * screen (ViewCallback) and its presenter.
 */
public class VoipConfContract {

    /**
     * Passed to onActionSuccess and onActionFailed to say which operation the result belongs to.
     */
    public enum ConfAction {
        ACTION_INIT,
        ACTION_CREATE_CONF,
        ACTION_JOIN_CONF,
        ACTION_LEAVE_CONF,
        ACTION_PULL_MEMS,
        ACTION_ADD_MEM,
        ACTION_KICK_MEM,
        ACTION_MUTE_ALL,
        ACTION_UNMUTE_ALL,
        ACTION_MUTE_MEM,
        ACTION_UNMUTE_MEM,
        ACTION_RECALL_MEM,
        ACTION_STATE_CHANGE,
        ACTION_CLOSE_CAM,
        ACTION_OPEN_CAM,
        ACTION_ADD_MANAGER,
        ACTION_REMOVE_MANAGER,
        ACTION_UPDATE_MANAGER,
        ACTION_CHANGE_USER,
        ACTION_CONF_ADD_MEM
    }

    /**
     * Chooses the tone that Presenter.playRing plays.
     */
    public enum RingType {
        RING_INCOMING,
        RING_CALLING,
        RING_ENDING,
        RING_CALLER_WAITING,
        RING_ENTER_TIPS,
        RING_CALLER_PRE,
        RING_IN_BUSY,
        RING_CALLEE_NOT_CONNECT
    }

    public enum SensorStatus {
        SENSOR_PREPARING,
        SENSOR_READY,
        SENSOR_RUNNING
    }

    /** Errors the voice engine reports; value() is the engine's code. */
    public enum VoipConfError {
        /**
         * value() returns 1001 for ERR_LOW_VOLUME, which is the only constant.
         */
        ERR_LOW_VOLUME(1001);

        private final int code;

        VoipConfError(int code) {
            this.code = code;
        }

        public int value() {
            return code;
        }
    }

    /**
     * Commands the view sends to the presenter, which is bound to a ViewCallback through
     * BasePresenter. Getters such as getCallState, isMuted and isRinging let the view read call
     * and audio state without keeping its own copy.
     */
    public interface Presenter extends BasePresenter<ViewCallback> {
        void initWithUser(String peerUid, boolean callee);

        void setConference(ConferenceObject conference);

        AVCallState getCallState();

        void createConference();

        void pullMembers();

        void callMember(UserIdentityObject user);

        void kickMember(UserIdentityObject user);

        void muteMember(UserIdentityObject user, boolean mute);

        void muteAll(boolean mute);

        boolean answer();

        void reject();

        void endConf(int code);

        boolean isMuted();

        void toggleMute();

        VoiceMode getVoiceMode();

        void setVoiceMode(VoiceMode mode);

        boolean isBluetoothHeadsetPlugged();

        String getBluetoothHeadsetName();

        boolean isInPhoneCall();

        void adjustVolume(boolean up);

        void playRing(RingType type);

        void stopRing();

        boolean isRinging();

        void onViewStart();

        FloatingCallbacks.Listener getFloatingListener();

        void destroy();
    }

    /**
     * Events the presenter sends to the screen. Conference lifecycle events are keyed by the
     * conference uuid, and onConfEnded also passes a result code and a dismissed flag. Action
     * outcomes come back through onActionSuccess or onActionFailed, tagged with a ConfAction.
     */
    public interface ViewCallback {
        void setPresenter(BasePresenter presenter);

        Activity getActivity();

        boolean isActivityActive();

        void onConfCreated(String uuid);

        void onConfAccepted(String uuid);

        void onConfStarted(String uuid);

        void onConfEnded(String uuid, int resultCode, boolean dismissed);

        void updateMemberStatus(List<TeleConfMemStatusObject> memberStatuses);

        void updateDuration(String duration);

        void onActionSuccess(ConfAction action, Object extra);

        void onActionFailed(ConfAction action, int resultCode, String msg);

        void onMembersAdded(List<UserIdentityObject> members);

        /**
         * forbidIds maps each blocked user id to an Integer value for that id.
         */
        void onMembersPrevented(Map<Long, Integer> forbidIds);

        void onUserEnterOrLeave(boolean enter, long uid);

        void onMediaStarted();

        void onRecordPermissionDenied();

        void onVoipError(int errorCode, String errorMsg);

        void onVoipIdle();

        void onVoipResumed();

        /**
         * Receives an int error code and a message.
         */
        void onLowVolumeWarning(int errCode, String errMsg);

        void onPhoneCallChanged(boolean pstn);

        void onHeadsetPlugged();

        void onHeadsetUnplugged(boolean ear);

        void onBluetoothHeadsetChanged(boolean enable);

        void showToast(String code, String msg);
    }
}
