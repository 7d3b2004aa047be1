package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.teleconf.activities.TeleConfWaitingActivity;
import com.alibaba.android.teleconf.data.TeleCallDataCenter;
import com.alibaba.android.teleconf.operation.Navigation;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;

import java.util.List;

/**
 * Starts the calls the direct-call page asks for: a VoIP call to a user (on the call waiting
 * page), a phone conference (the member page, with the chosen users), or a business call placed by
 * the server from the organisation's number.
 */
public final class TeleCallLauncher {

    private TeleCallLauncher() {
    }

    /**
     * Places the user's VoIP call on the waiting page, which opens only for a call the user
     * placed (TeleCallDataCenter.isFromUser); the caller id and user-to-user data are the page's.
     */
    public static void startVoipCall(Activity activity, UserIdentityObject user, String cid, boolean isCaller,
                                     boolean toPstn, Object extra, boolean hasCallerId, String callerId,
                                     String userToUser, Object extra2) {
        if (activity == null || user == null) {
            return;
        }
        TeleCallDataCenter.getInstance().isFromUser = true;
        Intent intent = new Intent(activity, TeleConfWaitingActivity.class);
        intent.putExtra("message", "conf_caller");
        intent.putExtra("user_id", user.uid);
        intent.putExtra("user_name", user.displayName != null ? user.displayName : user.nick);
        intent.putExtra("user_mobile", user.mobile);
        intent.putExtra("media_id", user.mediaId);
        intent.putExtra("conversation_id", cid);
        intent.putExtra("conf_voip_to_pstn", toPstn);
        if (extra instanceof String) {
            intent.putExtra("conf_voip_extra", (String) extra);
        }
        if (hasCallerId) {
            intent.putExtra("conf_voip_effective_caller_id", callerId);
        }
        intent.putExtra("conf_voip_user_to_user", userToUser);
        activity.startActivity(intent);
    }

    public static void startGroupCall(Activity activity, List<UserIdentityObject> users, String cid) {
        Navigation.gotoSelectForCall(activity, users, cid);
    }

    public static void startBizCallByNumber(Activity activity, String number, TelBizNumInfo info) {
        TelConfInterface.getInterfaceImpl().createBizCall(activity, number, info);
    }

    public static void startBizCall(final Activity activity, long uid, final TelBizNumInfo info) {
        ContactInterface.getInstance().fetchUserProfile(uid, new DataCallback() {
            @Override
            public void onDataReceived(Object o) {
                UserProfileObject user = (UserProfileObject) o;
                if (user != null) {
                    startBizCallByNumber(activity, user.mobile, info);
                }
            }

            @Override
            public void onException(String code, String reason) {
                DisplayUtils.showToast(reason);
            }
        });
    }

    public static void startBizCallToUser(Activity activity, UserIdentityObject user, String cid, TelBizNumInfo info) {
        if (user != null) {
            startBizCall(activity, user.uid, info);
        }
    }
}
