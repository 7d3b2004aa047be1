/*
 * Routes native library loads. loadLibraryCalled hands the load to SoDynamicHelp when that is
 * enabled. Otherwise it loads through SoLoader and reports the outcome. Each report goes through
 * reportSoLoad, which sends a "so"/"re_loader" monitor event and a "so_load" trace entry carrying
 * a state code. One code counts every attempt, and one of two error codes is picked from the
 * loader's trace message.
 */
package com.alibaba.android.rimet.aop;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.instantfix.SoDynamicHelp;
import com.alibaba.android.rimet.instantfix.SoDynamicSeerTrace;
import com.alibaba.android.rimet.utils.DeviceSupportApkUtil;
import com.calteno.open.foundation.utils.loader.IRemoteTrace;
import com.calteno.open.foundation.utils.loader.SoLoader;
import com.calteno.open.foundation.utils.log.Logger;

public class SystemClazzUtil {
    private static final String TAG = SystemClazzUtil.class.getSimpleName();

    public static final String SO_LOAD_TOTAL_COUNT_STATE_RESULT = "1";//全局load so的次数
    public static final String SO_LOAD_ERROR_COUNT_STATE_RESULT = "2";//load so出错的次数
    public static final String SO_LOAD_RELOADER_ERROR_COUNT_STATE_RESULT = "3";//load so的reload里面有异常出现

    /**
     * Does nothing when failedMsg is null or empty. Any Throwable from sending is caught and only
     * logged, so a reporting failure does not propagate into the load; load_is_new is left unset
     * here.
     */
    private static void reportSoLoad(String state, String soName, String failedMsg) {
        if (!TextUtils.isEmpty(failedMsg)){
            try {
                SoDynamicSeerTrace.sendSeer(SoSeerMonitorProxy.Builder.create()
                        .setLoadState(state)
                        .setSoName(soName).build());
                TraceUtils.trace("so_load", soName, failedMsg);
            }catch (Throwable e){
                Logger.d(TAG, StringUtils.getAppendString("traceReport failed: libName = " + soName, e.getMessage()));
            }
        }
    }

    public static void loadLibraryCalled(final String soName){
        // This message is never empty, so it also serves as the failedMsg that lets the
        // total-count report below through.
        final String failedMsg = "loadLibraryCalled has done transform and libName is:" + soName;
        Logger.d(TAG, failedMsg);

        // On the dynamic path this method sends no report of its own and SoLoader is not used.
        if (SoDynamicHelp.isEnable()){
            SoDynamicHelp.loadLibrary(soName);
            return;
        }

        //原始load so流程
        reportSoLoad(SO_LOAD_TOTAL_COUNT_STATE_RESULT, soName, failedMsg);
        SoLoader.loadLibrary(soName, new IRemoteTrace() {
            @Override
            public void traceContent(String traceMsg) {
                // Empty trace messages are ignored. A message containing "[RELOAD ERROR]" runs a
                // device check and reports state "3"; any other message reports state "2".
                if (!TextUtils.isEmpty(traceMsg)){
                    if (traceMsg.contains("[RELOAD ERROR]")){
                        DeviceSupportApkUtil.checkDeviceSupportApkPre();
                        reportSoLoad(SO_LOAD_RELOADER_ERROR_COUNT_STATE_RESULT, soName, traceMsg);
                    }else {
                        reportSoLoad(SO_LOAD_ERROR_COUNT_STATE_RESULT, soName, traceMsg);
                    }
                }
            }
        });
    }
}
