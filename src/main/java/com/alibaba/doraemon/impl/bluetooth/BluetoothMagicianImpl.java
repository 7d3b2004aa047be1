/*
 * Implements BluetoothMagician by turning each requested driver interface into a
 * java.lang.reflect.Proxy whose calls go to an RpcProxy handler. Each handler is registered in
 * mProxys under the proxy object it serves, so releaseClient can find it and call release.
 * Overloads that take an Activity add a lifecycle callback that releases the client on the
 * main-thread handler two seconds after that activity is destroyed. Service start and stop go to
 * the RpcServiceManager singleton. Scanning and advertising calls are passed to the scanner and
 * broadcaster helpers built in the constructor, and a concurrent map caches devices by service id.
 */
package com.alibaba.doraemon.impl.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.bluetooth.BeaconMonitorListener;
import com.alibaba.doraemon.bluetooth.BeaconScanListener;
import com.alibaba.doraemon.bluetooth.BleBeaconScanListener;
import com.alibaba.doraemon.bluetooth.BluetoothMagician;
import com.alibaba.doraemon.bluetooth.BluetoothScanListener;
import com.alibaba.doraemon.bluetooth.BluetoothStateListener;
import com.alibaba.doraemon.impl.bluetooth.advertise.AdvertisingBeacon;
import com.alibaba.doraemon.impl.bluetooth.advertise.AdvertisingCallback;
import com.alibaba.doraemon.lifecycle.ActivityLifecycleCallbacksCompat;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;

public class BluetoothMagicianImpl implements BluetoothMagician {
    /**
     * Maps each proxy handed to a caller to its invocation handler. It is a plain HashMap, so
     * every read and write in this class happens inside synchronized (this). Proxy forwards
     * hashCode and equals to the handler's invoke, so lookups and removals here depend on how
     * RpcProxy answers those calls.
     */
    private Map<Object, RpcProxy> mProxys;
    /**
     * Device cache keyed by service id. ConcurrentHashMap rejects null keys and values, so a null
     * serviceId or device in put, or a null id in get, throws NullPointerException.
     */
    private Map<String, BluetoothDevice> mBluetoothCache;
    private BluetoothChannelManager mBluetoothChannelManager;
    /**
     * Bound to the main looper, so delayed client releases always run on the main thread.
     */
    private Handler mHandler;
    /**
     * The scanner and broadcaster helpers are created once in the constructor and kept for the
     * lifetime of this instance.
     */
    private ClassicBluetoothScanner mClassicBluetoothScanner;
    private IBeaconBroadcast mIBeaconBraodcast;
    private BleBluetoothScanner mBleBluetoothScanner;
    private BleServerScanner mBleServerScanner;
    private BleServerBroadcast mBleServerBroadcast;
    /**
     * Stays null until generateBleCharacteristic is first called, and that method replaces it on
     * every call.
     */
    private BleCharacteristic mBleCharacteristic;

    /**
     * Builds every helper eagerly. Only mBleCharacteristic is left unset.
     */
    protected BluetoothMagicianImpl() {
        mProxys = new HashMap();
        mBluetoothCache = new ConcurrentHashMap();
        mBluetoothChannelManager = new BluetoothChannelManager();
        mHandler = new Handler(Looper.getMainLooper());
        mClassicBluetoothScanner = new ClassicBluetoothScanner();
        mIBeaconBraodcast = new IBeaconBroadcast();
        mBleBluetoothScanner = new BleBluetoothScanner();
        mBleServerScanner = new BleServerScanner();
        mBleServerBroadcast = new BleServerBroadcast();
    }

    @Override
    public <T> T createClient(String bluetoothName, String bluetoothId, Class<T> driver, BluetoothStateListener listener) {
        synchronized (this) {
            RpcProxy proxy = new RpcProxy(bluetoothName, bluetoothId, listener, driver, "NAME_", false);
            // driver must be an interface, or newProxyInstance throws IllegalArgumentException.
            // Every method called on the result, including hashCode and equals, is sent to
            // proxy.invoke.
            T rst = (T) Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{driver}, proxy);
            // Registration lets releaseClient later map this proxy back to its handler.
            mProxys.put(rst, proxy);
            return rst;
        }
    }

    @Override
    public <T> T createClientByAddress(String macAddress, String bluetoothId, Class<T> driver, BluetoothStateListener listener, final Activity activityLifecycle) {
        final T rst = createClientByAddress(macAddress, bluetoothId, driver, listener);
        if (activityLifecycle != null) {
            // The lifecycle monitor is looked up through Doraemon under the "LIFECYCLE" key. Only
            // its destroy hook does any work here.
            final LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            lifecycleMonitor.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksCompat() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Uses reference comparison, so destroy events from any other activity are
                    // ignored.
                    if (activityLifecycle == activity) {
                        // The release goes through mHandler. If the client was already released by
                        // hand, the map removal finds nothing and the call does nothing.
                        releaseClient(rst, 2000);  //延迟2秒再释放
                        // The callback unregisters itself after its first match, so each client is
                        // released at most once by this path.
                        lifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });
        }
        return rst;
    }

    @Override
    public <T> T createClientByAddress(String macAddress, String bluetoothId, Class<T> driver, BluetoothStateListener listener) {
        // Same as the name-based factory except for the "MAC_" tag. Here the handler and proxy are
        // built outside the lock, and only the map insertion is synchronized.
        RpcProxy proxy = new RpcProxy(macAddress, bluetoothId, listener, driver, "MAC_", false);
        T rst = (T) Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{driver}, proxy);
        synchronized (this) {
            mProxys.put(rst, proxy);
        }
        return rst;
    }

    @Override
    public <T> T createClient(String bluetoothName, String bluetoothId, Class<T> driver, BluetoothStateListener listener, final Activity activityLifecycle) {
        // Wraps the name-based four-argument factory and adds the same destroy-triggered delayed
        // release used by the address variant.
        final T rst = createClient(bluetoothName, bluetoothId, driver, listener);
        if (activityLifecycle != null) {
            final LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            lifecycleMonitor.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksCompat() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Compares by identity, so only the destruction of the exact Activity passed
                    // in triggers the release.
                    if (activityLifecycle == activity) {
                        releaseClient(rst, 2000);   //延迟2秒再释放
                        // Removing the callback after it fires stops it from running again for
                        // later destroyed activities.
                        lifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });
        }
        return rst;
    }


    @Override
    public <T> T createClient(BluetoothDevice remoteDevice, String bluetoothId, Class<T> driver, BluetoothStateListener listener) {
        // Device-based handler with no string tag. Like the other classic variants, it passes
        // false as the last argument, while both BLE variants pass true.
        RpcProxy proxy = new RpcProxy(remoteDevice, bluetoothId, listener,
                driver, false);
        T rst = (T) Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{driver}, proxy);
        synchronized (this) {
            mProxys.put(rst, proxy);
        }
        return rst;
    }

    @Override
    public <T> T createClient(BluetoothDevice remoteDevice, String bluetoothId, Class<T> driver,
                              final BluetoothStateListener listener, final Activity activityLifecycle) {
        // Creates and registers the client first, then attaches the optional lifecycle-driven
        // release.
        final T rst = createClient(remoteDevice, bluetoothId, driver, listener);
        if (activityLifecycle != null) {
            final LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            lifecycleMonitor.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksCompat() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Ignores destroy events from activities other than the one captured at
                    // creation.
                    if (activityLifecycle == activity) {
                        releaseClient(rst, 2000);  //延迟2秒再释放
                        lifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });
        }
        return rst;
    }

    @Override
    public <T> T createBleClient(BluetoothDevice bluetoothDevice, String bluetoothId, Class<T> driver, BluetoothStateListener listener) {
        // Same as the classic device variant except that the final RpcProxy argument is true.
        RpcProxy proxy = new RpcProxy(bluetoothDevice, bluetoothId, listener,
                driver, true);
        T rst = (T) Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{driver}, proxy);
        synchronized (this) {
            mProxys.put(rst, proxy);
        }
        return rst;
    }

    @Override
    public <T> T createBleClient(BluetoothDevice remoteDevice, String bluetoothId, Class<T> driver,
                                 final BluetoothStateListener listener, final Activity activityLifecycle) {
        // BLE device client with the same activity-bound delayed release as the classic overloads.
        final T rst = createBleClient(remoteDevice, bluetoothId, driver, listener);
        if (activityLifecycle != null) {
            final LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            lifecycleMonitor.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksCompat() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // The client stays registered until this exact activity is destroyed or the
                    // client is released by hand.
                    if (activityLifecycle == activity) {
                        releaseClient(rst, 2000);  //延迟2秒再释放
                        lifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });
        }
        return rst;
    }

    @Override
    public <T> T createBleClientByAddress(String macAddress, String bluetoothId, Class<T> driver, final BluetoothStateListener listener, final Activity activityLifecycle) {
        // Address-based BLE client. A null activity leaves the client registered until
        // releaseClient is called.
        final T rst = createBleClientByAddress(macAddress, bluetoothId, driver, listener);
        if (activityLifecycle != null) {
            final LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            lifecycleMonitor.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksCompat() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // The delayed release and the self-unregistration happen together, so the
                    // callback fires once.
                    if (activityLifecycle == activity) {
                        releaseClient(rst, 2000);  //延迟2秒再释放
                        lifecycleMonitor.unregisterActivityLifecycleCallbacks(this);
                    }
                }
            });
        }
        return rst;
    }

    @Override
    public <T> T createBleClientByAddress(String macAddress, String bluetoothId, Class<T> driver, BluetoothStateListener listener) {
        // Address-based BLE handler: it combines the "MAC_" tag with the true flag.
        RpcProxy proxy = new RpcProxy(macAddress, bluetoothId, listener, driver, "MAC_", true);
        T rst = (T) Proxy.newProxyInstance(this.getClass().getClassLoader(), new Class[]{driver}, proxy);
        synchronized (this) {
            mProxys.put(rst, proxy);
        }
        return rst;
    }

    @Override
    public <T> void releaseClient(T client) {
        RpcProxy proxy;
        synchronized (this) {
            proxy = mProxys.remove(client);
        }
        if (proxy != null) {
            proxy.release();
        }
    }

    @Override
    public <T> void releaseClient(final T client, long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                releaseClient(client);
            }
        }, delay);
    }

    @Override
    public boolean startService(String serviceId, Object service,
                                Class driver, BluetoothStateListener listener) {
        return RpcServiceManager.getInstance().addService(service, serviceId, driver, listener);
    }

    @Override
    public boolean stopService(String serviceId, Class driver) {
        return RpcServiceManager.getInstance().stopService(serviceId, driver);
    }

    @Override
    public void setBluetoothName(String name) {
        BluetoothAdapter adapter = null;
        if (Build.VERSION.SDK_INT > 17) {
            BluetoothManager manager = (BluetoothManager) Doraemon.getContext().getSystemService(Context.BLUETOOTH_SERVICE);
            adapter = manager.getAdapter();
        } else {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (adapter != null) {
            adapter.setName(name);
        }
        // Runs whether or not an adapter was found and renamed.
        RpcServiceManager.getInstance().restartService();
    }

    @Override
    public void scanBluetoothDevice(BluetoothScanListener listener) {
        mClassicBluetoothScanner.startFind(listener);
    }

    @Override
    public void stopScanBluetoothDevice(BluetoothScanListener listener) {
        mClassicBluetoothScanner.stopScan(listener);
    }

    @Override
    public void addBuletoothName2Cache(String serviceId, BluetoothDevice device) {
        mBluetoothCache.put(serviceId, device);
    }

    @Override
    public void stopIBeaconAdvertising() {
        mIBeaconBraodcast.stopBroadcast();
    }

    @Override
    public void scanIBeaconAdvertising(String uid, int major, int minor, BeaconScanListener beaconScanListener) {
        mBleBluetoothScanner.startFind(beaconScanListener, uid, major, minor);
    }

    @Override
    public void scanBleBeaconAdvertising(String serviceId, int major, int minor, BleBeaconScanListener beaconScanListener) {
        mBleBluetoothScanner.startFind(beaconScanListener, serviceId, major, minor);
    }

    @Override
    public BleCharacteristic generateBleCharacteristic() {
        mBleCharacteristic = new BleCharacteristic();
        return mBleCharacteristic;
    }

    @Override
    public BleCharacteristic getBleCharacteristic() {
        // Returns null if generateBleCharacteristic has never been called.
        return mBleCharacteristic;
    }

    @Override
    public void setScanPeriod(ScanPeriod period) {
        if (mBleBluetoothScanner != null) {
            mBleBluetoothScanner.setScanPeriod(period);
        }
    }

    @Override
    public void switchScanMode(ScanPeriod.ScanMode mode) {
        if (mBleBluetoothScanner != null) {
            mBleBluetoothScanner.setScanMode(mode);
        }
    }

    @Override
    public void stopScanIBeacon(String uid, int major, int minor, BeaconScanListener beaconScanListener) {
        mBleBluetoothScanner.stopFind(beaconScanListener, uid, major, minor);
    }

    @Override
    public void quickScan() {
        mBleBluetoothScanner.quickScan();
    }

    @Override
    public void startIBeaconAdvertising(String uid, int major, int minor, int power) {
        mIBeaconBraodcast.broadcast(uid, major, minor, power);
    }

    @Override
    public void startIBeaconAdvertising(Beacon beacon) {
        mIBeaconBraodcast.broadcast(beacon);
    }

    @Override
    public void startBleServerAdvertising(String uid, AdvertisingBeacon advertising, AdvertisingCallback callback) {
        mBleServerBroadcast.broadcast(uid, advertising, callback);
    }

    @Override
    public void startBeaconAdvertising(Region region, BeaconMonitorListener beaconMonitorListener) {
        mBleBluetoothScanner.startFind(beaconMonitorListener, region);
    }

    @Override
    public void stopBeaconAdvertising(Region region, BeaconMonitorListener beaconMonitorListener) {
        mBleBluetoothScanner.stopFind(beaconMonitorListener, region);
    }

    @Override
    public void stopScanBleBeacon(String serviceId, int major, int minor, BleBeaconScanListener beaconScanListener) {
        mBleBluetoothScanner.stopFind(beaconScanListener, serviceId, major, minor);
    }

    @Override
    public void stopBleServerAdvertising() {
        mBleServerBroadcast.stopBroadcast();
    }

    @Override
    public void scanBleServer(String uid, BluetoothAdapter.LeScanCallback callback) {
        mBleServerScanner.startFind(callback, uid);
    }

    @Override
    public void stopScanBleServer(BluetoothAdapter.LeScanCallback callback) {
        mBleServerScanner.stopFind(callback);
    }

    @Override
    public BluetoothDevice getBluetoothNameFromeCache(String serviceId) {
        return mBluetoothCache.get(serviceId);
    }

    @Override
    public boolean supportAdvertise() {
        return mBleServerBroadcast.supportAdvertise();
    }

    @Override
    public void setBleBeaconScanBackgroundMode(boolean background) {
        mBleBluetoothScanner.setBackgroundMode(background);
    }

    @Override
    public void tryUnbindBeaconServiceIfNotWork() {
        mBleBluetoothScanner.tryUnbindBeaconServiceIfNotWork();
    }
}
