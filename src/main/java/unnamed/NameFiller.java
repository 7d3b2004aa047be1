/*
 * Receives sender profiles as a DataCallback, drops empty results, and posts the list to the main
 * thread, where the subclass's fill runs. find and name let fill pick a profile by uid and take
 * its display text.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.util.List;

/** Profiles of senders for the notification center rows, handed to the main thread. */
abstract class NameFiller implements DataCallback<List<UserProfileObject>> {

    abstract void fill(List<UserProfileObject> profiles);

    @Override
    public void onDataReceived(final List<UserProfileObject> profiles) {
        // A null or empty result never reaches fill.
        if (profiles == null || profiles.isEmpty()) {
            return;
        }
        MainHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                fill(profiles);
            }
        });
    }

    @Override
    public void onException(String code, String reason) {
        // On failure the error is only logged and fill is not called.
        Logger.log("[NotifyCenter]profiles failed: ", code, " ", reason);
    }

    static UserProfileObject find(List<UserProfileObject> profiles, long uid) {
        for (UserProfileObject profile : profiles) {
            if (profile != null && profile.uid == uid) {
                return profile;
            }
        }
        return null;
    }

    static String name(UserProfileObject profile) {
        // The alias wins when set, otherwise the nick is used, which may itself be null. The
        // profile must not be null.
        return TextUtils.isEmpty(profile.alias) ? profile.nick : profile.alias;
    }
}
