/*
 * Keeps one link's state in mState. Every change goes through setState, which ignores any change
 * after STATE_STOPED and posts the listener calls to the main thread. A client connects on its own
 * thread after findAndConnectDevice. Every connected channel then runs a reader thread that
 * decodes packets and calls onRead on that thread. Writes are queued on a single-thread executor.
 */
package com.alibaba.doraemon.impl.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.DoraemonLog;
import com.alibaba.doraemon.bluetooth.BluetoothMagician;
import com.alibaba.doraemon.bluetooth.BluetoothScanListener;
import com.alibaba.doraemon.impl.nfcprotocol.MemoryPool;
import com.alibaba.doraemon.impl.nfcprotocol.NfcDataPack;
import com.alibaba.doraemon.impl.nfcprotocol.NotMagicNumberException;
import com.alibaba.doraemon.impl.nfcprotocol.Packet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Classic Bluetooth (RFCOMM) link carrying RPC packets. A client channel finds the remote device
 * (by MAC address, or by name among bonded, cached and discovered devices) and connects to the
 * service UUID; a server channel wraps a socket the BluetoothServer accepted. Received bytes are
 * decoded into packets on the reading thread and handed to the listeners; state changes are told
 * on the main thread.
 */
public class ClassicBluetoothChannel implements BluetoothChannel {
    private static final String TAG = "ClassicBluetoothChannel";

    /**
     * Prefixes of the type argument: identify is a MAC address or a device name.
     */
    public static final String TYPE_MAC = "MAC_";
    public static final String TYPE_NAME = "NAME_";

    /**
     * Bytes that can wait for a whole packet to be decoded; more makes the reader drop the link.
     */
    private static final int READ_BUFFER_SIZE = 10 * 1024;

    /**
     * Copy-on-write list, so the reader and main threads can iterate it while listeners are added
     * or removed.
     */
    private final List<Listener> mListenerList = new CopyOnWriteArrayList<Listener>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by the reader thread (decode) and the writer thread (encode).
     */
    private final NfcDataPack mNfcDataPack = new NfcDataPack();
    /**
     * A single thread, so packets go out in the order write was called.
     */
    private final ExecutorService mWriter = Executors.newSingleThreadExecutor();
    private final UUID mUUID;

    private final String mIdentify;
    private final String mType;
    private BluetoothDevice mDevice;
    private volatile BluetoothSocket mSocket;
    private volatile int mState = BluetoothService.STATE_NONE;
    private BluetoothScanListener mNameScanListener;

    public ClassicBluetoothChannel(Listener listener, String identify, UUID uuid, String type) {
        if (listener != null) {
            mListenerList.add(listener);
        }
        mIdentify = identify;
        mType = type;
        mUUID = uuid;
        // Only a valid MAC gives a device here; otherwise mDevice stays null and a MAC channel
        // fails with "device not found" on connect.
        if (TYPE_MAC.equals(type) && identify != null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && BluetoothAdapter.checkBluetoothAddress(identify)) {
                mDevice = adapter.getRemoteDevice(identify);
            }
        }
    }

    public ClassicBluetoothChannel(Listener listener, BluetoothDevice device, UUID uuid) {
        if (listener != null) {
            mListenerList.add(listener);
        }
        mDevice = device;
        mIdentify = device != null ? device.getAddress() : null;
        mType = TYPE_MAC;
        mUUID = uuid;
    }

    /**
     * Server side: wraps a socket already accepted for uuid and starts reading from it.
     */
    public ClassicBluetoothChannel(Listener listener, BluetoothSocket socket, UUID uuid) {
        if (listener != null) {
            mListenerList.add(listener);
        }
        mSocket = socket;
        mDevice = socket.getRemoteDevice();
        mIdentify = mDevice != null ? mDevice.getAddress() : null;
        mType = TYPE_MAC;
        mUUID = uuid;
        setState(BluetoothService.STATE_CONNECTED, null);
        startReading(socket);
    }

    @Override
    public UUID getUUID() {
        return mUUID;
    }

    @Override
    public void findAndConnectDevice() {
        // A channel that is idle, disconnected or failed can call this again to reconnect; a
        // stopped channel cannot.
        if (mState == BluetoothService.STATE_CONNECTED || mState == BluetoothService.STATE_CONNECTING
                || mState == BluetoothService.STATE_STOPED) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || mUUID == null) {
            setState(BluetoothService.STATE_CONNECTFAILED, "bluetooth not available");
            return;
        }
        // Set before any asynchronous step, so a second call in the meantime returns at the guard.
        setState(BluetoothService.STATE_CONNECTING, null);
        if (mDevice != null) {
            connect(mDevice);
            return;
        }
        // For a name, known devices are tried first and discovery only when none matches.
        if (TYPE_NAME.equals(mType) && !TextUtils.isEmpty(mIdentify)) {
            BluetoothDevice known = findKnownDeviceByName(adapter, mIdentify);
            if (known != null) {
                mDevice = known;
                connect(known);
            } else {
                discoverByName(mIdentify);
            }
            return;
        }
        setState(BluetoothService.STATE_CONNECTFAILED, "device not found");
    }

    private BluetoothDevice findKnownDeviceByName(BluetoothAdapter adapter, String name) {
        try {
            // Bonded devices are tried first, then the device cached for this service UUID by an
            // earlier discovery.
            Set<BluetoothDevice> bonded = adapter.getBondedDevices();
            if (bonded != null) {
                for (BluetoothDevice device : bonded) {
                    if (name.equals(device.getName())) {
                        return device;
                    }
                }
            }
        } catch (SecurityException e) {
            DoraemonLog.outLogError(TAG, "getBondedDevices denied: " + e.getMessage());
        }
        Object magician = Doraemon.getArtifact("BLUETOOTH");
        if (magician instanceof BluetoothMagician) {
            BluetoothDevice cached = ((BluetoothMagician) magician).getBluetoothNameFromeCache(mUUID.toString());
            if (cached != null && name.equals(cached.getName())) {
                return cached;
            }
        }
        return null;
    }

    private void discoverByName(final String name) {
        final Object magician = Doraemon.getArtifact("BLUETOOTH");
        if (!(magician instanceof BluetoothMagician)) {
            setState(BluetoothService.STATE_CONNECTFAILED, "device not found");
            return;
        }
        mNameScanListener = new BluetoothScanListener() {
            // Guards against a second match in the same scan, and keeps onScanFinished from
            // reporting a failure after a match.
            private boolean mFound;

            @Override
            public void onDeviceFound(BluetoothDevice device, int rssi) {
                if (!mFound && name.equals(device.getName())) {
                    // The match is cached under the service UUID, so the next connect finds it
                    // without scanning.
                    mFound = true;
                    ((BluetoothMagician) magician).addBuletoothName2Cache(mUUID.toString(), device);
                    ((BluetoothMagician) magician).stopScanBluetoothDevice(this);
                    mDevice = device;
                    // A stop during the scan leaves mDevice set but skips the connect.
                    if (mState != BluetoothService.STATE_STOPED) {
                        connect(device);
                    }
                }
            }

            @Override
            public void onScanFinished() {
                if (!mFound) {
                    setState(BluetoothService.STATE_CONNECTFAILED, "device not found");
                }
            }
        };
        ((BluetoothMagician) magician).scanBluetoothDevice(mNameScanListener);
    }

    /**
     * Connects on a new thread because socket.connect blocks; the result arrives only through
     * setState.
     */
    private void connect(final BluetoothDevice device) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                BluetoothSocket socket = null;
                try {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null && adapter.isDiscovering()) {
                        // Discovery slows a connection down a lot.
                        adapter.cancelDiscovery();
                    }
                    socket = device.createRfcommSocketToServiceRecord(mUUID);
                    socket.connect();
                } catch (IOException | SecurityException e) {
                    // A socket that was created but failed to connect is closed before the failure
                    // is reported.
                    closeQuietly(socket);
                    setState(BluetoothService.STATE_CONNECTFAILED, String.valueOf(e.getMessage()));
                    return;
                }
                // stop may have run while connect blocked; the socket is then closed and no state
                // is set.
                if (mState == BluetoothService.STATE_STOPED) {
                    closeQuietly(socket);
                    return;
                }
                // mSocket is set before the connected state, so a write that sees STATE_CONNECTED
                // also finds the socket.
                mSocket = socket;
                setState(BluetoothService.STATE_CONNECTED, null);
                startReading(socket);
            }
        }, "bt-connect-" + mUUID);
        thread.start();
    }

    private void startReading(final BluetoothSocket socket) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                // Bytes pile up here until they form whole packets. Data that does not fit throws
                // and ends the link as a disconnect.
                ByteBuffer inBuffer = ByteBuffer.allocate(READ_BUFFER_SIZE);
                byte[] buf = new byte[1024];
                try {
                    InputStream in = socket.getInputStream();
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        if (inBuffer.remaining() < n) {
                            throw new IOException("packet too large");
                        }
                        inBuffer.put(buf, 0, n);
                        // flip makes the collected bytes readable. decode is called until it
                        // returns null, and compact then keeps any bytes it did not consume for
                        // the next read.
                        inBuffer.flip();
                        Packet packet;
                        while ((packet = mNfcDataPack.decode(inBuffer)) != null) {
                            for (Listener listener : mListenerList) {
                                // Listeners are called on this reader thread, not the main thread.
                                listener.onRead(ClassicBluetoothChannel.this, packet);
                            }
                        }
                        inBuffer.compact();
                    }
                    // The stream ended, which is a normal disconnect.
                    closeQuietly(socket);
                    setState(BluetoothService.STATE_DISCONNECT, null);
                } catch (NotMagicNumberException e) {
                    closeQuietly(socket);
                    setState(BluetoothService.STATE_CONNECTFAILED, "exception");
                } catch (IOException e) {
                    closeQuietly(socket);
                    setState(BluetoothService.STATE_DISCONNECT, null);
                }
            }
        }, "bt-read-" + mUUID);
        reader.start();
    }

    @Override
    public void write(final Packet packet) {
        // The socket is taken once, so a concurrent stop cannot null it under the queued task.
        // Packets written while not connected are dropped.
        final BluetoothSocket socket = mSocket;
        if (socket == null || mState != BluetoothService.STATE_CONNECTED || packet == null) {
            return;
        }
        mWriter.execute(new Runnable() {
            @Override
            public void run() {
                // Encoded on the writer thread. A null result drops the packet after logging it.
                ByteBuffer data = mNfcDataPack.encode(packet);
                if (data == null) {
                    DoraemonLog.outLogError(TAG, "packet too large to encode");
                    return;
                }
                try {
                    OutputStream out = socket.getOutputStream();
                    // Writes only the bytes between position and limit of the backing array.
                    out.write(data.array(), data.arrayOffset() + data.position(), data.remaining());
                    out.flush();
                } catch (IOException e) {
                    closeQuietly(socket);
                    setState(BluetoothService.STATE_DISCONNECT, null);
                } finally {
                    // The buffer goes back to the pool whether the write succeeded or not.
                    MemoryPool.recycleByteBuffer(data);
                }
            }
        });
    }

    @Override
    public void stop() {
        if (mState == BluetoothService.STATE_STOPED) {
            return;
        }
        // A name scan still running is stopped, so its callbacks cannot connect after stop.
        if (mNameScanListener != null) {
            Object magician = Doraemon.getArtifact("BLUETOOTH");
            if (magician instanceof BluetoothMagician) {
                ((BluetoothMagician) magician).stopScanBluetoothDevice(mNameScanListener);
            }
            mNameScanListener = null;
        }
        // The state is set first, so the disconnect the reader thread reports after the socket
        // closes is ignored. Tasks already queued on the writer still run after shutdown.
        setState(BluetoothService.STATE_STOPED, null);
        closeQuietly(mSocket);
        mSocket = null;
        mWriter.shutdown();
    }

    @Override
    public void addEventListener(final Listener listener) {
        if (listener == null) {
            return;
        }
        mListenerList.add(listener);
        // A late listener is told the current state, so it does not miss a connect that already
        // happened.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyCurrentState(listener, null);
            }
        });
    }

    @Override
    public void removeEventListener(Listener listener) {
        mListenerList.remove(listener);
    }

    /**
     * The check and set are atomic under the lock. Repeating the current state, or any change
     * after STATE_STOPED, is dropped without notification.
     */
    private void setState(final int state, final String extra) {
        synchronized (this) {
            if (mState == BluetoothService.STATE_STOPED || mState == state) {
                return;
            }
            mState = state;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : mListenerList) {
                    notifyState(listener, state, extra);
                }
            }
        });
    }

    private void notifyCurrentState(Listener listener, String extra) {
        notifyState(listener, mState, extra);
    }

    /**
     * Only connected, disconnected and failed are reported; none, connecting and stopped give no
     * callback. The address is the device's when known, or else the identify string.
     */
    private void notifyState(Listener listener, int state, String extra) {
        String address = mDevice != null ? mDevice.getAddress() : mIdentify;
        String serviceId = mUUID != null ? mUUID.toString() : null;
        if (state == BluetoothService.STATE_CONNECTED) {
            listener.onDeviceConnected(this, address, serviceId);
        } else if (state == BluetoothService.STATE_DISCONNECT) {
            listener.onDeviceDisconnected(this, address, serviceId);
        } else if (state == BluetoothService.STATE_CONNECTFAILED) {
            listener.onDeviceConnectionFailed(this, address, serviceId, extra != null ? extra : "connect failed");
        }
    }

    private static void closeQuietly(BluetoothSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
