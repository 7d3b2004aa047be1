/*
 * Provides a lazily created singleton and a static check that scans the installed packages on a
 * worker thread and reports, on the UI thread, whether any of three fixed package names is
 * present. hasSamsungMM does not use the singleton. It starts a thread from AndTools.createThread,
 * lists the installed packages, sets a flag on a name match and posts the result through
 * CallbackUtils.runOnUiThread to RomVerifyCallback.onSuccess. Each method, including both
 * runnables, first forwards to $ipChange when that static field is set and then skips its own
 * body.
 */
package com.alibaba.android.rimet.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.doraemon.utils.CallbackUtils;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class HeartbeatUtils {
    public static transient volatile IpChange $ipChange = null;

    private static final String TAG = "HeartbeatUtils";

    private static final String PKG_SAMSUNG_MM = "com.samsung.memorymanager";
    private static final String PKG_SAMSUNG_SM = "com.samsung.android.sm";
    private static final String PKG_SAMSUNG_SMCN = "com.samsung.android.sm_cn";
    private static final String PKG_TAOBAO = "com.taobao.taobao";

    private static HeartbeatUtils sHeartbeatUtils;

    /**
     * synchronized makes the null check and the creation one step, so concurrent first calls share
     * one instance; the constructor does not keep the context.
     */
    public synchronized static HeartbeatUtils getInstance(Context context) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            return (HeartbeatUtils) ipChange.ipc$dispatch("getInstance.(Landroid/content/Context;)Lcom/alibaba/android/rimet/utils/HeartbeatUtils;", new Object[]{context});
        } else if (sHeartbeatUtils == null) {
            sHeartbeatUtils = new HeartbeatUtils(context);
            return sHeartbeatUtils;
        } else {
            return sHeartbeatUtils;
        }
    }

    private HeartbeatUtils(Context context) {
    }

    /**
     * 在后台线程检查是否安装了三星内存管理/智能管理器, 结果在UI线程回调
     * @param context
     * @param callback
     */
    public static void hasSamsungMM(final Context context, final RomVerifyCallback callback) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("hasSamsungMM.(Landroid/content/Context;Lcom/alibaba/android/rimet/utils/HeartbeatUtils$RomVerifyCallback;)V", new Object[]{context, callback});
            return;
        }
        // The scan runs off the calling thread and this method returns at once, so the answer only
        // exists once the callback fires.
        AndTools.createThread(TAG, 1).start(new Runnable() {
            public static transient volatile IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (ipChange != null && (ipChange instanceof IpChange)) {
                    ipChange.ipc$dispatch("run.()V", new Object[]{this});
                    return;
                }
                boolean result = false;
                // Flags 0 asks for basic package info only; a null or empty list leaves the result
                // false.
                List<PackageInfo> pkgList = context.getPackageManager().getInstalledPackages(0);
                if (pkgList != null && pkgList.size() > 0) {
                    // The loop does not stop at a match, so every entry is checked; the result is
                    // true if any of the three names appears.
                    for (PackageInfo pInfo : pkgList) {
                        if (PKG_SAMSUNG_MM.equals(pInfo.packageName) || PKG_SAMSUNG_SM.equals(pInfo.packageName) || PKG_SAMSUNG_SMCN.equals(pInfo.packageName)) {
                            result = true;
                        }
                    }
                }
                // Copied into a final local so the UI-thread runnable can capture it.
                final boolean finalResult = result;
                CallbackUtils.runOnUiThread(new Runnable() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange ipChange = $ipChange;
                        if (ipChange != null && (ipChange instanceof IpChange)) {
                            ipChange.ipc$dispatch("run.()V", new Object[]{this});
                        } else if (callback != null) {
                            callback.onSuccess(finalResult);
                        }
                    }
                });
            }
        });
    }

    /**
     * Receives the scan result on the UI thread.
     */
    public interface RomVerifyCallback {
        void onSuccess(boolean hasSamsungMM);
    }

    public interface NetworkTypeListener {
        void onChanged(int networkType);
    }
}
