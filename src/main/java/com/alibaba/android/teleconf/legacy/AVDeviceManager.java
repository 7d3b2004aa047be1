/*
 * Tracks audio-route and device events for a call session and forwards them to registered
 * listeners. registerAVDeviceManager creates a main-looper Handler and an audio regulator.
 * Depending on the listen flags, it then registers receivers for Bluetooth, network and
 * wired-headset broadcasts and a call-state listener; destroyAVDeviceManager undoes this, restores
 * the initial audio mode and resets the flags. The receivers share state (voiceMode,
 * wiredHeadsetPlugged, networkConnected, bluetoothHeadset) and switch between speaker, earpiece
 * and Bluetooth SCO, posting routing and notification work to the Handler after fixed delays. Each
 * method apart from the constructors first offers its call to $ipChange and skips its own body
 * when that call is taken.
 */
package com.alibaba.android.teleconf.legacy;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.alrebex.securityapimanager.proxy.XTelephonyManagerProxy;

import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TelePermissionCheckUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AVDeviceManager {
    /**
     * Checked at the top of every method: when AndroidInstantRuntime.support accepts it for that
     * method's key, the call goes to ipc$dispatch with the receiver and arguments, and the method
     * returns without running its body.
     */
    private static transient IpChange $ipChange;

    private Context context;

    /**
     * Last connectivity seen by AVNetWorkChangedReceiver; starts false and is the value handed to
     * onNetworkStateChanged.
     */
    private boolean networkConnected = false;

    private TelephonyManager telephonyManager;
    private AVPhoneListener phoneListener;
    private AVNetWorkChangedReceiver networkReceiver;
    private AVHeadsetReceiver headsetReceiver;

    /**
     * Set when a plug broadcast reports state 1 and cleared on unplug only if it was set; it
     * decides how an unplug is handled and is reported to listeners.
     */
    private boolean wiredHeadsetPlugged;

    /**
     * Each flag gates both the registration and the teardown of one event source;
     * destroyAVDeviceManager sets all four back to true.
     */
    private boolean listenPhoneState = true;
    private boolean listenNetworkChange = true;
    private boolean listenHeadset = true;
    private boolean listenBluetooth = true;

    /**
     * Created on register and nulled on destroy; the speaker, earpiece and Bluetooth switches
     * return early while it is null, so they do nothing outside a registered session.
     */
    private AudioRegulator audioRegulator;
    private AudioManager audioManager;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothHeadset bluetoothHeadset;
    private BluetoothStateListener bluetoothStateListener;

    /**
     * A concurrent queue, so callbacks can iterate it while listeners are added or removed without
     * ConcurrentModificationException.
     */
    private final Queue<IAVService.IDeviceStateListener> deviceStateListeners = new ConcurrentLinkedQueue<IAVService.IDeviceStateListener>();

    /**
     * Bound to the main looper at register time, so every delayed routing step and listener
     * notification runs on the main thread.
     */
    private Handler handler;
    /**
     * Route last requested (Speaker, EarPhone or BluetoothHeadset); it is set at once, even when
     * the actual switch is posted for later.
     */
    private VoiceModeManager.VoiceMode voiceMode;

    /**
     * Makes register and destroy act only once per cycle; repeated calls return early.
     */
    private boolean registered = false;

    public AVDeviceManager(Context context) {
        this.context = context;
    }

    /**
     * Reuses an adapter or AudioManager that is already cached. The headset profile proxy is
     * requested only while the adapter is enabled.
     */
    private void initAudioAndBluetooth() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54559")) {
            change.ipc$dispatch("54559", new Object[]{this});
            return;
        }
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        if(bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            doBluetoothAdapterGetProfileProxy();
        }
    }

    /**
     * All three checks must pass; after releaseBluetooth clears the adapter this reports false.
     */
    private boolean isBluetoothOn() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54566")) {
            return ((Boolean) change.ipc$dispatch("54566", new Object[]{this})).booleanValue();
        }
        return bluetoothAdapter != null
                && bluetoothAdapter.isEnabled()
                && bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON;
    }

    /**
     * Reads AudioManager's SCO-on flag; false when audioManager has been cleared by
     * releaseBluetooth.
     */
    private boolean isScoOn() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54571")) {
            return ((Boolean) change.ipc$dispatch("54571", new Object[]{this})).booleanValue();
        }
        if (audioManager != null) {
            return audioManager.isBluetoothScoOn();
        }
        return false;
    }

    /**
     * Adapter and headset are closed and dropped together only when both exist, so an adapter
     * whose proxy never connected stays cached. SCO is stopped before audioManager is cleared,
     * because disableBluetoothSco does nothing once it is null.
     */
    private void releaseBluetooth() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54608")) {
            change.ipc$dispatch("54608", new Object[]{this});
            return;
        }
        if(bluetoothAdapter != null && bluetoothHeadset != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
            bluetoothHeadset = null;
            bluetoothAdapter = null;
        }
        if (audioManager != null) {
            disableBluetoothSco();
            audioManager = null;
        }
    }

    private void enableBluetoothSco() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54618")) {
            change.ipc$dispatch("54618", new Object[]{this});
            return;
        }
        // No-op unless the adapter is enabled and an AudioManager is present.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            if (audioManager != null) {
                // startBluetoothSco first, then setBluetoothScoOn(true)
                try {
                    // A NullPointerException from startBluetoothSco is caught and printed so that
                    // setBluetoothScoOn(true) below still runs.
                    audioManager.startBluetoothSco();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                audioManager.setBluetoothScoOn(true);
            }
        }
    }

    private void disableBluetoothSco() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54626")) {
            change.ipc$dispatch("54626", new Object[]{this});
            return;
        }
        // Unlike enable, this does not check the adapter, so SCO can be stopped after Bluetooth
        // has been switched off.
        if (audioManager != null) {
            // stopBluetoothSco first, then setBluetoothScoOn(false)
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
        }
    }

    /**
     * Synchronized and returns at once when not registered, so a second call is harmless.
     */
    public synchronized void destroyAVDeviceManager() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54547")) {
            change.ipc$dispatch("54547", new Object[]{this});
            return;
        }
        if (!registered) {
            return;
        }
        // All unregistrations share one try: an exception stops the rest of this block, but the
        // Bluetooth release and voice-mode reset below still run.
        try {
            if (listenNetworkChange && networkReceiver != null) {
                context.unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }
            if (listenHeadset && headsetReceiver != null) {
                context.unregisterReceiver(headsetReceiver);
                headsetReceiver = null;
            }
            if (listenPhoneState && telephonyManager != null) {
                // LISTEN_NONE stops call-state callbacks; phoneListener itself is kept and reused
                // on the next register.
                XTelephonyManagerProxy.listen(telephonyManager, phoneListener, PhoneStateListener.LISTEN_NONE);
                telephonyManager = null;
            }
            if (listenBluetooth && bluetoothStateListener != null) {
                context.unregisterReceiver(bluetoothStateListener);
                bluetoothStateListener = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (listenBluetooth) {
            releaseBluetooth();
        }
        // Must run before audioRegulator is cleared below, since resetVoiceMode only acts while a
        // regulator exists.
        resetVoiceMode();

        listenBluetooth = true;
        listenHeadset = true;
        listenNetworkChange = true;
        listenPhoneState = true;

        audioRegulator = null;

        registered = false;
    }

    public void doBluetoothAdapterGetProfileProxy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54554")) {
            change.ipc$dispatch("54554", new Object[]{this});
            return;
        }
        // Without the Bluetooth connect permission it only logs; the caller must have a non-null
        // bluetoothAdapter, which is used directly below.
        if (!TelePermissionCheckUtil.hasBluetoothConnectPermission()) {
            LogUtil.logE("AVDeviceManager", "doBluetoothAdapterGetProfileProxy but no BluetoothConnectPermission");
            return;
        }

        LogUtil.logD("AVDeviceManager", "doBluetoothAdapterGetProfileProxy");
        // The proxy arrives asynchronously through this listener, not as a return value.
        bluetoothAdapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54445")) {
                    change.ipc$dispatch("54445", new Object[]{this, profile, proxy});
                    return;
                }
                // Only a BluetoothHeadset proxy is kept. If a headset is already connected, audio
                // is routed to it at once instead of waiting for a connection broadcast.
                if (proxy != null && (proxy instanceof BluetoothHeadset)) {
                    LogUtil.logD("AVDeviceManager", " BluetoothAdapter.getProfileProxy onServiceConnected");
                    bluetoothHeadset = (BluetoothHeadset) proxy;
                    List<BluetoothDevice> devices = bluetoothHeadset.getConnectedDevices();
                    if (devices != null && !devices.isEmpty()) {
                        switchToBluetoothHeadset();
                    }
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "54451")) {
                    change.ipc$dispatch("54451", new Object[]{this, profile});
                    return;
                }
                LogUtil.logD("AVDeviceManager", " BluetoothAdapter.getProfileProxy onServiceDisconnected");
                // When the headset service goes away, SCO is stopped.
                disableBluetoothSco();
            }
        }, BluetoothProfile.HEADSET); // BluetoothProfile.HEADSET: Headset and Handsfree (Hands-Free) profile
    }

    public boolean isBluetoothHeadsetConnected() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54562")) {
            return ((Boolean) change.ipc$dispatch("54562", new Object[]{this})).booleanValue();
        }
        // Asks the adapter for the HEADSET profile state; false when the adapter is missing or
        // disabled.
        return bluetoothAdapter != null
                && bluetoothAdapter.isEnabled()
                && bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
    }

    public boolean isHeadsetConnected() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54577")) {
            return ((Boolean) change.ipc$dispatch("54577", new Object[]{this})).booleanValue();
        }
        // Below API 23 it uses isWiredHeadsetOn. Otherwise it scans output devices for a wired
        // headset or headphones. Any exception, such as audioManager still being null before
        // Bluetooth setup, is logged and yields false.
        try {
            // AudioDeviceInfo was added in API level 23
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return audioManager.isWiredHeadsetOn();
            }
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            if (devices == null) {
                LogUtil.logW("AVDeviceManager", "isHeadsetConnected devices is null");
                return false;
            }
            for (AudioDeviceInfo device : devices) {
                int type = device.getType();
                if (type == AudioDeviceInfo.TYPE_WIRED_HEADSET || type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES) {
                    return true;
                }
            }
        } catch (Exception e) {
            LogUtil.logE("AVDeviceManager", "isHeadsetConnected: " + e.getMessage());
        }
        return false;
    }

    public boolean isSpeakerOn() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54583")) {
            return ((Boolean) change.ipc$dispatch("54583", new Object[]{this})).booleanValue();
        }
        // Reflects the requested voiceMode, not what the hardware is doing right now.
        return voiceMode == VoiceModeManager.VoiceMode.Speaker;
    }

    public void registerAVDeviceManager() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54590")) {
            change.ipc$dispatch("54590", new Object[]{this});
            return;
        }
        if (registered) {
            return;
        }

        // Every session starts in Speaker mode.
        voiceMode = VoiceModeManager.VoiceMode.Speaker;

        handler = new Handler(Looper.getMainLooper());

        audioRegulator = AudioRegulatorManager.newAudioRegulator(context);
        // Stores the current audio mode so that recoverInitMode in resetVoiceMode can restore it
        // at teardown.
        audioRegulator.rememberInitMode();

        IntentFilter intentFilter;
        if (listenBluetooth) {
            // Bluetooth objects are set up before the receiver is registered, so its callbacks
            // find the adapter and AudioManager in place.
            initAudioAndBluetooth();
            if (bluetoothStateListener == null) {
                bluetoothStateListener = new BluetoothStateListener();
            }
            intentFilter = new IntentFilter();
            intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            context.registerReceiver(bluetoothStateListener, intentFilter);
        }
        if (listenPhoneState) {
            if (phoneListener == null) {
                phoneListener = new AVPhoneListener();
            }
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }
            XTelephonyManagerProxy.listen(telephonyManager,
                    phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        if (listenNetworkChange) {
            if (networkReceiver == null) {
                networkReceiver = new AVNetWorkChangedReceiver();
            }
            intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The priority only affects ordering when the broadcast is delivered as an ordered
            // broadcast.
            intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
            context.registerReceiver(networkReceiver, intentFilter);
        }
        if (listenHeadset) {
            if (headsetReceiver == null) {
                headsetReceiver = new AVHeadsetReceiver();
            }
            // The plug broadcast is sticky, so registering delivers the current state at once; a
            // headset already plugged in sets wiredHeadsetPlugged and routes to the earpiece.
            intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            context.registerReceiver(headsetReceiver, intentFilter);
        }

        registered = true;
    }

    /**
     * Register a listener for device status
     *
     * @param listener A listener to be registered
     */
    public void registerDeviceStateListener(IAVService.IDeviceStateListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54603")) {
            change.ipc$dispatch("54603", new Object[]{this, listener});
            return;
        }
        // Null listeners are ignored. Duplicates are not filtered, so a listener added twice is
        // notified twice.
        if (listener != null && deviceStateListeners != null) {
            deviceStateListeners.add(listener);
        }
    }

    public void resetVoiceMode() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54612")) {
            change.ipc$dispatch("54612", new Object[]{this});
            return;
        }
        // Forces the speaker first if another route was requested, then restores the mode saved at
        // register. It does nothing without a regulator.
        if (audioRegulator != null) {
            if (!isSpeakerOn()) turnOnSpeaker();
            audioRegulator.recoverInitMode();
        }
    }

    public void switchToBluetoothHeadset() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54630")) {
            change.ipc$dispatch("54630", new Object[]{this});
            return;
        }
        // Without a regulator nothing changes, not even voiceMode.
        if (audioRegulator == null) {
            return;
        }

        voiceMode = VoiceModeManager.VoiceMode.BluetoothHeadset;

        // The mode is set now, but SCO is started and the route forced 50 ms later on the main
        // thread; without a handler only voiceMode changes.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "54436")) {
                                change.ipc$dispatch("54436", new Object[]{this});
                                return;
                            }
                            enableBluetoothSco();
                            // Checked again because destroy may clear the regulator during the 50
                            // ms delay.
                            if (audioRegulator != null) audioRegulator.turnEarPhoneForce();
                        }
                    }, 50);
        }
    }

    public void turnOffSpeaker() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54634")) {
            change.ipc$dispatch("54634", new Object[]{this});
            return;
        }
        if (audioRegulator == null) {
            return;
        }

        voiceMode = VoiceModeManager.VoiceMode.EarPhone;

        // The delay is 10 ms by default and 500 ms on three specific device models; on those
        // models the earpiece switch runs half a second after the request.
        long timeout = 10;
        String device = android.os.Build.MODEL;
        if (device.equals("LG-P880") || device.equals("SM-G9008V") || device.equals("SM-N9008")) {
            timeout = 500;
        }

        if (handler != null) {
            handler.postDelayed(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "54430")) {
                        change.ipc$dispatch("54430", new Object[]{this});
                        return;
                    }
                    // Rechecked because the regulator may have been cleared before the delayed
                    // run.
                    if (audioRegulator != null) {
                        audioRegulator.turnEarPhoneForce();
                    }
                }
            }, timeout);
        }
    }

    public void turnOnSpeaker() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54638")) {
            change.ipc$dispatch("54638", new Object[]{this});
            return;
        }
        if (audioRegulator == null) {
            return;
        }

        // Unlike the other switches, the speaker is forced synchronously, without the handler.
        voiceMode = VoiceModeManager.VoiceMode.Speaker;

        audioRegulator.turnSpeakerphoneOnForce();
    }

    /**
     * Unregister a listener for device status
     *
     * @param listener A listener to be unregistered
     */
    public void unregisterDeviceStateListener(IAVService.IDeviceStateListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "54642")) {
            change.ipc$dispatch("54642", new Object[]{this, listener});
            return;
        }
        // Removes one occurrence per call; a listener registered twice needs two calls.
        if (listener != null && deviceStateListeners != null) {
            deviceStateListeners.remove(listener);
        }
    }

    /**
     * Forwards each call-state change, with the number, to every listener, then lets the base
     * class handle it.
     */
    public class AVPhoneListener extends PhoneStateListener {
        private static transient IpChange $ipChange;

        AVPhoneListener() {}

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "54500")) {
                change.ipc$dispatch("54500", new Object[]{this, state, phoneNumber});
                return;
            }
			LogUtil.logD("AVDeviceManager", "[Listener] number: " + phoneNumber);

			if (deviceStateListeners != null) {
				for (IAVService.IDeviceStateListener listener : deviceStateListeners) {
					if (listener != null) {
						listener.onCallStateChanged(state, phoneNumber);
					}
				}
			}

			super.onCallStateChanged(state, phoneNumber);
		}
	}

    public class AVNetWorkChangedReceiver extends BroadcastReceiver {
        private static transient IpChange $ipChange;

        AVNetWorkChangedReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "54484")) {
                change.ipc$dispatch("54484", new Object[]{this, context, intent});
                return;
            }
            String action = intent.getAction();
			// Other actions are ignored.
			if (!TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
				return;
			}
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // With no active network, the state is treated as disconnected.
            if (networkInfo != null) {
                if (networkConnected != networkInfo.isConnected()) {
                    networkConnected = networkInfo.isConnected();
                }
                LogUtil.logD("AVDeviceManager", "current network type:" +
                        networkInfo.getTypeName() + ", connection status:" +
                        networkInfo.getState().toString());
            } else {
                boolean oldConnected = networkConnected;
                networkConnected = false;
            }
            // Listeners are notified on every connectivity broadcast, even when the value is
            // unchanged; two broadcasts that both report connected give two
            // onNetworkStateChanged(true) calls.
            if (deviceStateListeners != null) {
                for (IAVService.IDeviceStateListener listener : deviceStateListeners) {
                    if (listener != null) {
                        listener.onNetworkStateChanged(networkConnected);
                    }
                }
            }
        }
    }

    public class AVHeadsetReceiver extends BroadcastReceiver {
        private static transient IpChange $ipChange;

        AVHeadsetReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "54461")) {
                change.ipc$dispatch("54461", new Object[]{this, context, intent});
                return;
            }
            String action = intent.getAction();
            if (action.compareTo(Intent.ACTION_HEADSET_PLUG) == 0) {
                // A plug broadcast without a "state" extra is ignored.
                if (!intent.hasExtra("state")) {
                    return;
                }

				int state = intent.getIntExtra("state", 0);
				LogUtil.logD("AVDeviceManager", "AVHeadsetReceiver onReceive state = " + state);

                // Outcomes: plug (state 1) means earpiece and changed. Unplug while plugged in
                // EarPhone mode keeps the earpiece, changed. Unplug while plugged in another mode
                // means speaker, not changed. Unplug when nothing was plugged switches nothing,
                // not changed.
                boolean changed = true;
                if (state == 1) {
                    wiredHeadsetPlugged = true;
                    turnOffSpeaker();
                } else {
					if (wiredHeadsetPlugged) {
						if (voiceMode != null && voiceMode == VoiceModeManager.VoiceMode.EarPhone) {
							turnOffSpeaker();
						} else {
                            turnOnSpeaker();
                            changed = false;
                        }
						wiredHeadsetPlugged = false;
					} else {
                        changed = false;
                    }
				}

                // The notification runs 1000 ms later. shouldNotify is captured now, but
                // wiredHeadsetPlugged is read when the runnable runs, so another plug event within
                // that second changes what is reported.
                if (handler != null) {
                    final boolean shouldNotify = changed;
                    handler.postDelayed(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            IpChange change = $ipChange;
                            if (AndroidInstantRuntime.support(change, "54454")) {
                                change.ipc$dispatch("54454", new Object[]{this});
                                return;
                            }
                            if (deviceStateListeners != null) {
                                for (IAVService.IDeviceStateListener listener : deviceStateListeners) {
                                    if (listener != null)
                                        listener.onHandsetStateChanged(wiredHeadsetPlugged, shouldNotify);
                                }
                            }
                        }
                    }, 1000);
                }
			}
		}
	}

    public class BluetoothStateListener extends BroadcastReceiver {
        private static transient IpChange $ipChange;

        private BluetoothStateListener() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "54530")) {
                change.ipc$dispatch("54530", new Object[]{this, context, intent});
                return;
            }
            if (intent == null) {
                return;
            }

            String action = intent.getAction();
            // Values for onBluetoothHeadsetStateChanged; each branch fills them, and any left
            // untouched stay false.
            boolean available = false;
            boolean connected = false;
            boolean scoOn = false;

            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                LogUtil.logD("AVDeviceManager", "BluetoothAdapter.ACTION_STATE_CHANGED");
                // state of Bluetooth change
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                // Transitional and unknown adapter states return without notifying. STATE_OFF
                // stops SCO. In this branch, connected and scoOn are never queried and stay false.
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        LogUtil.logD("AVDeviceManager", "BluetoothAdapter.STATE_OFF");
                        disableBluetoothSco();
                        available = false;
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        LogUtil.logD("AVDeviceManager", "BluetoothAdapter.STATE_TURNING_ON");
                        return;
                    case BluetoothAdapter.STATE_ON:
                        LogUtil.logD("AVDeviceManager", "BluetoothAdapter.STATE_ON");
                        available = true;
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        LogUtil.logD("AVDeviceManager", "BluetoothAdapter.STATE_TURNING_OFF");
                        return;
                    default:
                        return;
                }
            } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                LogUtil.logD("AVDeviceManager", "BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED");
                // state of Bluetooth headset change
                int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                // DISCONNECTED stops SCO and leaves connected false. CONNECTING, DISCONNECTING
                // (falling through to default) and unknown states return without notifying.
                switch (state) {
                    case BluetoothProfile.STATE_DISCONNECTED:
                        LogUtil.logD("AVDeviceManager", "BluetoothProfile.STATE_DISCONNECTED");
                        disableBluetoothSco();
                        break;
                    case BluetoothProfile.STATE_CONNECTING:
                        LogUtil.logD("AVDeviceManager", "BluetoothProfile.STATE_CONNECTING");
                        return;
                    case BluetoothProfile.STATE_CONNECTED:
                        LogUtil.logD("AVDeviceManager", "BluetoothProfile.STATE_CONNECTED");
                        // Routing to the headset is posted 1200 ms after the connection broadcast.
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void run() {
                                    IpChange change = $ipChange;
                                    if (AndroidInstantRuntime.support(change, "54509")) {
                                        change.ipc$dispatch("54509", new Object[]{this});
                                        return;
                                    }
                                    switchToBluetoothHeadset();
                                }
                            }, 1200);
                        }
                        connected = true;
                        break;
                    case BluetoothProfile.STATE_DISCONNECTING:
                        LogUtil.logD("AVDeviceManager", "BluetoothProfile.STATE_DISCONNECTING");
                    default:
                        return;
                }
                // After a headset change, availability and SCO are read from the current adapter
                // and AudioManager state.
                available = isBluetoothOn();
                scoOn = isScoOn();
            } else if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                LogUtil.logD("AVDeviceManager", "AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED");
                // state of sco audio change
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, 0);
                switch (state) {
                    case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                        LogUtil.logD("AVDeviceManager", "AudioManager.SCO_AUDIO_STATE_DISCONNECTED");
                        // SCO audio dropped while AudioManager still reports SCO on, so the
                        // Bluetooth switch is run again to bring it back.
                        if (isScoOn()) {
                            switchToBluetoothHeadset();
                        }
                        break;
                    case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                        LogUtil.logD("AVDeviceManager", "AudioManager.SCO_AUDIO_STATE_CONNECTING");
                        return;
                    case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                        LogUtil.logD("AVDeviceManager", "AudioManager.SCO_AUDIO_STATE_CONNECTED");
                        scoOn = true;
                        break;
                    default:
                        return;
                }
                available = isBluetoothOn();
                connected = isBluetoothHeadsetConnected();
            }
            // Listeners hear 1500 ms after the broadcast. For a headset connection that comes
            // after the 1200 ms switch: SCO starts around 1250 ms and listeners get connected true
            // at 1500 ms. The scoOn they receive was read when the broadcast arrived.
            if (handler != null) {
                final boolean available_ = available;
                final boolean connected_ = connected;
                final boolean scoOn_ = scoOn;
                handler.postDelayed(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "54517")) {
                            change.ipc$dispatch("54517", new Object[]{this});
                            return;
                        }
                        if (deviceStateListeners != null) {
                            for (IAVService.IDeviceStateListener listener : deviceStateListeners) {
                                if (listener != null)
                                    listener.onBluetoothHeadsetStateChanged(available_, connected_, scoOn_);
                            }
                        }
                    }
                }, 1500);
            }
        }
    }
}
