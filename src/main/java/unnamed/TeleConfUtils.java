package unnamed;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;

/**
 * Helpers of the phone-conference member page: the "add members" hint is shown the first time the
 * page opens for the user, and not again. The business conference's ended and cancelled stamps are
 * word art in Chinese: other languages go without them. While a call waiting page is open
 * ({@link #init} to {@link #release}) the phone's ringing (the server's call-back arriving) is told
 * to the page as the local broadcast "com.workapp.teleonf.phonecall.ringing".
 */
public final class TeleConfUtils {

    private static final String KEY_ADD_MEMBER_TIP_SHOWN = "conf_select_member_add_tip_shown";

    private static PhoneStateListener phoneStateListener;

    private TeleConfUtils() {
    }

    /** Starts listening to the phone's call state; {@code listener}, if given, hears it too. */
    public static synchronized void init(final PhoneStateListener listener) {
        release();
        final Context context = AppContextHolder.getContext();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) {
            return;
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String phoneNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    LocalBroadcastHelper.getInstance(context).send(new Intent("com.workapp.teleonf.phonecall.ringing"));
                }
                if (listener != null) {
                    listener.onCallStateChanged(state, phoneNumber);
                }
            }
        };
        telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    public static synchronized void release() {
        if (phoneStateListener == null) {
            return;
        }
        TelephonyManager telephony = (TelephonyManager) AppContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneStateListener = null;
    }

    public static boolean shouldShowAddMemberTip(Context context) {
        if (PreferenceUtils.getUserBoolean(KEY_ADD_MEMBER_TIP_SHOWN, false)) {
            return false;
        }
        PreferenceUtils.setUserBoolean(KEY_ADD_MEMBER_TIP_SHOWN, true);
        return true;
    }

    public static boolean shouldHideStatusTag(Context context) {
        return !DisplayUtils.isChineseLanguage();
    }
}
