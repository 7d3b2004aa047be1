package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.dingtalk.telebase.models.TelBizNumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Calls a person again from the retry page: a VoIP call, or a business call from the
 * organisation's number when the call was one and the number may be used (else a VoIP call).
 */
public final class ConfCallLauncher {

    private ConfCallLauncher() {
    }

    public static void startVoipCall(Activity activity, UserIdentityObject user, String cid, boolean isCaller,
                                     boolean toPstn, Object extra) {
        TeleCallLauncher.startVoipCall(activity, user, cid, isCaller, toPstn, extra, false, null, null, null);
    }

    public static void startCall(Activity activity, UserIdentityObject user, String cid, boolean bizCall, TelBizNumInfo bizInfo) {
        if (bizCall && bizInfo != null && bizInfo.mBeValid) {
            TeleCallLauncher.startBizCallToUser(activity, user, cid, bizInfo);
            return;
        }
        List<Long> uids = new ArrayList<Long>();
        uids.add(user.uid);
        Bundle bundle = new Bundle();
        if (cid != null) {
            bundle.putString("conversation_id", cid);
        }
        TelConfInterface.getInterfaceImpl().createAVoIPCall(activity, uids, bundle);
    }
}
