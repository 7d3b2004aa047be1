/*
 * Keeps a process-wide on/off flag for the voice feature, saves each change to global shared
 * preferences and passes it on to registered listeners. Callers reach the lazily created singleton
 * and call notifyVoiceAdditionStateChanged. On the main thread the change is applied at once; on
 * any other thread it is posted through ThreadManager and checked again there. Applying a change
 * writes the in-memory flag and the preference first, logs it, then calls each listener in
 * registration order.
 */
package com.alibaba.android.uc.service.voice.helper;

import androidx.annotation.UiThread;

import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.util.ArrayList;
import java.util.List;

public class VoiceAdditionHelper {
    private static transient IpChange $ipChange;

    public static final String VOICE_ENABLE_STATE = "voice_enable_state";

    public interface VoiceAdditionStateChange {
        /**
         * 功能状态监听
         * @param voiceAdditionEnable 状态值
         */
        @UiThread
        void onVoiceAdditionStateChange(boolean voiceAdditionEnable);
    }

    private static VoiceAdditionHelper instance;

    /**
     * Lazily creates the single instance; the method lock makes concurrent first calls share one
     * object.
     */
    public static synchronized VoiceAdditionHelper getInstance() {
        final IpChange $ipChange = VoiceAdditionHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98660")) return (VoiceAdditionHelper) $ipChange.ipc$dispatch("98660", new Object[0]);
        if (null == instance) {
            instance = new VoiceAdditionHelper();
        }
        return instance;
    }
    /**
     * Starts false and only saveVoiceEnableState changes it; getVoiceStateFromMemory returns it
     * without reading preferences.
     */
    private boolean voiceEnabled = false;
    /**
     * Created on the first registration and null until then; the isEmpty checks cover that case.
     */
    private List<VoiceAdditionStateChange> listeners;

    private VoiceAdditionHelper() {
    }

    public boolean getVoiceStateFromMemory() {
        final IpChange $ipChange = VoiceAdditionHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98661")) return ((Boolean)$ipChange.ipc$dispatch("98661", new Object[]{this})).booleanValue();
        return voiceEnabled;
    }

    private void dispatchVoiceAdditionStateChange(boolean enable) {
        final IpChange $ipChange = VoiceAdditionHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98662")) {
            $ipChange.ipc$dispatch("98662", new Object[]{this, enable});
            return;
        }
        notifyVoiceAdditionStateChangedInner(enable);
    }


    public void notifyVoiceAdditionStateChanged(final boolean enable) {
        final IpChange $ipChange = VoiceAdditionHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98663")) {
            $ipChange.ipc$dispatch("98663", new Object[]{this, enable});
            return;
        }
        // An unchanged value is dropped, so preferences and listeners are touched only when the
        // value differs from voiceEnabled when the change is applied.
        if (enable == voiceEnabled && ThreadManager.isMainThread()) {
            return;
        }
        if (ThreadManager.isMainThread()) {
            notifyVoiceAdditionStateChangedInner(enable);
        } else {
            // Off the main thread the comparison is made inside the posted task, against the flag
            // as it stands when the task runs. With the flag false, two posts of true that run one
            // after another apply once, because the second task finds the flag already true.
            ThreadManager.post(2, ()-> {
                if (enable != voiceEnabled) {
                    VoiceAdditionHelper.this.dispatchVoiceAdditionStateChange(enable);
                }
            });
        }
    }
    /**
     * Has no equality check of its own, so a direct call always rewrites the preference, logs and
     * notifies, even when the value is unchanged.
     */
    public void notifyVoiceAdditionStateChangedInner(boolean enable) {
        final IpChange $ipChange = VoiceAdditionHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98664")) {
            $ipChange.ipc$dispatch("98664", new Object[]{this, enable});
            return;
        }
        // Saving first means a listener that calls getVoiceStateFromMemory sees the new value.
        saveVoiceEnableState(enable);
        AudioTracker.reportAudioFireEyeLogs("VoiceAdditionHelper notifyVoiceAdditionStateChanged " + enable);
        if (!CollectionUtil.isEmpty(listeners)) {
            for (VoiceAdditionStateChange listener : listeners) {
                if (null != listener) {
                    listener.onVoiceAdditionStateChange(enable);
                }
            }
        }
    }

    public void registerVoiceAdditionStateChangeListener(VoiceAdditionStateChange listener) {
        final IpChange $ipChange = VoiceAdditionHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98665")) {
            $ipChange.ipc$dispatch("98665", new Object[]{this, listener});
            return;
        }
        if (null == listener) {
            return;
        }
        if (null == listeners) {
            listeners = new ArrayList<>();
        }
        // Duplicates are not filtered: a listener added twice is called twice per change, and one
        // unregister removes only its first occurrence.
        listeners.add(listener);
    }

    private void saveVoiceEnableState(boolean enabled) {
        final IpChange $ipChange = VoiceAdditionHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98666")) {
            $ipChange.ipc$dispatch("98666", new Object[]{this, enabled});
            return;
        }
        voiceEnabled = enabled;
        // commit writes synchronously under VOICE_ENABLE_STATE, after the memory flag is already
        // set.
        STSharedPreferences.getGlobalSP().edit().putBoolean(VOICE_ENABLE_STATE, enabled).commit();
    }

    public void unRegisterVoiceAdditionStateChangeListener(VoiceAdditionStateChange listener) {
        final IpChange $ipChange = VoiceAdditionHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98667")) {
            $ipChange.ipc$dispatch("98667", new Object[]{this, listener});
            return;
        }
        if (CollectionUtil.isEmpty(listeners) || null == listener) {
            return;
        }

        listeners.remove(listener);
    }
}
