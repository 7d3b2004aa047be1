/*
 * Advertises this phone as an iBeacon over Bluetooth LE and stops that advertisement on request.
 * The Beacon overload unpacks the identifiers and calls the string overload. That overload stops
 * any earlier advertisement, builds the 23-byte Apple payload and starts advertising. The
 * advertiser and callback it starts with are kept in fields so stopBroadcast can later stop
 * exactly that advertisement. The methods that touch these fields are synchronized on the
 * instance.
 */
package com.alibaba.doraemon.impl.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.os.Build;

import com.alibaba.doraemon.DoraemonLog;

import java.nio.ByteBuffer;
import java.util.UUID;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;

/**
 * Makes this phone advertise as an iBeacon: Apple manufacturer data (id 0x004C) holding the
 * type 0x02 0x15, the proximity UUID, major, minor and the measured power at 1 m.
 */
public class IBeaconBroadcast {
    private static final String TAG = "IBeaconBroadcast";
    private static final int APPLE_MANUFACTURER_ID = 0x004C;

    /**
     * Callback of the running advertisement; stopAdvertising needs this same instance, so it is
     * kept until stopBroadcast clears it.
     */
    private AdvertiseCallback mAdvertiseCallback;
    private BluetoothLeAdvertiser mAdvertiser;

    public IBeaconBroadcast() {
    }

    public void broadcast(Beacon beacon) {
        // Without the proximity UUID there is nothing to advertise; a missing major or minor is
        // sent as 0.
        if (beacon == null || beacon.getId1() == null) {
            return;
        }
        Identifier id2 = beacon.getId2();
        Identifier id3 = beacon.getId3();
        broadcast(beacon.getId1().toUuid().toString(), id2 != null ? id2.toInt() : 0, id3 != null ? id3.toInt() : 0,
                beacon.getTxPower());
    }

    /**
     * @param power measured RSSI at 1 m in dBm (for example -59)
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized void broadcast(String uid, int major, int minor, int power) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            DoraemonLog.outLogError(TAG, "bluetooth not available");
            return;
        }
        // The earlier advertisement is stopped first, so one instance runs at most one
        // advertisement at a time.
        stopBroadcast();
        BluetoothLeAdvertiser advertiser = adapter.getBluetoothLeAdvertiser();
        if (advertiser == null) {
            DoraemonLog.outLogError(TAG, "advertise not supported");
            return;
        }
        // A uid that is not in UUID text form makes fromString throw IllegalArgumentException, and
        // by then the old advertisement has already been stopped.
        UUID uuid = UUID.fromString(uid);
        // The 23 bytes are 2 type bytes, 16 UUID bytes, 2 for major, 2 for minor and 1 for power;
        // ByteBuffer writes them big-endian.
        ByteBuffer payload = ByteBuffer.allocate(23);
        payload.put((byte) 0x02).put((byte) 0x15);
        payload.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits());
        // Only the low 16 bits are kept, so values 0 to 65535 come out unchanged, while 65536
        // would go out as 0.
        payload.putShort((short) major).putShort((short) minor);
        // The low 8 bits are kept, so a power of -59 is stored as the byte 0xC5.
        payload.put((byte) power);

        // A timeout of 0 keeps the advertisement running until it is stopped, and it is
        // non-connectable like a beacon.
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setConnectable(false)
                .setTimeout(0)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .build();
        AdvertiseData data = new AdvertiseData.Builder()
                .setIncludeDeviceName(false)
                .setIncludeTxPowerLevel(false)
                .addManufacturerData(APPLE_MANUFACTURER_ID, payload.array())
                .build();
        mAdvertiseCallback = new AdvertiseCallback() {
            @Override
            public void onStartFailure(int errorCode) {
                DoraemonLog.outLogError(TAG, "iBeacon advertise failed " + errorCode);
            }
        };
        // Stored before starting, so stopBroadcast can still call stopAdvertising with this
        // callback whether or not the start succeeds.
        mAdvertiser = advertiser;
        try {
            advertiser.startAdvertising(settings, data, mAdvertiseCallback);
        } catch (SecurityException e) {
            DoraemonLog.outLogError(TAG, "advertise denied " + e.getMessage());
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public synchronized void stopBroadcast() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (mAdvertiser != null && mAdvertiseCallback != null) {
            try {
                mAdvertiser.stopAdvertising(mAdvertiseCallback);
            } catch (Exception e) {
                DoraemonLog.outLogError(TAG, "stop advertise error " + e.getMessage());
            }
        }
        // Cleared even when stopping threw, so a second stop does nothing.
        mAdvertiser = null;
        mAdvertiseCallback = null;
    }
}
