/*
 * Thin static entry points for the member page that forward to Navigation, TelConfInterface and
 * TeleCallLauncher. Only startCall does real work: it wraps the one user's uid in a list and
 * builds its own Bundle before choosing between a video and a voice call.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.teleconf.operation.Navigation;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the calls of the phone-conference member page: a voice conference with the chosen members
 * (more than one other), a call to the one chosen member, or a business call; with no network it
 * warns.
 */
public final class TeleCallHelper {

    private TeleCallHelper() {
    }

    public static void showNetworkError(Activity activity) {
        Navigation.showNetworkWarning(activity);
    }

    public static void startConference(Activity activity, List<UserIdentityObject> users, Bundle params) {
        TelConfInterface.getInterfaceImpl().createVoipConf(activity, users, params);
    }

    /**
     * user must be non-null, since its uid is read without a check.
     */
    public static void startCall(Activity activity, UserIdentityObject user, String cid, boolean isVideo, Bundle extras) {
        List<Long> uids = new ArrayList<Long>();
        uids.add(user.uid);
        // Works on a copy, so the caller's extras never gain conversation_id; null extras start
        // from an empty Bundle.
        Bundle bundle = extras != null ? new Bundle(extras) : new Bundle();
        // With a null cid the key is simply absent from the Bundle.
        if (cid != null) {
            bundle.putString("conversation_id", cid);
        }
        if (isVideo) {
            TelConfInterface.getInterfaceImpl().createAVideoCall(activity, uids, bundle);
        } else {
            TelConfInterface.getInterfaceImpl().createAVoIPCall(activity, uids, bundle);
        }
    }

    public static void startVoipCall(Activity activity, UserIdentityObject user, String cid, boolean isCaller,
                                     boolean toPstn, Object extra) {
        // Passes hasCallerId false with null caller id, user-to-user data and second extra, so the
        // waiting page gets no effective caller id.
        TeleCallLauncher.startVoipCall(activity, user, cid, isCaller, toPstn, extra, false, null, null, null);
    }

    public static void startBizNumberCall(Activity activity, UserIdentityObject user, String cid, TelBizNumInfo info) {
        // A null user places no call, since startBizCallToUser checks for it.
        TeleCallLauncher.startBizCallToUser(activity, user, cid, info);
    }
}
