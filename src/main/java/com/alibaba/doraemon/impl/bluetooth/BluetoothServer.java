/*
 * Listens for RFCOMM connections on a background thread, and start and stop are synchronized on
 * the server. The accept loop runs while mRunning is set. stop clears that flag and closes the
 * server socket, which makes the blocked accept throw and so ends the loop. New channels and
 * listen failures are posted to the main thread, but stop tells the server listener on the
 * caller's thread.
 */
package com.alibaba.doraemon.impl.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.doraemon.DoraemonLog;

import java.io.IOException;
import java.util.UUID;

/**
 * Classic Bluetooth (RFCOMM) server of one service UUID. It listens on a thread and wraps every
 * accepted socket in a ClassicBluetoothChannel, which it hands to the server listener.
 */
public class BluetoothServer {
    private static final String TAG = "BluetoothServer";

    public interface BluetoothServerListener {
        void onBluetoothSocketConnected(BluetoothChannel channel);

        void onBluetoothServerStoped(BluetoothServer server);

        void onBluetoothListenerFailed(BluetoothServer server);
    }

    private final UUID mUUID;
    /**
     * Used to deliver server listener callbacks on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile BluetoothServerListener mServerListener;
    private volatile BluetoothChannel.Listener mChannelListener;
    private volatile BluetoothServerSocket mServerSocket;
    /**
     * True from a successful listen until stop or an accept failure; the accept loop checks it on
     * each pass.
     */
    private volatile boolean mRunning;
    /**
     * Cached on first use, so a later change of the adapter name does not change the service name.
     */
    private String mName;

    public BluetoothServer(UUID uuid) {
        mUUID = uuid;
    }

    public UUID getUUID() {
        return mUUID;
    }

    /**
     * The name the service is registered under in the SDP record: the adapter's name, or the UUID
     * when there is no adapter.
     */
    public String name() {
        if (mName == null) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            String name = null;
            try {
                name = adapter != null ? adapter.getName() : null;
            } catch (SecurityException e) {
                name = null;
            }
            mName = name != null ? name : mUUID.toString();
        }
        return mName;
    }

    public void setBluetoothServerListener(BluetoothServerListener listener) {
        mServerListener = listener;
    }

    /**
     * Starts listening unless already running; a second call only replaces the listeners.
     */
    public synchronized void start(BluetoothServerListener serverListener, BluetoothChannel.Listener channelListener) {
        // The listeners are replaced before the running check, so a repeat call can swap them on a
        // live server.
        mServerListener = serverListener;
        mChannelListener = channelListener;
        if (mRunning) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothServerSocket serverSocket = null;
        try {
            // When the adapter is missing or off, serverSocket stays null and the failure is
            // reported like a listen error.
            if (adapter != null && adapter.isEnabled()) {
                serverSocket = adapter.listenUsingRfcommWithServiceRecord(name(), mUUID);
            }
        } catch (IOException | SecurityException e) {
            DoraemonLog.outLogError(TAG, "listen failed " + e.getMessage());
            serverSocket = null;
        }
        if (serverSocket == null) {
            notifyListenerFailed();
            return;
        }
        mServerSocket = serverSocket;
        mRunning = true;
        // The thread is given this socket so that it checks it against mServerSocket after a later
        // stop or restart.
        final BluetoothServerSocket listening = serverSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop(listening);
            }
        }, "bt-server-" + mUUID).start();
    }

    /**
     * Runs on the server thread until mRunning is cleared or accept fails.
     */
    private void acceptLoop(BluetoothServerSocket serverSocket) {
        while (mRunning) {
            BluetoothSocket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                synchronized (this) {
                    // After stop, mRunning is false and mServerSocket is null, so the exception
                    // stop causes is not reported as a failure; only a failure of the live socket
                    // is.
                    if (mRunning && mServerSocket == serverSocket) {
                        mRunning = false;
                        closeQuietly(serverSocket);
                        notifyListenerFailed();
                    }
                }
                return;
            }
            if (socket == null) {
                // Returns to the loop check, so a stop in the meantime ends the loop.
                continue;
            }
            // The channel listener is read at accept time; the channel starts reading at once,
            // before the server listener hears of it.
            final BluetoothChannel channel = new ClassicBluetoothChannel(mChannelListener, socket, mUUID);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BluetoothServerListener listener = mServerListener;
                    if (listener != null) {
                        listener.onBluetoothSocketConnected(channel);
                    }
                }
            });
        }
    }

    /**
     * Stops listening and tells the server listener, which closes the accepted channels.
     */
    public synchronized void stop() {
        // The listener is told only when the server was running, so a second stop stays silent.
        boolean wasRunning = mRunning;
        mRunning = false;
        closeQuietly(mServerSocket);
        mServerSocket = null;
        BluetoothServerListener listener = mServerListener;
        if (wasRunning && listener != null) {
            listener.onBluetoothServerStoped(this);
        }
    }

    /**
     * The listener is read when the posted task runs, so the one current at that moment is told.
     */
    private void notifyListenerFailed() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                BluetoothServerListener listener = mServerListener;
                if (listener != null) {
                    listener.onBluetoothListenerFailed(BluetoothServer.this);
                }
            }
        });
    }

    private static void closeQuietly(BluetoothServerSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
