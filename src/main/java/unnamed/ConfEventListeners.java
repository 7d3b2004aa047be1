/*
 * Builds four listeners for one running page's owner avatar, member grid and record log, and
 * registers them all with the ConfPushManager singleton in the constructor. The public fields are
 * what a caller passes to removeListener later. Every listener first runs the push through mine(),
 * which compares its conference id with the one ConferenceManager holds when the push arrives, so
 * pushes for any other conference are dropped.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.teleconf.activities.TeleConfRunningActivity;
import com.alibaba.android.teleconf.adapters.TeleConferenceAdapter;
import com.alibaba.android.teleconf.sdk.objects.ConfPushObject;

/**
 * The running page's listeners of its conference's pushes (ConfPushManager): a member's state
 * (calling, joined, hung up; the conference ended), a member muted or not, and the push's text
 * added to the page's log. Pushes of other conferences are ignored.
 */
public final class ConfEventListeners {

    public final ConfPushManager.Listener statusListener;
    public final ConfPushManager.Listener memberListener;
    public final ConfPushManager.Listener muteListener;
    public final ConfPushManager.Listener recordListener;

    public ConfEventListeners(final TeleConfRunningActivity activity, final OwnerAvatarHolder ownerAvatar,
                              final TeleConferenceAdapter memberAdapter, final ConfRecordLogAdapter recordAdapter,
                              final TeleConfRunningActivity.ConfOperCallback callback) {
        statusListener = new ConfPushManager.Listener() {
            @Override
            public void onPush(ConfPushObject push) {
                if (!mine(push)) {
                    return;
                }
                // An end push marks the shared ConferenceManager state ENDED before asking the
                // page to close without forcing.
                if ("end".equals(push.action)) {
                    ConferenceManager.getInstance().setState(ConfState.ENDED);
                    callback.onFinishActivity(false);
                    return;
                }
                // Unknown actions map to -1 and are skipped. For example, a join push for uid 7
                // sets STATUS_IN (2) on both the grid and the owner avatar.
                int status = "join".equals(push.action) ? ConfAvatar.STATUS_IN
                        : "hangup".equals(push.action) ? ConfAvatar.STATUS_OUT
                        : "calling".equals(push.action) ? ConfAvatar.STATUS_CALLING : -1;
                if (status >= 0 && push.uid != null) {
                    memberAdapter.setStatus(push.uid, status, true);
                    ownerAvatar.setStatus(push.uid, status, true);
                }
            }
        };
        memberListener = new ConfPushManager.Listener() {
            @Override
            public void onPush(ConfPushObject push) {
                // The containsUser check guards the position lookup, and removeMember is given the
                // avatar's own user object.
                if (mine(push) && "remove".equals(push.action) && push.uid != null && memberAdapter.containsUser(push.uid)) {
                    memberAdapter.removeMember(memberAdapter.getMember(memberAdapter.getPosition(push.uid)).user, true);
                }
            }
        };
        muteListener = new ConfPushManager.Listener() {
            @Override
            public void onPush(ConfPushObject push) {
                if (mine(push) && push.uid != null && ("mute".equals(push.action) || "unmute".equals(push.action))) {
                    boolean muted = "mute".equals(push.action);
                    memberAdapter.setMuted(push.uid, muted, true);
                    ownerAvatar.setMuted(push.uid, muted, true);
                }
            }
        };
        recordListener = new ConfPushManager.Listener() {
            @Override
            public void onPush(ConfPushObject push) {
                if (mine(push) && !TextUtils.isEmpty(push.text)) {
                    // A push without a time is logged at the current wall-clock time in
                    // milliseconds.
                    long time = push.time != null ? push.time : System.currentTimeMillis();
                    recordAdapter.addRecord(time, push.text, 0);
                }
            }
        };
        // Registration happens here, so a new instance listens at once; it goes on hearing pushes
        // until each field is removed from the manager.
        ConfPushManager manager = ConfPushManager.getInstance();
        manager.addListener(statusListener);
        manager.addListener(memberListener);
        manager.addListener(muteListener);
        manager.addListener(recordListener);
    }

    private static boolean mine(ConfPushObject push) {
        // A null push or a null conference id never matches.
        return push != null && push.conferenceId != null
                && push.conferenceId == ConferenceManager.getInstance().getConferenceId();
    }
}
