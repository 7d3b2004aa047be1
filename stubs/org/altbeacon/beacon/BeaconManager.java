/*
 * Stand-in for org.altbeacon.beacon.BeaconManager (AltBeacon library with the maker's BLE beacon extensions; not served here).
 * Host stand-in: the beacon scanner. Bind reports the service as connected. While regions are ranged and the phone's
 * Bluetooth is on, it scans through the platform's LE scan (BluetoothAdapter.startLeScan); each scan record is read by
 * the parsers (the first that matches wins) and the beacon is tracked for the max tracking age. Once per scan cycle
 * each ranged region gets the tracked beacons it matches (maybe none). Monitored regions are reported as outside.
 */
package org.altbeacon.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Runs everything in this process on the main-thread handler instead of binding a beacon service:
 * bind only posts onBeaconServiceConnect and never calls the consumer's bindService, as AltBeacon
 * does.
 */
public class BeaconManager {
    public static final long DEFAULT_FOREGROUND_SCAN_PERIOD = 1100;
    public static final long DEFAULT_FOREGROUND_BETWEEN_SCAN_PERIOD = 0;
    public static final long DEFAULT_BACKGROUND_SCAN_PERIOD = 10000;
    public static final long DEFAULT_BACKGROUND_BETWEEN_SCAN_PERIOD = 5 * 60 * 1000;
    private static BeaconManager sInstance;
    /**
     * Stored but never used here, so no RSSI averaging takes place and distances come from the
     * last raw RSSI, unlike AltBeacon, which runs this filter over each beacon's readings.
     */
    private static Class<?> sRssiFilterImplClass = RunningAverageRssiFilter.class;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<BeaconConsumer> mConsumers = new CopyOnWriteArraySet<>();
    private final List<BeaconParser> mBeaconParsers = new CopyOnWriteArrayList<>();
    private final Set<Region> mRangedRegions = new CopyOnWriteArraySet<>();
    private final Set<Region> mMonitoredRegions = new CopyOnWriteArraySet<>();
    private final Set<RangeNotifier> mRangeNotifiers = new CopyOnWriteArraySet<>();
    private final Set<MonitorNotifier> mMonitorNotifiers = new CopyOnWriteArraySet<>();
    private boolean mBackgroundMode;
    private long mForegroundScanPeriod = DEFAULT_FOREGROUND_SCAN_PERIOD;
    private long mForegroundBetweenScanPeriod = DEFAULT_FOREGROUND_BETWEEN_SCAN_PERIOD;
    private long mBackgroundScanPeriod = DEFAULT_BACKGROUND_SCAN_PERIOD;
    private long mBackgroundBetweenScanPeriod = DEFAULT_BACKGROUND_BETWEEN_SCAN_PERIOD;
    private boolean mRegionStatePersistence = true;
    private int mMaxTrackingAge = 10000;
    private final Map<String, Beacon> mTracked = new ConcurrentHashMap<>();
    private final Map<String, Long> mTrackedAt = new ConcurrentHashMap<>();
    private boolean mLeScanning;
    private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            for (BeaconParser parser : mBeaconParsers) {
                Beacon beacon = parser.fromScanData(scanRecord, rssi, device);
                if (beacon != null) {
                    String key = device.getAddress() + "/" + beacon.getIdentifiers();
                    mTracked.put(key, beacon);
                    mTrackedAt.put(key, SystemClock.elapsedRealtime());
                    return;
                }
            }
        }
    };

    private final Runnable mScanCycle = new Runnable() {
        @Override
        public void run() {
            if (mRangedRegions.isEmpty()) {
                return;
            }
            ensureLeScan();
            long now = SystemClock.elapsedRealtime();
            for (Map.Entry<String, Long> seen : mTrackedAt.entrySet()) {
                if (now - seen.getValue() > mMaxTrackingAge) {
                    mTrackedAt.remove(seen.getKey());
                    mTracked.remove(seen.getKey());
                }
            }
            for (Region region : mRangedRegions) {
                List<Beacon> inRegion = new ArrayList<>();
                for (Beacon beacon : mTracked.values()) {
                    if (region.matchesBeacon(beacon)) {
                        inRegion.add(beacon);
                    }
                }
                for (RangeNotifier notifier : mRangeNotifiers) {
                    notifier.didRangeBeaconsInRegion(inRegion, region);
                }
            }
            mHandler.postDelayed(this, currentCycle());
        }
    };

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (sInstance == null) {
            sInstance = new BeaconManager(context);
        }
        return sInstance;
    }

    protected BeaconManager(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mBeaconParsers.add(new BeaconParser().setBeaconLayout("m:2-3=beac,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"));
    }

    public static void setRssiFilterImplClass(Class<?> c) {
        sRssiFilterImplClass = c;
    }

    private long currentCycle() {
        return mBackgroundMode ? mBackgroundScanPeriod + mBackgroundBetweenScanPeriod
                : mForegroundScanPeriod + mForegroundBetweenScanPeriod;
    }

    public List<BeaconParser> getBeaconParsers() {
        return mBeaconParsers;
    }

    private void ensureLeScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (mRangedRegions.isEmpty() || !isBluetoothEnabled()) {
            if (mLeScanning) {
                adapter.stopLeScan(mLeScanCallback);
            }
            mLeScanning = false;
        } else if (!mLeScanning) {
            mLeScanning = adapter.startLeScan(mLeScanCallback);
        }
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        try {
            return adapter != null && adapter.isEnabled();
        } catch (SecurityException e) {
            return false;
        }
    }

    public void bind(final BeaconConsumer consumer) {
        if (mConsumers.add(consumer)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mConsumers.contains(consumer)) {
                        consumer.onBeaconServiceConnect();
                    }
                }
            });
        }
    }

    public void unbind(BeaconConsumer consumer) {
        mConsumers.remove(consumer);
        if (mConsumers.isEmpty()) {
            mRangedRegions.clear();
            mMonitoredRegions.clear();
            mHandler.removeCallbacks(mScanCycle);
            ensureLeScan();
        }
    }

    public boolean isBound(BeaconConsumer consumer) {
        return mConsumers.contains(consumer);
    }

    public boolean isAnyConsumerBound() {
        return !mConsumers.isEmpty();
    }

    public void setBackgroundMode(boolean backgroundMode) {
        mBackgroundMode = backgroundMode;
    }

    public void setForegroundScanPeriod(long p) {
        mForegroundScanPeriod = p;
    }

    public void setForegroundBetweenScanPeriod(long p) {
        mForegroundBetweenScanPeriod = p;
    }

    public void setBackgroundScanPeriod(long p) {
        mBackgroundScanPeriod = p;
    }

    public void setBackgroundBetweenScanPeriod(long p) {
        mBackgroundBetweenScanPeriod = p;
    }

    public void updateScanPeriods() {
        if (!mRangedRegions.isEmpty()) {
            mHandler.removeCallbacks(mScanCycle);
            mHandler.postDelayed(mScanCycle, currentCycle());
        }
    }

    public void refreshScan() {
        updateScanPeriods();
    }

    /**
     * The flag is stored but never read, so region state is not persisted here, unlike AltBeacon.
     */
    public void setRegionStatePeristenceEnabled(boolean enabled) {
        mRegionStatePersistence = enabled;
    }

    public void setMaxTrackingAge(int maxTrackingAge) {
        mMaxTrackingAge = maxTrackingAge;
    }

    public void setRangeNotifier(RangeNotifier notifier) {
        mRangeNotifiers.clear();
        if (notifier != null) {
            mRangeNotifiers.add(notifier);
        }
    }

    public void addRangeNotifier(RangeNotifier notifier) {
        if (notifier != null) {
            mRangeNotifiers.add(notifier);
        }
    }

    public void removeAllRangeNotifiers() {
        mRangeNotifiers.clear();
    }

    public void setMonitorNotifier(MonitorNotifier notifier) {
        mMonitorNotifiers.clear();
        if (notifier != null) {
            mMonitorNotifiers.add(notifier);
        }
    }

    public void addMonitorNotifier(MonitorNotifier notifier) {
        if (notifier != null) {
            mMonitorNotifiers.add(notifier);
        }
    }

    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
        boolean wasIdle = mRangedRegions.isEmpty();
        mRangedRegions.add(region);
        ensureLeScan();
        if (wasIdle) {
            mHandler.postDelayed(mScanCycle, mBackgroundMode ? mBackgroundScanPeriod : mForegroundScanPeriod);
        }
    }

    public void stopRangingBeaconsInRegion(Region region) throws RemoteException {
        mRangedRegions.remove(region);
        if (mRangedRegions.isEmpty()) {
            mHandler.removeCallbacks(mScanCycle);
            ensureLeScan();
        }
    }

    /**
     * Each newly added monitored region is reported OUTSIDE once, one scan period later, whatever
     * beacons are tracked, and never INSIDE; AltBeacon reports entering and leaving as matching
     * beacons appear and disappear.
     */
    public void startMonitoringBeaconsInRegion(final Region region) throws RemoteException {
        if (mMonitoredRegions.add(region)) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mMonitoredRegions.contains(region)) {
                        for (MonitorNotifier notifier : mMonitorNotifiers) {
                            notifier.didDetermineStateForRegion(MonitorNotifier.OUTSIDE, region);
                        }
                    }
                }
            }, mBackgroundMode ? mBackgroundScanPeriod : mForegroundScanPeriod);
        }
    }

    public void stopMonitoringBeaconsInRegion(Region region) throws RemoteException {
        mMonitoredRegions.remove(region);
    }

    public List<Region> getRangedRegions() {
        return new ArrayList<>(mRangedRegions);
    }

    public List<Region> getMonitoredRegions() {
        return new ArrayList<>(mMonitoredRegions);
    }
}
