package unnamed;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;

/**
 * The VoIP page's switches and its ways out: calling the peer back by phone, and telling the user
 * that the microphone permission is missing.
 */
public final class VoipHelper {

    private VoipHelper() {
    }

    public static boolean isCallBackEnabled() {
        return ContactInterface.getInstance().getBooleanSwitch("voip_call_back_enable", false);
    }

    public static boolean isAudioRouteEnabled() {
        return ContactInterface.getInstance().getBooleanSwitch("voip_audio_route_by_mode", false);
    }

    /** Calls the peer (its uid) back by phone. */
    public static void startCallBack(Activity activity, String userId, boolean callToPstn) {
        long uid;
        try {
            uid = Long.parseLong(userId);
        } catch (NumberFormatException e) {
            return;
        }
        if (activity != null && uid > 0) {
            TelConfInterface.getInterfaceImpl().createSystemPhoneCall(activity, uid);
        }
    }

    public static void showPermissionDenied(Context context) {
        DisplayUtils.showToast(context, context.getString(R.string.and_conf_voip_record_permission_warn_tip));
    }
}
