/*
 * Declares the Bluetooth artifact's operations and holds ScanPeriod, a small mutable class that
 * resolves four beacon-scan timings in ms from a chosen ScanMode. The preset modes give fixed
 * timings from their enum constants. CUSTOM instead reads four private fields that start at
 * CUSTOM's constants and change through the setCustom* methods.
 */
package com.alibaba.doraemon.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.alibaba.doraemon.impl.bluetooth.BleCharacteristic;
import com.alibaba.doraemon.impl.bluetooth.advertise.AdvertisingBeacon;
import com.alibaba.doraemon.impl.bluetooth.advertise.AdvertisingCallback;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;

/**
 * The Doraemon "BLUETOOTH" artifact: RPC clients and services over classic Bluetooth or BLE,
 * classic device discovery, iBeacon / BLE beacon scanning and advertising.
 */
public interface BluetoothMagician {

    /**
     * How long the beacon scanner scans and pauses, in foreground and background (ms). The preset
     * modes fix the four values; CUSTOM uses the values set through the setCustom* methods.
     */
    class ScanPeriod {

        /**
         * Each constant holds its int code, then the timings in ms: foreground scan, foreground
         * pause, background scan, background pause. For example, BALANCE scans 1100 ms and pauses
         * 2000 ms in the foreground, and in the background scans 5000 ms with 60000 ms pauses.
         */
        public enum ScanMode {
            HIGH(0, 1100L, 0L, 1100L, 10000L),
            BALANCE(1, 1100L, 2000L, 5000L, 60000L),
            /**
             * LOW's background pause is 5 * 60 * 1000 = 300000 ms, that is, five minutes.
             */
            LOW(2, 1100L, 10000L, 10000L, 5 * 60 * 1000L),
            /**
             * CUSTOM's timings are only defaults: a ScanPeriod in CUSTOM mode reports its own
             * custom fields, which start with these values.
             */
            CUSTOM(3, 1100L, 0L, 10000L, 5 * 60 * 1000L);

            private final int mValue;
            /**
             * Package-private and final, so ScanPeriod can read the timings while they stay fixed
             * per constant.
             */
            final long foregroundScanPeriod;
            final long foregroundBetweenScanPeriod;
            final long backgroundScanPeriod;
            final long backgroundBetweenScanPeriod;

            ScanMode(int value, long fgScan, long fgBetween, long bgScan, long bgBetween) {
                mValue = value;
                foregroundScanPeriod = fgScan;
                foregroundBetweenScanPeriod = fgBetween;
                backgroundScanPeriod = bgScan;
                backgroundBetweenScanPeriod = bgBetween;
            }

            /**
             * Returns the declared code, 0 to 3. That code matches the ordinal only because the
             * constants are declared in that order.
             */
            public int value() {
                return mValue;
            }
        }

        /**
         * A new ScanPeriod starts in HIGH mode: 1100 ms scans with no pause in the foreground.
         */
        private ScanMode mScanMode = ScanMode.HIGH;
        /**
         * Custom timings are kept while a preset mode is active, so switching back to CUSTOM
         * brings them back.
         */
        private long mCustomForegroundScanPeriod = ScanMode.CUSTOM.foregroundScanPeriod;
        private long mCustomForegroundBetweenScanPeriod = ScanMode.CUSTOM.foregroundBetweenScanPeriod;
        private long mCustomBackgroundScanPeriod = ScanMode.CUSTOM.backgroundScanPeriod;
        private long mCustomBackgroundBetweenScanPeriod = ScanMode.CUSTOM.backgroundBetweenScanPeriod;

        public ScanPeriod() {
        }

        public ScanMode getScanMode() {
            return mScanMode;
        }

        public void setScanMode(ScanMode scanMode) {
            // A null mode is ignored, so mScanMode is never null and the getters below cannot
            // throw.
            if (scanMode != null) {
                mScanMode = scanMode;
            }
        }

        /**
         * Setters store any value, negative ones included, and take effect only while the mode is
         * CUSTOM. For example, setCustomForegroundScanPeriod(500) in HIGH mode still reports 1100
         * until setScanMode(CUSTOM) is called.
         */
        public void setCustomForegroundScanPeriod(long period) {
            mCustomForegroundScanPeriod = period;
        }

        public void setCustomForegroundBetweenScanPeriod(long period) {
            mCustomForegroundBetweenScanPeriod = period;
        }

        public void setCustomBackgroundScanPeriod(long period) {
            mCustomBackgroundScanPeriod = period;
        }

        public void setCustomBackgroundBetweenScanPeriod(long period) {
            mCustomBackgroundBetweenScanPeriod = period;
        }

        /**
         * Each getter uses the custom field in CUSTOM mode and otherwise the current mode's preset
         * constant.
         */
        public long getForegroundScanPeriod() {
            return mScanMode == ScanMode.CUSTOM ? mCustomForegroundScanPeriod : mScanMode.foregroundScanPeriod;
        }

        public long getForegroundBetweenScanPeriod() {
            return mScanMode == ScanMode.CUSTOM ? mCustomForegroundBetweenScanPeriod
                    : mScanMode.foregroundBetweenScanPeriod;
        }

        public long getBackgroundScanPeriod() {
            return mScanMode == ScanMode.CUSTOM ? mCustomBackgroundScanPeriod : mScanMode.backgroundScanPeriod;
        }

        public long getBackgroundBetweenScanPeriod() {
            return mScanMode == ScanMode.CUSTOM ? mCustomBackgroundBetweenScanPeriod
                    : mScanMode.backgroundBetweenScanPeriod;
        }
    }

    <T> T createClient(String bluetoothName, String bluetoothId, Class<T> driver, BluetoothStateListener listener);

    <T> T createClient(String bluetoothName, String bluetoothId, Class<T> driver, BluetoothStateListener listener,
                       Activity activityLifecycle);

    <T> T createClient(BluetoothDevice remoteDevice, String bluetoothId, Class<T> driver,
                       BluetoothStateListener listener);

    <T> T createClient(BluetoothDevice remoteDevice, String bluetoothId, Class<T> driver,
                       BluetoothStateListener listener, Activity activityLifecycle);

    <T> T createClientByAddress(String macAddress, String bluetoothId, Class<T> driver,
                                BluetoothStateListener listener);

    <T> T createClientByAddress(String macAddress, String bluetoothId, Class<T> driver,
                                BluetoothStateListener listener, Activity activityLifecycle);

    <T> T createBleClient(BluetoothDevice bluetoothDevice, String bluetoothId, Class<T> driver,
                          BluetoothStateListener listener);

    <T> T createBleClient(BluetoothDevice remoteDevice, String bluetoothId, Class<T> driver,
                          BluetoothStateListener listener, Activity activityLifecycle);

    <T> T createBleClientByAddress(String macAddress, String bluetoothId, Class<T> driver,
                                   BluetoothStateListener listener);

    <T> T createBleClientByAddress(String macAddress, String bluetoothId, Class<T> driver,
                                   BluetoothStateListener listener, Activity activityLifecycle);

    <T> void releaseClient(T client);

    <T> void releaseClient(T client, long delay);

    /**
     * startService and stopService report their outcome as a boolean and take a raw Class driver,
     * while the createClient methods are generic in the driver type.
     */
    boolean startService(String serviceId, Object service, Class driver, BluetoothStateListener listener);

    boolean stopService(String serviceId, Class driver);

    void setBluetoothName(String name);

    void scanBluetoothDevice(BluetoothScanListener listener);

    void stopScanBluetoothDevice(BluetoothScanListener listener);

    /**
     * Saves a device under a service id; getBluetoothNameFromeCache is the matching lookup by the
     * same id.
     */
    void addBuletoothName2Cache(String serviceId, BluetoothDevice device);

    BluetoothDevice getBluetoothNameFromeCache(String serviceId);

    /**
     * iBeacon advertising starts either from uid, major, minor and power or from a ready altbeacon
     * Beacon; the stop call takes no arguments.
     */
    void startIBeaconAdvertising(String uid, int major, int minor, int power);

    void startIBeaconAdvertising(Beacon beacon);

    void stopIBeaconAdvertising();

    /**
     * Each scan and its stop take the same uid or serviceId, major, minor and listener arguments.
     */
    void scanIBeaconAdvertising(String uid, int major, int minor, BeaconScanListener beaconScanListener);

    void stopScanIBeacon(String uid, int major, int minor, BeaconScanListener beaconScanListener);

    void scanBleBeaconAdvertising(String serviceId, int major, int minor, BleBeaconScanListener beaconScanListener);

    void stopScanBleBeacon(String serviceId, int major, int minor, BleBeaconScanListener beaconScanListener);

    void startBeaconAdvertising(Region region, BeaconMonitorListener beaconMonitorListener);

    void stopBeaconAdvertising(Region region, BeaconMonitorListener beaconMonitorListener);

    /**
     * A ScanMode on its own carries only preset timings, CUSTOM's defaults included. Timings set
     * through the setCustom* methods exist only on a ScanPeriod, which is what this method
     * receives, while switchScanMode gets only the mode.
     */
    void setScanPeriod(ScanPeriod period);

    void switchScanMode(ScanPeriod.ScanMode mode);

    void quickScan();

    void setBleBeaconScanBackgroundMode(boolean background);

    void tryUnbindBeaconServiceIfNotWork();

    /**
     * generateBleCharacteristic and getBleCharacteristic both return a BleCharacteristic, one
     * named for making it and the other for reading it.
     */
    BleCharacteristic generateBleCharacteristic();

    BleCharacteristic getBleCharacteristic();

    /**
     * BLE server advertising takes a uid, an AdvertisingBeacon and an AdvertisingCallback; the
     * stop call takes no arguments.
     */
    void startBleServerAdvertising(String uid, AdvertisingBeacon advertising, AdvertisingCallback callback);

    void stopBleServerAdvertising();

    boolean supportAdvertise();

    /**
     * Uses the platform's BluetoothAdapter.LeScanCallback; the stop call takes only that callback,
     * not the uid.
     */
    void scanBleServer(String uid, BluetoothAdapter.LeScanCallback callback);

    void stopScanBleServer(BluetoothAdapter.LeScanCallback callback);
}
