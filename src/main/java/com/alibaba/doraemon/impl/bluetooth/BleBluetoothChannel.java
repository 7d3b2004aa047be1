/*
 * Connects to one BLE device over GATT, finds the service named by a UUID and turns it into a
 * packet channel: outgoing packets are encoded, cut into chunks and queued, and incoming
 * notification or read bytes are buffered and decoded into packets for listeners. A connection
 * goes through connect, onConnectionStateChange, discoverServices and onServicesDiscovered, with
 * connect and discovery timeouts and delayed retries posted to a main-looper handler. mState is
 * written under the instance monitor in setState and drives the listener callbacks.
 * mCharacteristicOperationExecuting, guarded by mExecuteLock, marks a GATT operation as in flight
 * so doWrite and doRead wait, and each completion callback clears it and calls doExecute to start
 * the next one.
 */
package com.alibaba.doraemon.impl.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.bluetooth.BluetoothMagician;
import com.alibaba.doraemon.impl.nfcprotocol.MemoryPool;
import com.alibaba.doraemon.impl.nfcprotocol.NfcDataPack;
import com.alibaba.doraemon.impl.nfcprotocol.NotMagicNumberException;
import com.alibaba.doraemon.impl.nfcprotocol.Packet;
import com.alibaba.doraemon.threadpool.Thread;
import com.alibaba.doraemon.utils.CommonUtils;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Annotated for JELLY_BEAN_MR2, the API level that added the BluetoothGatt client calls used
 * below.
 */
@TargetApi(value = Build.VERSION_CODES.JELLY_BEAN_MR2) public class BleBluetoothChannel implements BluetoothChannel {

    private static final String TAG = "BleBluetoothChannel";

    /**
     * In milliseconds; if the state is still CONNECTING when this expires, the GATT is closed and
     * a retry is scheduled.
     */
    private static final int CONNECT_TIMEOUT = 1000 * 5;

    private static final int DISCOVER_SERVICES_TIMEOUT = 1000 * 5;

    /**
     * Delay in milliseconds between a failed attempt and the next connect().
     */
    private static final int RETRY_DELAY_TIME = 1000;

    /**
     * retryConnect increments the counter before comparing, so after the first connect there are
     * at most 7 delayed retries, 8 attempts in all, before STATE_CONNECTFAILED.
     */
    private static final int MAX_CONNECT_RETRY = 8;

    /**
     * Counts failing GATT statuses seen while not yet connected; counts 1 to 3 retry and the
     * fourth (4 > 3) ends with STATE_CONNECTFAILED. It is reset to 0 on each successful link.
     */
    private static final int MAX_ERROR_COUNT = 3;

    private List<Listener> mListenerList = new CopyOnWriteArrayList<Listener>();

    private BluetoothGattCharacteristic mCustomCharacteristic;

    private BluetoothGattCharacteristic mReadCharacteristic;

    private BluetoothGattCharacteristic mWriteCharacteristic;

    /**
     * Null when the MAC constructor found no default adapter, which makes findAndConnectDevice
     * fail at once.
     */
    private BluetoothDevice mConfirmed2Connect;

    private UUID mUUID;

    /**
     * Null whenever closed; every GATT callback compares its gatt with this field so events from a
     * closed handle are ignored.
     */
    private BluetoothGatt mConnectedGatt;

    /**
     * Replaced by a new 10240-byte buffer on each successful link and kept in write mode between
     * storeData calls, holding any partial packet.
     */
    private ByteBuffer mInBuffer;

    private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothGattCallback mBleGattCallback;

    /**
     * Volatile because it is read from GATT callbacks, worker threads and the main looper.
     */
    private volatile int mState = BluetoothService.STATE_NONE;

    private volatile int mRetryTime = 0;

    private volatile int mErrorCount = 0;

    /**
     * Chunks waiting to be written; they are added and polled under the instance monitor.
     */
    private final Queue<byte[]> mWait2Write = new ConcurrentLinkedQueue<byte[]>();

    private boolean mCharacteristicOperationExecuting;

    private NfcDataPack mNfcDataPack;

    private BleCharacteristic mBleCharacteristic;

    /**
     * A dedicated object created with new Integer, so it is not shared with the cached instances
     * Integer.valueOf hands out.
     */
    private final Integer mExecuteLock = new Integer(1);

    /**
     * When false, doExecute polls the read characteristic with readCharacteristic whenever the
     * write queue is empty.
     */
    private boolean mContinuedNotification = true;

    /**
     * The three runnables are created once and reused, so removeCallbacks with the same reference
     * cancels an earlier post.
     */
    private Runnable mRetryRunnable;

    private Runnable mTimeOutRunnable;

    private Runnable mDiscoverServicesTimeOutRunnable;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Part of the thread-group name in write, so packets for the same device and UUID are encoded
     * one at a time.
     */
    private String mCon2BluetoothMac;

    /**
     * init runs first and throws if no BLE characteristic configuration has been set.
     */
    public BleBluetoothChannel(Listener listener, BluetoothDevice con2Bluetooth, UUID uuid) {
        init(listener, con2Bluetooth, uuid);
        mCon2BluetoothMac = con2Bluetooth.getAddress();
    }

    /**
     * Without a default adapter the device stays null and findAndConnectDevice later reports
     * STATE_CONNECTFAILED.
     */
    public BleBluetoothChannel(Listener listener, String con2BluetoothMac, UUID uuid) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        init(listener, adapter == null ? null : adapter.getRemoteDevice(con2BluetoothMac), uuid);
        mCon2BluetoothMac = con2BluetoothMac;
    }

    /**
     * Takes the characteristic UUIDs and notification mode from the bluetooth artifact; the
     * listener passed here is the first one registered.
     */
    private void init(final Listener listener, BluetoothDevice con2Bluetooth, UUID uuid) {
        BluetoothMagician bluetoothMagician = (BluetoothMagician) Doraemon.getArtifact("BLUETOOTH");
        mBleCharacteristic = bluetoothMagician.getBleCharacteristic();
        if (mBleCharacteristic == null) {
            throw new IllegalStateException("to use ble, please set bleCharacteristic first");
        }
        mContinuedNotification = mBleCharacteristic.isContinuedNotification();
        this.mConfirmed2Connect = con2Bluetooth;
        this.mUUID = uuid;
        mListenerList.add(listener);
        mBleGattCallback = new BleGattClientCallback();
        mNfcDataPack = new NfcDataPack();
    }

    @Override public UUID getUUID() {
        return mUUID;
    }

    /**
     * Ignoring calls while connected or connecting keeps a second GATT from being opened; the
     * retry counter restarts at 0 for each new request.
     */
    @Override public void findAndConnectDevice() {

        if (mConfirmed2Connect == null || mUUID == null) {
            setState(BluetoothService.STATE_CONNECTFAILED);
            return;
        }

        if (mState == BluetoothService.STATE_CONNECTED || mState == BluetoothService.STATE_CONNECTING) {
            return;
        }
        mRetryTime = 0;
        connect();
    }

    /**
     * Cancels both timers before posting a fresh connect timeout, because posting the same
     * runnable twice would make it fire twice. With no GATT a new one is opened with autoConnect
     * false; otherwise the existing handle reconnects.
     */
    private void connect() {

        setState(BluetoothService.STATE_CONNECTING);

        removeTimeout();

        removeDiscoverServicesTimeout();

        watchTimeout();

        if (mConnectedGatt == null) {
            mConnectedGatt =
                    mConfirmed2Connect.connectGatt(Doraemon.getContext(), false, mBleGattCallback);
            // The refresh result is ignored; a false return still lets the connection go ahead.
            refreshDeviceCache(mConnectedGatt);

        } else {
            refreshDeviceCache(mConnectedGatt);
            mConnectedGatt.connect();
        }
    }

    /**
     * 清除本地Gatt缓存,若清除成功立即返回true,否则返回false
     */
    private boolean refreshDeviceCache(BluetoothGatt gatt) {

        try {
            // getMethod throws rather than returning null when the method is absent, so that case
            // ends in the catch and returns false.
            final Method refresh = gatt.getClass().getMethod("refresh");
            if (refresh != null) {
                refresh.setAccessible(true);
                final boolean success = (Boolean) refresh.invoke(gatt);
                return success;
            }
        } catch (Exception localException) {
        }
        return false;
    }

    /**
     * Appends the chunk, flips the buffer for reading and calls decode until it returns null,
     * sending each packet to every listener in turn; compact then moves whatever decode left
     * unread to the front for the next chunk.
     */
    private void storeData(byte[] output) {

        boolean debug = Doraemon.getDebugMode();
        if (debug) {
            Log.d(TAG, bytesToHex(output));
        }

        mInBuffer.put(output);
        mInBuffer.flip();

        if (Doraemon.getDebugMode()) {
            Log.d(TAG, "storeData len " + output.length);
        }
        try {
            for (; ; ) {
                Packet inData = mNfcDataPack.decode(mInBuffer);
                if (inData == null) {
                    break;
                }

                for (final Listener listener : mListenerList) {
                    if (listener != null) {
                        listener.onRead(BleBluetoothChannel.this, inData);
                    }
                }
            }
        } catch (NotMagicNumberException e) {
            e.printStackTrace();
            // A stream without the expected magic number ends the session: listeners get
            // STATE_CONNECTFAILED with reason "exception" and stop() shuts the channel down.
            setState(BluetoothService.STATE_CONNECTFAILED, "exception");
            stop();
            return;
        }
        mInBuffer.compact();
    }

    /**
     * Marks an operation in flight before writeDescriptor, because onDescriptorWrite is what
     * clears the flag; queued writes therefore wait for the descriptor write to finish.
     */
    private void setNotification(
            BluetoothGatt connectedGatt, BluetoothGattCharacteristic characteristic, boolean open) {

        if (connectedGatt != null) {
            synchronized (mExecuteLock) {
                mCharacteristicOperationExecuting = true;
            }
            connectedGatt.setCharacteristicNotification(characteristic, open);
            // CCC is the descriptor whose value is set to ENABLE_NOTIFICATION_VALUE or
            // DISABLE_NOTIFICATION_VALUE, so the remote side starts or stops sending
            // notifications.
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC);
            descriptor.setValue(
                    open ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            connectedGatt.writeDescriptor(descriptor);
        }

    }

    private void removeRetry() {
        if (mRetryRunnable != null) {
            mMainHandler.removeCallbacks(mRetryRunnable);
        }
    }

    private void removeTimeout() {
        if (mTimeOutRunnable != null) {
            mMainHandler.removeCallbacks(mTimeOutRunnable);
        }
    }

    /**
     * Closing on timeout nulls mConnectedGatt, so the retried connect() opens a new GATT rather
     * than reusing the stuck one.
     */
    private void watchTimeout() {

        if (mTimeOutRunnable == null) {
            mTimeOutRunnable = new Runnable() {
                @Override public void run() {
                    if (mState == BluetoothService.STATE_CONNECTING) {
                        close();
                        retryConnect();
                    }

                }

            };
        }

        mMainHandler.postDelayed(mTimeOutRunnable, CONNECT_TIMEOUT);

    }

    private void removeDiscoverServicesTimeout() {
        if (mDiscoverServicesTimeOutRunnable != null) {
            mMainHandler.removeCallbacks(mDiscoverServicesTimeOutRunnable);
        }
    }

    /**
     * The state is still CONNECTING during discovery because STATE_CONNECTED is set only in
     * onServicesDiscovered, so this check catches discovery that never answers.
     */
    private void watchDiscoverServicesTimeout() {

        if (mDiscoverServicesTimeOutRunnable == null) {
            mDiscoverServicesTimeOutRunnable = new Runnable() {
                @Override public void run() {
                    if (mState == BluetoothService.STATE_CONNECTING) {
                        close();
                        retryConnect();
                    }

                }

            };
        }

        mMainHandler.postDelayed(mDiscoverServicesTimeOutRunnable, DISCOVER_SERVICES_TIMEOUT);

    }

    /**
     * Traced: findAndConnectDevice sets the counter to 0; each failed attempt raises it, and the
     * attempt that brings it to 8 reports "retry connect timeout" instead of posting another
     * connect.
     */
    private void retryConnect() {

        if (mState == BluetoothService.STATE_STOPED) {
            return;
        }
        mRetryTime++;

        if (mRetryTime >= MAX_CONNECT_RETRY) {
            setState(BluetoothService.STATE_CONNECTFAILED, "retry connect timeout");
            close();
            return;
        }

        if (Doraemon.getDebugMode()) {
            Log.d(TAG, "retry:" + mRetryTime);
        }

        if (mRetryRunnable == null) {

            mRetryRunnable = new Runnable() {
                @Override public void run() {
                    // Checked again when the delay ends, since stop() may have run in the
                    // meantime.
                    if (mState != BluetoothService.STATE_STOPED) {
                        connect();
                    }
                }
            };
        }
        mMainHandler.postDelayed(mRetryRunnable, RETRY_DELAY_TIME);
    }

    /**
     * Every handler first checks that the channel is not stopped and that the event belongs to the
     * current mConnectedGatt.
     */
    class BleGattClientCallback extends BluetoothGattCallback {

        private BleGattClientCallback() {
        }

        /**
         * Used only in debug logs; values outside the four profile states are shown as their
         * decimal number.
         */
        private String getBleStateName(int newState) {

            String name = newState + "";
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    name = "STATE_CONNECTED";
                    break;

                case BluetoothProfile.STATE_CONNECTING:
                    name = "STATE_CONNECTING";
                    break;

                case BluetoothProfile.STATE_DISCONNECTED:
                    name = "STATE_DISCONNECTED";
                    break;

                case BluetoothProfile.STATE_DISCONNECTING:
                    name = "STATE_DISCONNECTING";
                    break;
            }
            return name;
        }

        /**
         * The connect timeout is cancelled for every callback, whatever its status, because an
         * answer has arrived.
         */
        @Override public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            if (Doraemon.getDebugMode()) {
                Log.d(TAG, "gatt---> status:" + status + "  newState:" + getBleStateName(newState));
            }

            removeTimeout();

            if (!isStop() && mConnectedGatt == gatt) {
                if (status == BluetoothGatt.GATT_SUCCESS) {

                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        mErrorCount = 0;

                        // A new buffer drops any partial packet left from the previous link.
                        mInBuffer = ByteBuffer.allocate(10240);

                        synchronized (BleBluetoothChannel.this) {
                            // Chunks queued for an earlier link are dropped so they are not sent
                            // on the new one.
                            mWait2Write.clear();
                        }

                        // The discovery timeout is armed before discoverServices so a discovery
                        // that never answers still ends in a retry.
                        watchDiscoverServicesTimeout();
                        gatt.discoverServices();

                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {

                        // A disconnect during setup keeps the GATT open and retries, so connect()
                        // reuses the handle through gatt.connect(); a disconnect after setup is
                        // reported as a failure with the status as reason and does not retry.
                        if (mState == BluetoothService.STATE_CONNECTING) {
                            setState(BluetoothService.STATE_DISCONNECT);
                            retryConnect();
                        } else if (mState == BluetoothService.STATE_CONNECTED) {
                            mErrorCount = 0;
                            setState(BluetoothService.STATE_CONNECTFAILED, status + "");
                            close();
                        }
                    }
                } else {

                    Log.w(TAG, "connect ble fail state ->" + status);

                    // An error on an established link fails at once; during setup errors are
                    // counted and retried until MAX_ERROR_COUNT is passed.
                    if (mState == BluetoothService.STATE_CONNECTED) {
                        mErrorCount = 0;
                        setState(BluetoothService.STATE_CONNECTFAILED, status + "");
                        close();
                    } else {
                        mErrorCount++;
                        Log.w(TAG, CommonUtils.getAppendString("connnect error count ->", mErrorCount));
                        if (mErrorCount > MAX_ERROR_COUNT) {
                            Log.w(TAG, "max error count");
                            mErrorCount = 0;
                            setState(BluetoothService.STATE_CONNECTFAILED, status + "");
                            close();
                        } else {
                            close();
                            setState(BluetoothService.STATE_DISCONNECT);
                            retryConnect();
                        }
                    }
                }
            }

        }

        /**
         * A configured custom characteristic takes precedence and carries both directions;
         * otherwise separate read and write characteristics are both required. STATE_CONNECTED is
         * set while the notification descriptor write is still pending, so the first queued write
         * waits for onDescriptorWrite.
         */
        @Override public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            if (Doraemon.getDebugMode()) {
                Log.d(TAG, " services discovered---> status:" + status);
            }

            removeDiscoverServicesTimeout();

            if (!isStop() && mConnectedGatt == gatt) {
                boolean result = false;
                BluetoothGattService service = gatt.getService(mUUID);
                if (service != null) {
                    if (mBleCharacteristic.getCustomCharacteristicUUID() != null) { // 存在自定义通道操作
                        mCustomCharacteristic =
                                service.getCharacteristic(UUID.fromString(mBleCharacteristic.getCustomCharacteristicUUID()));
                        if (mCustomCharacteristic == null) {
                            Log.e(TAG, "can not get the customCharacteristic characteristic");
                        } else {
                            setNotification(gatt, mCustomCharacteristic, true);
                            result = true;
                        }
                    } else {
                        mWriteCharacteristic =
                                service.getCharacteristic(UUID.fromString(mBleCharacteristic.getWriteCharacteristicUUID()));
                        mReadCharacteristic =
                                service.getCharacteristic(UUID.fromString(mBleCharacteristic.getReadCharacteristicUUID()));

                        if (mReadCharacteristic == null || mWriteCharacteristic == null) {
                            Log.e(TAG, "can not get the read/write characteristic");
                        } else {
                            setNotification(gatt, mReadCharacteristic, true);
                            result = true;
                        }
                    }

                } else {
                    Log.w(TAG, "not found uuid from gatt");
                }
                if (result) {
                    setState(BluetoothService.STATE_CONNECTED);
                } else {
                    setState(BluetoothService.STATE_CONNECTFAILED);
                    close();
                }
            }
        }

        /**
         * The value is taken from mReadCharacteristic; doExecute runs whether or not data came
         * back, so polling or queued writes continue.
         */
        @Override public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            if (!isStop() && mConnectedGatt == gatt) {
                final byte[] bytes = mReadCharacteristic.getValue();
                if (Doraemon.getDebugMode()) {
                    Log.d(TAG, "onCharacteristicRead " + (bytes == null ? "null" : bytes.length));
                }
                synchronized (mExecuteLock) {
                    mCharacteristicOperationExecuting = false;
                }
                if (bytes == null || bytes.length == 0) {
                    doExecute();
                    return;
                }
                storeData(bytes);
                doExecute();
            }
        }

        /**
         * The write status is not checked; the in-flight flag is cleared and the next chunk is
         * sent either way.
         */
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                int status) {

            if (!isStop() && mConnectedGatt == gatt) {
                if (Doraemon.getDebugMode()) {
                    Log.d(TAG, "onCharacteristicWrite status " + status);
                }
                synchronized (mExecuteLock) {
                    mCharacteristicOperationExecuting = false;
                    if (Doraemon.getDebugMode()) {
                        Log.d(TAG, "mCharacteristicOperationExecuting = false ++++ onCharacteristicWrite"
                                + System.currentTimeMillis());
                    }
                }

                doExecute();
            }
        }

        /**
         * Notifications are not requested operations, so the in-flight flag is left alone;
         * doExecute runs after decoding so queued work can proceed.
         */
        @Override public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            if (!isStop() && mConnectedGatt == gatt) {
                final byte[] bytes = characteristic.getValue();
                if (bytes == null || bytes.length == 0) {
                    return;
                }

                if (Doraemon.getDebugMode()) {
                    Log.d(TAG, "onCharacteristicChanged " + bytesToHex(bytes));

                }

                storeData(bytes);

                doExecute();
            }
        }

        /**
         * Completes the notification setup from setNotification; clearing the flag lets queued
         * writes start.
         */
        @Override public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

            if (!isStop() && mConnectedGatt == gatt) {
                synchronized (mExecuteLock) {
                    mCharacteristicOperationExecuting = false;
                }
                doExecute();
            }
        }

    }

    /**
     * Used only in debug logs; unknown states are shown as their number.
     */
    private String getStateName(int state) {
        String name = state + "";
        switch (state) {
            case BluetoothService.STATE_CONNECTED:
                name = "STATE_CONNECTED";
                break;

            case BluetoothService.STATE_CONNECTING:
                name = "STATE_CONNECTING";
                break;

            case BluetoothService.STATE_NONE:
                name = "STATE_NONE";
                break;
            case BluetoothService.STATE_DISCONNECT:
                name = "STATE_DISCONNECT";
                break;

            case BluetoothService.STATE_CONNECTFAILED:
                name = "STATE_CONNECTFAILED";
                break;
            case BluetoothService.STATE_STOPED:
                name = "STATE_STOPED";
                break;
        }
        return name;
    }

    private synchronized void setState(int state) {
        setState(state, null);
    }

    /**
     * STATE_STOPED is final: every later state change is ignored. Listeners are notified on the
     * main looper with the state passed in, so quick successive changes are each reported in order.
     */
    private void setState(final int state, final String extra) {

        synchronized (this) {
            if (Doraemon.getDebugMode()) {
                Log.d(TAG, "setState() " + getStateName(mState) + " -> " + getStateName(state));
            }
            if (mState == BluetoothService.STATE_STOPED) {
                return;
            } else {

                mState = state;
                mMainHandler.post(new Runnable() {
                    @Override public void run() {
                        for (final Listener listener : mListenerList) {
                            if (Doraemon.getDebugMode()) {
                                Log.d(TAG, "status " + state);
                            }
                            notifyState(listener, state, extra);
                        }
                    }
                });
            }
        }
    }

    /**
     * Both conditions are needed: the GATT field is null between retries while the state may still
     * be CONNECTED or CONNECTING.
     */
    private boolean isConnected() {
        return mConnectedGatt != null && mState == BluetoothService.STATE_CONNECTED;
    }

    /**
     * Also true between a close and the next connect, so callbacks and queued writes are ignored
     * while no GATT is open.
     */
    private boolean isStop() {
        return mConnectedGatt == null || mState == BluetoothService.STATE_STOPED;
    }

    /**
     * Drops the link but keeps mConnectedGatt, unlike close, so the handle could reconnect later.
     */
    private void disconnect() {

        if (mConnectedGatt != null) {
            try {
                mConnectedGatt.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Nulling the field makes the next connect() call connectGatt again and makes late callbacks
     * from the old handle fail the identity check.
     */
    private void close() {

        if (mConnectedGatt != null) {
            try {
                mConnectedGatt.disconnect();
                mConnectedGatt.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mConnectedGatt = null;

    }

    /**
     * Notifications are switched off at once on the caller's thread; the remaining teardown runs
     * on the main handler, where the timeout and retry runnables also run, so they cannot
     * interleave with it.
     */
    @Override public void stop() {

        if (mState == BluetoothService.STATE_STOPED) {
            return;

        } else {

            if (mConnectedGatt != null) {
                if (mCustomCharacteristic != null) {
                    setNotification(mConnectedGatt, mCustomCharacteristic, false);
                } else if (mReadCharacteristic != null) {
                    setNotification(mConnectedGatt, mReadCharacteristic, false);
                }
            }
            mMainHandler.post(new Runnable() {
                @Override public void run() {

                    removeTimeout();
                    removeDiscoverServicesTimeout();
                    removeRetry();
                    mErrorCount = 0;

                    // STATE_STOPED is set before close so any later setState call or retry
                    // runnable finds the channel stopped.
                    setState(BluetoothService.STATE_STOPED);

                    close();

                    synchronized (BleBluetoothChannel.this) {
                        mWait2Write.clear();
                    }
                }
            });

        }

    }

    /**
     * Packets are dropped without notice when not connected. The thread group keyed by MAC and
     * UUID with one concurrent task keeps encoding and queuing in call order for this device.
     */
    @Override public void write(final Packet packet) {

        if (!isConnected()) {
            return;
        }

        Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(mCon2BluetoothMac + mUUID.toString());
        thread.setGroupConcurrents(1);
        thread.start(new Runnable() {
            @Override public void run() {
                boolean needDoExecute = false;

                ByteBuffer data = mNfcDataPack.encode(packet);

                final List<byte[]> wait2Write = new ArrayList<byte[]>();
                byte[] temp;

                // split the encoded packet into 20-byte BLE writes, the last one may be shorter
                do {

                    // While at least 20 bytes remain a fixed-length pool array is filled, and the
                    // tail gets an exact-size array; 45 bytes give 20, 20 and 5 when pool arrays
                    // hold 20. An empty encoding still queues one zero-length chunk.
                    if (20 > data.remaining()) {
                        // write to pool
                        temp = new byte[data.remaining()];
                        data.get(temp, 0, data.remaining());
                        wait2Write.add(temp);

                        if (Doraemon.getDebugMode()) {
                            Log.d(TAG, "write to pool len " + temp.length);
                        }
                    } else {
                        // write to ble channel
                        final byte[] mtu_bytes = MemoryPool.obtainFixedLenByteArray();
                        data.get(mtu_bytes, 0, mtu_bytes.length);

                        wait2Write.add(mtu_bytes);
                    }
                    if (data.remaining() <= 0) {
                        break;
                    }
                }
                while (true);
                // The encoded buffer goes back to the pool once its bytes are copied into the
                // chunks.
                MemoryPool.recycleByteBuffer(data);

                // If the channel stopped or the GATT closed while encoding, the chunks are
                // discarded.
                if (isStop()) {
                    return;
                }

                synchronized (BleBluetoothChannel.this) {
                    // doExecute is started only when the queue was empty; otherwise the write
                    // callbacks are already draining it.
                    if (mWait2Write.size() == 0) {
                        needDoExecute = true;
                    }
                    mWait2Write.addAll(wait2Write);
                    if (needDoExecute) {
                        doExecute();
                    }
                }

            }
        });
    }

    /**
     * Runs on a one-at-a-time thread group whose name is the same for every channel. Queued writes
     * take priority; a read is polled only in non-continued mode and only when nothing is waiting
     * to be written.
     */
    private void doExecute() {

        Thread thread = (Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group("BleBluetoothChannel");
        thread.setGroupConcurrents(1);
        thread.start(new Runnable() {
            @Override public void run() {
                synchronized (BleBluetoothChannel.this) {
                    if (mWait2Write.size() > 0) {
                        synchronized (mExecuteLock) {
                            if (!mCharacteristicOperationExecuting) {
                                doWrite();
                            } else {
                                if (Doraemon.getDebugMode()) {
                                    Log.w(TAG, "other executing, not do write");
                                }
                            }
                        }

                    } else if (!mContinuedNotification && mReadCharacteristic != null) {
                        doRead();
                    }
                }
            }
        });

    }

    /**
     * The flag is checked again under both locks, because another callback may have started an
     * operation since doExecute ran. One chunk is taken per call; custom characteristic first.
     */
    private void doWrite() {
        synchronized (BleBluetoothChannel.this) {
            if (!mWait2Write.isEmpty()) {
                if (isConnected()) {
                    synchronized (mExecuteLock) {
                        if (mCharacteristicOperationExecuting) {
                            return;
                        }
                        mCharacteristicOperationExecuting = true;
                    }

                    byte[] toWrite = mWait2Write.poll();
                    if (Doraemon.getDebugMode()) {
                        Log.d(TAG, "do Write " + toWrite.length + " " + System.currentTimeMillis() + " size " + mWait2Write.size());
                        Log.d(TAG, bytesToHex(toWrite));
                    }

                    boolean write;
                    if (mCustomCharacteristic != null) {
                        mCustomCharacteristic.setValue(toWrite);
                        write = mConnectedGatt.writeCharacteristic(mCustomCharacteristic);
                    } else {
                        mWriteCharacteristic.setValue(toWrite);
                        write = mConnectedGatt.writeCharacteristic(mWriteCharacteristic);
                        if (Doraemon.getDebugMode()) {
                            Log.d(TAG, "write " + write);
                        }
                    }
                    // A rejected write gets no callback, so the flag is cleared here and doExecute
                    // moves on; the polled chunk is not put back.
                    if (!write) {
                        synchronized (mExecuteLock) {
                            mCharacteristicOperationExecuting = false;
                        }
                        doExecute();
                    }
                }
            }
        }

    }

    private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

    /**
     * Each byte becomes two uppercase hex digits, high nibble first: byte -1 gives v = 255, so
     * "FF"; byte 10 gives "0A".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * onCharacteristicRead clears the flag set here and starts the next step through doExecute.
     */
    private void doRead() {
        if (isConnected()) {
            synchronized (mExecuteLock) {
                if (mCharacteristicOperationExecuting) {
                    return;
                }
                mCharacteristicOperationExecuting = true;
            }

            boolean read = mConnectedGatt.readCharacteristic(mReadCharacteristic);
            if (Doraemon.getDebugMode()) {
                Log.d(TAG, "doRead " + read);
            }
        }
    }

    /**
     * The current state is posted to the new listener on the main looper, so a listener added
     * after the connection still learns it.
     */
    @Override public void addEventListener(final Listener listener) {

        mListenerList.add(listener);

        mMainHandler.post(new Runnable() {
            @Override public void run() {
                if (Doraemon.getDebugMode()) {
                    Log.d(TAG, "stick status " + mState);
                }

                notifyCurrentState(listener, null);
            }
        });
    }

    private void notifyCurrentState(final Listener listener, final String extra) {
        notifyState(listener, mState, extra);
    }

    /**
     * Only CONNECTED, DISCONNECT and CONNECTFAILED produce a callback; NONE, CONNECTING and STOPED
     * are not reported. A failure without an extra reason reports "connect failed".
     */
    private void notifyState(final Listener listener, final int state, final String extra) {

        if (listener != null) {
            if (state == BluetoothService.STATE_CONNECTED) {
                listener.onDeviceConnected(BleBluetoothChannel.this, mConfirmed2Connect.getName(),
                        mUUID.toString());
            } else if (state == BluetoothService.STATE_DISCONNECT) {
                listener.onDeviceDisconnected(BleBluetoothChannel.this, mConfirmed2Connect.getName(),
                        mUUID.toString());
            } else if (state == BluetoothService.STATE_CONNECTFAILED) {
                String reason = "connect failed";
                if (extra != null) {
                    reason = extra;
                }
                listener.onDeviceConnectionFailed(BleBluetoothChannel.this, mConfirmed2Connect.getName(),
                        mUUID.toString(), reason);
            }
        }

    }

    @Override public void removeEventListener(Listener listener) {
        mListenerList.remove(listener);
    }
}
