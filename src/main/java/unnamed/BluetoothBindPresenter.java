/*
 * Runs the phone side of a device bind over a Bluetooth low-energy link. connectDevice copies the
 * scanned bean into the model and opens a GATT connection. gattCallback then discovers services,
 * picks the characteristics, enables notifications and marks the link connected. Each send queues
 * a tag ("wifi" or "bind") in pending before writing, and onCharacteristicChanged takes the oldest
 * tag to tell what the device's answer belongs to. The flags busy and connected are shared between
 * the page's calls and the GATT callback, and onStepDone reads them together with the model to
 * choose the page's next step.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.guardinterface.DeviceModelBean;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.UUID;

/**
 * Binds a device over Bluetooth low energy: the bluetooth page finds it, the phone connects (GATT)
 * and finds the device's writable and notifying characteristics, then writes it the Wi-Fi network
 * and the organisation to join ({@link DeviceBindMessage}); the device answers through a
 * notification. The steps: bluetooth, Wi-Fi when the device is offline, group, then the result.
 */
public class BluetoothBindPresenter extends AbstractBindPresenter {

    private static final String TAG = "BluetoothBind";
    /**
     * The standard Client Characteristic Configuration descriptor of GATT; writing
     * ENABLE_NOTIFICATION_VALUE to it asks the device to push value changes.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Status a device advertises while it is not on any network. */
    private static final int STATUS_OFFLINE = 0;

    private final String action;
    /**
     * Set by connectDevice and cleared only by close; writeChar is found during service discovery
     * and cleared with it.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeChar;
    private DeviceModelBean device;
    /**
     * Written from the GATT callback thread and read by the page, hence volatile; it becomes true
     * only after services are found and a writable characteristic exists.
     */
    private volatile boolean connected;
    private volatile boolean scanning = true;
    /** What the next answer of the device is for. */
    private final Deque<String> pending = new ArrayDeque<>();

    public BluetoothBindPresenter(BindContract.BindView view, BindContract.BindModel model, String action) {
        super(view, model);
        this.action = action;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view.showBluetoothStep();
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isDeviceReady() {
        // True only when no connection attempt is in progress and no GATT handle is held, that is
        // before the first connect or after close.
        return !busy && gatt == null;
    }

    @Override
    public boolean needsWifiConfig() {
        return device != null && device.status == STATUS_OFFLINE;
    }

    /** 2: look for the device again (drop the link to the one found). */
    @Override
    public void requestAction(int requested) {
        // Any other value is ignored; close resets the flags so that a later connectDevice is not
        // refused by busy.
        if (requested == 2) {
            close();
            scanning = true;
        }
    }

    @Override
    public void connectDevice(BluetoothDevice bluetoothDevice, DeviceModelBean bean) {
        // The busy flag stops a second connectGatt while one attempt is pending; it is cleared by
        // service discovery, by a disconnect, by close or by a failed connect.
        if (bluetoothDevice == null || bean == null || busy) {
            return;
        }
        busy = true;
        scanning = false;
        device = bean;
        model.setMac(bean.mac);
        model.setSn(bean.sn);
        // A zero or empty field leaves the value already in the model as it is.
        if (bean.deviceId != 0) {
            model.setDeviceId(bean.deviceId);
        }
        if (bean.serviceId != 0) {
            model.setServId(bean.serviceId);
        }
        if (bean.deviceTypeCode != 0) {
            model.setDeviceTypeCode(bean.deviceTypeCode);
        }
        if (!TextUtils.isEmpty(bean.deviceNick)) {
            model.setName(bean.deviceNick);
        }
        try {
            // With autoConnect false the phone connects directly; the outcome arrives in
            // onConnectionStateChange. A SecurityException here means the app lacks the Bluetooth
            // connect permission.
            gatt = bluetoothDevice.connectGatt(view.getActivity(), false, gattCallback);
        } catch (SecurityException e) {
            busy = false;
            notifyConnect(false, e.getMessage());
        }
    }

    @Override
    public void bindWifi(String ssid, String password) {
        if (TextUtils.isEmpty(ssid)) {
            notifyDevice(false, "ssid is empty");
            return;
        }
        model.setSsid(ssid);
        model.setPassword(password);
        // The "wifi" tag lets the answer mark the device as online.
        send("wifi", DeviceBindMessage.wifi(ssid, password, model.getIpConfig()));
    }

    /** Writes the organisation to the device; the listener is told its answer. */
    @Override
    public void setDeviceListener(BindContract.DeviceEventListener listener) {
        super.setDeviceListener(listener);
        // The bind is written only once group data exists, so setting the listener after the group
        // step starts the bind.
        if (listener != null && model.getGroupData() != null) {
            send("bind", DeviceBindMessage.bind(model, UserInfoManager.getInstance().getUid(), model.getToken()));
        }
    }

    @Override
    public void startConfig() {
        String ssid = model.getWifiSsid();
        if (!TextUtils.isEmpty(ssid)) {
            bindWifi(ssid, model.getPassword());
        }
    }

    @Override
    public void onStepDone() {
        // Example: connected, device offline and no SSID gives the Wi-Fi step; once an SSID is
        // stored the group step follows, then success, or a resent bind when the last bind did not
        // succeed.
        if (!connected) {
            view.showBluetoothStep();
        } else if (needsWifiConfig() && TextUtils.isEmpty(model.getSsid())) {
            view.showWifiStep();
        } else if (model.getGroupData() == null) {
            view.showGroupStep();
        } else if (model.isBindSuccess()) {
            view.showSuccessStep();
        } else {
            send("bind", DeviceBindMessage.bind(model, UserInfoManager.getInstance().getUid(), model.getToken()));
        }
    }

    @Override
    public void goBack() {
        view.showCancelConfirm();
    }

    @Override
    public void onFinish() {
        close();
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    private void send(String what, String message) {
        // Fields are copied to locals once, so a close from another thread cannot null them
        // between the check and the write.
        BluetoothGatt current = gatt;
        BluetoothGattCharacteristic characteristic = writeChar;
        if (current == null || characteristic == null || !connected) {
            notifyDevice(false, "device not connected");
            return;
        }
        synchronized (pending) {
            // The tag is queued before the write so that an answer arriving at once still finds
            // it; the FIFO order pairs answers with writes in the order they were sent.
            pending.addLast(what);
        }
        try {
            characteristic.setValue(message.getBytes(StandardCharsets.UTF_8));
            // A false return means the stack refused the write; the tag is dropped (the first
            // equal one) so it cannot pair with a later answer.
            if (!current.writeCharacteristic(characteristic)) {
                synchronized (pending) {
                    pending.remove(what);
                }
                notifyDevice(false, "write failed");
            }
        } catch (SecurityException e) {
            notifyDevice(false, e.getMessage());
        }
    }

    private void close() {
        BluetoothGatt current = gatt;
        // Fields are cleared before disconnecting, so send reports "device not connected" and
        // isDeviceReady turns true straight away.
        gatt = null;
        writeChar = null;
        connected = false;
        busy = false;
        if (current != null) {
            try {
                current.disconnect();
                current.close();
            } catch (SecurityException e) {
                AppLogger2.log("door", TAG, "close: " + e.getMessage());
            }
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Connecting alone does not set connected; that waits for service discovery.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    g.discoverServices();
                } catch (SecurityException e) {
                    busy = false;
                    notifyConnect(false, e.getMessage());
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A disconnect before discovery has finished counts as a failed connect and
                // carries the status code; a drop of a working link is reported through
                // notifyReset instead.
                boolean wasConnected = connected;
                connected = false;
                busy = false;
                if (!wasConnected) {
                    notifyConnect(false, "connect failed: " + status);
                } else {
                    notifyReset(true, null);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // Cleared whatever the outcome, so connectDevice can try again.
            busy = false;
            if (status != BluetoothGatt.GATT_SUCCESS) {
                notifyConnect(false, "service discovery failed: " + status);
                return;
            }
            BluetoothGattCharacteristic notifyChar = null;
            // Services and characteristics are scanned in the order the device lists them, and the
            // first match of each kind wins; one characteristic may serve as both.
            for (BluetoothGattService service : g.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int p = c.getProperties();
                    if (writeChar == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writeChar = c;
                    }
                    if (notifyChar == null && (p & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
                            | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
                        notifyChar = c;
                    }
                }
            }
            if (writeChar == null) {
                notifyConnect(false, "device offers no writable characteristic");
                return;
            }
            // Without a notifying characteristic the link still counts as connected, but no
            // answers can arrive.
            if (notifyChar != null) {
                try {
                    // This only routes notifications on the phone; the descriptor write below is
                    // what tells the device to send them.
                    g.setCharacteristicNotification(notifyChar, true);
                    android.bluetooth.BluetoothGattDescriptor descriptor = notifyChar.getDescriptor(CLIENT_CONFIG);
                    if (descriptor != null) {
                        descriptor.setValue(android.bluetooth.BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        g.writeDescriptor(descriptor);
                    }
                } catch (SecurityException e) {
                    AppLogger2.log("door", TAG, "notify: " + e.getMessage());
                }
            }
            connected = true;
            notifyConnect(true, null);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            // A successful write keeps its tag for the answer; on failure the oldest tag is taken,
            // so the message names the oldest outstanding write (or "null" when none is queued).
            if (status != BluetoothGatt.GATT_SUCCESS) {
                String what;
                synchronized (pending) {
                    what = pending.pollFirst();
                }
                notifyDevice(false, what + " write failed: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            byte[] value = c.getValue();
            // A null value gives a null answer, which is handed to DeviceBindMessage as it is.
            String answer = value == null ? null : new String(value, StandardCharsets.UTF_8);
            String what;
            synchronized (pending) {
                what = pending.pollFirst();
            }
            // A wire-status message does not answer a write: its tag goes back to the front, so
            // the next real answer still pairs with it.
            if (DeviceBindMessage.hasWire(answer)) {
                notifyWire(DeviceBindMessage.isWireConnected(answer), DeviceBindMessage.messageOf(answer));
                synchronized (pending) {
                    if (what != null) {
                        pending.addFirst(what);
                    }
                }
                return;
            }
            boolean ok = DeviceBindMessage.isSuccess(answer);
            if (ok && "wifi".equals(what) && device != null) {
                // Any status other than STATUS_OFFLINE makes needsWifiConfig false, so onStepDone
                // moves past the Wi-Fi step.
                device.status = STATUS_OFFLINE + 1;
            }
            if (ok && "bind".equals(what)) {
                // Lets onStepDone show the success step instead of resending the bind.
                model.setBindSuccess(true);
            }
            notifyDevice(ok, DeviceBindMessage.messageOf(answer));
        }
    };
}
