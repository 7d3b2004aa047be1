package unnamed;

import android.app.Activity;

import com.alibaba.dingtalk.cspace.SpaceNavigator;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceRecentFileModel;
import com.alibaba.wukong.im.Message;

/**
 * Sends a recent drive file to a chat or by mail, for the drive's own user (SpaceNavigator).
 */
public final class SendHelper {

    private SendHelper() {
    }

    /** The drive's client id of the signed-in user. */
    public static String getCurrentUserId() {
        return SpaceNavigator.getClientId();
    }

    public static void sendToContact(Activity activity, long orgId, CSpaceRecentFileModel model, String sourceFrom,
            String biz, String statisticKey, Message imMessage) {
        SpaceNavigator.navToSendChat(activity, orgId, model, sourceFrom, biz, statisticKey, imMessage);
    }

    public static void sendToContact(Activity activity, long orgId, CSpaceRecentFileModel model) {
        SpaceNavigator.navToSendMail(activity, orgId, model);
    }
}
