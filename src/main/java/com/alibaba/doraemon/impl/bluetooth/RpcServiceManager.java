/*
 * Server side of the Bluetooth RPC. This process-wide singleton registers service objects per
 * Bluetooth UUID, runs a BluetoothServer for each UUID, and answers incoming Call packets.
 * Registration reflects each service's public methods into a name-to-Method table. onRead finds
 * the service by the channel's UUID and the Call's class name, invokes the method, and writes back
 * an Ack carrying the same message id, either at once or when a returned BluetoothFuture
 * completes. Accepted channels are tracked per UUID and capped at MAX_CLIENT, and connection
 * events fan out to every listener registered for that id.
 */
package com.alibaba.doraemon.impl.bluetooth;

import android.util.Log;

import com.alibaba.doraemon.bluetooth.BluetoothFuture;
import com.alibaba.doraemon.bluetooth.BluetoothStateListener;
import com.alibaba.doraemon.impl.nfcprotocol.Ack;
import com.alibaba.doraemon.impl.nfcprotocol.Call;
import com.alibaba.doraemon.impl.nfcprotocol.NfcDataPack;
import com.alibaba.doraemon.impl.nfcprotocol.Packet;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.kgz;
import unnamed.khb;

public class RpcServiceManager {
    private static String                                   TAG                   = "RpcServiceManager";

    private static volatile RpcServiceManager               sRpcServiceManager;

    /**
     * Listeners per bluetoothId, shared by all services under that id. A listener already in the
     * list is not added again.
     */
    private Map<String, List<BluetoothStateListener>>       mListenersMap         = new HashMap<String,List<BluetoothStateListener>>();
    /**
     * Accepted channels per UUID string, oldest first. This order decides which channel is dropped
     * when the cap is exceeded.
     */
    private Map<String, List<BluetoothChannel>>            mChannelsMap           = new HashMap<String,List<BluetoothChannel>>();
    /**
     * Maps bluetoothId to a map of client class name to ServiceInfo. The inner key must equal the
     * clz that RpcProxy sends, which is its interface's Class.getName().
     */
    private Map<String, Map<String, ServiceInfo>>           mServicesMap          = new ConcurrentHashMap<String,Map<String, ServiceInfo>>();

    private BluetoothServerStateListener                    mBluetoothServerListener    = new BluetoothServerStateListener();
    private BluetoothInternalListener             mBluetoothInternalListener = new BluetoothInternalListener();
    private NfcDataPack mNfcDataPack;
    private khb mPacketCast;
    /**
     * One registered service: the target object, the listener given at registration, and its
     * callable methods by name.
     */
    class ServiceInfo {
        public BluetoothStateListener mStateListener;
        public Object                 mService;
        public HashMap<String, Method> mMethodMap;
    }

    public class BluetoothInternalListener implements BluetoothChannel.Listener {

        @Override
        public void onRead(final BluetoothChannel channel, final Packet inData) {
            if (inData instanceof Call) {
                String serviceName = ((Call) inData).clz();
                // The key comes from UUID.toString(), which is lowercase, so a service is found
                // only if its bluetoothId was registered in that same form.
                Map<String, ServiceInfo> serviceInfoMap = mServicesMap.get(channel.getUUID().toString());
                ServiceInfo serviceInfo = serviceInfoMap != null ? serviceInfoMap.get(serviceName) : null;
                // If no service matches, nothing is written back, and a waiting RpcProxy future
                // ends by its own timeout.
                Object ret = null;
                if (serviceInfo != null) {
                    Method method = serviceInfo.mMethodMap.get(((Call) inData).method());
                    if (method != null) {
                        try {
                            // Arguments are read from the body against the method's generic
                            // parameter types. If the method name is unknown or the invocation
                            // throws, ret stays null, so the else branch still writes an Ack
                            // without a body.
                            ret = method.invoke(serviceInfo.mService,
                                    mPacketCast.a(((Call) inData).body(), method.getGenericParameterTypes()));
                        } catch (Exception e) {
                        	Log.e(TAG, ""+e.getMessage());
                        }
                    }
                    // Asynchronous result: the Ack is deferred until the service completes the
                    // returned future.
                    if (ret != null && ret instanceof BluetoothFuture) {
                        final BluetoothFuture future = (BluetoothFuture) ret;
                        future.setFutureListener(new BluetoothFuture.FutureListener() {

                            // Lets only the first onResult write an Ack for this Call. The
                            // check-and-set is synchronized so two concurrent calls cannot both
                            // pass it.
                            private boolean isAck = false;

                            @Override
                            public void onResult(BluetoothFuture future) {
                                try {
                                    synchronized (this) {
                                        if (isAck) {
                                            return;
                                        }
                                        isAck = true;
                                    }
                                    Ack ack = new Ack();
                                    ack.messageId(((Call) inData).messageId());
                                    ack.clz(((Call) inData).clz());
                                    ack.method(((Call) inData).method());
                                    new StringBuilder("invoke finsh ").append(((Call) inData).method())
                                    .append(ack.messageId());
                                    // A null result produces an Ack with no body.
                                    if (future.get() != null) {
                                        ack.body(mPacketCast.a(future.get(), false));
                                    }
                                    channel.write(ack);

                                } catch (Exception e) {
                                	Log.e(TAG, ""+e.getMessage());
                                }
                            }

                            // Nothing is sent when the service-side future times out, so the
                            // caller waits for its own timeout.
                            @Override
                            public void onTimeout(BluetoothFuture future) {
                            }

                        });
                    } else {
                        // Synchronous result, answered at once. messageId, clz and method are
                        // echoed so the caller can match the Ack to its pending future.
                        try {
                            Ack ack = new Ack();
                            ack.messageId(((Call) inData).messageId());
                            ack.clz(((Call) inData).clz());
                            ack.method(((Call) inData).method());
                            new StringBuilder("invoke finsh ").append(((Call) inData).method()).append(ack.messageId());
                            if (ret != null) {
                                ack.body(mPacketCast.a(ret, false));
                            }
                            channel.write(ack);
    
                        } catch (Exception e) {
                        	Log.e(TAG, ""+e.getMessage());
                        }
                    }

                }

            }
        }

        @Override
        public void onDeviceConnected(BluetoothChannel btServer, String btAdress, String serviceId) {

            // Fans the event out to every non-null listener registered under this id.
            List<BluetoothStateListener> listeners = mListenersMap.get(serviceId);
            if (listeners != null) {
                for (BluetoothStateListener listener : listeners) {
                    if (listener != null) {
                        listener.onDeviceConnected(btAdress, serviceId);
                    }
                }
            }

        }

        @Override
        public void onDeviceDisconnected(BluetoothChannel btServer, String btAdress, String serviceId) {
            List<BluetoothStateListener> listeners = mListenersMap.get(serviceId);
            if (listeners != null) {
                for (BluetoothStateListener listener : listeners) {
                    if (listener != null) {
                        listener.onDeviceDisconnected(btAdress, serviceId);
                    }
                }
            }
            // A disconnected channel is detached and dropped from its UUID's list, so it no longer
            // counts toward MAX_CLIENT.
            List<BluetoothChannel> channels = mChannelsMap.get(btServer.getUUID().toString());
            btServer.removeEventListener(this);
            if (channels != null) {
                channels.remove(btServer);
            }

        }

        @Override
        public void onDeviceConnectionFailed(BluetoothChannel btServer, String btAdress, String serviceId, String msg) {
            List<BluetoothStateListener> listeners = mListenersMap.get(serviceId);
            if (listeners != null) {
                for (BluetoothStateListener listener : listeners) {
                    if (listener != null) {
                        listener.onDeviceConnectionFailed(btAdress, serviceId, msg);
                    }
                }
            }
        }

    }

    /**
     * Cap on tracked channels per UUID.
     */
    private static final int MAX_CLIENT = 5;

    public class BluetoothServerStateListener implements BluetoothServer.BluetoothServerListener {

        @Override
        public void onBluetoothSocketConnected(BluetoothChannel channel) {

            // The list is created on the first connection for a UUID, and a channel already in it
            // is not added twice.
            List<BluetoothChannel> channels = mChannelsMap.get(channel.getUUID().toString());
            if (channels == null) {
                channels = new ArrayList<BluetoothChannel>();
                mChannelsMap.put(channel.getUUID().toString(), channels);
            }
            if (!channels.contains(channel)) {
                channels.add(channel);
            }
            // Example: with five channels tracked, a sixth connection makes the size 6 > 5, so the
            // oldest (index 0) is detached and stopped, leaving five.
            if (channels.size() > MAX_CLIENT) {
                BluetoothChannel toStopChannels = channels.remove(0);
                toStopChannels.removeEventListener(mBluetoothInternalListener);
                toStopChannels.stop();
            }

        }

        @Override
        public void onBluetoothServerStoped(BluetoothServer server) {
        	//服务停止时 关闭所有的连接
        	List<BluetoothChannel> channels = mChannelsMap.get(server.getUUID().toString());
        	if(channels!=null){
    			for (BluetoothChannel channel : channels) {
    				channel.removeEventListener(mBluetoothInternalListener);
    				channel.stop();
				}
    			// The list is cleared only after the loop, so the iteration is not disturbed by
    			// removals.
    			channels.clear();
    		}
        }

		@Override
		public void onBluetoothListenerFailed(BluetoothServer server) {

			// The failure is reported, with the server's name and UUID, to the listeners stored
			// under that UUID string.
			List<BluetoothStateListener> listeners = mListenersMap.get(server.getUUID().toString());
            if (listeners != null) {
                for (BluetoothStateListener listener : listeners) {
                    if (listener != null) {
                        listener.onDeviceListenerFailed(server.name(),server.getUUID().toString());
                    }
                }
            }
			
		}

    }

    private RpcServiceManager() {
        mNfcDataPack = new NfcDataPack();
        mPacketCast = (khb) kgz.a("msgpack");
    }

    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to threads
     * that skip the lock.
     */
    public static RpcServiceManager getInstance() {
        if (sRpcServiceManager == null) {
            synchronized (RpcServiceManager.class) {
                if (sRpcServiceManager == null) {
                    sRpcServiceManager = new RpcServiceManager();
                }
            }
        }
        return sRpcServiceManager;
    }

    /**
     * Returns false without changes when this client class is already registered under
     * bluetoothId. Otherwise it parses the service (throwing if two public methods share a name),
     * stores it, adds the listener once, and starts a server. bluetoothId must be a UUID string
     * for UUID.fromString.
     */
    public boolean addService(Object service, String bluetoothId, Class client, BluetoothStateListener listener) {
        if (mServicesMap.containsKey(bluetoothId)) {
            Map<String, ServiceInfo> serviceInfoMap = mServicesMap.get(bluetoothId);
            if (serviceInfoMap.containsKey(client.getName())) {
                return false;
            }
        }
        // 解析方法
        ServiceInfo serviceInfo = parseService(service);
        serviceInfo.mStateListener = listener;
        Map<String, ServiceInfo> serviceInfoMap = mServicesMap.get(bluetoothId);
        if (serviceInfoMap == null) {
            serviceInfoMap = new HashMap<String, ServiceInfo>();
            mServicesMap.put(bluetoothId, serviceInfoMap);
        }
        serviceInfoMap.put(client.getName(), serviceInfo);

        List<BluetoothStateListener> listeners = mListenersMap.get(bluetoothId);
        if (listeners == null) {
            listeners = new ArrayList<BluetoothStateListener>();
            mListenersMap.put(bluetoothId, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        // A server is created and started on every successful add, including when the UUID already
        // has other services.
        BluetoothServer server = BluetoothChannelManager.getInstance().createServerChanel(UUID.fromString(bluetoothId));
        server.start(mBluetoothServerListener,mBluetoothInternalListener);
        return true;
    }
    
    /**
     * For every bluetoothId key in mServicesMap, stops the server and starts a new one with the
     * same listeners. The registered services are kept.
     */
    public void restartService(){
        	Set<String> set =  mServicesMap.keySet();
        	for (String bluetoothId : set) {
        		BluetoothChannelManager.getInstance().stopServerChannel(UUID.fromString(bluetoothId));
        		BluetoothServer server = BluetoothChannelManager.getInstance().createServerChanel(UUID.fromString(bluetoothId));
                server.start(mBluetoothServerListener,mBluetoothInternalListener);
			}
    }

    /**
     * 根据服务的uuid和服务的class删除指定的服务 如果某个uuid下已经没有服务，那么这个uuid下的所有连接都会被删除
     * 
     * @param bluetoothId
     * @param client
     */
    public boolean stopService(String bluetoothId, Class client) {
        boolean success = false;
        Map<String, ServiceInfo> serviceInfoMap = mServicesMap.get(bluetoothId);
        if (serviceInfoMap != null) {
            ServiceInfo serviceInfo = serviceInfoMap.remove(client.getName());
            if (serviceInfo != null) {
                List<BluetoothStateListener> listeners = mListenersMap.get(bluetoothId);
                if (listeners != null) {
                    listeners.remove(serviceInfo.mStateListener);
                }
                // The server for the UUID is stopped only when its last service is removed. The
                // method returns true whenever a service was found and removed.
                if(serviceInfoMap.size()==0){
                    BluetoothChannelManager.getInstance().stopServerChannel(UUID.fromString(bluetoothId));
                }
                success = true;
            }
        }
        return success;
    }

    /**
     * Only methods declared by the service's own class are exposed, not inherited ones, and
     * non-public and synthetic methods are skipped. Overloads throw a RuntimeException because a
     * Call selects its method by name alone.
     */
    private ServiceInfo parseService(Object service) {
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.mService = service;
        Class clz = service.getClass();
        Method[] methods = clz.getDeclaredMethods();
        for (Method method : methods) {
            if (serviceInfo.mMethodMap == null) {
                serviceInfo.mMethodMap = new HashMap<String, Method>();
            }
            if (!Modifier.isPublic(method.getModifiers()) || method.isSynthetic()) {
                continue;
            }
            if (serviceInfo.mMethodMap.containsKey(method.getName())) {
                throw new RuntimeException("method name must not be same");
            }
            serviceInfo.mMethodMap.put(method.getName(), method);
            // setAccessible lets Method.invoke reach public methods even when the service class
            // itself is not public.
            method.setAccessible(true);
        }

        return serviceInfo;
    }

}
