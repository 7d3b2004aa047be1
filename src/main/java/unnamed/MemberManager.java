/*
 * Keeps the conference's avatar grid and its windows in step on the VoIP video screen. Member
 * changes go to TeleConferenceAdapter, with each state mapped to a grid status by status(). Mute
 * and state changes are also written onto the member of the matching window. Windows are not
 * stored here; each lookup asks the view's current presenter, so lookups return null while the
 * view has no presenter.
 */
package unnamed;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.adapters.TeleConferenceAdapter;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;

import java.util.List;

/**
 * The members of the VoIP video conference screen: the grid of avatars (TeleConferenceAdapter)
 * and the conference's windows, which the presenter holds (window 0 the user's own).
 */
public final class MemberManager {

    public final TeleConferenceAdapter adapter;
    private final VideoConfContract.View view;

    public MemberManager(VideoConfContract.View view) {
        this.view = view;
        this.adapter = new TeleConferenceAdapter(view.getActivity());
    }

    /** The grid's status for a member state: in the call, being called, or out. */
    static int status(TeleVideoMemberObject.State state) {
        // A missing state counts as out.
        if (state == null) {
            return ConfAvatar.STATUS_OUT;
        }
        switch (state) {
            // Running states (plain, audio or call) show as in; joining, ringing and connected
            // show as calling; every other state shows as out.
            case USER_STATE_RUNNING:
            case USER_STATE_RUNNING_AUDIO:
            case USER_STATE_RUNNING_CALL:
                return ConfAvatar.STATUS_IN;
            case USER_STATE_JOINING:
            case USER_STATE_RINGING:
            case USER_STATE_CONNECTED:
                return ConfAvatar.STATUS_CALLING;
            default:
                return ConfAvatar.STATUS_OUT;
        }
    }

    public void addMembers(List<UserIdentityObject> users, boolean refresh, TeleVideoMemberObject.State state) {
        // Differs from setMembers only in the third argument, false here and true there.
        adapter.addMembers(users, refresh, false, status(state));
    }

    public void setMembers(List<UserIdentityObject> users, boolean refresh, TeleVideoMemberObject.State state) {
        adapter.addMembers(users, refresh, true, status(state));
    }

    public void removeMember(long uid, boolean refresh) {
        // Only a uid the grid already holds is removed; an unknown uid is ignored.
        UserIdentityObject user = adapter.getUser(uid);
        if (user != null) {
            adapter.removeMember(user, refresh);
        }
    }

    public void setMicMuted(long uid, boolean muted, boolean refresh) {
        adapter.setMuted(uid, muted, refresh);
        // Both the grid and the window's member get the flag, so the two agree on the member's
        // mic.
        TeleVideoUserWindowObject window = findWindow(uid);
        if (window != null && window.member != null) {
            window.member.setMicMuted(muted);
        }
    }

    public void setMemberState(long uid, TeleVideoMemberObject.State state) {
        TeleVideoUserWindowObject window = findWindow(uid);
        if (window != null && window.member != null) {
            window.member.setUserState(state);
        }
        // The grid is refreshed even when no window holds the uid.
        adapter.setStatus(uid, status(state), true);
    }

    public TeleVideoUserWindowObject findWindow(long uid) {
        VideoConfContract.Presenter presenter = view.getPresenter();
        if (presenter == null) {
            return null;
        }
        // Linear search in which windows without a member or user are skipped and the first match
        // wins.
        for (TeleVideoUserWindowObject window : presenter.getWindowObjects()) {
            if (window.member != null && window.member.getUser() != null && window.member.getUser().uid == uid) {
                return window;
            }
        }
        return null;
    }

    public TeleVideoUserWindowObject getWindowByUid(long uid) {
        return findWindow(uid);
    }

    public TeleVideoUserWindowObject getLocalWindow() {
        VideoConfContract.Presenter presenter = view.getPresenter();
        // Window 0 is the user's own.
        return presenter == null ? null : presenter.getWindowObject(0);
    }

    public TeleVideoUserWindowObject getMainWindow() {
        VideoConfContract.Presenter presenter = view.getPresenter();
        return presenter == null ? null : presenter.getMainWindowObject();
    }
}
