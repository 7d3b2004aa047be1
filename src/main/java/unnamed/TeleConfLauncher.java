package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.dingtalk.telebase.TelConfInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a call from a call's notification action: a VoIP call to the peer the bundle names
 * ("user_id"), through the conference module's call check; and the video call a phone conference
 * that could not start offers instead.
 */
public final class TeleConfLauncher {

    private TeleConfLauncher() {
    }

    public static void startVoipCall(Context context, Bundle bundle) {
        long uid = bundle == null ? 0 : bundle.getLong("user_id", 0);
        if (context == null || uid <= 0) {
            return;
        }
        List<Long> uids = new ArrayList<Long>();
        uids.add(uid);
        TelConfInterface.getInterfaceImpl().createAVoIPCall(context, uids, bundle);
    }

    /** A video call with the users (the conference module's video call check). */
    public static void startVideoCall(Activity activity, List<UserIdentityObject> users, Bundle args) {
        List<Long> uids = new ArrayList<Long>();
        for (UserIdentityObject user : users) {
            uids.add(user.uid);
        }
        TelConfInterface.getInterfaceImpl().createAVideoCall(activity, uids, args);
    }
}
