/*
 * Keeps the conference's state on the device and turns screen actions into server calls. The state
 * is the window list, the main window index, and the mic, camera, permission and ringing flags.
 * init seeds this from an optional invite plus the user's own window, and setUsers appends
 * callees. createConf sends every other window's uid as a callee and, once the server answers,
 * stores the conference ids and marks members running. All server controls go through control,
 * which sends the stored confId and confUserId. Until the server answers or an invite supplies
 * confId, callMembers does nothing and memberControl reports failure. Loops over the synchronized
 * window list lock that list.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceControlResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceCreateResultModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceMemberInfoModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Presenter of the older video conference screen (TeleVideoPowerfulConfActivity): the conference
 * is created, answered and left on the server (MeetingConfMgrI createConference /
 * controlConference); its members are the screen's windows, the user's own first. The mic and the
 * camera are the user's own state here; the media itself (RTC engine, camera frames) is a host.
 */
public class VideoConfPresenter implements VideoConfContract.Presenter {

    private static final String TAG = "VideoConfPresenter";

    /** Conference type of a video conference (createConference confType). */
    private static final int CONF_TYPE_VIDEO = 1;

    private final VideoConfContract.View view;
    /**
     * Index 0 is the user's own window once init has run, and removeWindowObject never removes
     * index 0. Iteration must hold the list's own lock.
     */
    private final List<TeleVideoUserWindowObject> windows = Collections.synchronizedList(new ArrayList<TeleVideoUserWindowObject>());
    /**
     * Stays 1 unless init sets another call type.
     */
    private int callType = 1;
    private String conversationId;
    private VideoConfInviteObject invite;
    private String confId;
    private String confUserId;
    /**
     * setMainIndex keeps this index in step with the windows' beMainSurface flags.
     */
    private int mainIndex = 0;
    private boolean micMuted = false;
    private boolean cameraEnabled = true;
    private boolean cameraGranted = false;
    private boolean ringing = false;
    /**
     * leaveConf sets this flag, and createConf and reset clear it. It lets only the first leave
     * act, and it makes a create answer that arrives after a leave terminate the conference.
     */
    private boolean left = false;

    /** The view takes the new presenter through setPresenter. */
    public VideoConfPresenter(VideoConfContract.View view) {
        this.view = view;
        // The view holds the presenter before init is called.
        view.setPresenter(this);
    }

    @Override
    public void init(int networkType, int callType, VideoConfInviteObject invite, String conversationId) {
        this.callType = callType;
        this.invite = invite;
        this.conversationId = conversationId;
        if (invite != null) {
            // The invite's host becomes the shared host uid.
            ConfStateManager.getInstance().hostUid = invite.hostId;
            this.confId = invite.conferenceId;
            // Invite statuses use 1 for off. For example, confMicStatus 1 with confCameraStatus 0
            // starts the user muted with the camera on.
            this.micMuted = invite.confMicStatus == 1;
            this.cameraEnabled = invite.confCameraStatus != 1;
        }
        // Clearing first means a second init starts over, with the user's own window back at index
        // 0.
        windows.clear();
        UserIdentityObject self = UserIdentityObject.getUserIdentityObject(UserInfoManager.getInstance().getCurrentUser());
        TeleVideoUserWindowObject own = newWindow(self, TeleVideoMemberObject.State.USER_STATE_JOINING);
        own.beMainSurface = true;
        own.member.setMicMuted(micMuted);
        own.member.setCameraMuted(!cameraEnabled);
        windows.add(own);
    }

    private static TeleVideoUserWindowObject newWindow(UserIdentityObject user, TeleVideoMemberObject.State state) {
        TeleVideoMemberObject member = new TeleVideoMemberObject();
        member.setUser(user);
        member.setUserState(state);
        TeleVideoUserWindowObject window = new TeleVideoUserWindowObject();
        window.member = member;
        return window;
    }

    @Override
    public void setCallees(List<UserIdentityObject> callees) {
        setUsers(callees);
    }

    @Override
    public void setUsers(List<UserIdentityObject> users) {
        if (users == null) {
            return;
        }
        List<TeleVideoMemberObject> added = new ArrayList<>();
        // start is the position of the first new window. With 2 windows and users [a, b, c] where
        // b is already shown, a and c land at 2 and 3, and the view is told start 2.
        int start = windows.size();
        for (UserIdentityObject user : users) {
            // Null users and uids already present are skipped. A uid repeated in the list is
            // skipped too, because its first copy was already added.
            if (user == null || indexOf(user.uid) >= 0) {
                continue;
            }
            TeleVideoUserWindowObject window = newWindow(user, TeleVideoMemberObject.State.USER_STATE_JOINING);
            windows.add(window);
            added.add(window.member);
        }
        if (!added.isEmpty()) {
            view.onConfMembersPrepared(start, added);
            // A view that also implements Listener hears of the same members through both
            // interfaces.
            if (view instanceof VideoConfContract.Listener) {
                ((VideoConfContract.Listener) view).onMembersUpdated(start, added);
            }
        }
    }

    /**
     * A linear scan by uid under the list lock; gives -1 when no window holds that uid.
     */
    private int indexOf(long uid) {
        synchronized (windows) {
            for (int i = 0; i < windows.size(); i++) {
                TeleVideoMemberObject member = windows.get(i).member;
                if (member != null && member.getUser() != null && member.getUser().uid == uid) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void createConf() {
        // Clearing this flag lets createConf run again after a leave, for example through
        // retryConf.
        left = false;
        final MultiVideoConferenceCreateModel model = new MultiVideoConferenceCreateModel();
        long self = UserInfoManager.getInstance().getCurrentUid();
        // The current user is both caller and host.
        model.callerId = self;
        model.hostess = self;
        model.confType = CONF_TYPE_VIDEO;
        model.callType = callType;
        model.conversationId = conversationId;
        model.calleeIds = new ArrayList<>();
        synchronized (windows) {
            for (TeleVideoUserWindowObject window : windows) {
                // Every window except the user's own becomes a callee.
                if (window.member != null && window.member.getUser() != null && window.member.getUser().uid != self) {
                    model.calleeIds.add(window.member.getUser().uid);
                }
            }
        }
        // The status encoding is inverted: 1 means off.
        model.hostessMicStatus = micMuted ? 1 : 0;
        // Same inverted encoding as the mic: 0 means the camera is on. The conference camera
        // status copies the host's.
        model.hostessCameraStatus = cameraEnabled ? 0 : 1;
        model.confCameraStatus = model.hostessCameraStatus;
        MeetingConfMgrAPIImpl.createConference(model, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceCreateResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceCreateResultModel result) {
                if (result == null) {
                    return;
                }
                // The ids are stored first because control reads them from the fields. The newly
                // made conference is then terminated and is not shown.
                if (left) {
                    confId = result.conferenceId;
                    confUserId = result.confUserId;
                    control(VideoConfContract.USER_CONTROL_TERMINATE, null, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
                        @Override
                        public void onOperSuccess(MultiVideoConferenceControlResultModel terminated) {
                        }

                        @Override
                        public void onOperFailed(String errorCode, String errorMsg, Throwable t) {
                            Logger.info(TAG, "leave conf failed ", errorCode, errorMsg);
                        }
                    });
                    return;
                }
                // When the view is no longer active the answer is dropped and confId stays unset.
                if (!view.isActive()) {
                    return;
                }
                confId = result.conferenceId;
                confUserId = result.confUserId;
                ConfStateManager.getInstance().hostUid = model.hostess;
                applyMembers(result.members);
                view.onConfStarted(confId);
            }

            @Override
            public void onOperFailed(String errorCode, String errorMsg, Throwable t) {
                Logger.info(TAG, "create conf failed ", errorCode, errorMsg);
                if (view.isActive()) {
                    // Any create failure is shown to the view as a publish failure.
                    view.onConfError(VideoConfContract.VideoConfError.ERR_PublishFail.value());
                }
            }
        });
    }

    /** Takes the members' mic and camera state and status from the server's answer. */
    private void applyMembers(List<MultiVideoConferenceMemberInfoModel> members) {
        if (members == null) {
            return;
        }
        for (MultiVideoConferenceMemberInfoModel model : members) {
            if (model == null || model.uid == null) {
                continue;
            }
            int index = indexOf(model.uid);
            if (index < 0) {
                continue;
            }
            TeleVideoMemberObject member = windows.get(index).member;
            // Only status 1 changes the state, to running; other values leave the member as it
            // was.
            if (model.status != null && model.status == 1) {
                member.setUserState(TeleVideoMemberObject.State.USER_STATE_RUNNING);
            }
            // For the current user the local mic and camera flags are applied, not whatever the
            // server sent.
            if (model.uid == UserInfoManager.getInstance().getCurrentUid()) {
                member.setMicMuted(micMuted);
                member.setCameraMuted(!cameraEnabled);
            }
            // index is the window's position, as the view numbers them.
            view.onConfStatusUserChanged(VoipConfContract.ConfAction.ACTION_STATE_CHANGE, index, model.uid);
        }
    }

    @Override
    public void answerCall(boolean audioOnly, boolean withPermission) {
        joinConf(audioOnly, withPermission);
    }

    @Override
    public void joinConf(boolean audioOnly, boolean withPermission) {
        stopRing();
        // Joining audio-only turns the camera flag off, and it stays off for later joins.
        if (audioOnly) {
            cameraEnabled = false;
        }
        // Joining makes no server call. It only needs a confId from an invite or from an earlier
        // create, and reports a join failure otherwise.
        if (confId == null) {
            view.onConfError(VideoConfContract.VideoConfError.ERR_JoinFail.value());
            return;
        }
        view.onConfStarted(confId);
    }

    @Override
    public void rejectCall(boolean notify) {
        stopRing();
        leaveConf(false, VideoConfContract.LEAVE_REJECT);
    }

    @Override
    public void hangUp(boolean isHost, int reason) {
        leaveConf(isHost, reason);
    }

    @Override
    public void leaveConf(boolean isHost, int reason) {
        if (left) {
            return;
        }
        left = true;
        stopRing();
        // With no conference yet, the view is told the call ended and no server call is made.
        if (confId == null) {
            view.onConfEnded(null, null, false);
            return;
        }
        // Captures the id so the callback reports the conference that was actually ended.
        final String ended = confId;
        control(VideoConfContract.USER_CONTROL_TERMINATE, null, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel result) {
                view.onConfEnded(ended, null, false);
            }

            @Override
            public void onOperFailed(String errorCode, String errorMsg, Throwable t) {
                Logger.info(TAG, "leave conf failed ", errorCode, errorMsg);
                // The view is told the call ended even when the terminate fails, so the screen
                // ends either way.
                view.onConfEnded(ended, null, false);
            }
        });
    }

    /**
     * Reads conferenceId and confUserId from the fields at send time; every member control and
     * terminate goes through here.
     */
    private void control(int control, List<Long> uids, ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel> observer) {
        MultiVideoConferenceControlModel model = new MultiVideoConferenceControlModel();
        model.conferenceId = confId;
        model.confUserId = confUserId;
        model.control = control;
        model.uids = uids;
        MeetingConfMgrAPIImpl.controlConference(model, observer);
    }

    @Override
    public void addMembers() {
        // Only notifies the view. A Listener view is also asked to add a member.
        view.onMemberListAddClick();
        if (view instanceof VideoConfContract.Listener) {
            ((VideoConfContract.Listener) view).requestAddMember();
        }
    }

    @Override
    public void recallMember(TeleVideoMemberObject member) {
        callMembers(Collections.singletonList(member), true);
    }

    @Override
    public void callMembers(List<TeleVideoMemberObject> members, boolean recall) {
        // Nothing is sent without a conference or members.
        if (confId == null || members == null || members.isEmpty()) {
            return;
        }
        final List<Long> uids = new ArrayList<>();
        for (TeleVideoMemberObject member : members) {
            if (member != null && member.getUser() != null) {
                uids.add(member.getUser().uid);
                // Members show as joining before the server answers, and they stay joining if the
                // call fails.
                member.setUserState(TeleVideoMemberObject.State.USER_STATE_JOINING);
            }
        }
        control(VideoConfContract.USER_CONTROL_ADD_MEMBER, uids, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel result) {
                // Uids whose window has since been removed are skipped.
                for (Long uid : uids) {
                    int index = indexOf(uid);
                    if (index >= 0) {
                        view.onConfStatusUserChanged(VoipConfContract.ConfAction.ACTION_RECALL_MEM, index, uid);
                    }
                }
            }

            @Override
            public void onOperFailed(String errorCode, String errorMsg, Throwable t) {
                failed(VoipConfContract.ConfAction.ACTION_RECALL_MEM, errorCode, errorMsg);
            }
        });
    }

    /** A member control the server refused: both screens are told, the VoIP one as Listener. */
    private void failed(VoipConfContract.ConfAction action, String errorCode, String errorMsg) {
        int code = -1;
        try {
            // A code that does not parse, such as "E01", is reported as -1.
            code = Integer.parseInt(errorCode);
        } catch (NumberFormatException ignored) {
            // a code that is no number is told as -1
        }
        view.onConfActionException(action, code, errorMsg);
        if (view instanceof VideoConfContract.Listener) {
            ((VideoConfContract.Listener) view).onConfActionFailed(action, code, errorMsg);
        } else {
            // Views that are not Listeners get a toast with the raw code string.
            view.showToast(errorCode, errorMsg);
        }
    }

    /**
     * A control on members of the running conference (kick, mute, mute all); on the server's
     * answer the screen is told the action and its object.
     */
    private void memberControl(int control, List<Long> uids, final VoipConfContract.ConfAction action, final Object target) {
        if (confId == null) {
            // With no conference, the failure is reported as code -1 with no message.
            failed(action, "-1", null);
            return;
        }
        control(control, uids, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceControlResultModel>() {
            @Override
            public void onOperSuccess(MultiVideoConferenceControlResultModel result) {
                // target is what the action acted on: the user for a kick or mute, a Boolean for
                // mute all, or a uid for recall by uid.
                view.onConfActionSuccess(action, target);
            }

            @Override
            public void onOperFailed(String errorCode, String errorMsg, Throwable t) {
                failed(action, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void setConfMembers(List<UserIdentityObject> users) {
        setUsers(users);
    }

    @Override
    public void setMembers(List<UserIdentityObject> users) {
        setUsers(users);
    }

    @Override
    public void acceptCall() {
        // Accepts audio-only when the camera is currently off.
        joinConf(!cameraEnabled, true);
    }

    @Override
    public void joinConf(boolean withPermission) {
        joinConf(!cameraEnabled, withPermission);
    }

    @Override
    public void retryConf(boolean joining) {
        // A retry while joining only joins again; otherwise the conference is created anew.
        if (joining) {
            joinConf(!cameraEnabled, true);
        } else {
            createConf();
        }
    }

    @Override
    public void startMedia(boolean cameraOn, boolean withPermission) {
        cameraEnabled = cameraOn;
        // Publishes the user's own window at index 0, audio-only when the camera is off.
        publish(getWindowObject(0), !cameraOn);
    }

    @Override
    public void publishStream(TeleVideoUserWindowObject window, boolean audioOnly) {
        publish(window, audioOnly);
    }

    @Override
    public void startRing(VoipConfContract.RingType type) {
        playRing(type);
    }

    @Override
    public void toggleCamera() {
        cameraEnabled = !cameraEnabled;
    }

    @Override
    public boolean isSpeakerOn() {
        AudioManager audio = (AudioManager) view.getActivity().getSystemService(Context.AUDIO_SERVICE);
        return audio != null && audio.isSpeakerphoneOn();
    }

    @Override
    public void setMuted(TeleVideoMemberObject member, boolean muted) {
        if (member != null) {
            muteMember(member.getUser(), muted);
        }
    }

    @Override
    public void muteMember(UserIdentityObject user, boolean muted) {
        if (user == null) {
            return;
        }
        // 3 closes the member's microphone, 2 opens it.
        memberControl(muted ? 3 : 2, Collections.singletonList(user.uid),
                muted ? VoipConfContract.ConfAction.ACTION_MUTE_MEM : VoipConfContract.ConfAction.ACTION_UNMUTE_MEM, user);
    }

    @Override
    public void muteAll(boolean muted) {
        // Mute all sends no uids; the server applies it to the whole conference.
        memberControl(muted ? VideoConfContract.USER_CONTROL_MUTE_ALL : VideoConfContract.USER_CONTROL_UN_MUTE_ALL, null,
                muted ? VoipConfContract.ConfAction.ACTION_MUTE_ALL : VoipConfContract.ConfAction.ACTION_UNMUTE_ALL, muted);
    }

    @Override
    public void kickMember(UserIdentityObject user) {
        if (user == null) {
            return;
        }
        int index = indexOf(user.uid);
        // index > 0 protects the user's own window. The window is removed before the server
        // answers and stays removed if the kick fails.
        if (index > 0) {
            removeWindowObject(index);
        }
        memberControl(VideoConfContract.USER_CONTROL_KICKOFF, Collections.singletonList(user.uid),
                VoipConfContract.ConfAction.ACTION_KICK_MEM, user);
    }

    @Override
    public void kickOut(TeleVideoMemberObject member) {
        if (member != null) {
            kickMember(member.getUser());
        }
    }

    @Override
    public void recall(List<TeleVideoMemberObject> members, boolean recall) {
        callMembers(members, recall);
    }

    @Override
    public void recallMember(long uid) {
        // Unlike callMembers, this path goes through memberControl. A missing conference is
        // therefore reported as a failure, and success is reported with the uid as target.
        memberControl(VideoConfContract.USER_CONTROL_ADD_MEMBER, Collections.singletonList(uid),
                VoipConfContract.ConfAction.ACTION_RECALL_MEM, uid);
    }

    @Override
    public void reset() {
        stopRing();
        left = false;
    }

    @Override
    public void destroy() {
        release();
    }

    @Override
    public void toggleMic() {
        micMuted = !micMuted;
    }

    @Override
    public boolean isMicMuted() {
        return micMuted;
    }

    @Override
    public boolean isCameraEnabled() {
        return cameraEnabled;
    }

    @Override
    public void setCameraEnabled(boolean enabled) {
        cameraEnabled = enabled;
    }

    @Override
    public boolean isCameraGranted() {
        return cameraGranted;
    }

    @Override
    public void setCameraGranted(boolean granted) {
        cameraGranted = granted;
    }

    @Override
    public void setPermissionGranted(boolean granted) {
        setCameraGranted(granted);
    }

    @Override
    public void switchCamera() {
        // The camera is a host: which lens films is the engine's.
    }

    @Override
    public void watchVideo(TeleVideoUserWindowObject window, boolean audioOnly) {
        if (window != null) {
            // Watching only sets the window's subscribe flag: active for video, inactive for
            // audio-only.
            window.subscribeState.active = !audioOnly;
        }
    }

    @Override
    public void stopWatchVideo(TeleVideoUserWindowObject window, boolean ignoreShareStream) {
        if (window != null) {
            window.subscribeState.active = false;
        }
    }

    @Override
    public void publish(TeleVideoUserWindowObject window, boolean audioOnly) {
        // Publishing here does no more than watchVideo does: it sets the window's subscribe flag.
        watchVideo(window, audioOnly);
    }

    @Override
    public List<TeleVideoUserWindowObject> getWindowObjects() {
        synchronized (windows) {
            // Returns a copy taken under the lock, so callers can iterate without locking.
            return new ArrayList<>(windows);
        }
    }

    @Override
    public TeleVideoUserWindowObject getWindowObject(int index) {
        synchronized (windows) {
            // Out-of-range indexes give null, and getMainWindowObject inherits this.
            return index >= 0 && index < windows.size() ? windows.get(index) : null;
        }
    }

    @Override
    public TeleVideoUserWindowObject getUserWindow(int index) {
        return getWindowObject(index);
    }

    @Override
    public TeleVideoUserWindowObject getMainWindowObject() {
        return getWindowObject(mainIndex);
    }

    @Override
    public int getMainIndex() {
        return mainIndex;
    }

    @Override
    public void setMainIndex(int index) {
        synchronized (windows) {
            for (int i = 0; i < windows.size(); i++) {
                // Exactly one window is flagged main when index is in range. An out-of-range
                // index, such as 5 with 3 windows, clears every flag but is still stored, so
                // getMainWindowObject then returns null.
                windows.get(i).beMainSurface = i == index;
            }
        }
        mainIndex = index;
    }

    @Override
    public void removeWindowObject(int index) {
        synchronized (windows) {
            // Index 0 is never removed.
            if (index > 0 && index < windows.size()) {
                windows.remove(index);
                // Removing a window before the main one shifts the main index down to keep the
                // same window. For example, with main 3, removing 1 makes main 2.
                if (index < mainIndex) {
                    mainIndex--;
                } else if (index == mainIndex) {
                    // Removing the main window makes the user's own window main. The nested lock
                    // in setMainIndex is re-entered by the same thread.
                    setMainIndex(0);
                }
            }
        }
    }

    @Override
    public void playRing(VoipConfContract.RingType type) {
        // Only the flag changes; no sound is played here.
        ringing = true;
    }

    @Override
    public void stopRing() {
        ringing = false;
    }

    @Override
    public boolean isRinging() {
        return ringing;
    }

    @Override
    public void adjustVolume(boolean up) {
        AudioManager audio = (AudioManager) view.getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            // Adjusts the voice-call stream by one step and shows the system volume panel.
            audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    @Override
    public void onViewStart() {
    }

    @Override
    public void release() {
        stopRing();
        // Stops ringing and empties the window list.
        windows.clear();
    }
}
