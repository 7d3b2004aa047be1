/*
 * Process-wide registry that hands out Bluetooth channels and shares them between callers. Server
 * channels are kept one per service UUID string. Client channels sit in a two-level map, first by
 * device key and then by UUID string, each wrapped in a BluetoothClientRef that counts its
 * holders. createClientChannel either reuses a registered channel, adding the listener and raising
 * the count, or builds a BLE or classic channel, starts connecting it and registers it with count
 * 1. stopClientChannel lowers the count and stops the channel at 0. All instance methods
 * synchronize on the getInstance singleton.
 */
package com.alibaba.doraemon.impl.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BluetoothChannelManager {
    public static transient volatile IpChange $ipChange;
    private static final String        TAG = "BluetoothChannelManager";

    /**
     * Keyed by serviceUUID.toString(), holding one BluetoothServer per UUID.
     */
    private Map<String, BluetoothServer> mServerChannel = new HashMap<String, BluetoothServer>();
    /**
     * The outer key is type + identify, or "MAC_" plus the device address for the device-based
     * overload; the inner key is serviceUUID.toString().
     */
    private Map<String, Map<String, BluetoothClientRef>> mClientChannel = new HashMap<String, Map<String, BluetoothClientRef>>();

    /**
     * Pairs a shared channel with the number of callers holding it; mRef starts at 0 and is raised
     * to 1 when the entry is created.
     */
    public class BluetoothClientRef {
        public static transient volatile IpChange $ipChange;
        public BluetoothChannel mChannel;
        public int              mRef;

        public BluetoothClientRef() {

        }
    }

    private static volatile BluetoothChannelManager sBluetoothChannelManager;
    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check under the class lock ensures only one instance is created
     * when threads race.
     */
    public static BluetoothChannelManager getInstance() {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            return (BluetoothChannelManager)ipChange$.ipc$dispatch("getInstance.()Lcom/alibaba/doraemon/impl/bluetooth/BluetoothChannelManager;", new Object[0]);
        }

        if (sBluetoothChannelManager == null) {
            synchronized (BluetoothChannelManager.class) {
                if (sBluetoothChannelManager == null) {
                    sBluetoothChannelManager = new BluetoothChannelManager();
                }
            }
        }
        return sBluetoothChannelManager;
    }

    public synchronized BluetoothServer createServerChanel(UUID serviceUUID) {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            return (BluetoothServer)ipChange$.ipc$dispatch("createServerChanel.(Ljava/util/UUID;)Lcom/alibaba/doraemon/impl/bluetooth/BluetoothServer;", new Object[] { this, serviceUUID });
        }

        // Repeated calls for the same UUID return the same server instance, not a new one.
        if (mServerChannel.containsKey(serviceUUID.toString())) {
            return mServerChannel.get(serviceUUID.toString());
        }

        BluetoothServer channel = new BluetoothServer(serviceUUID);
        mServerChannel.put(serviceUUID.toString(), channel);
        return channel;
    }

    public synchronized void stopServerChannel(UUID serviceUUID) {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            ipChange$.ipc$dispatch("stopServerChannel.(Ljava/util/UUID;)V", new Object[] { this, serviceUUID });
            return;
        }

        // Removing the entry first means a later createServerChanel for this UUID builds a new
        // server; an unknown UUID does nothing.
        BluetoothServer channel = mServerChannel.remove(serviceUUID.toString());
        if (channel != null) {
            channel.stop();
            channel.setBluetoothServerListener(null);
        }
    }

    public synchronized BluetoothChannel createClientChannel(String identify, UUID serviceUUID,
                                                             BluetoothChannel.Listener listener,
                                                             String type,
                                                             boolean isBLE) {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            return (BluetoothChannel)ipChange$.ipc$dispatch("createClientChannel.(Ljava/lang/String;Ljava/util/UUID;Lcom/alibaba/doraemon/impl/bluetooth/BluetoothChannel$Listener;Ljava/lang/String;Z)Lcom/alibaba/doraemon/impl/bluetooth/BluetoothChannel;", new Object[] { this, identify, serviceUUID, listener, type, Boolean.valueOf(isBLE) });
        }

        // The key is plain concatenation, e.g. type "A" and identify "123" give "A123"; a null
        // type becomes the text "null" in front of identify.
        String bluetoothKey = type + identify;
        if (mClientChannel.containsKey(bluetoothKey)) {
            Map<String, BluetoothClientRef> map = mClientChannel.get(bluetoothKey);
            if (map.containsKey(serviceUUID.toString())) {
                BluetoothClientRef channelRef = map.get(serviceUUID.toString());
                // A reused channel keeps its existing connection; the new caller only joins as a
                // listener and raises the count, so each create must be matched by one
                // stopClientChannel.
                channelRef.mChannel.addEventListener(listener);
                channelRef.mRef++;
                new StringBuilder("get channel ").append(bluetoothKey).append("@").append(serviceUUID).append(" ref ").append(channelRef.mRef);
                return channelRef.mChannel;
            }
        }

        BluetoothChannel channel;
        if (isBLE) {
            // The type argument is passed only to the classic channel.
            channel = new BleBluetoothChannel(listener, identify, serviceUUID);
        } else {
            channel = new ClassicBluetoothChannel(listener, identify, serviceUUID, type);
        }
        // Connecting starts before the channel is registered; because the method is synchronized,
        // no other caller can create a second channel for the same key in the meantime.
        channel.findAndConnectDevice();
        BluetoothClientRef channelRef = new BluetoothClientRef();
        channelRef.mChannel = channel;
        channelRef.mRef++;
        new StringBuilder("create channel ").append(bluetoothKey).append("@").append(serviceUUID).append(" ref ").append(channelRef.mRef).append("ble ").append(isBLE);

        Map<String, BluetoothClientRef> map = mClientChannel.get(bluetoothKey);
        if (map == null) {
            map = new HashMap<String, BluetoothClientRef>();
            mClientChannel.put(bluetoothKey, map);
        }
        map.put(serviceUUID.toString(), channelRef);
        return channel;
    }

    public synchronized BluetoothChannel createClientChannel(BluetoothDevice device, UUID serviceUUID,
                                                             BluetoothChannel.Listener listener,
                                                             boolean isBLE) {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            return (BluetoothChannel)ipChange$.ipc$dispatch("createClientChannel.(Landroid/bluetooth/BluetoothDevice;Ljava/util/UUID;Lcom/alibaba/doraemon/impl/bluetooth/BluetoothChannel$Listener;Z)Lcom/alibaba/doraemon/impl/bluetooth/BluetoothChannel;", new Object[] { this, device, serviceUUID, listener, Boolean.valueOf(isBLE) });
        }

        // Device-based channels are keyed by "MAC_" + address, so stopClientChannel reaches them
        // when called with type "MAC_" and the address as identify.
        String identify = "MAC_" + device.getAddress();
        if (mClientChannel.containsKey(identify)) {
            Map<String, BluetoothClientRef> map = mClientChannel.get(identify);
            if (map.containsKey(serviceUUID.toString())) {
                BluetoothClientRef channelRef = map.get(serviceUUID.toString());
                channelRef.mChannel.addEventListener(listener);
                channelRef.mRef++;
                new StringBuilder("get channel ").append(identify).append("@").append(serviceUUID).append(" ref ").append(channelRef.mRef);
                return channelRef.mChannel;
            }
        }

        BluetoothChannel channel;
        if (isBLE) {
            channel = new BleBluetoothChannel(listener, device, serviceUUID);
        } else {
            channel = new ClassicBluetoothChannel(listener, device, serviceUUID);
        }
        channel.findAndConnectDevice();
        BluetoothClientRef channelRef = new BluetoothClientRef();
        channelRef.mChannel = channel;
        channelRef.mRef++;
        new StringBuilder("create channel ").append(identify).append("@").append(serviceUUID).append(" ref ").append(channelRef.mRef).append("ble ").append(isBLE);

        Map<String, BluetoothClientRef> map = mClientChannel.get(identify);
        if (map == null) {
            map = new HashMap<String, BluetoothClientRef>();
            mClientChannel.put(identify, map);
        }
        map.put(serviceUUID.toString(), channelRef);
        return channel;
    }

    public synchronized void stopClientChannel(BluetoothChannel channel,
                                               String identify, UUID serviceUUID,
                                               BluetoothChannel.Listener listener,
                                               String type) {
        IpChange ipChange$ = $ipChange;
        if (ipChange$ instanceof IpChange) {
            ipChange$.ipc$dispatch("stopClientChannel.(Lcom/alibaba/doraemon/impl/bluetooth/BluetoothChannel;Ljava/lang/String;Ljava/util/UUID;Lcom/alibaba/doraemon/impl/bluetooth/BluetoothChannel$Listener;Ljava/lang/String;)V", new Object[] { this, channel, identify, serviceUUID, listener, type });
            return;
        }

        // Rebuilds the same key that createClientChannel used, so type and identify must match the
        // create call.
        identify = type + identify;
        if (mClientChannel.containsKey(identify)) {
            Map<String, BluetoothClientRef> map = mClientChannel.get(identify);
            if (map.containsKey(serviceUUID.toString())) {
                BluetoothClientRef channelRef = map.get(serviceUUID.toString());
                channelRef.mChannel.removeEventListener(listener);
                channelRef.mRef--;
                new StringBuilder("stop channel ").append(identify).append("@").append(serviceUUID).append(" ref ").append(channelRef.mRef);
                // Only the last holder stops the channel: two creates give mRef 2, the first stop
                // leaves 1 and the channel running, and the second drops it to 0, stops it and
                // removes the entry.
                if (channelRef.mRef == 0) {
                    channelRef.mChannel.stop();
                    map.remove(serviceUUID.toString());
                }
                return;
            }
        }

        // When no registered entry matches, the channel passed in is stopped directly and the
        // listener is removed from it.
        channel.stop();
        channel.removeEventListener(listener);
    }
}
