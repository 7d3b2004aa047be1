/*
 * Drives a VoIP conference for its screen: view actions become ConferenceRequester requests, whose
 * answers update the shared ConfSession singleton, post ConfEvent events or call the view back. A
 * caller calls createConference, which goes CALLING with a ring, then TALKING once the server
 * returns an id. A callee's initWithUser marks a live conference CALLED, and answer invites its
 * own uid and moves to TALKING. pullMembers compares member statuses with lastStatus to post enter
 * and leave events. endConf ends or quits, hangUp marks the session ended, and destroy clears an
 * ended session.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.teleconf.activities.TeleVoipConfRunningActivity;
import com.alibaba.android.teleconf.data.TeleConfMemStatusObject;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract.ConfAction;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract.RingType;
import com.alibaba.android.teleconf.sdk.idl.model.ConfCreateModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfMemberInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfPullListModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConferenceModel;
import com.alibaba.android.teleconf.sdk.idl.service.ConferenceIService;
import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;
import com.alibaba.android.teleconf.utils.ConfDateUtil;
import com.alibaba.wukong.openav.external.IAVSession.AVCallState;
import com.alibaba.wukong.openav.external.utils.VoiceModeManager.VoiceMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The presenter of the VoIP conference screen (TeleVoipConfRunningActivity), which creates it:
 * the conference's requests to the server (ConferenceIService: create, member pull, call in,
 * remove, mute, end or leave) and the call state they lead to in ConfSession (calling until the
 * conference is created or answered, then talking; hang-up at the end). The voice media is the RTC engine's, a host:
 * microphone mute, audio output and volume are the device's audio settings here.
 */
public final class ConfStarter implements VoipConfContract.Presenter {

    private static final String TAG = "ConfStarter";
    /**
     * The member status showPulled treats as "in the conference". Moving into or out of this value
     * is what produces enter and leave events.
     */
    private static final int STATUS_IN = 2;

    private final VoipConfContract.ViewCallback view;
    private final ConferenceRequester requester = new ConferenceRequester();
    /**
     * Holds each member's status from the previous pull, keyed by uid, and is cleared by hangUp. A
     * uid seen for the first time has no previous value, so it posts no event.
     */
    private final Map<Long, Integer> lastStatus = new HashMap<>();
    /**
     * A value of -1 means no ring is playing. Otherwise it holds the id ConfUtils.startRinging
     * returned, which is needed to stop that ring.
     */
    private int ringId = -1;
    /**
     * Tracks the value toggleMute last applied to the microphone.
     */
    private boolean muted;
    private VoiceMode voiceMode = VoiceMode.EarPhone;

    public ConfStarter(VoipConfContract.ViewCallback view) {
        this.view = view;
        // Registers this presenter with the view, so the view can call back into it.
        view.setPresenter(this);
    }

    private AudioManager audio() {
        // May return null. Every caller checks for null before using the AudioManager.
        return (AudioManager) AppContextHolder.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    private ConferenceModel model() {
        // Each request is built from the session's current conference, with confType set to 2
        // whatever the session holds. Callers then set calleeId on the returned model for member
        // operations.
        ConferenceModel model = ConfSession.getInstance().getConference().toIDLModel();
        model.confType = 2;
        return model;
    }

    private boolean alive() {
        // Server answers can arrive after the screen has closed. This check keeps them from
        // calling into a dead view.
        return view.isActivityActive();
    }

    @Override
    public void initWithUser(String peerUid, boolean callee) {
        ConfSession session = ConfSession.getInstance();
        try {
            // A non-numeric peer uid is reported as an ACTION_INIT failure with code 400 and the
            // raw text, and nothing else is set.
            session.peerUid = Long.parseLong(peerUid);
        } catch (NumberFormatException e) {
            view.onActionFailed(ConfAction.ACTION_INIT, 400, peerUid);
            return;
        }
        session.callerSide = !callee;
        // The call is marked CALLED only when it has no call state yet and the session already
        // holds a live conference. A repeated init therefore cannot move a TALKING call back to
        // CALLED.
        if (callee && session.getCallState() == null && session.isInConference()) {
            // An invite for a conference this side has not answered.
            session.setCallState(AVCallState.CALLED);
        }
    }

    @Override
    public void setConference(ConferenceObject conference) {
        // Skips null and the session's own object. Only the id, caller, host, callees, chat and
        // caller nick are copied, not confType or startTime.
        if (conference != null && conference != ConfSession.getInstance().getConference()) {
            ConfSession session = ConfSession.getInstance();
            session.setConferenceId(conference.conferenceId);
            session.setCallerId(conference.callerId);
            session.setCallHost(conference.callHost);
            session.setCalleeIds(conference.calleeIds);
            session.setConversationId(conference.conversationId);
            session.setCallerNick(conference.callerNick);
        }
    }

    @Override
    public AVCallState getCallState() {
        return ConfSession.getInstance().getCallState();
    }

    @Override
    public void createConference() {
        // The call is set to CALLING and the ring starts before the request is sent, so the screen
        // shows calling while it waits.
        ConfSession.getInstance().setCallState(AVCallState.CALLING);
        playRing(RingType.RING_CALLING);
        ServiceLocator2.getService(ConferenceIService.class).createConference(model(),
                new CreateConferenceCallback(requester, new ConfResultListeners.OnCreateListener() {
                    @Override
                    public void onCreated(ConfCreateModel result) {
                        ConfSession.getInstance().setConferenceId(result.conferenceId);
                        // Records the local clock in milliseconds. onViewStart later measures the
                        // talk duration from this value.
                        ConfSession.getInstance().getConference().startTime = System.currentTimeMillis();
                        AppLogger2.log("tele_conf", TAG, "created " + result.conferenceId);
                        // The caller is in the conference once it is created; the server calls
                        // the others (their cells show them being called until they answer).
                        ConfSession.getInstance().setCallState(AVCallState.TALKING);
                        stopRing();
                        if (alive()) {
                            view.onConfCreated(String.valueOf(result.conferenceId));
                            view.onConfStarted(String.valueOf(result.conferenceId));
                        }
                    }

                    @Override
                    public void onCreateFailed(String code, String reason) {
                        stopRing();
                        int resultCode;
                        try {
                            // A non-numeric error code is reported to the view as -1.
                            resultCode = Integer.parseInt(code);
                        } catch (NumberFormatException e) {
                            resultCode = -1;
                        }
                        if (alive()) {
                            view.onActionFailed(ConfAction.ACTION_CREATE_CONF, resultCode, reason);
                        }
                    }
                }));
    }

    @Override
    public void pullMembers() {
        // Nothing is requested until the conference has an id and has not ended.
        if (!ConfSession.getInstance().isInConference()) {
            return;
        }
        requester.pullMembers(model(), new ConfResultListeners.OnPullListener() {
            @Override
            public void onPulled(final ConfPullListModel result) {
                // The result is handed to MainHandler instead of being handled in the callback.
                // showPulled then reads the session and lastStatus afresh when it runs.
                MainHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        showPulled(result);
                    }
                });
            }

            @Override
            public void onPullFailed(String code, String reason) {
                AppLogger2.log("tele_conf", TAG, "pull failed " + code + " " + reason);
            }
        });
    }

    private void showPulled(ConfPullListModel result) {
        ConfSession session = ConfSession.getInstance();
        // The conference may have ended between the request and this post, so the check is
        // repeated here.
        if (!session.isInConference()) {
            return;
        }
        // A pulled status of 0 means the server has ended the conference. This side hangs up and
        // posts ENDED with 200, and member events are skipped.
        if (result.status != null && result.status == 0) {
            // The conference is over on the server.
            hangUp();
            ConfEventBus.getInstance().post(ConfEvent.ENDED, 200);
            return;
        }
        List<TeleConfMemStatusObject> statuses = new ArrayList<>();
        if (result.userList != null) {
            for (ConfMemberInfoModel info : result.userList) {
                if (info == null || info.uid == null) {
                    continue;
                }
                TeleConfMemStatusObject status = new TeleConfMemStatusObject();
                status.mUser = new UserProfileObject();
                status.mUser.uid = info.uid;
                status.mUser.nick = info.nickName;
                status.mUser.avatarMediaId = info.mediaId;
                // A null status becomes 0. A null canSpeek counts as not muted; only an explicit
                // false marks the member muted.
                status.mUserStatus = info.status == null ? 0 : info.status;
                status.mBeMuted = info.canSpeek != null && !info.canSpeek;
                statuses.add(status);
                Integer before = lastStatus.put(info.uid, status.mUserStatus);
                // For example, if uid 7 had status 1 and now has 2, MEMBER_ENTERED is posted.
                // Going from 2 to 1 posts MEMBER_LEFT, and staying at 2 posts nothing.
                if (before != null && before != STATUS_IN && status.mUserStatus == STATUS_IN) {
                    ConfEventBus.getInstance().post(ConfEvent.MEMBER_ENTERED, info.uid);
                } else if (before != null && before == STATUS_IN && status.mUserStatus != STATUS_IN) {
                    ConfEventBus.getInstance().post(ConfEvent.MEMBER_LEFT, info.uid);
                }
            }
        }
        // The full list is posted on every pull, even when it is empty.
        ConfEventBus.getInstance().post(ConfEvent.MEMBERS_PULLED, statuses);
    }

    /** One member operation; its answer goes to the screen with the action and its extra. */
    private void operate(final ConfAction action, final Object extra, ConferenceModel model, boolean mute, int kind) {
        ConfIdlService.ResultCallback callback = new ConfIdlService.ResultCallback() {
            @Override
            public void onSuccess() {
                if (alive()) {
                    view.onActionSuccess(action, extra);
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                int resultCode;
                try {
                    resultCode = Integer.parseInt(code);
                } catch (NumberFormatException e) {
                    resultCode = -1;
                }
                if (alive()) {
                    view.onActionFailed(action, resultCode, reason);
                }
            }
        };
        // The kind selects the request: 0 invites, 1 removes, 2 mutes or unmutes one member
        // according to the flag, and any other value mutes or unmutes everyone.
        switch (kind) {
            case 0:
                requester.inviteMember(model, callback);
                break;
            case 1:
                requester.removeMember(model, callback);
                break;
            case 2:
                if (mute) {
                    requester.muteMember(model, callback);
                } else {
                    requester.unmuteMember(model, callback);
                }
                break;
            default:
                requester.muteAll(model, mute, callback);
                break;
        }
    }

    @Override
    public void callMember(UserIdentityObject user) {
        if (user == null || !ConfSession.getInstance().isInConference()) {
            return;
        }
        ConferenceModel model = model();
        model.calleeId = user.uid;
        // The view gets the user object as the extra for an add. Kick and mute pass only the uid.
        operate(ConfAction.ACTION_ADD_MEM, user, model, false, 0);
    }

    @Override
    public void kickMember(UserIdentityObject user) {
        if (user == null || !ConfSession.getInstance().isInConference()) {
            return;
        }
        ConferenceModel model = model();
        model.calleeId = user.uid;
        operate(ConfAction.ACTION_KICK_MEM, user.uid, model, false, 1);
    }

    @Override
    public void muteMember(UserIdentityObject user, boolean mute) {
        if (user == null || !ConfSession.getInstance().isInConference()) {
            return;
        }
        ConferenceModel model = model();
        model.calleeId = user.uid;
        operate(mute ? ConfAction.ACTION_MUTE_MEM : ConfAction.ACTION_UNMUTE_MEM, user.uid, model, mute, 2);
    }

    @Override
    public void muteAll(boolean mute) {
        if (!ConfSession.getInstance().isInConference()) {
            return;
        }
        // The session's allMuted flag is not changed here. The view receives a null extra.
        operate(mute ? ConfAction.ACTION_MUTE_ALL : ConfAction.ACTION_UNMUTE_ALL, null, model(), mute, 3);
    }

    @Override
    public boolean answer() {
        ConfSession session = ConfSession.getInstance();
        // Answering is only valid after initWithUser has marked the call CALLED, and while the
        // conference is still live.
        if (session.getCallState() != AVCallState.CALLED || !session.isInConference()) {
            return false;
        }
        // Without microphone permission the call stays CALLED, so answer can be tried again once
        // permission is granted.
        if (!PermissionHelper.canInviteMembers()) {
            // No microphone: the screen asks for the permission.
            view.onRecordPermissionDenied();
            return false;
        }
        ConferenceModel model = model();
        model.calleeId = UserInfoManager.getInstance().getCurrentUid();
        // Answering is an invite of this user's own uid, sent with no callback. The call moves to
        // TALKING at once, without waiting for the server.
        requester.inviteMember(model, null);
        session.setCallState(AVCallState.TALKING);
        view.onConfAccepted(session.getUuid());
        view.onConfStarted(session.getUuid());
        return true;
    }

    @Override
    public void reject() {
        endConf(200);
    }

    @Override
    public void endConf(int code) {
        ConfSession session = ConfSession.getInstance();
        stopRing();
        if (session.isInConference()) {
            ConferenceModel model = model();
            model.calleeId = UserInfoManager.getInstance().getCurrentUid();
            // A null host becomes 0, which never equals a real uid, so the user quits rather than
            // ends.
            long host = session.getConference().callHost == null ? 0L : session.getConference().callHost;
            // Only the caller who is also the host ends the conference for everyone; anyone else
            // quits. For example, if the caller is 10 and the host is 10, the conference ends; if
            // the user is 11, the user quits.
            if (session.isCaller() && host == model.calleeId) {
                requester.endConference(model, null);
            } else {
                requester.quitConference(model, null);
            }
        }
        String uuid = session.getUuid();
        // The end or quit request has no callback. The local state ends and the view is told right
        // away, whether or not a conference was live.
        hangUp();
        if (alive()) {
            view.onConfEnded(uuid, code, false);
        }
    }

    private void hangUp() {
        ConfSession session = ConfSession.getInstance();
        // The order matters: setState(ENDED) clears the call state, so HANGUP must be set after it
        // to become the final call state.
        session.setState(ConfEvent.ENDED);
        session.setCallState(AVCallState.HANGUP);
        lastStatus.clear();
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public void toggleMute() {
        // The flag flips first, then the new value is applied to the device microphone.
        muted = !muted;
        AudioManager audio = audio();
        if (audio != null) {
            audio.setMicrophoneMute(muted);
        }
    }

    @Override
    public VoiceMode getVoiceMode() {
        return voiceMode;
    }

    @Override
    public void setVoiceMode(VoiceMode mode) {
        if (mode == null) {
            return;
        }
        voiceMode = mode;
        AudioManager audio = audio();
        if (audio != null) {
            // Speaker turns on the speakerphone and BluetoothHeadset turns on SCO. Any other mode,
            // such as EarPhone, turns both off.
            audio.setSpeakerphoneOn(mode == VoiceMode.Speaker);
            audio.setBluetoothScoOn(mode == VoiceMode.BluetoothHeadset);
        }
    }

    @Override
    public boolean isBluetoothHeadsetPlugged() {
        AudioManager audio = audio();
        // Counts a headset as plugged when A2DP audio is on.
        return audio != null && audio.isBluetoothA2dpOn();
    }

    @Override
    public String getBluetoothHeadsetName() {
        return null;
    }

    @Override
    public boolean isInPhoneCall() {
        AudioManager audio = audio();
        // Only MODE_IN_CALL counts here, not MODE_IN_COMMUNICATION.
        return audio != null && audio.getMode() == AudioManager.MODE_IN_CALL;
    }

    @Override
    public void adjustVolume(boolean up) {
        AudioManager audio = audio();
        if (audio != null) {
            // FLAG_SHOW_UI makes the system show its volume panel.
            audio.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

    @Override
    public void playRing(RingType type) {
        // Any earlier ring is stopped first, so only one ring id is ever held.
        stopRing();
        // If no tone is available, startRinging returns -1, and isRinging then reports false.
        ringId = ConfUtils.startRinging(AppContextHolder.getInstance().getContext(), 1.0f);
    }

    @Override
    public void stopRing() {
        if (ringId >= 0) {
            ConfUtils.stopRinging(AppContextHolder.getInstance().getContext(), ringId);
            ringId = -1;
        }
    }

    @Override
    public boolean isRinging() {
        return ringId >= 0;
    }

    @Override
    public void onViewStart() {
        if (ConfSession.getInstance().getCallState() == AVCallState.TALKING) {
            // Runs only while talking. For example, a start 125,000 ms ago gives 125 seconds,
            // which the view shows as a duration.
            long seconds = (System.currentTimeMillis() - ConfSession.getInstance().getConference().startTime) / 1000;
            view.updateDuration(ConfDateUtil.generateTimeDuration((int) seconds));
        }
    }

    @Override
    public FloatingCallbacks.Listener getFloatingListener() {
        return new FloatingCallbacks.Listener() {
            @Override
            public void onFloatingClicked() {
                Context context = AppContextHolder.getInstance().getContext();
                Intent intent = new Intent(context, TeleVoipConfRunningActivity.class);
                // The application context is not an activity, so starting the screen from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        };
    }

    @Override
    public void destroy() {
        stopRing();
        // The session is cleared only after the conference ended. Closing the screen while the
        // conference runs, for example into the floating window, keeps it.
        if (ConfSession.getInstance().getState() == ConfEvent.ENDED) {
            ConfSession.getInstance().reset();
        }
    }
}
