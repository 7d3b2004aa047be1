package unnamed;

import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;
import com.alibaba.wukong.openav.external.IAVSession.AVCallState;

import java.util.ArrayList;
import java.util.List;

/**
 * The VoIP conference of this process, as its screen (TeleVoipConfRunningActivity) and presenter
 * (ConfStarter) create, enter and leave it: the conference's object (id, caller, host, callees,
 * chat), the call state, whether this side called, all muted, the peer, and the last event.
 */
public final class ConfSession {

    private static final ConfSession INSTANCE = new ConfSession();

    /** The peer this side calls or is called by. */
    public volatile long peerUid;
    public volatile String peerNick;
    /** This side created the conference. */
    public volatile boolean callerSide;

    private ConferenceObject conference = new ConferenceObject();
    private ConfEvent state;
    private AVCallState callState;
    private boolean allMuted;

    private ConfSession() {
    }

    public static ConfSession getInstance() {
        return INSTANCE;
    }

    public synchronized ConferenceObject getConference() {
        return conference;
    }

    /** The conference's id as text, null before it is created. */
    public synchronized String getUuid() {
        return conference.conferenceId == null || conference.conferenceId <= 0 ? null : String.valueOf(conference.conferenceId);
    }

    public synchronized void setState(ConfEvent state) {
        this.state = state;
        if (state == ConfEvent.ENDED) {
            callState = null;
        }
    }

    public synchronized ConfEvent getState() {
        return state;
    }

    public synchronized AVCallState getCallState() {
        return callState;
    }

    public synchronized void setCallState(AVCallState callState) {
        this.callState = callState;
    }

    public boolean isCaller() {
        return callerSide;
    }

    /** A conference has been created (it has an id) and has not ended. */
    public synchronized boolean isInConference() {
        return conference.conferenceId != null && conference.conferenceId > 0 && state != ConfEvent.ENDED;
    }

    public synchronized boolean isAllMuted() {
        return allMuted;
    }

    public synchronized void setAllMuted(boolean allMuted) {
        this.allMuted = allMuted;
    }

    public synchronized void setConferenceId(Long conferenceId) {
        conference.conferenceId = conferenceId;
    }

    public synchronized void setCalleeIds(List<Long> calleeIds) {
        if (calleeIds != conference.calleeIds) {
            conference.calleeIds = calleeIds == null ? new ArrayList<Long>() : new ArrayList<Long>(calleeIds);
        }
    }

    public synchronized void setCallerId(Long callerId) {
        conference.callerId = callerId;
    }

    public synchronized void setCallHost(Long callHost) {
        conference.callHost = callHost;
    }

    public synchronized void setConversationId(String conversationId) {
        conference.conversationId = conversationId;
    }

    public synchronized void setCallerNick(String callerNick) {
        conference.callerNick = callerNick;
    }

    public synchronized void setConfType(int confType) {
        conference.confType = confType;
    }

    /** Forgets the conference (after it ended). */
    public synchronized void reset() {
        conference = new ConferenceObject();
        state = null;
        callState = null;
        allMuted = false;
        callerSide = false;
        peerUid = 0;
        peerNick = null;
    }
}
