/*
 * Fetches the device OAID through MdidSdkHelper and caches it for getOAID. init loads the "secsdk"
 * native library, asks the SDK once right away, and asks again each time the app enters the
 * foreground. The SDK passes its answer to handleSupplier, which stores the ID only when the
 * supplier exists, is supported and returns a non-empty value. Failures are logged and reported as
 * init codes to Seer through an OAIDMonitorProxy. After a limiting result code, later attempts are
 * skipped while the remote "isAllowIgnore" switch is on.
 */
package com.alibaba.android.rimet.oaid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.lifecycle.AppStateListener;
import com.calteno.open.foundation.utils.loader.SoLoader;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class MiitHelper {

    /**
     * The field stays empty until a fetch succeeds, and each later successful fetch overwrites it.
     */
    private String oaid = "";

    /**
     * The flag is set after a limiting result and never reset, so while isAllowIgnore is true,
     * fetching stops for the life of the object.
     */
    private boolean initLimited = false;

    /**
     * These negative codes come from this class itself; the SDK's own result codes are reported
     * unchanged.
     */
    public static final int INIT_ERROR_CODE_OTHER = -1;

    public static final int INIT_ERROR_CODE_LIMITED = -2;

    public static final int INIT_ERROR_CODE_UNSUPPORTED = -3;

    private void initOaidSdk(Context context) {
        // isAllowIgnore is read again on every attempt, so turning the switch off lets fetching
        // resume even after a limit.
        if (isAllowIgnore() && initLimited) {
            logInfo("ignore fetch OAID  ");
            return;
        }
        try {
            // The supplier arrives through handleSupplier, so getOAID may still return an empty
            // string right after this returns.
            int result = MdidSdkHelper.InitSdk(context, true, this::handleSupplier);
            logInfo("MdidSdkHelper.InitSdk reslut: " + result);
            reportInitCode(result);
            // Only the four codes listed in isLimit set the flag; any other result leaves it as it
            // was.
            if (isLimit(result)) {
                initLimited = true;
            }
        } catch (Exception e) {
            logError("MiitHelper InitSdk Exception:  " + e.getMessage());
            reportInitCode(INIT_ERROR_CODE_OTHER);
        }
    }

    private boolean isAllowIgnore() {
        // The switch counts as on when the config holds no value.
        return AguaEntry.getInstance().getDictValue("oaid_config", "isAllowIgnore", Boolean.TRUE);
    }

    private void handleSupplier(boolean support, IdSupplier supplier) {
        if (supplier == null) {
            logError("MdidSdkHelper InitSdk , idSupplier is null  ");
            reportInitCode(INIT_ERROR_CODE_OTHER);
            return;
        }
        if (!supplier.isSupported()) {
            //设备不支持OAID
            logError("MdidSdkHelper InitSdk, is not Support  ");
            reportInitCode(INIT_ERROR_CODE_UNSUPPORTED);
            return;
        }
        if (TextUtils.isEmpty(supplier.getOAID())) {
            logError("MdidSdkHelper InitSdk, idSupplier getOAID is empty  ");
            reportInitCode(INIT_ERROR_CODE_OTHER);
            return;
        }
        oaid = supplier.getOAID();
        logInfo("fetch oaid succeed  ");
    }

    private void logError(String msg) {
        Log.e("MiitHelper", msg);
        TraceUtilsV2.traceError("MiitHelper", TOCTrackerMsgBean.builder().setMsg(msg).build());
    }

    private void logInfo(String msg) {
        Log.e("MiitHelper", msg);
        TraceUtilsV2.traceInfo("MiitHelper", TOCTrackerMsgBean.builder().setMsg(msg).build());
    }

    private boolean isLimit(int result) {
        return result == 1008611 || result == 1008612 || result == 1008613 || result == 1008615;
    }

    private MiitHelper() {
    }

    /**
     * The JVM runs the holder's initializer once, on the first getInstance call, which makes the
     * singleton lazy without locking.
     */
    private static class InstanceHolder {
        static final MiitHelper INSTANCE = new MiitHelper();
    }

    public static MiitHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void reportInitCode(int code) {
        // Each report builds a new proxy whose only dimension, init_code, is the code as a string.
        OAIDMonitorProxy oaidMonitorProxy = OAIDMonitorProxy.Builder.create().setInitCode(String.valueOf(code)).build();
        Seer.getMonitorTracker().monitor(oaidMonitorProxy);
    }

    public String getOAID() {
        return oaid;
    }

    public void init(Context context) {
        if (context == null) {
            logError("Context is null, cannot initialize MiitHelper");
            reportInitCode(INIT_ERROR_CODE_OTHER);
            return;
        }

        try {
            // An Exception while loading the library skips the first fetch and the listener
            // registration, and is reported as -1.
            SoLoader.loadLibrary("secsdk");
            initOaidSdk(context.getApplicationContext());
            // Each init call adds another listener, so calling init twice doubles the fetches on
            // every return to the foreground.
            AppLifeCycleMonitor.registerAppStateListener(new AppStateListener() {
                @Override
                public void onEnterForeground() {
                    MiitHelper.this.initOaidSdk(context.getApplicationContext());
                }

                @Override
                public void onEnterBackground() {
                }
            });

        } catch (Exception e) {
            logError("MiitHelper init error:" + e.getMessage());
            reportInitCode(INIT_ERROR_CODE_OTHER);
        }
    }
}
