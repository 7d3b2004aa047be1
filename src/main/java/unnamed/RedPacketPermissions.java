package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Whether the wallet may show the server notice bar and offer sending red packets, read from the
 * remote config switches (both on unless the config turns them off).
 */
public final class RedPacketPermissions {
    static final String KEY_NOTICE = "f_redpack_notice_enable";
    static final String KEY_SEND = "f_redpack_send_enable";

    /** Type handed to {@link Listener#onResult(int)} when sending is allowed. */
    public static final int TYPE_SEND = 0;

    public interface Listener {
        void onResult(int type);
    }

    private RedPacketPermissions() {
    }

    public static boolean isNoticeEnabled(Context context) {
        return ConfigManager.getInstance().getBoolean(KEY_NOTICE, true);
    }

    public static boolean isSendEnabled(Context context) {
        return ConfigManager.getInstance().getBoolean(KEY_SEND, true);
    }

    /**
     * Calls the listener when sending is allowed; otherwise logs the refusal and the listener is
     * not called.
     */
    public static void checkSend(Activity activity, Listener listener) {
        if (activity == null || activity.isFinishing() || listener == null) {
            return;
        }
        if (isSendEnabled(activity)) {
            listener.onResult(TYPE_SEND);
        } else {
            AppLogger2.log("redpackets", "RedPacketPermissions", "send disabled by config");
        }
    }
}
