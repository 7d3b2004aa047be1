/*
 * Base presenter for a device-binding flow. It holds the bind page and the model, keeps the lists
 * of listeners that the step pages register, and fans device outcomes out to them. Subclasses
 * report progress through notifyDevice, notifyConnect, notifyReset and notifyWire; each posts its
 * delivery to the main thread through runOnMain and drops it once onDestroy has set destroyed. The
 * listener lists are copy-on-write, so registrations from any thread, and removals made inside a
 * callback, do not disturb a delivery already in progress. Steps a subclass does not override
 * either do nothing or report failure with the message "not supported".
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What every way of binding a device shares: the page and model it drives, the listeners the step
 * pages register, and telling them the outcome of a device step on the main thread. A way of
 * binding overrides the steps its devices support; the others report that they are not supported.
 */
public abstract class AbstractBindPresenter implements BindContract.BleFragmentPresenter {

    /**
     * Bundle key under which the bind-success flag survives a page recreation; no other part of
     * the flow is saved.
     */
    private static final String KEY_BIND_SUCCESS = "bind_presenter_success";

    protected final BindContract.BindView view;
    protected final BindContract.BindModel model;
    /** The listeners the step pages added; told of every device outcome. */
    public final List<BindContract.BleEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Kept apart from the page listeners: these hear only notifyConnect and notifyReset
     * respectively, each as a plain success and message pair.
     */
    protected final List<BindContract.DeviceEventListener> connectListeners = new CopyOnWriteArrayList<>();
    protected final List<BindContract.DeviceEventListener> resetListeners = new CopyOnWriteArrayList<>();
    /**
     * A single listener set by setDeviceListener. notifyDevice calls it before the page listeners,
     * and setting a new one replaces the previous one.
     */
    protected BindContract.DeviceEventListener deviceListener;
    /**
     * busy is set by subclasses, and isDeviceReady returns its negation. Once onDestroy has run,
     * destroyed stops every queued notification.
     */
    protected volatile boolean busy;
    protected volatile boolean destroyed;

    protected AbstractBindPresenter(BindContract.BindView view, BindContract.BindModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the page is being recreated, so the saved bind result is loaded
        // again.
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean(KEY_BIND_SUCCESS, model.isBindSuccess());
        }
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        // Restoring only ever sets success to true; a saved false or a missing key leaves the
        // model as it is.
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_BIND_SUCCESS, false)) {
            model.setBindSuccess(true);
        }
    }

    @Override
    public void onDestroy() {
        // destroyed is set before the lists are cleared, so a notification that was posted but has
        // not yet run returns early instead of walking lists that are being emptied.
        destroyed = true;
        listeners.clear();
        connectListeners.clear();
        resetListeners.clear();
        wireListeners.clear();
        deviceListener = null;
    }

    @Override
    public void onFinish() {
    }

    @Override
    public boolean isScanning() {
        // Defaults for subclasses without a scanning or connection phase. isBonded reflects only
        // the model's bind flag.
        return false;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isBonded() {
        return model.isBindSuccess();
    }

    @Override
    public String getDeviceName() {
        String name = model.getName();
        // A model without a name falls back to the page's default title.
        return name != null ? name : view.getDefaultDeviceTitle();
    }

    @Override
    public void startBind() {
    }

    @Override
    public void startConfig() {
    }

    /** Back from a step: leaving is confirmed by the user. */
    @Override
    public void goBack() {
        view.showCancelConfirm();
    }

    @Override
    public void bindWifi(String ssid, String password) {
        // Without an override, a Wi-Fi request fails at once through the device channel: a
        // WifiCallback page receives onResult(false, "-1", "not supported").
        notifyDevice(false, "not supported");
    }

    @Override
    public void connectDevice(BluetoothDevice device, DeviceModelBean modelBean) {
        // In the same way, a connect request fails through the connect channel and reaches
        // connectListeners and any ConnectCallback page.
        notifyConnect(false, "not supported");
    }

    @Override
    public void setDeviceListener(BindContract.DeviceEventListener listener) {
        deviceListener = listener;
    }

    @Override
    public void addListener(BindContract.BleEventListener listener) {
        // A null or already registered listener is ignored, so each listener hears an outcome at
        // most once; the connect, reset and wire lists use the same check.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(BindContract.BleEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean isBusy() {
        return busy;
    }

    @Override
    public boolean isDeviceReady() {
        // The device counts as ready whenever no step is running.
        return !busy;
    }

    @Override
    public boolean needsWifiConfig() {
        return false;
    }

    @Override
    public void requestAction(int action) {
    }

    @Override
    public void addConnectListener(BindContract.DeviceEventListener listener) {
        if (listener != null && !connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    @Override
    public void removeConnectListener(BindContract.DeviceEventListener listener) {
        connectListeners.remove(listener);
    }

    @Override
    public void addResetListener(BindContract.DeviceEventListener listener) {
        if (listener != null && !resetListeners.contains(listener)) {
            resetListeners.add(listener);
        }
    }

    @Override
    public void removeResetListener(BindContract.DeviceEventListener listener) {
        resetListeners.remove(listener);
    }

    // ---------------------------------------------------------------- the page side (BindUi)

    protected final List<BindContract.DeviceEventListener> wireListeners = new CopyOnWriteArrayList<>();
    /** Whether the device reported a network cable plugged in. */
    protected volatile boolean wireConnected;

    @Override
    public BindContract.BindModel getDataSource() {
        return model;
    }

    @Override
    public BindContract.BindView getBindView() {
        return view;
    }

    @Override
    public BindContract.BindPresenter getPresenter() {
        return this;
    }

    @Override
    public boolean isWireConnected() {
        return wireConnected;
    }

    @Override
    public String getWireMac() {
        return model.getMac();
    }

    @Override
    public void addWireListener(BindContract.DeviceEventListener listener) {
        if (listener != null && !wireListeners.contains(listener)) {
            wireListeners.add(listener);
        }
    }

    @Override
    public void removeWireListener(BindContract.DeviceEventListener listener) {
        wireListeners.remove(listener);
    }

    /** The device reported its cable state: kept and told to the wire page. */
    protected void notifyWire(final boolean connected, final String message) {
        // The flag is stored at once on the calling thread, so isWireConnected is current before
        // the main-thread delivery, and even when that delivery is dropped.
        wireConnected = connected;
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                for (BindContract.DeviceEventListener listener : wireListeners) {
                    listener.onResult(connected, message);
                }
            }
        });
    }

    // ---------------------------------------------------------------- telling the pages

    /** The outcome of a device step (bind, Wi-Fi, config): the device listener and every page listener. */
    protected void notifyDevice(final boolean success, final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // The listener is read once into a local, so the null check and the call use the
                // same listener even if setDeviceListener runs in between.
                BindContract.DeviceEventListener single = deviceListener;
                if (single != null) {
                    single.onResult(success, message);
                }
                for (BindContract.BleEventListener listener : listeners) {
                    // Each page listener receives the callback of the first type it matches, in
                    // this order, so a listener implementing several of these interfaces is called
                    // only once. The code is "0" on success and "-1" on failure.
                    if (listener instanceof BindContract.DeviceEventListener) {
                        ((BindContract.DeviceEventListener) listener).onResult(success, message);
                    } else if (listener instanceof BindContract.WifiCallback) {
                        ((BindContract.WifiCallback) listener).onResult(success, success ? "0" : "-1", message);
                    } else if (listener instanceof BindContract.BindResultListener) {
                        ((BindContract.BindResultListener) listener).onBindResult(success, success ? "0" : "-1", message);
                    }
                }
            }
        });
    }

    /** Whether the phone reached the device: the connect listeners and the page's connect callbacks. */
    protected void notifyConnect(final boolean success, final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // Connect results go first to the dedicated connect listeners and then to the page
                // listeners that are ConnectCallbacks; other page listeners do not hear them.
                for (BindContract.DeviceEventListener listener : connectListeners) {
                    listener.onResult(success, message);
                }
                for (BindContract.BleEventListener listener : listeners) {
                    if (listener instanceof BindContract.ConnectCallback) {
                        ((BindContract.ConnectCallback) listener).onResult(success, success ? "0" : "-1", message);
                    }
                }
            }
        });
    }

    /**
     * Reset outcomes reach only the reset listeners, never the page listeners.
     */
    protected void notifyReset(final boolean success, final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                for (BindContract.DeviceEventListener listener : resetListeners) {
                    listener.onResult(success, message);
                }
            }
        });
    }

    /**
     * Every notification is handed to MainHandler.runOnUiThread, so the listeners run on the UI
     * thread, where they can update views.
     */
    protected static void runOnMain(Runnable task) {
        MainHandler.runOnUiThread(task);
    }
}
