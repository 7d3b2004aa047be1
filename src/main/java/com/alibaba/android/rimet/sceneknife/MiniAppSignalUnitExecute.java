/*
 * Carries out the mini-app deletion signal. It parses a list of app ids from the signal data,
 * reports success at once, and then, in a delayed task, clears each app's cache and exits the
 * whole application. Because success is sent before the delayed task runs, the same callback can
 * later also receive a failure from that task. Data that cannot be parsed, or that has no ids,
 * fails at once and schedules nothing.
 */
package com.alibaba.android.rimet.sceneknife;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.rimet.sceneknife.signalbean.MiniAppSignalData;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.calteno.open.bean.ExecuteResp;
import com.calteno.open.bean.Signal;
import com.calteno.open.execute.ExecuteCallback;
import com.calteno.open.execute.ISignalUnit;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.app.ExitAppUtil;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MiniAppSignalUnitExecute implements ISignalUnit {


    /**
     * Success is reported before the work is posted, with a delay of 2000, so the caller is told
     * before any cache is cleared or the app exits.
     */
    private void clearMiniAppsAndExit(@NotNull final List<String> ids, @NotNull final Signal signal,
                                      @NotNull final ExecuteCallback callback) {
        callback.success(ExecuteResp.Companion.success(signal));
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                // A silent signal is checked against the app state when the task runs, not when it
                // arrived. If the app has come to the foreground by then, the task fails instead
                // of exiting under the user.
                if (signal.getInSilence() && AppLifeCycleMonitor.isForeground()) {
                    callback.fail(ExecuteResp.Companion.fail(SignalFailCode.SILENCE_EXECUTE_IN_FOREGROUND_FAIL_CODE, signal),
                            new Exception("silence sign is delay when execute is foreground"));
                    return;
                }
                final LightAppRuntimeReverseInterface reverseInterface = LightAppRuntimeReverseInterface.getInterfaceImpl();
                if (reverseInterface != null) {
                    // Every listed cache is cleared before completeExit is called, so the exit
                    // happens only after the whole loop.
                    for (String id : ids)
                        reverseInterface.clearMiniAppCache(id);
                    ExitAppUtil.completeExit(Foundation.getApplication(), false);
                } else {
                    callback.fail(ExecuteResp.Companion.fail(SignalFailCode.DATA_VALIDATION_FAIL_CODE, signal),
                            new Exception("LightAppRuntimeReverseInterface is null"));
                }
            }
        }, 2000);
    }

    private void deleteMiniAppForId(@NotNull final Signal signal, @NotNull final ExecuteCallback callback) {
        // A null parse result or an empty appIds list both fail with the data-validation code.
        MiniAppSignalData data = GsonUtil.parse(signal.getData(), MiniAppSignalData.class);
        if (data != null && !CollectionUtil.isEmpty(data.appIds)) {
            clearMiniAppsAndExit(data.appIds, signal, callback);
        } else {
            callback.fail(ExecuteResp.Companion.fail(SignalFailCode.DATA_VALIDATION_FAIL_CODE, signal),
                    new Exception(" json parse fail"));
        }
    }

    @NotNull
    @Override
    public List<String> register() {
        List<String> list = new ArrayList<>();
        list.add(SignalCode.MINI_APP_DELETER_FOR_ID);
        return list;
    }

    @Override
    public boolean run(@NotNull Signal signal, @NotNull ExecuteCallback callback) {
        // Any other code is ignored, and run() returns true without calling the callback.
        if (SignalCode.MINI_APP_DELETER_FOR_ID.equals(signal.getCode())) {
            deleteMiniAppForId(signal, callback);
        }
        return true;
    }

}
