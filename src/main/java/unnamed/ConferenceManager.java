package unnamed;

import com.alibaba.android.teleconf.sdk.idl.model.ConferenceModel;
import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone (PSTN) conference of this process, as its running page (TeleConfRunningActivity)
 * creates, enters and leaves it: the conference's object (id, caller, host, callees, chat), its
 * type, title, password, start and length, its state, whether all are muted, and the page's log,
 * kept while the page is away. reset() forgets it once it has ended.
 */
public final class ConferenceManager {

    private static final ConferenceManager INSTANCE = new ConferenceManager();

    /** Cleared when a create request is sent. */
    public volatile boolean createFinished;
    /** The user has just joined or left; the page's duration tick clears them. */
    public volatile boolean justJoined;
    public volatile boolean justLeft;
    /** The host has seen the conference password (its share button loses the red dot). */
    public volatile boolean pwdShareViewed;
    public volatile boolean pwdRedDotDismissed;

    private ConferenceObject conference = new ConferenceObject();
    private ConfState state;
    private int conferenceType = -1;
    private int callStatus;
    private boolean muteAll;
    /** The conference's password as the create answer gives it (the answer handler sets it). */
    String confPassword;
    private List<ConfRecordLogAdapter.Record> records;

    private ConferenceManager() {
    }

    public static ConferenceManager getInstance() {
        return INSTANCE;
    }

    public synchronized ConferenceObject getConferenceObject() {
        return conference;
    }

    /** A conference has been created (it has an id) and has not ended. */
    public synchronized boolean isInConference() {
        return conference.conferenceId != null && conference.conferenceId > 0 && state != ConfState.ENDED;
    }

    /** The conference's members were pulled and it has not ended. */
    public synchronized boolean isConferenceRunning() {
        return state == ConfState.RUNNING;
    }

    public synchronized ConfState getState() {
        return state;
    }

    public synchronized void setState(ConfState state) {
        this.state = state;
    }

    public synchronized long getConferenceId() {
        return conference.conferenceId == null ? -1L : conference.conferenceId;
    }

    public synchronized void setConferenceId(long conferenceId) {
        conference.conferenceId = conferenceId;
    }

    public synchronized long getCallerId() {
        return conference.callerId == null ? -1L : conference.callerId;
    }

    public synchronized void setCallerId(long callerId) {
        conference.callerId = callerId;
    }

    public synchronized long getCallHost() {
        return conference.callHost == null ? -1L : conference.callHost;
    }

    public synchronized void setCallHost(long callHost) {
        conference.callHost = callHost;
    }

    public synchronized String getCallerNick() {
        return conference.callerNick;
    }

    public synchronized void setCallerNick(String callerNick) {
        conference.callerNick = callerNick;
    }

    public synchronized void setCalleeId(Long calleeId) {
        conference.calleeId = calleeId;
    }

    public synchronized void setCalleeIds(List<Long> calleeIds) {
        if (calleeIds != conference.calleeIds) {
            conference.calleeIds = calleeIds == null ? null : new ArrayList<Long>(calleeIds);
        }
    }

    public synchronized String getConversationId() {
        return conference.conversationId;
    }

    public synchronized void setConversationId(String conversationId) {
        conference.conversationId = conversationId;
    }

    public synchronized int getConferenceType() {
        return conferenceType;
    }

    public synchronized void setConferenceType(int conferenceType) {
        this.conferenceType = conferenceType;
    }

    public synchronized String getConferenceTitle() {
        return conference.confTheme;
    }

    public synchronized String getConfPassword() {
        return confPassword;
    }

    public synchronized long getStartTime() {
        return conference.startTime == null ? -1L : conference.startTime;
    }

    public synchronized void setStartTime(long startTime) {
        conference.startTime = startTime;
    }

    public synchronized long getDuration() {
        return conference.duration == null ? 0L : conference.duration;
    }

    public synchronized void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public synchronized boolean isMuteAll() {
        return muteAll;
    }

    public synchronized List<ConfRecordLogAdapter.Record> getRecords() {
        return records;
    }

    public synchronized void setRecords(List<ConfRecordLogAdapter.Record> records) {
        this.records = records == null ? null : new ArrayList<ConfRecordLogAdapter.Record>(records);
    }

    /** The conference was created and its members pulled. */
    public synchronized boolean isConfStarted() {
        return isConferenceRunning();
    }

    public synchronized void muteAll(boolean mute) {
        muteAll = mute;
    }

    /**
     * The user leaves the conference: a created one is left on the server, and it ends here.
     */
    public void leave(TeleConfExitReason reason) {
        ConferenceModel model = null;
        synchronized (this) {
            if (isInConference()) {
                model = conference.toIDLModel();
                model.calleeId = UserInfoManager.getInstance().getCurrentUid();
            }
            state = ConfState.ENDED;
        }
        AppLogger2.log("tele_conf", "ConferenceManager", "leave " + reason);
        if (model != null) {
            new ConferenceRequester().quitConference(model, null);
        }
    }

    /** Forgets the conference (after it ended). */
    public synchronized void reset() {
        conference = new ConferenceObject();
        state = null;
        conferenceType = -1;
        callStatus = 0;
        muteAll = false;
        confPassword = null;
        records = null;
        createFinished = false;
        justJoined = false;
        justLeft = false;
        pwdShareViewed = false;
        pwdRedDotDismissed = false;
    }
}
