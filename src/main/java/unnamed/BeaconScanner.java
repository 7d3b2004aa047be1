package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * The door beacon scan state: -1 off (no user is signed in), 1 scan while the app is in front
 * (a user is signed in: the bind page and the door contract read what the scan finds), 2 scan and
 * refresh at once (the beacon test page). A change is sent to DeviceBeaconService.
 */
public final class BeaconScanner {
    public static final int STATE_NONE = -1;
    public static final int STATE_SCAN = 1;
    public static final int STATE_SCAN_REFRESH = 2;

    private static final String BEACON_SERVICE = "com.alibaba.android.dingtalk.guard.core.DeviceBeaconService";

    private static volatile int state = STATE_NONE;
    private static volatile boolean testMode;

    private BeaconScanner() {
    }

    public static int getScanState() {
        return state;
    }

    public static int getState() {
        return state;
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
        refreshState();
    }

    /** Works the state out again and tells the scan service when it changed. */
    public static void refreshState() {
        int newState;
        if (testMode) {
            newState = STATE_SCAN_REFRESH;
        } else if (UserInfoManager.getInstance().getCurrentUid() <= 0) {
            newState = STATE_NONE;
        } else {
            newState = STATE_SCAN;
        }
        int oldState = state;
        state = newState;
        if (oldState == newState) {
            return;
        }
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null || !BeaconPermissions.isAllowed(context)) {
            return;
        }
        // Named by class name so the scan state does not need the Bluetooth service classes.
        Intent intent = new Intent().setClassName(context, BEACON_SERVICE);
        try {
            if (newState == STATE_NONE) {
                context.stopService(intent);
            } else {
                intent.setAction("com.alibaba.android.dingtalk.ACTION_BEACON_STATE_CHANGED");
                context.startService(intent);
            }
        } catch (Exception e) {
            TagLogger.log("BeaconScanner", "refreshState exp = " + e);
        }
    }

    public static boolean isAppInForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info != null && packageName.equals(info.processName)) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
