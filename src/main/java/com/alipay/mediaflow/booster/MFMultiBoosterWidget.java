/*
 * Switches on a process-wide acceleration service around video playback when remote config allows
 * it. startBoost marks the instance started and asks the service for permission. The permission
 * callback counts the instance in a static play counter and begins hardware acceleration only for
 * the first counted player. endBoost cancels thread priorities this instance raised and decrements
 * the counter, ending acceleration when it reaches 0. Per-instance state is guarded by the
 * instance lock, the static counter and flag by the class lock.
 */
package com.alipay.mediaflow.booster;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mediaflow.utils.LogProxy;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.aomp.dynamic.loader.api.MultiBoostService;

import java.util.HashSet;
import java.util.Set;

public class MFMultiBoosterWidget {

    private static String TAG = "MFMultiBooster";
    private static int STATE_INIT = 0;
    private static int STATE_START = 1;
    private static int STATE_END = -1;

    MultiBoostService multiBoostService;
    private boolean openMultiBooster;
    private boolean openThreadBooster;
    private Object player;
    private boolean openIOBoost;
    private Set<Long> threadIdSet = new HashSet<>();
    private int state = STATE_INIT;
    private static int playCount = 0;
    private static boolean hasStartBoost = false;
    private boolean hasCountedPlay = false;
    private MultiBoostService.OnPermissionListener permissionListener;

    public MFMultiBoosterWidget(Context context, Object player, String playerCore) {
        this(context, player, playerCore, true);
    }

    public MFMultiBoosterWidget(Context context, Object player, String playerCore, boolean openIOBoost) {
        // With no player core the key is "mf_multi_booster_open"; for core " abc " it is
        // "mf_multi_booster_open_abc". The default "close" disables boosting, any other value
        // enables it, and "thread" also enables per-thread priority requests.
        String configKey = TextUtils.isEmpty(playerCore) ? "mf_multi_booster_open" : "mf_multi_booster_open_" + playerCore.trim();
        String configValue = ConfigUtils.getConfigWithDefaultValue(configKey, "close");
        openMultiBooster = !"close".equals(configValue);
        openThreadBooster = "thread".equals(configValue);
        LogProxy.i(TAG, "MFMultiBoosterWidget, openMultiBooster=" + openMultiBooster + " context=" + context + ", player=" + player + ", playerCore=" + playerCore + ", openIOBoost=" + openIOBoost);
        if (openMultiBooster) {
            multiBoostService = (MultiBoostService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(MultiBoostService.class.getName());
            // Without the service the widget stays disabled, so every public method returns at
            // once.
            if (multiBoostService == null) {
                openMultiBooster = false;
                LogProxy.e(TAG, "MFMultiBoosterWidget, multiBoostService is null.");
                return;
            }
            multiBoostService.setApiContext(context, "BeeVideoPlayer");
            this.player = player;
            this.openIOBoost = openIOBoost;
            permissionListener = new MultiBoostService.OnPermissionListener() {
                @Override
                public final void onPermissionResult(boolean success) {
                    MFMultiBoosterWidget.this.onPermissionResultCallback(success);
                }
            };
        }
    }

    private void onPermissionResultCallback(boolean success) {
        LogProxy.i(TAG, "onPermissionResult, success=" + success + ", state=" + state + ", playCount=" + playCount + ", hasStartBoost=" + hasStartBoost + ", player=" + player);
        synchronized (this) {
            // The result can arrive after endBoost has set STATE_END; a denial or such a late
            // result switches this widget off instead of starting acceleration.
            if (!success || state != STATE_START) {
                openMultiBooster = false;
                return;
            }
            synchronized (MFMultiBoosterWidget.class) {
                // The class lock is taken while the instance lock is held. hasCountedPlay lets
                // endBoost subtract only what this instance added, e.g. two counted players make
                // playCount 2 and only the second endBoost ends acceleration.
                playCount++;
                hasCountedPlay = true;
                if (!hasStartBoost) {
                    multiBoostService.beginHardwareAccelerated(1);
                    hasStartBoost = true;
                }
            }
        }
    }

    public void endBoost() {
        if (!openMultiBooster) {
            return;
        }
        // Here the instance lock and the class lock are taken one after the other, never nested.
        synchronized (this) {
            LogProxy.i(TAG, "endBoost, state=" + state + ", playCount=" + playCount + ", hasStartBoost=" + hasStartBoost + ", threadIdSet=" + threadIdSet + ", player=" + player);
            if (state == STATE_END) {
                return;
            }
            state = STATE_END;
            // Priorities raised through requestCurrentThreadPriority are cancelled and forgotten,
            // so a later start begins with an empty set.
            if (!threadIdSet.isEmpty()) {
                for (long threadId : threadIdSet) {
                    multiBoostService.cancelThreadPriority(threadId);
                }
                threadIdSet.clear();
            }
        }
        synchronized (MFMultiBoosterWidget.class) {
            // Skipped when the permission callback never counted this instance, e.g. endBoost
            // called before permission arrived.
            if (hasStartBoost && hasCountedPlay) {
                hasCountedPlay = false;
                int i = playCount - 1;
                playCount = i;
                if (i <= 0) {
                    multiBoostService.endHardwareAccelerated(1);
                    hasStartBoost = false;
                }
            }
        }
    }

    public boolean isOpenThreadBooster() {
        return openThreadBooster;
    }

    public void release() {
        if (!openMultiBooster) {
            return;
        }
        // Only a started widget is ended; release in STATE_INIT or STATE_END does nothing.
        if (state == STATE_START) {
            endBoost();
        }
    }

    public void requestCurrentThreadPriority() {
        if (!openMultiBooster || !openThreadBooster) {
            return;
        }
        synchronized (this) {
            if (state == STATE_START) {
                // Thread priorities are requested only once acceleration has begun; the set limits
                // each thread id to one request and lets endBoost cancel them.
                if (!hasStartBoost) {
                    return;
                }
                long tid = android.os.Process.myTid();
                LogProxy.i(TAG, "requestCurrentThreadPriority, threadId=" + tid + ", playCount=" + playCount  + ", player=" + player);
                if (!threadIdSet.contains(tid)) {
                    threadIdSet.add(tid);
                    multiBoostService.requestThreadPriority(tid);
                }
            }
        }

    }

    public void startBoost() {
        if (!openMultiBooster) {
            return;
        }
        synchronized (this) {
            LogProxy.i(TAG, "startBoost, state=" + state + ", playCount=" + playCount + ", hasStartBoost=" + hasStartBoost + ", player=" + player);
            // A repeated start is ignored, while a widget in STATE_END may start again.
            if (state == STATE_START) {
                return;
            }
            state = STATE_START;
        }
        // Called outside the instance lock; the answer comes back through permissionListener into
        // onPermissionResultCallback.
        multiBoostService.checkPermission(permissionListener);
    }
}
