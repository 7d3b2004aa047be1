package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aliaba.android.dingtalk.redpackets.base.models.FestivalRedPacketsEntrance;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Small shared steps of the red packets module: whether a festival campaign is running, the
 * remembered pick status of each packet cluster, the send-result broadcast to the web plugin,
 * and one loading dialog per activity.
 */
public class RedPacketsHelper {
    public static final String ACTION_SEND_RESULT = "intent_action_send_result";
    public static final String EXTRA_CALLBACK_ID = "intent_key_callback_id";
    public static final String EXTRA_SEND_RESULT = "intent_key_send_result";

    private static final String PREFS = "redpackets_pick_status";

    private static final Map<Activity, DDProgressDialog> LOADINGS = new WeakHashMap<>();

    /** True while the current festival entrance is open (now between its start and end). */
    public static boolean isFestivalTime() {
        FestivalRedPacketsEntrance entrance = FestivalManager.getInstance().getEntrance();
        if (entrance == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        return now >= entrance.startTime && (entrance.endTime <= 0 || now <= entrance.endTime);
    }

    /** Remembers the last known pick status of a cluster, so lists can mark opened packets. */
    public static void recordPickStatus(Context context, String clusterId, int status) {
        if (context == null || TextUtils.isEmpty(clusterId)) {
            return;
        }
        prefs(context).edit().putInt(clusterId, status).apply();
    }

    /** The status recorded for the cluster, or -1 when none. */
    public static int getPickStatus(Context context, String clusterId) {
        if (context == null || TextUtils.isEmpty(clusterId)) {
            return -1;
        }
        return prefs(context).getInt(clusterId, -1);
    }

    /**
     * Tells the page that asked for a send (by its callback id) how it ended: 1 sent, 2 failed.
     * Nothing is sent without a callback id.
     */
    public static void notifyCallback(Context context, int result, String callbackId) {
        if (context == null || TextUtils.isEmpty(callbackId)) {
            return;
        }
        Intent intent = new Intent(ACTION_SEND_RESULT);
        intent.putExtra(EXTRA_CALLBACK_ID, callbackId);
        intent.putExtra(EXTRA_SEND_RESULT, result);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    public static void showLoading(Activity activity) {
        if (!DisplayUtils.isActivityAlive(activity)) {
            return;
        }
        DDProgressDialog dialog = LOADINGS.get(activity);
        if (dialog == null) {
            dialog = new DDProgressDialog(activity);
            dialog.setCancelable(false);
            LOADINGS.put(activity, dialog);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissLoading(Activity activity) {
        DDProgressDialog dialog = LOADINGS.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException e) {
                // the window is already gone with its activity
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
