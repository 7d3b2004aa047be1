/*
 * Tracks one conference member, the owner, in a ConfAvatar and draws their avatar into the given
 * view. setUser sets who the owner is. setStatus and setMuted later change the state only when the
 * uid passed in is the owner's. Each setter redraws through show only when refresh is true.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;

/**
 * The phone conference's own avatar at the top of its running page: the conference's caller (its
 * compere) with their state in the call (the states of ConfAvatar).
 */
public class OwnerAvatarHolder {

    private final Activity activity;
    private final View view;
    public final ConfAvatar member = new ConfAvatar();

    public OwnerAvatarHolder(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    public void setUser(UserIdentityObject user, int status, boolean refresh) {
        member.user = user;
        member.status = status;
        show(refresh);
    }

    public int getStatus() {
        return member.status;
    }

    public String getName() {
        UserIdentityObject user = member.user;
        if (user == null) {
            return "";
        }
        // A user without a nickname is shown by mobile number; with no user set the name is "".
        return !TextUtils.isEmpty(user.nick) ? user.nick : user.mobile;
    }

    public boolean isOwner(long uid) {
        // Before setUser is called no uid matches, so setStatus and setMuted do nothing.
        return member.user != null && member.user.uid == uid;
    }

    /** The owner is the conference's compere. */
    public boolean isCompere(long uid) {
        return isOwner(uid);
    }

    public void setStatus(long uid, int status, boolean refresh) {
        if (isOwner(uid)) {
            member.status = status;
            show(refresh);
        }
    }

    public void setMuted(long uid, boolean muted, boolean refresh) {
        if (isOwner(uid)) {
            member.muted = muted;
            show(refresh);
        }
    }

    private void show(boolean refresh) {
        // Drawing is skipped when refresh is false, no user is set, the view is not an
        // AvatarImageView or the activity is finishing; the state fields are still updated.
        if (refresh && member.user != null && view instanceof AvatarImageView && !activity.isFinishing()) {
            ((AvatarImageView) view).setAvatar(getName(), member.user.mediaId);
        }
    }
}
