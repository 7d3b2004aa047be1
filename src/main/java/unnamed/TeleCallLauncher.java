package unnamed;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.teleconf.operation.Navigation;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeEnum;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the calls the direct-call page asks for: a VoIP call to a user (through the call check
 * page), a phone conference (the member page, with the chosen users), or a business call placed by
 * the server from the organisation's number.
 */
public final class TeleCallLauncher {

    private TeleCallLauncher() {
    }

    public static void startVoipCall(Activity activity, UserIdentityObject user, String cid, boolean isCaller,
                                     boolean toPstn, Object extra, boolean hasCallerId, String callerId,
                                     String userToUser, Object extra2) {
        List<UserIdentityObject> users = new ArrayList<UserIdentityObject>();
        users.add(user);
        Navigation.createForCall(activity, users, cid,
                toPstn ? CallTypeEnum.TYPE_VOIP_TO_PSTN.valueOf() : CallTypeEnum.TYPE_VOIP.valueOf());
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
