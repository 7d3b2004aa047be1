/*
 * Keeps one member's call state, keyed by a UserIdentityObject, and converts among integer status
 * codes, State values, animation hints and localized status text. Integer codes become State
 * values through getUserStateByStatus or getUserStateByStatusWithOld. changeState reports whether
 * a move between two states is permitted. setUserState stores a new state and, when it differs,
 * passes an animation hint from getAnimShowType to the registered listener. Instances cross
 * component boundaries as Parcelables, and writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.alibaba.android.teleconf.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.teleconf.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

/**
 * Equality and hashing rest on mUser alone, so two instances for the same user compare equal
 * whatever their states, flags or show types.
 */
public class TeleVideoMemberObject  implements Serializable, Parcelable {
    /**
     * Most methods first ask AndroidInstantRuntime.support with this field and the method's id
     * string. When it answers true, they hand their receiver and arguments to
     * $ipChange.ipc$dispatch and return its result instead of running their own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Called only from setUserState, after the new state is stored, and only when the state
     * actually changed.
     */
    public interface OnStatusChangedListener {
        void onStatusChanged(ShowAnimType showAnimType);
    }

    /**
     * Rebuilds instances through the Parcel constructor, which reads fields in the order
     * writeToParcel wrote them; newArray returns an array whose slots are all null.
     */
    public static final Creator<TeleVideoMemberObject> CREATOR = new Creator<TeleVideoMemberObject>() {
        private static transient IpChange $ipChange;

        public TeleVideoMemberObject createFromParcel(Parcel source) {
            if (AndroidInstantRuntime.support($ipChange, "51789")) {
                return (TeleVideoMemberObject) $ipChange.ipc$dispatch("51789", new Object[]{this, source});
            }
            return new TeleVideoMemberObject(source);
        }

        public TeleVideoMemberObject[] newArray(int size) {
            if (AndroidInstantRuntime.support($ipChange, "51793")) {
                return (TeleVideoMemberObject[]) $ipChange.ipc$dispatch("51793", new Object[]{this, Integer.valueOf(size)});
            }
            return new TeleVideoMemberObject[size];
        }
    };
    /**
     * The three state fields start at their UNKNOWN constants and mType at DefaultType, so
     * writeToParcel can call ordinal() on them unless a setter has stored null.
     */
    private BusyState busyState = BusyState.USER_BUSY_STATE_UNKNOWN;
    /**
     * devType, isOnScreen, isSpeaking, uri and the listener are not written to the Parcel, so an
     * unparcelled copy holds these field defaults instead of the sender's values.
     */
    private String devType = null;
    private boolean isCameraMuted = false;
    private boolean isCaller = false;
    private boolean isMicMuted = false;
    private boolean isOnScreen = false;
    private boolean isSpeaking = false;
    /**
     * Only one listener is held; setStatusChangedListener replaces it, and null turns
     * notifications off.
     */
    private OnStatusChangedListener mChangedListener;
    private ShowType mType = ShowType.DefaultType;
    private UserIdentityObject mUser = null;
    private RunState runState = RunState.USER_RUN_STATE_UNKNOWN;
    private String uri = null;
    private State userState = State.USER_STATE_UNKNOWN;

    /**
     * Only stored and parcelled by ordinal here; no method in this class branches on it.
     */
    public enum BusyState {
        USER_BUSY_STATE_UNKNOWN,
        USER_BUSY_STATE_PHONECALL,
        USER_BUSY_STATE_VOIPCALL,
        USER_BUSY_STATE_CONFCALL
    }

    /**
     * Of these constants, only USER_RUN_STATE_VIDEO_RUN is consulted in this class, by
     * isVideoRunningWithVideo.
     */
    public enum RunState {
        USER_RUN_STATE_UNKNOWN,
        USER_RUN_STATE_AUDIO_MUTED,
        USER_RUN_STATE_AUDIO_UNMUTED,
        USER_RUN_STATE_VIDEO_MUTED,
        USER_RUN_STATE_VIDEO_RUN,
        USER_RUN_STATE_VIDEO_STOPPED
    }

    /**
     * Produced by getAnimShowType and delivered through OnStatusChangedListener.
     */
    public enum ShowAnimType {
        ANIM_NONE,
        ANIM_TO_FORWARD,
        ANIM_TO_BACKWARD
    }

    /**
     * Stored in mType and written as the first int of the Parcel, by ordinal.
     */
    public enum ShowType {
        DefaultType,
        NotCallerType,
        AddTailType,
        MuteTailType,
        CloseCameraType,
        OwnerType
    }

    /**
     * Ordinals are written to the Parcel and returned by value(), so inserting or reordering
     * constants changes both. For example, USER_STATE_RUNNING is ordinal 8, and a constant added
     * before it would move it to 9.
     */
    public enum State {
        USER_STATE_UNKNOWN,
        USER_STATE_JOINING,
        USER_STATE_JOINING_FAIL,
        USER_STATE_NOT_JOINING,
        USER_STATE_REJECTED,
        USER_STATE_BUSY,
        USER_STATE_NO_SUPPORT,
        USER_STATE_NO_PERMISSION,
        USER_STATE_RUNNING,
        USER_STATE_RUNNING_AUDIO,
        USER_STATE_RUNNING_CALL,
        USER_STATE_LEAVED,
        USER_STATE_KICKOFF,
        USER_STATE_UNACTIVATED,
        USER_STATE_RINGING,
        USER_STATE_MAX,
        USER_STATE_CONNECTED,
        USER_STATE_SUBSCRIB_FAIL,
        USER_MEM_CHARGE_PAUSED;

        /**
         * Numeric form used in monitor reports: the declaration index.
         */
        public int value() {
            return ordinal();
        }
    }

    /**
     * Returns 0, which declares that the parcelled form carries no file descriptors.
     */
    public int describeContents() {
        if (AndroidInstantRuntime.support($ipChange, "51830")) {
            return ((Integer) $ipChange.ipc$dispatch("51830", new Object[]{this})).intValue();
        }
        return 0;
    }

    public TeleVideoMemberObject() {
    }

    /**
     * Reports whether a member may move from oldState to newState; a null on either side returns
     * false. The method only answers the question: setUserState does not call it, so callers that
     * want the rules enforced must check first.
     */
    public static boolean changeState(State oldState, State newState) {
        if (AndroidInstantRuntime.support($ipChange, "51813")) {
            return ((Boolean) $ipChange.ipc$dispatch("51813", new Object[]{oldState, newState})).booleanValue();
        } else if (oldState == null || newState == null) {
            return false;
        } else {
            // Each branch lists the predecessors allowed for one target. A predecessor not on the
            // list returns false at once, while an allowed one falls through to the final return
            // true.
            if (newState == State.USER_STATE_JOINING) {
                // JOINING accepts itself, UNKNOWN, RINGING, NO_PERMISSION and the failed or ended
                // states. So LEAVED → JOINING passes, while RUNNING → JOINING returns false.
                if (!(oldState == State.USER_STATE_UNKNOWN || oldState == State.USER_STATE_JOINING || oldState == State.USER_STATE_JOINING_FAIL || oldState == State.USER_STATE_NOT_JOINING || oldState == State.USER_STATE_REJECTED || oldState == State.USER_STATE_BUSY || oldState == State.USER_STATE_LEAVED || oldState == State.USER_STATE_RINGING || oldState == State.USER_STATE_NO_PERMISSION)) {
                    return false;
                }
            } else if (newState == State.USER_STATE_JOINING_FAIL) {
                if (!(oldState == State.USER_STATE_JOINING || oldState == State.USER_STATE_NOT_JOINING || oldState == State.USER_STATE_RINGING)) {
                    return false;
                }
            } else if (newState == State.USER_STATE_REJECTED) {
                if (!(oldState == State.USER_STATE_JOINING || oldState == State.USER_STATE_NOT_JOINING || oldState == State.USER_STATE_RINGING || oldState == State.USER_STATE_RUNNING || oldState == State.USER_STATE_RUNNING_AUDIO)) {
                    return false;
                }
            } else if (newState == State.USER_STATE_BUSY) {
                if (!(oldState == State.USER_STATE_JOINING || oldState == State.USER_STATE_JOINING_FAIL || oldState == State.USER_STATE_NOT_JOINING || oldState == State.USER_STATE_RINGING)) {
                    return false;
                }
            } else if (newState == State.USER_STATE_NO_SUPPORT) {
                if (!(oldState == State.USER_STATE_JOINING || oldState == State.USER_STATE_NOT_JOINING)) {
                    return false;
                }
            } else if (newState == State.USER_STATE_NO_PERMISSION) {
                if (!(oldState == State.USER_STATE_JOINING || oldState == State.USER_STATE_NOT_JOINING)) {
                    return false;
                }
            } else if (newState == State.USER_STATE_CONNECTED) {
                if (!(oldState == State.USER_STATE_JOINING || oldState == State.USER_STATE_JOINING_FAIL || oldState == State.USER_STATE_NOT_JOINING || oldState == State.USER_STATE_RINGING)) {
                    return false;
                }
            } else if (newState == State.USER_STATE_RUNNING) {
                // RUNNING accepts itself and RUNNING_AUDIO but not RUNNING_CALL, so RUNNING_CALL →
                // RUNNING returns false even though RUNNING → RUNNING_CALL is allowed below.
                if (!(oldState == State.USER_STATE_JOINING || oldState == State.USER_STATE_NOT_JOINING || oldState == State.USER_STATE_CONNECTED || oldState == State.USER_STATE_RUNNING || oldState == State.USER_STATE_RUNNING_AUDIO || oldState == State.USER_STATE_RINGING)) {
                    return false;
                }
            } else if (newState == State.USER_STATE_RUNNING_AUDIO) {
                // RUNNING_AUDIO can be entered only from RUNNING or RINGING, so CONNECTED →
                // RUNNING_AUDIO returns false although CONNECTED → RUNNING passes.
                if (!(oldState == State.USER_STATE_RUNNING || oldState == State.USER_STATE_RINGING)) {
                    return false;
                }
            } else if (newState == State.USER_STATE_RUNNING_CALL) {
                if (!(oldState == State.USER_STATE_RUNNING || oldState == State.USER_STATE_RUNNING_AUDIO || oldState == State.USER_STATE_RINGING)) {
                    return false;
                }
            } else if (newState == State.USER_STATE_LEAVED) {
                // LEAVED requires that the member was joining, connected, ringing or in one of the
                // running states, so NOT_JOINING → LEAVED returns false.
                if (!(oldState == State.USER_STATE_RUNNING || oldState == State.USER_STATE_RUNNING_AUDIO || oldState == State.USER_STATE_RUNNING_CALL || oldState == State.USER_STATE_JOINING || oldState == State.USER_STATE_CONNECTED || oldState == State.USER_STATE_RINGING)) {
                    return false;
                }
            } else if (newState == State.USER_STATE_KICKOFF) {
                if ((oldState.ordinal() < State.USER_STATE_UNKNOWN.ordinal() || oldState.ordinal() >= State.USER_STATE_MAX.ordinal()) && oldState == State.USER_STATE_KICKOFF) {
                    return false;
                }
            } else if (newState == State.USER_STATE_UNACTIVATED || oldState == State.USER_STATE_UNACTIVATED || newState == State.USER_STATE_RINGING || oldState == State.USER_STATE_RINGING) {
                return true;
            } else {
                // The remaining targets, UNKNOWN, MAX, SUBSCRIB_FAIL and CHARGE_PAUSED, are
                // rejected unless the old state was UNACTIVATED or RINGING.
                return false;
            }
            return true;
        }
    }

    /**
     * Maps a state change to an animation hint. Leaving RUNNING gives ANIM_TO_BACKWARD, entering
     * RUNNING gives ANIM_TO_FORWARD, and any other pair, including RUNNING → RUNNING, gives
     * ANIM_NONE.
     */
    public static ShowAnimType getAnimShowType(State oldState, State nowState) {
        if (AndroidInstantRuntime.support($ipChange, "51843")) {
            return (ShowAnimType) $ipChange.ipc$dispatch("51843", new Object[]{oldState, nowState});
        }
        if (oldState == null || nowState == null) {
            return ShowAnimType.ANIM_NONE;
        }
        boolean oldRunning = false;
        // nowRunning holds whether the old state was RUNNING, and oldRunning whether the new one
        // is. For RUNNING → LEAVED, nowRunning is true and oldRunning false, so the next check
        // returns ANIM_TO_BACKWARD.
        boolean nowRunning = oldState == State.USER_STATE_RUNNING;
        if (nowState == State.USER_STATE_RUNNING) {
            oldRunning = true;
        }
        if (nowRunning && !oldRunning) {
            return ShowAnimType.ANIM_TO_BACKWARD;
        }
        // By this point, nowRunning false with oldRunning true is the only pair left that reaches
        // ANIM_TO_FORWARD, as in CONNECTED → RUNNING.
        if (nowRunning || !oldRunning) {
            return ShowAnimType.ANIM_NONE;
        }
        return ShowAnimType.ANIM_TO_FORWARD;
    }

    /**
     * Same mapping as getStringByState, except that RUNNING and RUNNING_AUDIO both return the
     * running-tip text here instead of an empty string. UNKNOWN, RINGING, KICKOFF, MAX,
     * SUBSCRIB_FAIL and CHARGE_PAUSED return null.
     */
    public static String getMainStateStringByState(State state) {
        if (AndroidInstantRuntime.support($ipChange, "51867")) {
            return (String) $ipChange.ipc$dispatch("51867", new Object[]{state});
        }
        if (state == null) {
            return null;
        }
        String buf = null;
        if (state == State.USER_STATE_JOINING) {
            // Each lookup goes through the Application held by DingtalkBase, so that singleton
            // must already hold its application. The text follows the resources of the current
            // configuration.
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.conf_txt_status_calling);
        } else if (state == State.USER_STATE_CONNECTED) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.st_video_conf_txt_video_connected);
        } else if (state == State.USER_STATE_LEAVED) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.conf_txt_video_leaved_conf);
        } else if (state == State.USER_STATE_RUNNING) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.dt_conference_video_running_tip);
        } else if (state == State.USER_STATE_RUNNING_AUDIO) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.dt_conference_video_running_tip);
        } else if (state == State.USER_STATE_RUNNING_CALL) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.conf_txt_video_call_in_conf);
        } else if (state == State.USER_STATE_JOINING_FAIL) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.st_video_conf_txt_video_incoming_fail);
        } else if (state == State.USER_STATE_NOT_JOINING) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.st_conference_member_non_join_status);
        } else if (state == State.USER_STATE_REJECTED) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.conf_txt_video_rejected);
        } else if (state == State.USER_STATE_NO_SUPPORT) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.st_conference_video_invalid_version);
        } else if (state == State.USER_STATE_BUSY) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.conf_txt_voip_remote_busy);
        } else if (state == State.USER_STATE_NO_PERMISSION) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.conf_txt_video_no_permission);
        } else if (state == State.USER_STATE_UNACTIVATED) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.st_conference_unactive_app);
        }
        return buf;
    }

    /**
     * Returns null when the member or its state is null. Otherwise it gives the camera-closed text
     * for an in-conference member with a muted camera, and the state's own text in every other
     * case.
     */
    public static String getStateString(TeleVideoMemberObject memberObject) {
        if (AndroidInstantRuntime.support($ipChange, "51876")) {
            return (String) $ipChange.ipc$dispatch("51876", new Object[]{memberObject});
        }
        if (memberObject == null || memberObject.getUserState() == null) {
            return null;
        }
        // isInConf covers RUNNING, RUNNING_AUDIO and RUNNING_CALL. A RUNNING member with a muted
        // camera therefore gets the camera-closed text, while a JOINING member with a muted camera
        // still gets the calling text.
        if (memberObject.isInConf() && memberObject.isCameraMuted()) {
            return DingtalkBase.getInstance().getApplication().getString(R.string.st_video_conf_close_camera);
        }
        return getStringByState(memberObject.getUserState());
    }

    /**
     * Looks up the localized text for one state; states with no branch, such as RINGING or
     * KICKOFF, return null.
     */
    public static String getStringByState(State state) {
        if (AndroidInstantRuntime.support($ipChange, "51882")) {
            return (String) $ipChange.ipc$dispatch("51882", new Object[]{state});
        }
        if (state == null) {
            return null;
        }
        String buf = null;
        if (state == State.USER_STATE_JOINING) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.conf_txt_status_calling);
        } else if (state == State.USER_STATE_CONNECTED) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.st_video_conf_txt_video_connected);
        } else if (state == State.USER_STATE_LEAVED) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.conf_txt_video_leaved_conf);
        } else if (state == State.USER_STATE_RUNNING || state == State.USER_STATE_RUNNING_AUDIO) {
            // RUNNING and RUNNING_AUDIO return an empty string instead of null, which
            // distinguishes them from the unmapped states.
            buf = "";
        } else if (state == State.USER_STATE_RUNNING_CALL) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.conf_txt_video_call_in_conf);
        } else if (state == State.USER_STATE_JOINING_FAIL) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.st_video_conf_txt_video_incoming_fail);
        } else if (state == State.USER_STATE_NOT_JOINING) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.st_conference_member_non_join_status);
        } else if (state == State.USER_STATE_REJECTED) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.conf_txt_video_rejected);
        } else if (state == State.USER_STATE_NO_SUPPORT) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.st_conference_video_invalid_version);
        } else if (state == State.USER_STATE_BUSY) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.conf_txt_voip_remote_busy);
        } else if (state == State.USER_STATE_NO_PERMISSION) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.conf_txt_video_no_permission);
        } else if (state == State.USER_STATE_UNACTIVATED) {
            buf = DingtalkBase.getInstance().getApplication().getString(R.string.st_conference_unactive_app);
        }
        return buf;
    }

    /**
     * Translates an integer status code into a State; for example, 14 gives RINGING and 401 gives
     * NO_PERMISSION.
     */
    public static State getUserStateByStatus(int userStatus) {
        if (AndroidInstantRuntime.support($ipChange, "51902")) {
            return (State) $ipChange.ipc$dispatch("51902", new Object[]{Integer.valueOf(userStatus)});
        }
        State result = State.USER_STATE_UNKNOWN;
        switch (userStatus) {
            case 0:
                return State.USER_STATE_JOINING;
            case 1:
                return State.USER_STATE_RUNNING;
            case 2:
                return State.USER_STATE_LEAVED;
            case 3:
                return State.USER_STATE_REJECTED;
            case 4:
                return State.USER_STATE_NO_SUPPORT;
            case 5:
                return State.USER_STATE_CONNECTED;
            case 6:
                return State.USER_STATE_BUSY;
            case 7:
                return State.USER_STATE_RUNNING_CALL;
            case 9:
                return State.USER_STATE_JOINING_FAIL;
            case 13:
                return State.USER_STATE_UNACTIVATED;
            case 14:
                return State.USER_STATE_RINGING;
            case 401:
                return State.USER_STATE_NO_PERMISSION;
            // Codes without a case, such as 8, 10 or -1, fall back to JOINING, the same result as
            // code 0, not to UNKNOWN.
            default:
                return State.USER_STATE_JOINING;
        }
    }

    /**
     * Same mapping as getUserStateByStatus, except that code 0 leaves a member already in
     * NOT_JOINING or JOINING_FAIL unchanged. For example, (0, JOINING_FAIL) returns JOINING_FAIL,
     * while (0, LEAVED) returns JOINING.
     */
    public static State getUserStateByStatusWithOld(int userStatus, State state) {
        if (AndroidInstantRuntime.support($ipChange, "51912")) {
            return (State) $ipChange.ipc$dispatch("51912", new Object[]{Integer.valueOf(userStatus), state});
        }
        if ((state == State.USER_STATE_NOT_JOINING || state == State.USER_STATE_JOINING_FAIL) && userStatus == 0) {
            return state;
        }
        return getUserStateByStatus(userStatus);
    }

    /**
     * Two instances are equal when they are the same object, or when both are exactly this class
     * and this.mUser is non-null and equal to the other's mUser.
     */
    public boolean equals(Object o) {
        if (AndroidInstantRuntime.support($ipChange, "51838")) {
            return ((Boolean) $ipChange.ipc$dispatch("51838", new Object[]{this, o})).booleanValue();
        }
        if (this == o) {
            return true;
        }
        // Comparing getClass rejects subclasses, so a subclass instance never equals a base
        // instance for the same user.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (o instanceof TeleVideoMemberObject) {
            TeleVideoMemberObject other = (TeleVideoMemberObject) o;
            // When mUser is null, only the identity check above can succeed, so two user-less
            // members are never equal to each other.
            if (this.mUser != null && this.mUser.equals(other.mUser)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Consistent with equals: objects with equal mUser share its hash, and a user-less object
     * falls back to its identity hash.
     */
    public int hashCode() {
        return this.mUser != null ? this.mUser.hashCode() : super.hashCode();
    }

    public BusyState getBusyState() {
        if (AndroidInstantRuntime.support($ipChange, "51850")) {
            return (BusyState) $ipChange.ipc$dispatch("51850", new Object[]{this});
        }
        return this.busyState;
    }

    public String getDevType() {
        if (AndroidInstantRuntime.support($ipChange, "51858")) {
            return (String) $ipChange.ipc$dispatch("51858", new Object[]{this});
        }
        return this.devType;
    }

    public RunState getRunState() {
        if (AndroidInstantRuntime.support($ipChange, "51873")) {
            return (RunState) $ipChange.ipc$dispatch("51873", new Object[]{this});
        }
        return this.runState;
    }

    public ShowType getType() {
        if (AndroidInstantRuntime.support($ipChange, "51887")) {
            return (ShowType) $ipChange.ipc$dispatch("51887", new Object[]{this});
        }
        return this.mType;
    }

    public String getUri() {
        if (AndroidInstantRuntime.support($ipChange, "51890")) {
            return (String) $ipChange.ipc$dispatch("51890", new Object[]{this});
        }
        return this.uri;
    }

    public UserIdentityObject getUser() {
        if (AndroidInstantRuntime.support($ipChange, "51897")) {
            return (UserIdentityObject) $ipChange.ipc$dispatch("51897", new Object[]{this});
        }
        return this.mUser;
    }

    public State getUserState() {
        if (AndroidInstantRuntime.support($ipChange, "51899")) {
            return (State) $ipChange.ipc$dispatch("51899", new Object[]{this});
        }
        return this.userState;
    }

    public boolean isAudioRunning() {
        if (AndroidInstantRuntime.support($ipChange, "51921")) {
            return ((Boolean) $ipChange.ipc$dispatch("51921", new Object[]{this})).booleanValue();
        }
        return this.userState == State.USER_STATE_RUNNING_AUDIO;
    }

    public boolean isCallRunning() {
        if (AndroidInstantRuntime.support($ipChange, "51923")) {
            return ((Boolean) $ipChange.ipc$dispatch("51923", new Object[]{this})).booleanValue();
        }
        return this.userState == State.USER_STATE_RUNNING_CALL;
    }

    public boolean isCaller() {
        if (AndroidInstantRuntime.support($ipChange, "51929")) {
            return ((Boolean) $ipChange.ipc$dispatch("51929", new Object[]{this})).booleanValue();
        }
        return this.isCaller;
    }

    public boolean isCameraMuted() {
        if (AndroidInstantRuntime.support($ipChange, "51935")) {
            return ((Boolean) $ipChange.ipc$dispatch("51935", new Object[]{this})).booleanValue();
        }
        return this.isCameraMuted;
    }

    /**
     * A member can be called again only when a user is set and the state is JOINING_FAIL,
     * NOT_JOINING, BUSY, LEAVED or REJECTED. RINGING, RUNNING and UNKNOWN return false.
     */
    public boolean isCanRecall() {
        if (AndroidInstantRuntime.support($ipChange, "51941")) {
            return ((Boolean) $ipChange.ipc$dispatch("51941", new Object[]{this})).booleanValue();
        }
        if (this.mUser != null) {
            if (State.USER_STATE_JOINING_FAIL == this.userState || State.USER_STATE_NOT_JOINING == this.userState || State.USER_STATE_BUSY == this.userState || State.USER_STATE_LEAVED == this.userState || State.USER_STATE_REJECTED == this.userState) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * True only for the three running states, and getStateString uses it to decide whether the
     * camera-closed text applies.
     */
    public boolean isInConf() {
        if (AndroidInstantRuntime.support($ipChange, "51943")) {
            return ((Boolean) $ipChange.ipc$dispatch("51943", new Object[]{this})).booleanValue();
        } else if (this.userState == State.USER_STATE_RUNNING || this.userState == State.USER_STATE_RUNNING_AUDIO || this.userState == State.USER_STATE_RUNNING_CALL) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isMicMuted() {
        if (AndroidInstantRuntime.support($ipChange, "51948")) {
            return ((Boolean) $ipChange.ipc$dispatch("51948", new Object[]{this})).booleanValue();
        }
        return this.isMicMuted;
    }

    public boolean isOnScreen() {
        if (AndroidInstantRuntime.support($ipChange, "51954")) {
            return ((Boolean) $ipChange.ipc$dispatch("51954", new Object[]{this})).booleanValue();
        }
        return this.isOnScreen;
    }

    public boolean isSpeaking() {
        if (AndroidInstantRuntime.support($ipChange, "51957")) {
            return ((Boolean) $ipChange.ipc$dispatch("51957", new Object[]{this})).booleanValue();
        }
        return this.isSpeaking;
    }

    public boolean isVideoRunning() {
        if (AndroidInstantRuntime.support($ipChange, "51963")) {
            return ((Boolean) $ipChange.ipc$dispatch("51963", new Object[]{this})).booleanValue();
        }
        return this.userState == State.USER_STATE_RUNNING;
    }

    /**
     * Needs both userState RUNNING and runState VIDEO_RUN. A RUNNING member whose runState is
     * VIDEO_MUTED returns false, and so does a RUNNING_AUDIO member whose runState is VIDEO_RUN.
     */
    public boolean isVideoRunningWithVideo() {
        if (AndroidInstantRuntime.support($ipChange, "51968")) {
            return ((Boolean) $ipChange.ipc$dispatch("51968", new Object[]{this})).booleanValue();
        } else if (isVideoRunning() && this.runState == RunState.USER_RUN_STATE_VIDEO_RUN) {
            return true;
        } else {
            return false;
        }
    }

    public void setBusyState(BusyState transState) {
        if (AndroidInstantRuntime.support($ipChange, "51973")) {
            $ipChange.ipc$dispatch("51973", new Object[]{this, transState});
            return;
        }
        this.busyState = transState;
    }

    public void setCaller(boolean bCaller) {
        if (AndroidInstantRuntime.support($ipChange, "51976")) {
            $ipChange.ipc$dispatch("51976", new Object[]{this, Boolean.valueOf(bCaller)});
            return;
        }
        this.isCaller = bCaller;
    }

    public void setCameraMuted(boolean isCameraMuted2) {
        if (AndroidInstantRuntime.support($ipChange, "51980")) {
            $ipChange.ipc$dispatch("51980", new Object[]{this, Boolean.valueOf(isCameraMuted2)});
            return;
        }
        this.isCameraMuted = isCameraMuted2;
    }

    public void setDevType(String ctrlInfo) {
        if (AndroidInstantRuntime.support($ipChange, "51985")) {
            $ipChange.ipc$dispatch("51985", new Object[]{this, ctrlInfo});
            return;
        }
        this.devType = ctrlInfo;
    }

    public void setMicMuted(boolean isMicMuted2) {
        if (AndroidInstantRuntime.support($ipChange, "51990")) {
            $ipChange.ipc$dispatch("51990", new Object[]{this, Boolean.valueOf(isMicMuted2)});
            return;
        }
        this.isMicMuted = isMicMuted2;
    }

    public void setOnScreen(boolean isOnScreen2) {
        if (AndroidInstantRuntime.support($ipChange, "51995")) {
            $ipChange.ipc$dispatch("51995", new Object[]{this, Boolean.valueOf(isOnScreen2)});
            return;
        }
        this.isOnScreen = isOnScreen2;
    }

    public void setRunState(RunState onRuState) {
        if (AndroidInstantRuntime.support($ipChange, "52002")) {
            $ipChange.ipc$dispatch("52002", new Object[]{this, onRuState});
            return;
        }
        this.runState = onRuState;
    }

    public void setSpeaking(boolean isSpeaking2) {
        if (AndroidInstantRuntime.support($ipChange, "52006")) {
            $ipChange.ipc$dispatch("52006", new Object[]{this, Boolean.valueOf(isSpeaking2)});
            return;
        }
        this.isSpeaking = isSpeaking2;
    }

    public void setStatusChangedListener(OnStatusChangedListener l) {
        if (AndroidInstantRuntime.support($ipChange, "52009")) {
            $ipChange.ipc$dispatch("52009", new Object[]{this, l});
            return;
        }
        this.mChangedListener = l;
    }

    public void setType(ShowType type) {
        if (AndroidInstantRuntime.support($ipChange, "52012")) {
            $ipChange.ipc$dispatch("52012", new Object[]{this, type});
            return;
        }
        this.mType = type;
    }

    public void setUri(String uri2) {
        if (AndroidInstantRuntime.support($ipChange, "52016")) {
            $ipChange.ipc$dispatch("52016", new Object[]{this, uri2});
            return;
        }
        this.uri = uri2;
    }

    public void setUser(UserIdentityObject user) {
        if (AndroidInstantRuntime.support($ipChange, "52019")) {
            $ipChange.ipc$dispatch("52019", new Object[]{this, user});
            return;
        }
        this.mUser = user;
    }

    /**
     * Stores the state without consulting changeState, so any transition is accepted, including
     * null.
     */
    public void setUserState(State state) {
        if (AndroidInstantRuntime.support($ipChange, "52023")) {
            $ipChange.ipc$dispatch("52023", new Object[]{this, state});
            return;
        }
        // The old value is captured before the overwrite so the listener can be given the
        // direction of the change.
        State oldState = this.userState;
        this.userState = state;
        // The field is already updated when the listener runs, so a listener that calls
        // getUserState sees the new state. Setting the same state twice does not notify.
        if (oldState != state && this.mChangedListener != null) {
            this.mChangedListener.onStatusChanged(getAnimShowType(oldState, state));
        }
    }

    /**
     * Reports only the user's uid and the two mute flags; the uid shows 0 when no user is set.
     */
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "52028")) {
            return (String) $ipChange.ipc$dispatch("52028", new Object[]{this});
        }
        return StringUtils.getAppendString("MemberObject {", "mUser=", String.valueOf(this.mUser != null ? this.mUser.uid : 0L), ", isMicMuted=", String.valueOf(this.isMicMuted), ", isCameraMuted=", String.valueOf(this.isCameraMuted), "}");
    }

    /**
     * Writes, in order: the mType ordinal, the user, a three-element boolean array of mic, camera
     * and caller flags, then the userState, busyState and runState ordinals. The Parcel
     * constructor reads them back in exactly this order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (AndroidInstantRuntime.support($ipChange, "52033")) {
            $ipChange.ipc$dispatch("52033", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        int i = this.mType.ordinal();
        dest.writeInt(i);
        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE; a null user is written as null and
        // read back as null.
        dest.writeParcelable(this.mUser, 1);
        dest.writeBooleanArray(new boolean[]{this.isMicMuted, this.isCameraMuted, this.isCaller});
        int i2 = this.userState.ordinal();
        dest.writeInt(i2);
        int i3 = this.busyState.ordinal();
        dest.writeInt(i3);
        int i4 = this.runState.ordinal();
        dest.writeInt(i4);
    }

    /**
     * Field initializers run before this body, so fields not present in the Parcel, such as uri
     * and isOnScreen, keep their declared defaults.
     */
    public TeleVideoMemberObject(Parcel in) {
        int tmpMType = in.readInt();
        // An ordinal outside the enum's range, for example from a writer whose ShowType has more
        // constants, throws ArrayIndexOutOfBoundsException here.
        this.mType = ShowType.values()[tmpMType];
        // The class loader of UserProfileObject is used to resolve whatever Parcelable class the
        // writer stored for the user, and the result is cast to UserIdentityObject.
        this.mUser = (UserIdentityObject) in.readParcelable(UserProfileObject.class.getClassLoader());
        // The array length must match the three flags written by writeToParcel, because
        // readBooleanArray throws when the stored length differs from the array passed in.
        boolean[] tempArray = new boolean[3];
        in.readBooleanArray(tempArray);
        this.isMicMuted = tempArray[0];
        this.isCameraMuted = tempArray[1];
        this.isCaller = tempArray[2];
        int tmpUserState = in.readInt();
        this.userState = State.values()[tmpUserState];
        int tmpBusyState = in.readInt();
        this.busyState = BusyState.values()[tmpBusyState];
        int tmConfRunState = in.readInt();
        this.runState = RunState.values()[tmConfRunState];
    }
}
