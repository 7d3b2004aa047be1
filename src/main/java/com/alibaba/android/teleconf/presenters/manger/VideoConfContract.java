/*
 * Defines the shared vocabulary of the video and VoIP conference screens: integer codes for user
 * controls, member and conference push actions, and leave reasons, plus the conference state and
 * error enums. It also defines the three interfaces that connect a screen to its presenter. A
 * presenter implements Presenter and drives a View, and the VoIP twin screen also receives the
 * Listener callbacks. Every value here is a compile-time constant or an enum entry, so the file
 * holds no state and imposes no call order.
 */
package com.alibaba.android.teleconf.presenters.manger;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import unnamed.BasePresenter;

public class VideoConfContract {

    /**
     * Control codes sent for actions on one member or on the whole conference. The values are not
     * contiguous: 1 to 5, then 9 to 19 declared out of numeric order. Code that checks them by
     * range or uses them as array indexes would misread them, so compare against the constants.
     */
    public static final int USER_CONTROL_KICKOFF = 1;
    public static final int USER_CONTROL_MUTE = 2;
    public static final int USER_CONTROL_UN_MUTE = 3;
    public static final int USER_CONTROL_TERMINATE = 4;
    public static final int USER_CONTROL_ADD_MEMBER = 5;
    public static final int USER_CONTROL_MUTE_ALL = 9;
    public static final int USER_CONTROL_UN_MUTE_ALL = 10;
    public static final int USER_CONTROL_MUTE_ALL_FORCE = 11;
    public static final int USER_CONTROL_INVITE_MODE_SPECIAL = 16;
    public static final int USER_CONTROL_INVITE_MODE_NORMAL = 17;
    public static final int USER_CONTROL_MUTE_SELF = 18;
    public static final int USER_CONTROL_UN_MUTE_SELF = 19;
    public static final int USER_CONTROL_INTO_MIC_MUTE = 12;
    public static final int USER_CONTROL_INTO_MIC_NORMAL = 13;
    public static final int USER_CONTROL_PERSON_CLOSE_CAMERA = 14;
    public static final int USER_CONTROL_PERSON_OPEN_CAMERA = 15;

    /**
     * Manager changes sit apart at 100 and 101, above every other control code. A new control code
     * must avoid every value already taken, including these two.
     */
    public static final int USER_CONTROL_ADD_MANAGER = 100;
    public static final int USER_CONTROL_REMOVE_MANAGER = 101;


    /**
     * Action codes for member pushes, running 0 to 11 with no gaps. The mic open and close actions
     * come in three pairs, 5/6, 8/9 and 10/11, which differ only in their codes.
     */
    public static final int MEMBER_PUSH_ACTION_STATUS = 0;

    public static final int MEMBER_PUSH_ACTION_ADD_MANAGER = 1;

    public static final int MEMBER_PUSH_ACTION_REMOVE_MANAGER = 2;

    public static final int MEMBER_PUSH_ACTION_OPEN_CAMERA = 3;

    public static final int MEMBER_PUSH_ACTION_CLOSE_CAMERA = 4;

    public static final int MEMBER_PUSH_ACTION_OPEN_MIC = 5;

    public static final int MEMBER_PUSH_ACTION_CLOSE_MIC = 6;

    public static final int MEMBER_PUSH_ACTION_NICK_CHANGE = 7;

    public static final int MEMBER_PUSH_ACTION_OPEN_MIC_BY_MANAGER = 8;

    public static final int MEMBER_PUSH_ACTION_CLOSE_MIC_BY_MANAGER = 9;

    public static final int MEMBER_PUSH_ACTION_OPEN_MIC_BY_MASTER = 10;

    public static final int MEMBER_PUSH_ACTION_CLOSE_MIC_BY_MASTER = 11;

    /**
     * Each conference-wide push action is the matching USER_CONTROL code plus 100: mute all 9
     * becomes 109, un-mute all 10 becomes 110, and forced mute all 11 becomes 111.
     */
    public static final int CONF_PUSH_ACTION_SET_MUTE_ALL = 109;
    public static final int CONF_PUSH_ACTION_SET_UN_MUTE_ALL = 110;

    public static final int CONF_PUSH_ACTION_SET_MUTE_ALL_FORCE = 111;


    /**
     * LEAVE_CONF_END is declared last, but its value 2 falls between hangup 1 and timeout 3.
     * LEAVE_ERROR is the only negative code.
     */
    public static final int LEAVE_ERROR = -1;
    public static final int LEAVE_HANGUP = 1;
    public static final int LEAVE_TIMEOUT = 3;
    public static final int LEAVE_REJECT = 4;
    public static final int LEAVE_CONF_END = 2;

    /**
     * SOURCE retention keeps this annotation out of class files, so no runtime code can read it.
     * leaveConf and hangUp in Presenter take their reason as a plain int.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LeaveConfReason {
    }

    /**
     * Declaration order fixes ordinal() and compareTo(), so inserting a state shifts the ordinal
     * of every state after it.
     */
    public enum VideoConfState {
        STATE_IDE, STATE_CALLING, STATE_CALLED, STATE_JOINING, STATE_PREPARED, STATE_RUNNING
    }

    /**
     * Each error carries a numeric code read through value(). ERR_NoErr is 200 and the failures
     * count up from 10000 in declared order, so ERR_CalleeBusy.value() returns 10007. These codes
     * are independent of ordinal().
     */
    public enum VideoConfError {
        ERR_NoErr(200), ERR_JoinFail(10000), ERR_PublishFail(10001), ERR_UnpublishFail(10002), ERR_SubscribeFail(10003), ERR_UnsubscribeFail(10004),
        ERR_LeaveFail(10005), ERR_ServerError(10006), ERR_CalleeBusy(10007), ERR_CalleeNotConnect(10008), ERR_StopChargeFail(10009);

        private final int value;

        VideoConfError(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * The video conference screen as its presenter drives it. Window 0 is the user's own window.
     * The two screens of this contract (the video one and its VoIP twin, which takes the rest
     * through Listener) share the abstract methods; the others are the video screen's.
     */
    public interface View {
        /**
         * Takes the raw BasePresenter type, while getPresenter returns the narrower Presenter.
         */
        void setPresenter(BasePresenter presenter);

        Presenter getPresenter();

        Activity getActivity();

        boolean isActive();

        void onConfPrepared();

        void onConfStarted(String confId);

        void onConfReady();

        void onConfEnded(String confId, String toast, boolean notifyDialog);

        void onConfMediaStart(TeleVideoUserWindowObject window, int position);

        void onConfError(int errCode);

        void onHeadsetPluggedIn();

        void showToast(String code, String msg);

        /**
         * Every method from here down has an empty default body. An implementer only overrides the
         * events it handles, and any event it does not override is silently ignored.
         */
        default void onConfMediaPrepare(TeleVideoUserWindowObject window, int position) {
        }

        default void onConfActionSuccess(VoipConfContract.ConfAction action, Object result) {
        }

        default void onConfActionException(VoipConfContract.ConfAction action, int errCode, String errMsg) {
        }

        default void onConfMembersPrepared(int startIndex, List<TeleVideoMemberObject> members) {
        }

        default void onConfStatusUserChanged(VoipConfContract.ConfAction action, int index, long uid) {
        }

        default void onConfMemberCallTimeout(List<Integer> positions) {
        }

        default void onPhoneCall(boolean offhook) {
        }

        default void onHeadsetPulledOut(boolean isEar) {
        }

        default void onNetworkChanged(boolean connected) {
        }

        default void onMemberListPanelClosed() {
        }

        default void onMemberListAddClick() {
        }

        default void showLoadingDialog() {
        }

        default void dismissLoadingDialog() {
        }
    }

    /** What the VoIP twin of the video conference screen is told besides View. */
    public interface Listener {
        /**
         * Four callbacks here take the same arguments as View defaults: onMembersUpdated matches
         * onConfMembersPrepared, onMemberStateChanged matches onConfStatusUserChanged,
         * onUserPositionsChanged matches onConfMemberCallTimeout, and onHeadsetPluggedOut matches
         * onHeadsetPulledOut.
         */
        void onConfMediaStop(TeleVideoUserWindowObject window, int position);

        /**
         * Unlike View's onConfActionException, this method is abstract, so every Listener must
         * handle a failed action.
         */
        void onConfActionFailed(VoipConfContract.ConfAction action, int errCode, String errMsg);

        void onMembersUpdated(int startIndex, List<TeleVideoMemberObject> members);

        void onMemberStateChanged(VoipConfContract.ConfAction action, int startIndex, long uid);

        void onUserPositionsChanged(List<Integer> positions);

        void onHeadsetPluggedOut(boolean isEar);

        void onSpeakerStateChanged(boolean enabled, boolean headsetIn, boolean bluetoothHeadsetIn);

        void onConfUpdated();

        void requestAddMember();

        void onNetworkStateChanged(boolean connected);

        void onPhoneCallStateChanged(boolean offhook);

        void onViewResumed();

        void onViewPaused();
    }

    /**
     * The video conference: the call on the server, its members as windows, and the user's own mic
     * and camera. The media (RTC engine, camera) is a host.
     */
    public interface Presenter extends BasePresenter<View> {
        void init(int networkType, int callType, VideoConfInviteObject invite, String conversationId);

        void setCallees(List<UserIdentityObject> callees);

        void setUsers(List<UserIdentityObject> users);

        void createConf();

        /**
         * answerCall and joinConf both take an audio-only flag and a permission flag. The
         * joinConf(boolean) overload further down takes only the permission flag.
         */
        void answerCall(boolean audioOnly, boolean withPermission);

        void joinConf(boolean audioOnly, boolean withPermission);

        void rejectCall(boolean notify);

        /**
         * Both ways of leaving take an isHost flag and an int reason, which the compiler does not
         * limit to the LEAVE_ codes.
         */
        void leaveConf(boolean isHost, int reason);

        void hangUp(boolean isHost, int reason);

        void addMembers();

        /**
         * Overloaded by recallMember(long), which identifies the member by a bare uid instead of a
         * member object.
         */
        void recallMember(TeleVideoMemberObject member);

        void callMembers(List<TeleVideoMemberObject> members, boolean recall);

        void toggleMic();

        boolean isMicMuted();

        boolean isCameraEnabled();

        void setCameraEnabled(boolean enabled);

        boolean isCameraGranted();

        void setCameraGranted(boolean granted);

        void setPermissionGranted(boolean granted);

        void switchCamera();

        void watchVideo(TeleVideoUserWindowObject window, boolean audioOnly);

        void stopWatchVideo(TeleVideoUserWindowObject window, boolean ignoreShareStream);

        void publish(TeleVideoUserWindowObject window, boolean audioOnly);

        List<TeleVideoUserWindowObject> getWindowObjects();

        TeleVideoUserWindowObject getWindowObject(int index);

        TeleVideoUserWindowObject getUserWindow(int index);

        TeleVideoUserWindowObject getMainWindowObject();

        int getMainIndex();

        void setMainIndex(int index);

        void removeWindowObject(int index);

        void playRing(VoipConfContract.RingType type);

        void stopRing();

        boolean isRinging();

        void adjustVolume(boolean up);

        void onViewStart();

        void release();

        // The VoIP twin's names for the same steps, and its member controls.

        void setConfMembers(List<UserIdentityObject> users);

        void setMembers(List<UserIdentityObject> users);

        void acceptCall();

        void joinConf(boolean withPermission);

        void retryConf(boolean joining);

        void startMedia(boolean cameraOn, boolean withPermission);

        void publishStream(TeleVideoUserWindowObject window, boolean audioOnly);

        void startRing(VoipConfContract.RingType type);

        void toggleCamera();

        boolean isSpeakerOn();

        void setMuted(TeleVideoMemberObject member, boolean muted);

        void muteMember(UserIdentityObject user, boolean muted);

        void muteAll(boolean muted);

        void kickMember(UserIdentityObject user);

        void kickOut(TeleVideoMemberObject member);

        void recall(List<TeleVideoMemberObject> members, boolean recall);

        void recallMember(long uid);

        void reset();

        void destroy();
    }

}
