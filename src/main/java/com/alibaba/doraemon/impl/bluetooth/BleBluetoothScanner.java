/*
 * Runs beacon and BLE advertisement discovery through an AltBeacon BeaconManager and delivers
 * enter, exit and ranging events to listeners keyed by Region. startFind records the listener,
 * then a main-looper task either queues the region until the beacon service connects or starts
 * monitoring and ranging at once. onBeaconServiceConnect drains the queued regions and moves the
 * state to bound. stopFind removes the listener and stops scanning a region once nobody listens to
 * it. Scan periods switch between the configured ScanPeriod and a short 300/100 ms cycle,
 * triggered by screen-on, returning to foreground or a beacon flagging fast-scan support, and
 * reverting after a timeout.
 */
package com.alibaba.doraemon.impl.bluetooth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.bluetooth.BeaconMonitorListener;
import com.alibaba.doraemon.bluetooth.BeaconScanListener;
import com.alibaba.doraemon.bluetooth.BleBeaconScanListener;
import com.alibaba.doraemon.bluetooth.BluetoothMagician;
import com.alibaba.doraemon.lifecycle.APPStateListener;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.doraemon.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.BleAdvertisementParser;
import org.altbeacon.beacon.BleBeacon;
import org.altbeacon.beacon.BleRegion;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.RunningAverageRssiFilter;

public class BleBluetoothScanner implements BeaconConsumer {
    public static final String BEACON_LAYOUT = "m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24";
    public static final String BLE_LAYOUT = "m:0-1=0001,p:2-2,i:3-4,i:5-8,i:9-12,i:13-14,i:15-16,i:17-17,i:18-18,i:19-21";
    /**
     * Values of mState: STOPED means not bound, STARTED means bind was requested and regions wait
     * in mPendingRegion, BINDED means onBeaconServiceConnect has run.
     */
    private final int STARTED;
    private final int BINDED;
    private final int STOPED;
    private static final String TAG = "BleBluetoothScanner";
    private static final int BLE_SERVICE_UUID = 0xfe3c;
    /**
     * ms
     */
    private static final int QUICK_SCAN_SCREENON_RECOVERY_TIME = 2000;
    /**
     * ms
     */
    private static final int QUICK_SCAN_DEFAUL_RECOVERY_TIME = 10000;
    private BeaconManager mBeaconManager;
    private int mState;

    /**
     * Listeners per region. removeBluetoothScanListener drops a region once its list empties, so
     * an empty map means no listener is left; stopFind and tryUnbindBeaconServiceIfNotWork rely on
     * that.
     */
    private Map<Region, List<BeaconMonitorListener>> mRegionMap;
    /**
     * Regions that arrived before the service connected; onBeaconServiceConnect starts them and
     * clears the list.
     */
    private List<Region> mPendingRegion;
    private BluetoothMagician.ScanPeriod mScanPeriod;
    private Handler mHandler;
    /**
     * True while the short fast-scan cycle is applied; ensureScanPeriod does nothing while it is
     * set, so the configured periods cannot overwrite the fast ones.
     */
    private boolean isHighFrequencySanMode;
    private BroadcastReceiver mScreenReceiver;
    private APPStateListener mAPPStateListener;

    public BleBluetoothScanner() {
        STARTED = 1;
        BINDED = 2;
        STOPED = 0;
        mState = STOPED;
        mRegionMap = new HashMap<Region, List<BeaconMonitorListener>>();
        mPendingRegion = new ArrayList<Region>();
        isHighFrequencySanMode = false;

        // Makes the library smooth RSSI readings with a running average instead of using raw
        // values.
        BeaconManager.setRssiFilterImplClass(RunningAverageRssiFilter.class);
        mBeaconManager = BeaconManager.getInstanceForApplication(Doraemon.getContext());
        mBeaconManager.setRegionStatePeristenceEnabled(false);

        // Beacons not seen for 5000 ms are dropped from ranging results.
        mBeaconManager.setMaxTrackingAge(5000);
        // Map, pending list and state are all changed in tasks posted here, so these updates run
        // in order on the main thread whatever thread calls in.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 启动蓝牙设备扫描
     *
     * @param listener
     * @param uuid
     * @param major       主版本号
     * @param minor       次版本号
     */
    public void startFind(BeaconMonitorListener listener, String uuid, int major, int minor) {
        // The region's unique id joins uuid, major and minor, and its identifiers are uuid, major
        // and minor in that order.
        List<Identifier> identifiers = Arrays.asList(Identifier.parse(uuid), Identifier.fromInt(major),
            Identifier.fromInt(minor));
        // A BleRegion is built for BLE listeners and a plain Region otherwise; the uniqueId for
        // uuid "U", major 1, minor 2 is "U_1_2".
        Region region = null;
        if (listener instanceof BleBeaconScanListener) {
            region = new BleRegion(uuid + "_" + major + "_" + minor, identifiers);
        } else {
            region = new Region(uuid + "_" + major + "_" + minor, identifiers);
        }
        startFind(listener, region);
    }

    /**
     * @param listener 扫描蓝牙的监听
     * @param region   uuid + major + minor
     */
    public void startFind(BeaconMonitorListener listener, final Region region) {
        if (Doraemon.getDebugMode()) {
            DoraemonLog.outLogDebug(TAG, "start find");
        }
        // The listener add is posted before the scan task below, and the handler runs them in
        // order, so the map already holds the listener when the region starts scanning and when
        // ranging results are looked up.
        ensureScanPeriod();
        registerScreenReceiver();
        registerAppStateListener();
        addBluetoothScanListener(listener, region);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Parsers are reset only when no service is bound or active, so a running scan
                // keeps its parser list; the BLE parser comes before the iBeacon-layout parser.
                if (!mBeaconManager.isBound(BleBluetoothScanner.this) || mState == STOPED) {
                    mBeaconManager.getBeaconParsers().clear();
                    mBeaconManager.getBeaconParsers().add(
                        new BleAdvertisementParser(BLE_SERVICE_UUID).setBeaconLayout(BLE_LAYOUT));
                    mBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout(BEACON_LAYOUT));
                }
                // Bind is already in progress, so the region waits for onBeaconServiceConnect.
                if (mState == STARTED) {
                    mPendingRegion.add(region);
                } else if (mState == BINDED) {
                    // The state says bound but the manager may have lost the binding; in that case
                    // it unbinds and binds again with this region queued.
                    if (mBeaconManager.isBound(BleBluetoothScanner.this)) {
                        postScan(region);
                    } else {
                        mPendingRegion.clear();
                        mPendingRegion.add(region);
                        mBeaconManager.unbind(BleBluetoothScanner.this);
                        mBeaconManager.bind(BleBluetoothScanner.this);
                        mState = STARTED;
                    }
                } else if (mState == STOPED) {
                    // First use or after an unbind: queue the region and bind; scanning starts
                    // from onBeaconServiceConnect.
                    mPendingRegion.clear();
                    mPendingRegion.add(region);
                    mBeaconManager.bind(BleBluetoothScanner.this);
                    mState = STARTED;
                }
            }
        });
    }

    /**
     * Reads the mode from the ScanPeriod, creating a default one first so a log call never hits a
     * null.
     */
    private int getScanMode() {
        if (mScanPeriod == null) {
            mScanPeriod = new BluetoothMagician.ScanPeriod();
        }
        return mScanPeriod.getScanMode().value();
    }

    private void registerScreenReceiver() {
        // Registered only once; a later call reuses the receiver until unRegisterScreenReceiver
        // clears it.
        if (mScreenReceiver == null) {
            mScreenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        // Screen on starts a fast cycle that reverts after 2000 ms.
                        quickScan(QUICK_SCAN_SCREENON_RECOVERY_TIME);
                    }
                }
            };
            // Registration errors are logged and swallowed, so startFind goes on without the
            // screen trigger.
            try {
                IntentFilter screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
                Doraemon.getContext().registerReceiver(mScreenReceiver, screenOnFilter);
            } catch (Throwable e) {
                e.printStackTrace();
                DoraemonLog.outLogError(TAG,
                    CommonUtils.getAppendString("register screen on error, ", CommonUtils.getStackMsg(e)));
            }
        }
    }

    /**
     * 解注册屏幕监听
     */
    private void unRegisterScreenReceiver() {
        try {
            if (mScreenReceiver != null) {
                Doraemon.getContext().unregisterReceiver(mScreenReceiver);
            }
            // Cleared even when no receiver existed, so the next registerScreenReceiver creates a
            // fresh one.
            mScreenReceiver = null;
        } catch (Throwable e) {
            e.printStackTrace();
            DoraemonLog.outLogError(TAG,
                CommonUtils.getAppendString("unregister screen on error, ", CommonUtils.getStackMsg(e)));
        }
    }

    private void registerAppStateListener() {
        // Only one listener is registered; background entry restores configured periods before
        // switching the library to background mode, and foreground entry starts a 10000 ms fast
        // cycle.
        if (mAPPStateListener == null) {
            mAPPStateListener = new APPStateListener() {

                @Override
                public void onEnterBackground() {
                    ensureScanPeriod();
                    mBeaconManager.setBackgroundMode(true);
                }

                @Override
                public void onEnterForeground() {
                    quickScan();
                    mBeaconManager.setBackgroundMode(false);
                }
            };
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            lifecycleMonitor.registerAppStateListener(mAPPStateListener);
            // Sets the library's mode from the current app state right away rather than waiting
            // for the first lifecycle event.
            mBeaconManager.setBackgroundMode(lifecycleMonitor.isBackground());
        }

    }

    private void unregisterAppStateListener() {
        if (mAPPStateListener != null) {
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            lifecycleMonitor.unregisterAppStateListener(mAPPStateListener);
            mAPPStateListener = null;
        }

    }

    /**
     * Starts monitoring and ranging in a later main-thread task; a RemoteException from the
     * service is only printed.
     */
    private void postScan(final Region region) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    mBeaconManager.startMonitoringBeaconsInRegion(region);
                    mBeaconManager.startRangingBeaconsInRegion(region);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Ranging results are handled in a posted task so mRegionMap is read on the same thread that
     * changes it; empty results are ignored.
     */
    private RangeNotifier mRangeNotifier = new RangeNotifier() {
        @Override
        public void didRangeBeaconsInRegion(final Collection<Beacon> collection, final Region parserRegion) {
            if (!collection.isEmpty()) {
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        boolean supportFastSan = false;
                        List<BleBeacon> bleBeacons = new ArrayList<BleBeacon>();
                        List<Beacon> beacons = new ArrayList<Beacon>();
                        // Null entries are skipped; BleBeacon results go to one list and all other
                        // beacons to another.
                        for (Beacon beacon : collection) {
                            if (beacon != null) {
                                if (beacon instanceof BleBeacon) {
                                    BleBeacon bleBeacon = (BleBeacon)beacon;
                                    bleBeacons.add(bleBeacon);
                                    // Any BleBeacon with the lowest mDevAttr bit set turns fast
                                    // mode on; once true it stays true for the batch. For example,
                                    // attributes 2 then 3 give false, then true.
                                    if (!supportFastSan) {
                                        // lowest attribute bit marks support for fast scanning
                                        if ((bleBeacon.mDevAttr & 1) == 1) {
                                            supportFastSan = true;
                                        } else {
                                            supportFastSan = false;
                                        }
                                    }
                                } else {
                                    beacons.add(beacon);
                                }
                            }
                        }
                        // Each listener only gets its kind of beacon: BleBeaconScanListener gets
                        // the BLE list, BeaconScanListener the other list, and an empty list is
                        // not delivered. Listeners of any other type receive no ranging calls.
                        List<BeaconMonitorListener> beaconMonitorListeners = mRegionMap.get(parserRegion);
                        if (beaconMonitorListeners != null) {
                            for (BeaconMonitorListener beaconMonitorListener : beaconMonitorListeners) {
                                if (beaconMonitorListener != null) {
                                    if (beaconMonitorListener instanceof BleBeaconScanListener) {
                                        if (!bleBeacons.isEmpty()) {
                                            ((BleBeaconScanListener)beaconMonitorListener).onBeaconRangeChange(bleBeacons);
                                        }
                                    } else if (beaconMonitorListener instanceof BeaconScanListener) {
                                        if (!beacons.isEmpty()) {
                                            ((BeaconScanListener)beaconMonitorListener).onBeaconRangeChange(beacons);
                                        }
                                    }

                                }
                            }
                        }
                        // Each batch with a fast-scan beacon restarts the 10000 ms timer in
                        // highFrequencyScanMode, so steady results keep fast mode on.
                        if (supportFastSan) {
                            highFrequencyScanMode(true);
                        }
                    }
                });
            }
        }
    };
    /**
     * Sends enter and exit events to every non-null listener stored for the region; regions
     * without listeners are ignored.
     */
    private MonitorNotifier mMonitorNotifier = new MonitorNotifier() {
        @Override
        public void didEnterRegion(final Region region) {
            if (region != null) {
                List<BeaconMonitorListener> beaconMonitorListeners = mRegionMap.get(region);
                if (beaconMonitorListeners != null) {
                    for (BeaconMonitorListener beaconMonitorListener : beaconMonitorListeners) {
                        if (beaconMonitorListener != null) {
                            beaconMonitorListener.didEnterRegion(region);
                        }
                    }
                }
            }
        }

        @Override
        public void didExitRegion(final Region region) {
            if (region != null) {
                List<BeaconMonitorListener> beaconMonitorListeners = mRegionMap.get(region);
                if (beaconMonitorListeners != null) {
                    for (BeaconMonitorListener beaconMonitorListener : beaconMonitorListeners) {
                        if (beaconMonitorListener != null) {
                            beaconMonitorListener.didExitRegion(region);
                        }
                    }
                }
            }
        }

        // Region state changes are not forwarded.
        @Override
        public void didDetermineStateForRegion(int i, Region region) {

        }
    };
    /**
     * Ends fast mode after its timeout and restores the configured periods.
     */
    private Runnable highRecoveryRunnable = new Runnable() {

        @Override
        public void run() {
            isHighFrequencySanMode = false;
            if (Doraemon.getDebugMode()) {
                DoraemonLog.i(TAG, "stop high frequency scan mode");
            }
            ensureScanPeriod();
        }
    };

    /**
     * Takes bits 32 to 47 of the high half of the UUID. For 0000abcd-0000-1000-8000-00805f9b34fb
     * the high half is 0x0000abcd00001000, the mask leaves 0x0000abcd00000000, and the shift gives
     * 0xabcd.
     */
    public static int getServiceIdentifierFromParcelUuid(UUID uuid) {
        long service = (uuid.getMostSignificantBits() & 0x0000ffff00000000L) >>> 32;
        return (int)service;
    }

    /**
     * 设置扫描蓝牙的周期
     *
     * @param scanPeriod
     */
    public void setScanPeriod(BluetoothMagician.ScanPeriod scanPeriod) {
        // A null period is ignored; a new one is applied at once unless fast mode is running, and
        // then when fast mode ends.
        if (scanPeriod != null) {
            mScanPeriod = scanPeriod;
            ensureScanPeriod();
        }
    }

    /**
     * 设置扫描蓝牙的周期
     *
     * @param scanMode
     */
    public void setScanMode(BluetoothMagician.ScanPeriod.ScanMode scanMode) {
        if (scanMode != null) {
            // Creates a default ScanPeriod so that only the mode changes.
            if (mScanPeriod == null) {
                mScanPeriod = new BluetoothMagician.ScanPeriod();
            }
            mScanPeriod.setScanMode(scanMode);
            ensureScanPeriod();
        }
    }

    /**
     * 取消扫描指定设备
     *
     * @param listener
     * @param uuid
     * @param major        主版本号
     * @param minor        次版本号
     */
    public void stopFind(BeaconMonitorListener listener, String uuid, int major, int minor) {
        if (Doraemon.getDebugMode()) {
            DoraemonLog.outLogDebug(TAG, "stopFind mode " + getScanMode());
        }
        // Builds the same uniqueId and identifiers as startFind, for removing the listener and
        // stopping that region.
        Region region = new Region(uuid + "_" + major + "_" + minor, Identifier.parse(uuid), Identifier.fromInt(major), Identifier.fromInt(minor));
        stopFind(listener, region);
    }

    /**
     * 取消扫描指定设备
     *
     * @param region
     */
    public void stopFind(final BeaconMonitorListener listener, final Region region) {
        if (Doraemon.getDebugMode()) {
            DoraemonLog.outLogDebug(TAG, "stop find");
        }
        ensureScanPeriod();
        // The removal is posted before the task below, so the containsKey check already sees the
        // listener gone.
        removeBluetoothScanListener(listener, region);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // Nothing is sent to the library while stopped. A queued region is taken out of
                // the pending list so it does not start on connect.
                if (mState == STARTED || mState == BINDED) {
                    mPendingRegion.remove(region);
                    try {
                        // Monitoring and ranging stop only after the last listener for the region
                        // is removed.
                        if (!mRegionMap.containsKey(region)) {
                            mBeaconManager.stopMonitoringBeaconsInRegion(region);
                            mBeaconManager.stopRangingBeaconsInRegion(region);
                        }
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // With no listeners left, the screen and lifecycle hooks are dropped and fast
                    // mode ends; the service stays bound until tryUnbindBeaconServiceIfNotWork
                    // runs.
                    if (mRegionMap.isEmpty()) {
                        unRegisterScreenReceiver();
                        unregisterAppStateListener();
                        highFrequencyScanMode(false);
                    }
                }
            }
        });
    }

    @Override
    public void onBeaconServiceConnect() {
        if (Doraemon.getDebugMode()) {
            DoraemonLog.i(TAG, "bind beaconService success");
        }
        // Notifiers are set before any region starts, so the first results reach mRegionMap
        // lookups.
        mBeaconManager.setRangeNotifier(mRangeNotifier);
        mBeaconManager.setMonitorNotifier(mMonitorNotifier);
        // Clears fast mode and applies the configured periods now that updateScanPeriods can reach
        // the bound service.
        highFrequencyScanMode(false);
        // A RemoteException is printed for that region only, and the loop goes on with the rest.
        for (Region region : mPendingRegion) {
            try {
                mBeaconManager.startMonitoringBeaconsInRegion(region);
                mBeaconManager.startRangingBeaconsInRegion(region);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        mPendingRegion.clear();
        mState = BINDED;
    }

    /**
     * Restores the configured periods after a quickScan; ensureScanPeriod skips this while fast
     * mode is on.
     */
    private Runnable recoveryRunnable = new Runnable() {

        @Override
        public void run() {
            ensureScanPeriod();
        }
    };

    /**
     * With true, the 10000 ms end timer restarts and the short periods are applied only on the
     * change from off to on; with false, the timer is cancelled and the configured periods are
     * restored.
     */
    private void highFrequencyScanMode(boolean startNew) {
        // Drops any pending end-of-fast-mode task so calls in a row leave at most one timer.
        mHandler.removeCallbacks(highRecoveryRunnable);
        boolean viseStatus = isHighFrequencySanMode;
        isHighFrequencySanMode = startNew;
        if (isHighFrequencySanMode) {
            mHandler.postDelayed(highRecoveryRunnable, QUICK_SCAN_DEFAUL_RECOVERY_TIME);
            if (!viseStatus) {
                if (Doraemon.getDebugMode()) {
                    DoraemonLog.i(TAG, "start high frequency scan mode");
                }
                updateHighFrequencySanPeriods();
            }
        } else {
            if (Doraemon.getDebugMode()) {
                DoraemonLog.i(TAG, "stop high frequency scan mode");
            }
            //降低扫描频率
            ensureScanPeriod();
        }
    }

    /**
     * 启动快速扫描机制
     */
    public void quickScan() {
        quickScan(QUICK_SCAN_DEFAUL_RECOVERY_TIME);
    }

    private void quickScan(long recoveryTime) {
        // Does nothing during fast mode, which already uses the short periods; otherwise applies
        // them and replaces any earlier recovery task, so the latest call sets when they revert.
        if (!isHighFrequencySanMode) {
            updateHighFrequencySanPeriods();
            mHandler.removeCallbacks(recoveryRunnable);
            if (!isHighFrequencySanMode) {
                //延时后恢复正常扫描周期
                mHandler.postDelayed(recoveryRunnable, recoveryTime);
            }

        }
    }

    /**
     * Short cycle: 300 ms scanning and 100 ms between scans in both foreground and background.
     * Update errors are printed and ignored.
     */
    private void updateHighFrequencySanPeriods() {
        mBeaconManager.setForegroundScanPeriod(300);
        mBeaconManager.setForegroundBetweenScanPeriod(100);
        mBeaconManager.setBackgroundScanPeriod(300);
        mBeaconManager.setBackgroundBetweenScanPeriod(100);
        try {
            mBeaconManager.updateScanPeriods();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Forwards directly to the manager; this does not change the stored ScanPeriod.
     */
    public void setBackgroundMode(boolean value) {
        mBeaconManager.setBackgroundMode(value);
    }

    /**
     * Sets the configured periods on the manager, creating a default ScanPeriod if none was set.
     * They are pushed to the service only when bound; otherwise they take effect through the
     * manager's later setup.
     */
    private void ensureScanPeriod() {
        if (!isHighFrequencySanMode) {
            if (mScanPeriod == null) {
                mScanPeriod = new BluetoothMagician.ScanPeriod();
            }
            mBeaconManager.setForegroundScanPeriod(mScanPeriod.getForegroundScanPeriod());
            mBeaconManager.setForegroundBetweenScanPeriod(mScanPeriod.getForegroundBetweenScanPeriod());
            mBeaconManager.setBackgroundScanPeriod(mScanPeriod.getBackgroundScanPeriod());
            mBeaconManager.setBackgroundBetweenScanPeriod(mScanPeriod.getBackgroundBetweenScanPeriod());
            if (mBeaconManager.isBound(BleBluetoothScanner.this)) {
                try {
                    mBeaconManager.updateScanPeriods();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * These three BeaconConsumer methods let the library bind its service through the application
     * context from Doraemon.
     */
    @Override
    public Context getApplicationContext() {
        return Doraemon.getContext().getApplicationContext();
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        Doraemon.getContext().unbindService(serviceConnection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
        return Doraemon.getContext().bindService(intent, serviceConnection, i);
    }

    /**
     * Unbinds only when bound with no listeners left, and then sets STOPED so the next startFind
     * resets the parsers and binds again.
     */
    public void tryUnbindBeaconServiceIfNotWork() {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mState == BINDED) {
                    if (mRegionMap.isEmpty()) {
                        if (Doraemon.getDebugMode()) {
                            DoraemonLog.i(TAG, "unbind beaconService");
                        }
                        if (mBeaconManager.isBound(BleBluetoothScanner.this)) {
                            mBeaconManager.unbind(BleBluetoothScanner.this);
                        }
                        mState = STOPED;
                    }
                }
            }
        });
    }

    /**
     * Lists are created on demand; the same listener added twice is stored twice and must be
     * removed twice.
     */
    private void addBluetoothScanListener(final BeaconMonitorListener listener, final Region region) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                List<BeaconMonitorListener> listeners = mRegionMap.get(region);
                if (listeners == null) {
                    listeners = new ArrayList<BeaconMonitorListener>();
                    mRegionMap.put(region, listeners);
                }
                listeners.add(listener);
            }
        });
    }

    /**
     * Removes one entry of the listener, and removes the region key when its list becomes empty.
     */
    private void removeBluetoothScanListener(final BeaconMonitorListener listener, final Region region) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                List<BeaconMonitorListener> listeners = mRegionMap.get(region);
                if (listeners != null) {
                    listeners.remove(listener);
                    if (listeners.size() == 0) {
                        mRegionMap.remove(region);
                    }
                }
            }
        });
    }

}
