package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Hands a number to the phone's dialer (the telephony is a host) and tells the call pages a system
 * call started (they close themselves on it). Answers whether the dialer took it.
 */
public final class SystemCallHelper {

    static final String ACTION_CREATE_SYSCALL = "com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL";

    private SystemCallHelper() {
    }

    public static boolean startCall(Activity activity, long uid, String name, Object extra, String number, boolean fromConf) {
        if (activity == null || TextUtils.isEmpty(number)) {
            return false;
        }
        Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number.replace(" ", ""))));
        try {
            activity.startActivity(dial);
        } catch (ActivityNotFoundException e) {
            AppLogger2.log("tele_conf", "SystemCallHelper", "no dialer: " + e.getMessage());
            return false;
        }
        LocalBroadcastHelper.getInstance(activity).sendBroadcast(new Intent(ACTION_CREATE_SYSCALL));
        return true;
    }
}
