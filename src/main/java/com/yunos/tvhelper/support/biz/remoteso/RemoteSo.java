/*
 * Waits for a named native library and calls a listener once with its name. start stores the name
 * and listener and posts a check to the app handler. That check notifies at once if the cached
 * result is SUCC; otherwise it registers a local receiver for the install broadcast. Each matching
 * broadcast re-checks the library file and loads it, notifying on success. Notifying clears the
 * state and calls stop, which removes any pending check and unregisters the receiver. The fields
 * are shared by these steps, so start must not be called again before notification or stop.
 */
package com.yunos.tvhelper.support.biz.remoteso;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.rimet.aop.SystemClazzUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.TimeUtil;
import com.yunos.lego.LegoApp;
import com.yunos.tvhelper.support.api.RemoteSoPublic;

import java.io.File;

public class RemoteSo implements RemoteSoPublic.IRemoteSo {

    /**
     * Outcome of checkSo: the file is absent, the file is present but loading threw, or it loaded.
     */
    private enum CheckSoResult {
        SUCC,
        NOT_EXISTED,
        LOAD_FAILED,
    }

    private RemoteSoPublic.IOnRemoteSoInstalledListener installListener;
    private String libName;
    private CheckSoResult soCheckResult;
    /**
     * Started when waiting for the broadcast begins and stopped in stop.
     */
    private TimeUtil.ElapsedTick elapsedTick = new TimeUtil.ElapsedTick();

    private String logTag() {
        return LogEx.tag(this);
    }

    @Override
    public boolean isSoReady() {
        // A null result before any start or check counts as not ready.
        return CheckSoResult.SUCC == soCheckResult;
    }

    private CheckSoResult checkSo() {
        CheckSoResult result;

        // Path is files dir + "/nativeLib-" + app version + "/" + platform file name; on Android a
        // libName "foo" maps to "libfoo.so".
        String fullPathSo = new StringBuilder()
                .append(LegoApp.ctx().getFilesDir())
                .append("/nativeLib-").append(LegoApp.verName())
                .append('/').append(System.mapLibraryName(libName)).toString();

        if (!new File(fullPathSo).exists()) {
            result = CheckSoResult.NOT_EXISTED;
        } else {
            try {
                SystemClazzUtil.loadLibraryCalled(libName);
                result = CheckSoResult.SUCC;
            } catch (Throwable ex) {
                result = CheckSoResult.LOAD_FAILED;
                LogEx.e(logTag(), libName + ", load so failed: " + ex.toString());
            }
        }

        LogEx.i(logTag(), "check so result: " + result);
        return result;
    }

    private Runnable checkSoRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the handler after start returns; the broadcast path is taken only when the
            // result is not SUCC at that moment.
            if (CheckSoResult.SUCC == soCheckResult) {
                LogEx.i(logTag(), "so already existed");
                notifyInstalled();
            } else {
                LogEx.i(logTag(), "waiting so download");
                elapsedTick.start();
                LocalBroadcastManager.getInstance(LegoApp.ctx()).registerReceiver(
                        installReceiver,
                        new IntentFilter("com.taobao.lego.nativelib.ON_INSTALLED_BROADCAST"));
            }
        }
    };

    private void notifyInstalled() {
        // The listener field is cleared before the callback, so a second call, from the runnable
        // or a late broadcast, does nothing.
        if (null != installListener) {
            RemoteSoPublic.IOnRemoteSoInstalledListener l = installListener;
            installListener = null;

            AssertEx.logic(StrUtil.isValidStr(libName));
            // The name is kept in a local because libName is nulled here and stop clears the
            // fields before the listener runs.
            final String name = libName;
            libName = null;

            stop();

            // The listener is called last, after all state is reset, so it may call start again
            // without tripping the duplicate check.
            l.onRemoteSoInstalled(name);
        }
    }

    private BroadcastReceiver installReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("com.taobao.lego.nativelib.ON_INSTALLED_BROADCAST")) {
                String intentLibName = intent.getStringExtra("lib_name");

                // Matching is by substring, so a lib_name of "libfoo.so" matches libName "foo".
                if (StrUtil.isValidStr(intentLibName)
                    && intentLibName.contains(libName)) {
                    soCheckResult = checkSo();
                    // On failure the receiver stays registered and waits for a later broadcast.
                    if (CheckSoResult.SUCC != soCheckResult) {
                        LogEx.e(logTag(), "so still not available");
                        return;
                    }

                    notifyInstalled();
                } else {
                    LogEx.w(logTag(), "not expected lib_name: " + intentLibName);
                }
            }
        }
    };

    @Override
    public void start(String name, RemoteSoPublic.IOnRemoteSoInstalledListener listener) {
        AssertEx.logic(StrUtil.isValidStr(name));
        AssertEx.logic(null != listener);
        LogEx.i(logTag(), "hit, name: " + name + ", listener: " + listener);

        AssertEx.logic("duplicated called", null == installListener);

        libName = name;
        installListener = listener;

        soCheckResult = CheckSoResult.SUCC; // skip checking remote so for now

        // Posting makes the callback asynchronous even when the library is already ready.
        LegoApp.handler().post(checkSoRunnable);
    }

    @Override
    public void stop() {
        LogEx.i(logTag(), "hit");

        libName = null;
        installListener = null;

        // Removing the posted check means stop right after start prevents any callback.
        LegoApp.handler().removeCallbacks(checkSoRunnable);

        elapsedTick.stop();
        LocalBroadcastManager.getInstance(LegoApp.ctx()).unregisterReceiver(installReceiver);
    }

}
