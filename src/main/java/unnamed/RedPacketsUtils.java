package unnamed;

import android.content.Context;

/**
 * The send screens' name for the red packet helpers: the send-result broadcast of
 * {@link RedPacketsHelper} and the organisation name of {@link RedPacketUtils}.
 */
public class RedPacketsUtils {

    /** Result 1 sent, 2 failed, 3 the screen closed before the send finished. */
    public static void notifyCallback(Context context, int result, String callbackId) {
        RedPacketsHelper.notifyCallback(context, result, callbackId);
    }

    public static String getOrgName(long orgId) {
        return RedPacketUtils.getOrgName(orgId);
    }
}
