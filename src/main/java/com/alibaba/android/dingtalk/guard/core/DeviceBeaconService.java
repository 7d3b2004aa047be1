/*
 * Runs a Bluetooth LE beacon scan that is switched on or off by BeaconScanner.getState(), by
 * whether the app is in the foreground and by whether Bluetooth is enabled. onStartCommand
 * receives action intents for Bluetooth, beacon-state and foreground/background changes and mostly
 * funnels them through refreshBeaconState, which calls startScan or stopScan. scanState and
 * beaconState record what was last applied. Scan results arrive in scanListener, which keeps the
 * shared BeaconRegistry.holder current: each sighting creates or refreshes an entry with a
 * 10-second expiry. A device beacon gets its info from a per-user cache or a DeviceIService
 * request, and the holder's listeners hear of each beacon found.
 */
package com.alibaba.android.dingtalk.guard.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.guard.idl.services.DeviceIService;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.bluetooth.BleBeaconScanListener;
import com.alibaba.doraemon.bluetooth.BluetoothMagician;
import com.pnf.dex2jar5;

import java.util.Iterator;
import java.util.List;

import org.altbeacon.beacon.BleBeacon;
import org.altbeacon.beacon.Region;

import unnamed.AppLogger2;
import unnamed.BeaconController;
import unnamed.BeaconHolder;
import unnamed.BeaconHolder.BeaconEntry;
import unnamed.BeaconHolder.BeaconRegistry;
import unnamed.BeaconHolderCallback;
import unnamed.BeaconInfo;
import unnamed.BeaconListener;
import unnamed.BeaconScanner;
import unnamed.DeviceDataManager;
import unnamed.DeviceInfoCache;
import unnamed.DeviceInfoCache.CacheEntry;
import unnamed.DeviceInfoCache.Bucket;
import unnamed.DeviceInfoCallback;
import unnamed.DeviceInfoFetchCallback;
import unnamed.ResultCallback;
import unnamed.ServiceLocator2;
import unnamed.StringUtils2;
import unnamed.UserInfoManager;

public class DeviceBeaconService extends Service {
    /**
     * Wraps Bluetooth access; its magician may be null, so each use of magician here is
     * null-checked.
     */
    private BeaconController beaconManager;

    /**
     * Set only by startScan and stopScan, which use it to turn repeated calls into no-ops; it also
     * decides whether the Bluetooth-on and quick-scan actions call refreshScan.
     */
    private int scanState = 0; //0：不扫描，1：扫描
    /**
     * Last value applied by refreshBeaconState after its adjustments; on Bluetooth off,
     * onStartCommand clears the holder only when this is non-zero.
     */
    private int beaconState = 0; //0：不扫描 1：扫描 2：扫描并刷新

    /**
     * Updated by the foreground and background actions; while it is false, refreshBeaconState
     * lowers state 1 to 0.
     */
    private boolean appInForeground = false;
    /**
     * Cached adapter state; only the Bluetooth-state action lowers it, and that action or
     * isScanEnabled raises it.
     */
    private boolean bluetoothEnabled = false;

    @Override
    public void onCreate() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        super.onCreate();

        DoraemonLog.outLogDebug("DevBeaconService", "create DeviceBeaconService");
        // beaconManager must exist before the Bluetooth check and refreshBeaconState, which both
        // use it; the initial state then decides whether scanning starts at creation.
        beaconManager = new BeaconController(this);
        appInForeground = BeaconScanner.isAppInForeground(this);
        bluetoothEnabled = beaconManager.isBluetoothEnabled();

        refreshBeaconState();
        AppLogger2.log("door", "service", "[Device Beacon] DoorBeaconService create");
    }

    /**
     * Receives scan results from the scan begun in startScan; each callback does nothing while
     * isScanEnabled is false.
     */
    private BleBeaconScanListener scanListener = new BleBeaconScanListener() {
        // Time of the last range-change log line, 0 until the first one; used to limit logging to
        // one line per 30 s.
        private long lastLogTime = 0;

        // Queries the adapter only while the cached flag is false, so once true it stays true
        // until onStartCommand sees Bluetooth turned off.
        private boolean isScanEnabled() {
            dex2jar5.mark(dex2jar5.check() ? 1 : 0);
            if (!bluetoothEnabled) {
                bluetoothEnabled = beaconManager.isBluetoothEnabled();
            }
            return bluetoothEnabled;
        }

        @Override
        public final void didEnterRegion(Region beacon) {
            if (isScanEnabled()) {
                BeaconHolder holder = BeaconRegistry.holder;
            }
        }

        @Override
        public final void didExitRegion(Region beacon) {
            dex2jar5.mark(dex2jar5.check() ? 1 : 0);
            if (isScanEnabled()) {
                // Each entry whose address matches the exited region has its pending expiry
                // cancelled and is reported lost at once; an empty address changes nothing.
                BeaconHolder holder = BeaconRegistry.holder;
                String bluetoothAddress = beacon.getBluetoothAddress();
                if (!TextUtils.isEmpty(bluetoothAddress)) {
                    for (BeaconEntry entry : holder.entries.values()) {
                        if (bluetoothAddress.equals(entry.getBluetoothAddress())) {
                            holder.handler.removeCallbacks(entry.expireTask);
                            holder.onBeaconLost(entry);
                        }
                    }
                }

                if (holder.listeners != null) {
                    for (BeaconListener listener : holder.listeners) {
                    }
                }
            }
        }

        @Override
        public final void onBeaconRangeChange(List<BleBeacon> beacons) {
            if (isScanEnabled()) {
                for (BleBeacon beacon : beacons) {
                    BeaconHolder holder = BeaconRegistry.holder;
                    if (beacon != null) {
                        String bluetoothAddress = beacon.getBluetoothAddress();
                        if (!TextUtils.isEmpty(bluetoothAddress)) {
                            // Entries are keyed by BeaconHolder.keyOf; isNew records whether this
                            // sighting created the entry and is passed to notifyBeacon and to the
                            // info callback.
                            String key = BeaconHolder.keyOf(beacon);
                            BeaconEntry entry = holder.entries.get(key);
                            boolean isNew = entry == null;
                            if (entry == null) {
                                // the same device may come back under a new key; drop its old entry
                                Iterator<String> iterator = holder.entries.keySet().iterator();
                                // Removing through the iterator keeps the key-set walk valid, and
                                // the break means at most one older entry is dropped per sighting.
                                while (iterator.hasNext()) {
                                    BeaconEntry existing = holder.entries.get(iterator.next());
                                    if (existing != null && bluetoothAddress.equals(existing.getBluetoothAddress())) {
                                        holder.handler.removeCallbacks(existing.expireTask);
                                        iterator.remove();
                                        holder.onBeaconLost(existing);
                                        break;
                                    }
                                }
                                // A new entry gets its own ExpireTask bound to the same key before
                                // it is stored.
                                entry = new BeaconEntry(key);
                                entry.expireTask = holder.new ExpireTask(key);
                                holder.entries.put(key, entry);
                            } else {
                                // A known entry's pending expiry is cancelled, so the one posted
                                // below replaces it.
                                holder.handler.removeCallbacks(entry.expireTask);
                            }
                            entry.beacon = beacon;
                            // Expiry is re-armed on every sighting: a beacon seen at 0 s and again
                            // at 4 s has its expireTask run at 14 s unless it is seen again.
                            holder.handler.postDelayed(entry.expireTask, 10000L);
                            lookup:
                            {
                                // Non-device beacons, and device beacons that already have info,
                                // are notified at once; only a device beacon without info starts a
                                // lookup.
                                if (!entry.isDeviceBeacon()) {
                                    holder.notifyBeacon(isNew, entry);
                                } else if (entry.deviceInfo != null) {
                                    holder.notifyBeacon(isNew, entry);
                                } else {
                                    String entryKey = BeaconHolder.keyOf(entry.beacon);
                                    // The key is added to requestedKeys before any lookup path
                                    // runs, so later sightings of that key skip this block while
                                    // the key stays in the set.
                                    if (!holder.requestedKeys.contains(entryKey)) {
                                        holder.requestedKeys.add(entryKey);
                                        DeviceInfoCache cache = holder.deviceInfoCache;
                                        int deviceType = entry.getDeviceType();
                                        long deviceId = entry.getDeviceId();
                                        DeviceInfoCallback callback = new BeaconHolderCallback(holder, entryKey, isNew);
                                        long uid = UserInfoManager.getInstance().getCurrentUid();
                                        Bucket bucket;
                                        // Without a logged-in uid there is no bucket and the
                                        // callback gets null; the bucket is rebuilt whenever the
                                        // current uid differs from the bucket's.
                                        if (uid <= 0L) {
                                            bucket = null;
                                        } else {
                                            if (cache.bucket == null || cache.bucket.uid != uid) {
                                                cache.bucket = cache.new Bucket(cache.context, uid);
                                            }
                                            bucket = cache.bucket;
                                        }
                                        if (bucket == null) {
                                            callback.onResult(null);
                                        } else {
                                            // The key is the type, an underscore and the id;
                                            // device type 3 with id 1001 gives "3_1001".
                                            String cacheKey = StringUtils2.concat(new String[]{String.valueOf(deviceType), "_", String.valueOf(deviceId)});
                                            Long lastRequestTime = bucket.requestTimes.get(cacheKey);
                                            if (lastRequestTime != null) {
                                                // 0 means a request is still in flight
                                                if (lastRequestTime.longValue() == 0L) {
                                                    callback.onResult(null);
                                                    // Leaving the labelled block skips the cache and the
                                                    // request but still reaches the listener loop below.
                                                    break lookup;
                                                }
                                                long currentTimeMillis = System.currentTimeMillis();
                                                // The retry interval is 60,000 ms in debug mode and
                                                // 600,000 ms otherwise. A request made 300,000 ms
                                                // ago gets null in release, but in debug the lookup
                                                // goes on to the cache.
                                                long requestInterval = Doraemon.getDebugMode() ? 60000L : 600000L;
                                                if (currentTimeMillis - lastRequestTime < requestInterval) {
                                                    callback.onResult(null);
                                                    break lookup;
                                                }
                                            }
                                            String cachedJson = bucket.prefs.getString(cacheKey, null);
                                            BeaconInfo info;
                                            if (!TextUtils.isEmpty(cachedJson)) {
                                                CacheEntry cacheEntry = cache.new CacheEntry(cachedJson);
                                                // Cached info is used for 86,400,000 ms (24 h) after
                                                // its timestamp; an older entry is removed from
                                                // prefs and fetched again.
                                                if (System.currentTimeMillis() < cacheEntry.timestamp + 86400000L) {
                                                    info = cacheEntry.info;
                                                } else {
                                                    bucket.prefs.edit().remove(cacheKey).apply();
                                                    info = null;
                                                }
                                            } else {
                                                info = null;
                                            }
                                            if (info != null) {
                                                callback.onResult(info);
                                            } else {
                                                // Time 0 marks the request as in flight before the
                                                // call, so sightings that arrive meanwhile take the
                                                // null path above.
                                                bucket.setRequestTime(cacheKey, 0L);
                                                DeviceDataManager dataManager = DeviceDataManager.getInstance();
                                                Integer boxedDeviceType = deviceType;
                                                Long boxedDeviceId = deviceId;
                                                // The two wrappers are built around one another with
                                                // the cache, bucket and key, so the service result
                                                // reaches the holder callback through them.
                                                DeviceInfoFetchCallback fetchCallback = new DeviceInfoFetchCallback(cache, bucket, cacheKey, callback);
                                                ResultCallback rpcCallback = new ResultCallback(dataManager, fetchCallback);
                                                ServiceLocator2.get(DeviceIService.class).getDeviceInfo(boxedDeviceType, boxedDeviceId, rpcCallback);
                                            }
                                        }
                                    }
                                }
                            }
                            // Listeners hear of every non-null beacon with an address on each
                            // sighting, whether or not a lookup ran.
                            if (holder.listeners != null) {
                                for (BeaconListener listener : holder.listeners) {
                                    if (listener != null) {
                                        listener.onBeaconFound(beacon);
                                    }
                                }
                            }
                        }
                    }
                }

                long now = System.currentTimeMillis();
                // The range-change line is logged on the first call and then at most once every
                // 30,000 ms.
                if (lastLogTime == 0 || now - lastLogTime > 30000) {
                    AppLogger2.log("door", "service", "[Device Beacon] DoorBeaconService onBeaconRangeChange");
                    lastLogTime = now;
                }
            }
        }
    };


    /**
     * Returns a plain Binder with no interface, so binding clients get no methods to call.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    /**
     * Each action intent updates cached flags and, where needed, the scan; a null intent goes
     * straight to choosing the restart mode.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        super.onStartCommand(intent, flags, startId);

        if (intent != null) {
            String action = intent.getAction();
            if (Doraemon.getDebugMode()) {
                new StringBuilder("action->").append(action);
            }

            if ("com.alibaba.android.dingtalk.ACTION_BLUETHOOTH_STATE_CHANGED".equals(action)) {
                boolean enabled = beaconManager.isBluetoothEnabled();
                // Only a change from enabled to disabled acts: the flag drops, and tracked beacons
                // are cleared if scanning was wanted.
                if (!enabled) {
                    //关闭蓝牙
                    if (bluetoothEnabled) {
                        bluetoothEnabled = false;
                        if (beaconState != 0) {
                            BeaconRegistry.holder.clearAll();
                        }
                    }
                } else {
                    //开启蓝牙
                    bluetoothEnabled = true;

                    Doraemon.getDebugMode();

                    //重新开始扫描
                    if (scanState == 1) {
                        // Scanning resumes through refreshScan only when startScan was already
                        // applied; otherwise nothing starts until refreshBeaconState decides to
                        // scan.
                        beaconManager.refreshScan();
                    } else {
                        Doraemon.getDebugMode();
                    }
                }
            } else if ("com.alibaba.android.dingtalk.ACTION_BEACON_STATE_CHANGED".equals(action)) {
                refreshBeaconState();
            } else if ("com.alibaba.android.dingtalk.ACTION_BLE_QUICK_SCAN".equals(action)) {
                //这里重新开始扫描
                Doraemon.getDebugMode();

                if (scanState == 1) {
                    beaconManager.refreshScan();
                } else {
                    Doraemon.getDebugMode();
                }
            } else if ("com.alibaba.android.dingtalk.ACTION_APP_STATE_FOREGROUND".equals(action)) {
                if (Doraemon.getDebugMode()) {
                    boolean isAppInForeground = BeaconScanner.isAppInForeground(this);
                    new StringBuilder("is app in foreground:").append(isAppInForeground);
                }
                // The foreground and background actions only set the flag and recompute, so state
                // 1 scans in foreground and stops in background.
                appInForeground = true;
                refreshBeaconState();
            } else if ("com.alibaba.android.dingtalk.ACTION_APP_STATE_BACKGROUND".equals(action)) {
                if (Doraemon.getDebugMode()) {
                    boolean isAppInBackground = !BeaconScanner.isAppInForeground(this);
                    new StringBuilder("is app in background:").append(isAppInBackground);
                }

                appInForeground = false;
                refreshBeaconState();
            }
        }

        int beaconServiceState = BeaconScanner.getState();
        // A state of -1 returns START_NOT_STICKY, so Android does not recreate the service after
        // killing it; any other state returns START_STICKY and asks for a restart.
        return beaconServiceState == -1 ?
                Service.START_NOT_STICKY : Service.START_STICKY;
    }

    private void startScan() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        // Only the switch from off to on configures and starts a scan; repeated calls do nothing.
        if (scanState != 1) { // scan off
            scanState = 1;
            BluetoothMagician.ScanPeriod period = new BluetoothMagician.ScanPeriod();
            period.setScanMode(BluetoothMagician.ScanPeriod.ScanMode.CUSTOM);
            // On API 21 and above the foreground scan runs 500 ms with no pause, and the
            // background scan runs 20,000 ms with 2,000 ms pauses. Older releases use 1,000/1,000
            // and 30,000/2,000.
            if (Build.VERSION.SDK_INT >= 21) {
                period.setCustomForegroundScanPeriod(500L);
                period.setCustomForegroundBetweenScanPeriod(0L);
                period.setCustomBackgroundBetweenScanPeriod(2000L);
                period.setCustomBackgroundScanPeriod(20000L);
            } else {
                period.setCustomForegroundScanPeriod(1000L);
                period.setCustomForegroundBetweenScanPeriod(1000L);
                period.setCustomBackgroundBetweenScanPeriod(2000L);
                period.setCustomBackgroundScanPeriod(30000L);
            }
            if (beaconManager.magician != null) {
                beaconManager.magician.setScanPeriod(period);
            }
            // stopScan passes this same UUID string, the same zeros and the same scanListener when
            // it stops.
            if (beaconManager.magician != null) {
                beaconManager.magician.scanBleBeaconAdvertising("0000fe3c-0000-1000-8000-00805f9b34fb",
                                 0, 0, scanListener);
            }

            for (Object observer : BeaconRegistry.holder.scanObservers) {
            }

            AppLogger2.log("door", "service", "[Device Beacon] DoorBeaconService scanBleBeacon");
        }
    }

    private void stopScan() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        // Runs only after a scan was started: it switches the mode to HIGH before stopping, then
        // clears every tracked beacon.
        if (scanState != 0) {
            scanState = 0;
            if (beaconManager.magician != null) {
                beaconManager.magician.switchScanMode(BluetoothMagician.ScanPeriod.ScanMode.HIGH);
            }
            if (beaconManager.magician != null) {
                beaconManager.magician.stopScanBleBeacon("0000fe3c-0000-1000-8000-00805f9b34fb",
                        0, 0, scanListener);
            }

            //直接清理
            BeaconRegistry.holder.clearAll();
            AppLogger2.log("door", "service", "[Device Beacon] DoorBeaconService stopScanBeacon");
        }
    }

    /**
     * Maps BeaconScanner.getState() to a scan decision: 0 stops, 1 starts in foreground only, 2
     * starts and forces refreshScan, and -1 is treated as 0.
     */
    private void refreshBeaconState() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        int state = BeaconScanner.getState();

        // Only state 1 is lowered in background, so state 2 in background still starts the scan
        // and refreshes it.
        if (state == 1 && !appInForeground) {
            Doraemon.getDebugMode();
            state = 0;
        }

        if (state == -1) {
            DoraemonLog.outLogDebug("DevBeaconService", "state is none, disable");
            state = 0;
        }

        // Stored after both adjustments, so beaconState is never -1, and it is 1 only when the app
        // was in foreground.
        beaconState = state;

        if (Doraemon.getDebugMode()) {
            new StringBuilder("---->beacon state:").append(state);
        }

        if (state == 0) { //不扫描
            if (Doraemon.getDebugMode()) {
                new StringBuilder("stop Beacon: bluetooth enable:").append(beaconManager.isBluetoothEnabled());
            }

            stopScan();
        } else {
            Doraemon.getDebugMode();

            // startScan does nothing if a scan is already running, so only state 2 makes a running
            // scan refresh.
            startScan();

            if (state == 2) {//手动刷新一下beacon
                beaconManager.refreshScan();
            }
        }
    }

    /**
     * Stops the scan, which also clears the holder, before asking the magician to unbind its
     * beacon service.
     */
    @Override
    public void onDestroy() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        super.onDestroy();

        DoraemonLog.outLogDebug("DevBeaconService", "destory DeviceBeaconService");
        //destroy all stop all
        stopScan();
        if (beaconManager.magician != null) {
            beaconManager.magician.tryUnbindBeaconServiceIfNotWork();
        }
    }
}
