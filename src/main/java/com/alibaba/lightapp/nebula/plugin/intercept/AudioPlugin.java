/*
 * Records audio for a mini app or an H5 page and reports the result back to the page. Requests
 * come in on two paths: handleEvent for H5 events, and the ActionFilter methods startRecord and
 * stopRecord. Those two post to the UI thread and first store the caller's callback, appId or stop
 * context in fields. Both paths end in startRecording or stopRecording on a single AudioManager,
 * which initAudio creates once and releaseAudio stops and unregisters. Listener callbacks report
 * the start and any errors through sendResultPair, and report completion through sendStopEvent as
 * an onStop event. The stored fields are shared by every call, so each new request replaces the
 * previous caller's context or callback.
 */
package com.alibaba.lightapp.nebula.plugin.intercept;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.doraemon.audio.OnRecordListener;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppErrorCode;
import com.alibaba.lightapp.nebula.plugin.NebulaPlugin;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.core.util.FileUtil;
import com.alibaba.lightapp.runtime.plugin.AudioManager;
import com.alipay.android.phone.mobilecommon.multimediabiz.biz.storage.tools.LocalIdTool;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.mpaas.framework.adapter.api.MPFramework;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.permission.pre.tips.sdk.PermissionPreTipsFacade;

import java.io.File;
import java.util.List;

public class AudioPlugin extends NebulaPlugin {
    /**
     * When set and supporting a method's key, this receives the call's arguments and its result
     * replaces the method body.
     */
    private static transient IpChange $ipChange;

    public static final int AUDIO_PLUGIN_RECORD_PERMISSION_REQUEST_CODE = 11001;

    private static final String[] recordPermissions = {Manifest.permission.RECORD_AUDIO};

    /**
     * Replaced on every handleEvent call; sendResultPair and sendStopEvent reply to whichever
     * context was stored last.
     */
    private H5BridgeContext h5Context;

    /**
     * Holds the bridge callback of the latest startRecord or stopRecord, which sendResultPair uses
     * for start and error results.
     */
    private BridgeCallback callback;

    /**
     * Null until initAudio runs. startRecording and stopRecording call it without a null check, so
     * they rely on initialization having happened first.
     */
    private AudioManager audioManager;

    /**
     * Taken from the start parameters of the last startRecord and used as the target of the extra
     * onStop event.
     */
    private String appId;

    /**
     * Set by stopRecord and never cleared. After one bridge stopRecord, every later completion
     * also sends onStop to appId.
     */
    private ApiContext stopApiContext;

    private String toLocalAudioUrl(String localPath) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36217")) {
            return (String) ipChange.ipc$dispatch("36217", new Object[]{this, localPath});
        }
        return "https://resource/" + LocalIdTool.get().encodeToLocalId(localPath) + ".audio";
    }

    public static String[] getEvents(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36252")) {
            return (String[]) ipChange.ipc$dispatch("36252", new Object[0]);
        }
        // These are the same two actions that onPrepare adds to the filter.
        return new String[]{"startRecord", "stopRecord"};
    }

    /**
     * The first call creates the AudioManager and registers its receiver; later calls keep it. It
     * runs from onInitialize and again, on the UI thread, from onInitialized.
     */
    private void initAudio(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36258")) {
            ipChange.ipc$dispatch("36258", new Object[]{this});
            return;
        }
        MiniAppTrace.traceInfo("AudioPlugin", "init audio");
        if (audioManager != null) {
            return;
        }
        audioManager = new AudioManager(MPFramework.getApplicationContext());
        audioManager.registerReceiver();
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext h5Context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36256")) {
            return ((Boolean) ipChange.ipc$dispatch("36256",
                    new Object[]{this, event, h5Context})).booleanValue();
        } else {
            // Stored before dispatch so that this recording's listener callbacks reply to this
            // context; it is kept even when the action is not handled.
            this.h5Context = h5Context;
            String action = event.getAction();
            if (!action.equals("startRecord")) {
                if (!action.equals("stopRecord")) {
                    return false;
                }
                // Runs on the calling thread, unlike the bridge methods, which post to the UI
                // thread.
                stopRecording();
                return true;
            }
            startRecording();
            return true;
        }
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36260")) {
            return ((Boolean) ipChange.ipc$dispatch("36260",
                    new Object[]{this, event, context})).booleanValue();
        } else {
            return super.interceptEvent(event, context);
        }
    }

    @Override
    public void onFinalized() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36281")) {
            ipChange.ipc$dispatch("36281", new Object[]{this});
        } else {
            // Does the same cleanup as onRelease, but without calling the base class.
            releaseAudio();
        }
    }

    @Override
    public void onInitialize(H5CoreNode node) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36284")) {
            ipChange.ipc$dispatch("36284", new Object[]{this, node});
            return;
        }
        super.onInitialize(node);
        // Creates the AudioManager during initialization so the record methods find it already
        // set.
        initAudio();
    }

    @Override
    public void onInitialized() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36289")) {
            ipChange.ipc$dispatch("36289", new Object[]{this});
        } else {
            // Runs initAudio again on the UI thread; it returns at once if onInitialize already
            // created the manager.
            ThreadManager.runOnUiThread(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "36040")) {
                        ipChange.ipc$dispatch("36040", new Object[]{this});
                    } else {
                        initAudio();
                    }
                }
            });
        }
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36296")) {
            ipChange.ipc$dispatch("36296", new Object[]{this, filter});
            return;
        }
        super.onPrepare(filter);
        filter.addAction("startRecord");
        filter.addAction("stopRecord");
    }

    @Override
    public void onRelease() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36302")) {
            ipChange.ipc$dispatch("36302", new Object[]{this});
            return;
        }
        // Stops recording and unregisters before the base release runs.
        releaseAudio();
        super.onRelease();
    }

    private void releaseAudio(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36345")) {
            ipChange.ipc$dispatch("36345", new Object[]{this});
            return;
        }
        MiniAppTrace.traceInfo("AudioPlugin", "release audio");
        // With no manager there is nothing to stop. The field is not reset to null, so a later
        // initAudio keeps the same manager.
        if (audioManager != null) {
            audioManager.unregisterReceiver();
            stopRecording();
        }
    }

    private void sendResultPair(String key, String value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36367")) {
            ipChange.ipc$dispatch("36367", new Object[]{this, key, value});
            return;
        }
        JSONObject data = new JSONObject();
        // The same object goes to both targets, so H5 and bridge callers both receive the key, for
        // example tempFilePath with the raw path at start.
        data.put(key, value);
        resultCallback(h5Context, data);
        resultCallback(callback, data);
    }

    @ActionFilter
    public void startRecord(@BindingApiContext ApiContext context,
            @BindingCallback BridgeCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36390")) {
            ipChange.ipc$dispatch("36390", new Object[]{this, context, callback});
        } else {
            ThreadManager.runOnUiThread(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "36160")) {
                        ipChange.ipc$dispatch("36160", new Object[]{this});
                        return;
                    }
                    // appId and callback are written on the UI thread before recording starts, so
                    // the listener sees this caller's values.
                    appId = context.getStartParams().getString("appId");
                    AudioPlugin.this.callback = callback;
                    startRecording();
                }
            });
        }
    }

    @ActionFilter
    public void stopRecord(@BindingApiContext ApiContext context,
            @BindingCallback BridgeCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36413")) {
            ipChange.ipc$dispatch("36413", new Object[]{this, context, callback});
        } else {
            ThreadManager.runOnUiThread(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "36191")) {
                        ipChange.ipc$dispatch("36191", new Object[]{this});
                        return;
                    }
                    // Setting stopApiContext makes sendStopEvent also send onStop to appId.
                    stopApiContext = context;
                    AudioPlugin.this.callback = callback;
                    stopRecording();
                }
            });
        }
    }

    private void startRecording() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36381")) {
            ipChange.ipc$dispatch("36381", new Object[]{this});
            return;
        }
        Activity activity = AppLifeCycleMonitor.getTopActivity();
        // Adds the request code, as a string, to the pre-tips blacklist just before the permission
        // request that uses it. The request goes to the activity that is on top at this moment.
        PermissionPreTipsFacade.addBlackList(String.valueOf(AUDIO_PLUGIN_RECORD_PERMISSION_REQUEST_CODE));
        ActivityCompat.requestPermissions(activity, recordPermissions,
                AUDIO_PLUGIN_RECORD_PERMISSION_REQUEST_CODE);
        MiniAppTrace.traceInfo("AudioPlugin", "startRecord");
        audioManager.startRecord(new OnRecordListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onRecordStart(String path) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "36146")) {
                    ipChange.ipc$dispatch("36146", new Object[]{this, path});
                    return;
                }
                // At start the raw file path is sent, not the resource URL that is used on
                // completion.
                sendResultPair("tempFilePath", path);
                MiniAppTrace.traceInfo("AudioPlugin", "onRecordStar: " + path);
            }

            @Override
            public void onRecordCompleted(String path, List<Integer> sampleData, long duration) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "36086")) {
                    ipChange.ipc$dispatch("36086",
                            new Object[]{this, path, sampleData, Long.valueOf(duration)});
                    return;
                }
                File outFileObject = new File(path);
                // A missing output file is reported with the invalid-system error code, and no
                // onStop event is sent.
                if (!FileUtil.exists(outFileObject)) {
                    MiniAppTrace.traceInfo("AudioPlugin", "record sys error: " + path + " duration: " + duration);
                    sendResultPair("error", String.valueOf(MiniAppErrorCode.ERR_INVALID_SYS.code()));
                    return;
                }
                JSONObject data = new JSONObject();
                data.put("tempFilePath", toLocalAudioUrl(path));
                // Duration arrives in milliseconds and is rounded to whole seconds: 2499 gives 2,
                // and 2500 gives 3.
                data.put("duration", Math.round(duration / 1000.0));
                // File size in bytes, as reported by File.length.
                data.put("fileSize", outFileObject.length());
                sendStopEvent(data);
                MiniAppTrace.traceInfo("AudioPlugin", "onRecordCompleted: " + path + " duration: " + duration);
            }

            @Override
            public void notifySampleResult(long timeSec, List<Integer> sampleData) {
                // Sample data is ignored here; nothing runs unless the call is forwarded.
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "36054")) {
                    ipChange.ipc$dispatch("36054",
                            new Object[]{this, Long.valueOf(timeSec), sampleData});
                }
            }

            @Override
            public void onRecordErrorListener(int errorCode, String msg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "36140")) {
                    ipChange.ipc$dispatch("36140", new Object[]{this, Integer.valueOf(errorCode), msg});
                    return;
                }
                // The recorder's error code is sent as a string under the key error.
                sendResultPair("error", String.valueOf(errorCode));
                MiniAppTrace.traceInfo("AudioPlugin", "record error: " + msg);
            }
        });
    }

    private void sendStopEvent(JSONObject data) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36328")) {
            ipChange.ipc$dispatch("36328", new Object[]{this, data});
            return;
        }
        // The stored H5 context receives onStop on every successful completion.
        sendToWeb(h5Context, "onStop", data, null);
        if (stopApiContext != null) {
            sendToWeb(appId, "onStop", data, null);
        }
    }

    private void stopRecording() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36407")) {
            ipChange.ipc$dispatch("36407", new Object[]{this});
            return;
        }
        // Requires initAudio to have run; releaseAudio calls this only when the manager exists.
        audioManager.stopRecord();
        MiniAppTrace.traceInfo("AudioPlugin", "stopRecord");
    }

    @Override
    public String getPluginEventName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "36254")) {
            return (String) ipChange.ipc$dispatch("36254", new Object[]{this});
        }
        return null;
    }
}
