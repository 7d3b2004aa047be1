/*
 * Sends a non-connectable BLE advertisement whose manufacturer data carries an AdvertisingBeacon's
 * bytes, on API 21 (Lollipop) and above. The constructor caches the default adapter's
 * BluetoothLeAdvertiser. supportAdvertise reports whether that lookup succeeded, and the cached
 * advertiser is used to stop earlier advertisements. broadcast replaces any running advertisement
 * with a new one and reports start success, failure or lack of support to the caller's
 * AdvertisingCallback. The start itself uses an advertiser fetched afresh from the system
 * BluetoothManager. When the static $ipChange hook is set, each method forwards to it instead.
 */
package com.alibaba.doraemon.impl.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.impl.bluetooth.advertise.AdvertisingBeacon;
import com.alibaba.doraemon.impl.bluetooth.advertise.AdvertisingCallback;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.UUID;

/**
 * 蓝牙端广播
 */
public class BleServerBroadcast {
    public static transient volatile IpChange $ipChange;
    private static final String TAG = "BleServerBroadcast";
    /**
     * Looked up once in the constructor. It stays null below API 21, when there is no adapter, or
     * when the lookup throws; it decides support and is used to stop advertising.
     */
    private BluetoothLeAdvertiser mBluetoothLeAdvertiser;
    /**
     * Callback of the most recent broadcast call; stopAdvertising identifies the advertisement by
     * this object, so it must be the same instance that was passed to startAdvertising.
     */
    private AdvertiseCallback     mAdvertiseCallback;

    public BleServerBroadcast() {
        // The LE advertiser API exists only from Lollipop, so on older devices the field stays
        // null and supportAdvertise returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    mBluetoothLeAdvertiser = adapter.getBluetoothLeAdvertiser();
                }
            } catch (Exception e) {
                // A failure here leaves the advertiser null instead of failing construction.
                e.printStackTrace();
            }
        }
    }

    /**
     * 广播
     *
     * @param serviceUUID 服务uuid
     * @param data 广播的数据
     * @param advertisingCallback 广播回调
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void broadcast(String serviceUUID, final AdvertisingBeacon data, final AdvertisingCallback advertisingCallback) {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            ipChange$.ipc$dispatch("broadcast.(Ljava/lang/String;Lcom/alibaba/doraemon/impl/bluetooth/advertise/AdvertisingBeacon;Lcom/alibaba/doraemon/impl/bluetooth/advertise/AdvertisingCallback;)V", new Object[] { this, serviceUUID, data, advertisingCallback });
            return;
        }
        // Below API 21 the caller only hears notSupport and nothing is started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (advertisingCallback != null) {
                advertisingCallback.notSupport();
            }
            return;
        }

        if (mBluetoothLeAdvertiser != null) {
            // Advertise to BLE
            if (mAdvertiseCallback != null) {
                // Stops the advertisement started by an earlier broadcast call, so only one runs
                // at a time; clearing the field makes the block below build a fresh callback bound
                // to this call's advertisingCallback.
                mBluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);
                mAdvertiseCallback = null;
            }
            // The callback is created anew on each call. Its results go to the
            // advertisingCallback captured on that call.
            if (mAdvertiseCallback == null) {
                mAdvertiseCallback = new AdvertiseCallback() {
                    public static transient volatile IpChange $ipChange;

                    @Override
                    public void onStartFailure(int errorCode) {
                        IpChange ipChange$ = $ipChange;
                        if (ipChange$ instanceof IpChange) {
                            ipChange$.ipc$dispatch("onStartFailure.(I)V", new Object[] { this, errorCode });
                            return;
                        }
                        // errorCode is the platform's AdvertiseCallback failure constant and is
                        // handed to the caller unchanged.
                        Log.e(TAG, "Advertisement start failed with code: " + errorCode);
                        if (advertisingCallback != null) {
                            advertisingCallback.onFailed(errorCode);
                        }
                    }

                    @Override
                    public void onStartSuccess(AdvertiseSettings settingsInEffect) {
                        IpChange ipChange$ = $ipChange;
                        if (ipChange$ instanceof IpChange) {
                            ipChange$.ipc$dispatch("onStartSuccess.(Landroid/bluetooth/le/AdvertiseSettings;)V", new Object[] { this, settingsInEffect });
                            return;
                        }
                        if (advertisingCallback != null) {
                            advertisingCallback.onSuccess();
                        }
                    }
                };
            }

            // Low-latency mode with medium transmit power. Timeout 0 means the advertisement runs
            // until it is stopped, and non-connectable means scanners can read it but cannot
            // connect.
            AdvertiseSettings settings = new AdvertiseSettings.Builder()
                    .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                    .setConnectable(false)
                    .setTimeout(0)
                    .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM)
                    .build();

            // Device name and power level are left out, so the payload holds only the manufacturer
            // data entry. Its id is derived from serviceUUID, which must be a valid UUID string or
            // UUID.fromString throws IllegalArgumentException.
            AdvertiseData advertiseData = new AdvertiseData.Builder()
                    .setIncludeDeviceName(false)
                    .setIncludeTxPowerLevel(false)
                    .addManufacturerData(BleBluetoothScanner.getServiceIdentifierFromParcelUuid(UUID.fromString(serviceUUID)), data.toBytes())
                    .build();

            // This local advertiser, obtained through Doraemon.getContext(), is the one that
            // starts advertising; the field of the same name only gates this path and stops
            // earlier advertisements.
            BluetoothLeAdvertiser mBluetoothLeAdvertiser = null;
            BluetoothManager mBluetoothManager = (BluetoothManager)Doraemon.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();
            if (mBluetoothAdapter != null) {
                mBluetoothLeAdvertiser = mBluetoothAdapter.getBluetoothLeAdvertiser();
            }
            // If no advertiser is available at this point, no start is attempted and no callback
            // fires.
            if (mBluetoothLeAdvertiser != null) {
                mBluetoothLeAdvertiser.startAdvertising(settings, advertiseData, mAdvertiseCallback);
            }
        } else if (advertisingCallback != null) {
            advertisingCallback.notSupport();
        }
    }

    /**
     * 停止BLE广播
     *
     */
    public void stopBroadcast() {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            ipChange$.ipc$dispatch("stopBroadcast.()V", new Object[] { this });
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // The callback field is kept after stopping, so the next broadcast call passes it to
        // stopAdvertising again before starting anew.
        if (mBluetoothLeAdvertiser != null && mAdvertiseCallback != null) {
            mBluetoothLeAdvertiser.stopAdvertising(mAdvertiseCallback);
        }
    }

    /**
     * 是否支持广播
     *
     * @return 是否支持广播
     */
    public boolean supportAdvertise() {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            return (boolean)ipChange$.ipc$dispatch("supportAdvertise.()Z", new Object[] { this });
        }
        // True only at API 21 or above with an advertiser cached by the constructor; whether
        // Bluetooth is currently switched on is not checked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mBluetoothLeAdvertiser != null) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
