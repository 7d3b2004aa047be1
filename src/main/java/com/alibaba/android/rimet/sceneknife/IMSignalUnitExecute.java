/*
 * Carries out a fixed set of instant-messaging repair signals by passing each one to an IIMSignal
 * implementation, but only when the app is in the state that case requires. register() lists the
 * accepted codes, and run() switches on the signal code. Where a case needs parameters, run()
 * reads them from the signal's JSON data through the two lookup helpers. Every handled code
 * reports success to the callback whether or not the action actually ran, so a skipped action
 * looks the same to the caller as a completed one.
 */
package com.alibaba.android.rimet.sceneknife;

import android.text.TextUtils;

import com.alibaba.android.rimet.sceneknife.impl.IIMSignalImpl;
import com.alibaba.android.rimet.sceneknife.interfaces.IIMSignal;
import com.calteno.open.bean.ExecuteResp;
import com.calteno.open.bean.Signal;
import com.calteno.open.execute.ExecuteCallback;
import com.calteno.open.execute.ISignalUnit;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class IMSignalUnitExecute implements ISignalUnit {

    private IIMSignal imSignal = new IIMSignalImpl();

    /**
     * Parses the whole data string again on each call. Malformed JSON is logged and gives "", and
     * a missing key also gives "" because optString falls back to the empty string.
     */
    private String getJsonString(String data, String key) {

        Object ret = null;
        String result = "";

        try {
            ret = new JSONObject(data).optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (null != ret && ret instanceof String) {
            result = (String)ret;
        }

        return result;
    }

    /**
     * optLong gives 0 for a missing key or a value it cannot convert, and it also turns numeric
     * strings into numbers, so {"mid":"42"} gives 42. Malformed JSON is logged and gives 0, which
     * callers treat as "no id".
     */
    private long getJsonLong(String data, String key) {
        long result = 0L;
        try {
            result = new JSONObject(data).optLong(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @NotNull
    @Override
    public List<String> register() {
        // Arrays.asList returns a fixed-size list, so callers cannot add codes to it.
        return Arrays.asList(
                SignalCode.RESET_DID,
                SignalCode.CLEAR_AND_RELOAD_FRIENDS,
                SignalCode.CLEAR_AND_RELOAD_CLOUDSETTINGS,
                SignalCode.CLEAR_PTS_TRIGGER_TOOLONG2,
                SignalCode.CLEAR_OPTIONAL_GROUP_ICON,
                SignalCode.RELOAD_SINGLE_MESSAGE,
                SignalCode.RELOAD_SINGLE_CONVERSATION,
                SignalCode.CLEAR_SPACE_TOKEN
        );
    }

    @Override
    public boolean run(@NotNull final Signal signal, @NotNull final ExecuteCallback callback) {

        // An empty code is the only case that returns false, and the callback is not invoked for
        // it.
        if (TextUtils.isEmpty(signal.getCode())) {
            return false;
        }

        switch (signal.getCode()) {
            case SignalCode.RESET_DID:
                if (AppLifeCycleMonitor.isForeground()) {
                    // A missing "did" key is passed to resetDid as "".
                    String did = getJsonString(signal.getData(), "did");
                    imSignal.resetDid(did);
                }
                callback.success(ExecuteResp.Companion.success(signal));
                break;
            case SignalCode.CLEAR_AND_RELOAD_FRIENDS:
                // This case and the cloud-settings case run only in the background, unlike the
                // other cases, which need the foreground.
                if (AppLifeCycleMonitor.isBackground()) {
                    imSignal.clearAndReloadAllFriends();
                }
                callback.success(ExecuteResp.Companion.success(signal));
                break;
            case SignalCode.CLEAR_AND_RELOAD_CLOUDSETTINGS:
                if (AppLifeCycleMonitor.isBackground()) {
                    imSignal.clearAndReloadCloudSettings();
                }
                callback.success(ExecuteResp.Companion.success(signal));
                break;
            case SignalCode.CLEAR_PTS_TRIGGER_TOOLONG2:
                if (AppLifeCycleMonitor.isForeground()) {
                    imSignal.clearPtsTriggerToolong2();
                }
                callback.success(ExecuteResp.Companion.success(signal));
                break;
            case SignalCode.CLEAR_OPTIONAL_GROUP_ICON:
                if (AppLifeCycleMonitor.isForeground()) {
                    imSignal.clearLocalGroupIcons();
                }
                callback.success(ExecuteResp.Companion.success(signal));
                break;
            case SignalCode.RELOAD_SINGLE_MESSAGE:
                    // Both values must be usable before the reload runs. For example,
                    // {"cid":"c1","mid":0} fails the mid > 0 check, so the reload is skipped but
                    // success is still reported.
                    String cid = getJsonString(signal.getData(), "cid");
                    long mid = getJsonLong(signal.getData(), "mid");
                    if (AppLifeCycleMonitor.isForeground() &&
                        !TextUtils.isEmpty(cid) && mid > 0) {

                        imSignal.reloadMsgFromServer(cid, mid);
                    }
                    callback.success(ExecuteResp.Companion.success(signal));
                    break;
            case SignalCode.RELOAD_SINGLE_CONVERSATION:
                // This reads the same "cid" key as RELOAD_SINGLE_MESSAGE but needs no message id.
                String conversationId = getJsonString(signal.getData(), "cid");
                if (AppLifeCycleMonitor.isForeground() &&
                    !TextUtils.isEmpty(conversationId)) {

                    imSignal.reloadConversationFromServer(conversationId);
                }
                callback.success(ExecuteResp.Companion.success(signal));
                break;
            case SignalCode.CLEAR_SPACE_TOKEN:
                if (AppLifeCycleMonitor.isForeground()) {
                    imSignal.clearSpaceToken();
                }
                callback.success(ExecuteResp.Companion.success(signal));
                break;
            // An unregistered code falls through here, and run() returns true without calling the
            // callback.
            default:
        }

        return true;
    }

}
