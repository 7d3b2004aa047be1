package unnamed;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

/**
 * One cell of a call's avatar grid (TeleConferenceAdapter): the member and their state in the
 * call. A cell without a user is the grid's "add member" slot, showing its tip.
 */
public class ConfAvatar {

    /** Not in the call (hung up or left). */
    public static final int STATUS_OUT = 0;
    /** Being called. */
    public static final int STATUS_CALLING = 1;
    /** In the call. */
    public static final int STATUS_IN = 2;
    /** Chosen for a conference not created yet. */
    public static final int STATUS_CHOSEN = 3;

    public UserIdentityObject user;
    public int status;
    public boolean muted;
    /** The member's experience code; not 0 when a call to the member was refused. */
    public int expStatus;
    public String tailText;

    public int getStatus() {
        return status;
    }

    public boolean isMuted() {
        return muted;
    }
}
