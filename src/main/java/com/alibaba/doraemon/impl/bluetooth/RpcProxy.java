/*
 * Client side of a Bluetooth RPC. RpcProxy acts as the InvocationHandler of a dynamic proxy: each
 * interface call becomes a Call packet with a fresh message id, is written to a client
 * BluetoothChannel, and returns a BluetoothRpcFuture at once. The future waits in mFutures under
 * that id until one of two things happens: the matching Ack reaches
 * BluetoothInternalListener.onRead, or a timeout task posted on the main-thread Handler fires.
 * Whichever one removes the entry first completes the future. Channel state events are forwarded
 * to the caller's BluetoothStateListener, and release() or a failed connection stops the channel.
 */
package com.alibaba.doraemon.impl.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.doraemon.bluetooth.BluetoothFuture;
import com.alibaba.doraemon.bluetooth.BluetoothStateListener;
import com.alibaba.doraemon.impl.nfcprotocol.Ack;
import com.alibaba.doraemon.impl.nfcprotocol.Call;
import com.alibaba.doraemon.impl.nfcprotocol.NfcMessageIdProducer;
import com.alibaba.doraemon.impl.nfcprotocol.Packet;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.kgz;
import unnamed.khb;

public class RpcProxy implements InvocationHandler {
    private khb mPacketCast;
    private Handler                                                 mHandler;
    private String                                                  mProxyClassName;
    private BluetoothChannel mChannel;
    private BluetoothInternalListener                               mInternalListener;
    /**
     * Pending calls are keyed by message id. A ConcurrentHashMap is used because both the
     * main-thread timeout task and the channel read callback remove entries, and remove hands each
     * future to only one of them.
     */
    private Map<String,BluetoothRpcFuture> mFutures             = new ConcurrentHashMap<String,BluetoothRpcFuture>();
    private String                                                  mBluetoothIdentify;
    private String                                                  mRpcType;
    private String                                                  mBluetoothId;
    private String mIdentifyType;
    /**
     * Shared setup for both public constructors. bluetoothId must be a UUID string, because the
     * public constructors and release() pass it to UUID.fromString, which throws
     * IllegalArgumentException otherwise.
     */
    protected RpcProxy(String bluetoothId,BluetoothStateListener listener,Class innerClz){
        mInternalListener = new BluetoothInternalListener(listener);
        // Sent as the Call's clz. The server finds the service by the Class.getName() given to
        // addService, so both sides must use the same interface class.
        mProxyClassName = innerClz.getName();
        mRpcType = bluetoothId+toString();
        mPacketCast = (khb) kgz.a("msgpack");
        // Timeout tasks are posted to the main looper, so the scheduled timeouts run on the main
        // thread.
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mBluetoothId = bluetoothId;
    }
    
    public RpcProxy(String btDevice, String bluetoothId, BluetoothStateListener listener,
            Class client,String identifyType,boolean ble) {
    	this(bluetoothId,listener,client);
        this.mBluetoothIdentify = btDevice;
        this.mIdentifyType = identifyType;
        this.mChannel = BluetoothChannelManager.getInstance().createClientChannel(btDevice, UUID.fromString(bluetoothId),
                mInternalListener,identifyType,ble);
    }
    
    /**
     * Address-based variant: the device's address becomes mBluetoothIdentify, and the identify
     * type is fixed to "MAC_".
     */
    public RpcProxy(BluetoothDevice btDevice, String bluetoothId, BluetoothStateListener listener,
            Class client,boolean ble) {
        this(bluetoothId,listener,client);
        this.mBluetoothIdentify = btDevice.getAddress();
        this.mIdentifyType = "MAC_";
        this.mChannel=BluetoothChannelManager.getInstance().createClientChannel(btDevice,
                UUID.fromString(bluetoothId), mInternalListener,ble);
    }
    
	/**
	 * Stops the client channel with the same identify values it was created with. Pending futures
	 * are not touched here and still end through their timeout tasks.
	 */
	public void release(){
        BluetoothChannelManager.getInstance().stopClientChannel(mChannel, mBluetoothIdentify, UUID.fromString(mBluetoothId), mInternalListener,this.mIdentifyType);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Object methods are answered locally and are not sent over Bluetooth.
        if ("hashCode".equals(method.getName())) {
            return this.hashCode();
        } else if ("toString".equals(method.getName())) {
            return this.toString();
        } else if ("equals".equals(method.getName())) {
            // Two proxies are equal only when they share one handler, since RpcProxy keeps
            // Object's identity equals.
            if (args[0] != null && Proxy.isProxyClass(args[0].getClass())) {
                return Proxy.getInvocationHandler(proxy).equals(Proxy.getInvocationHandler(args[0]));
            }
            return false;
        } else {
            // 拼装invoke数据 发送给服务器
            Call invokeRpc = new Call();
            invokeRpc.clz(mProxyClassName);
            invokeRpc.method(method.getName());
            final String msgId = NfcMessageIdProducer.getInstance().messageId();
            invokeRpc.messageId(msgId);
            Type[] types = method.getGenericParameterTypes();
            // The body is set only when the method has parameters. A serialization failure is
            // thrown to the caller and the Call is not sent.
            if (types != null && types.length > 0) {
                try {
                    invokeRpc.body(mPacketCast.a(args, false));
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
            // The declared return type must be generic, such as BluetoothFuture<String>. Its first
            // type argument (String here) is the type the Ack body is read into, and a raw return
            // type fails this cast.
            ParameterizedType pt = (ParameterizedType) method.getGenericReturnType();
            RpcTimeout timeout = method.getAnnotation(RpcTimeout.class);
            // The default is 20000 ms. For example, @RpcTimeout(timeout = 5000) gives 5000 ms,
            // while 0 or a negative value keeps 20000.
            int timeoutTime = 20000;
            if (timeout != null) {
                int t = timeout.timeout();
                if (t > 0) {
                    timeoutTime = t;
                }
            }
            
            Runnable timeoutRun =  new Runnable() {
                
                @Override
                public void run() {

                     // Removing before completing means that if the Ack already claimed this id,
                     // the timeout does nothing.
                     BluetoothFuture future = mFutures.remove(msgId);
                     if(future!=null){
                         future.timeout();
                     }
                }
            };
            BluetoothRpcFuture future = new BluetoothRpcFuture(pt.getActualTypeArguments()[0],timeoutRun);
            // The future is registered and the timeout posted before the write, so an Ack that
            // arrives immediately still finds its entry.
            mFutures.put(msgId, future);
            mHandler.postDelayed(timeoutRun, timeoutTime);
            mChannel.write(invokeRpc);
            return future;
        }
    }

    public class BluetoothInternalListener implements BluetoothChannel.Listener {
        private BluetoothStateListener mBluetoothInternalListener;

        public BluetoothInternalListener(BluetoothStateListener listener) {
            this.mBluetoothInternalListener = listener;
        }

        @Override
        public void onRead(final BluetoothChannel channel, final Packet inData) {
            new StringBuilder("onRead ").append(inData.toString());
            if (inData instanceof Ack) {
                // An Ack whose id is no longer in the map, because it already timed out or was
                // never sent from here, is ignored.
                BluetoothRpcFuture future = mFutures.remove(((Ack)inData).messageId());
                if(future!=null){
                    try {
                        //超时检测可以取消了
                        mHandler.removeCallbacks(future.getTimeoutTask());
                        future.setResult(mPacketCast.a(((Ack) inData).body(), future.getResultType()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A body that cannot be read into the result type ends the future as a
                        // timeout instead of leaving it pending.
                        future.timeout();
                    }
                }
            }

        }

        @Override
        public void onDeviceConnected(BluetoothChannel channel, String btAdress, String serviceId) {

            if (mBluetoothInternalListener != null) {
                mBluetoothInternalListener.onDeviceConnected(btAdress, serviceId);
            }

        }

        @Override
        public void onDeviceDisconnected(BluetoothChannel channel, String btAdress, String serviceId) {
            if (mBluetoothInternalListener != null) {
                mBluetoothInternalListener.onDeviceDisconnected(btAdress, serviceId);
            }
        }

        @Override
        public void onDeviceConnectionFailed(BluetoothChannel channel, String btAdress, String serviceId,String msg) {
            if (mBluetoothInternalListener != null) {
                mBluetoothInternalListener.onDeviceConnectionFailed(btAdress, serviceId,msg);
            }
            	// After a failed connection the channel is stopped with the same arguments as
            	// release().
            	BluetoothChannelManager.getInstance().stopClientChannel(channel, mBluetoothIdentify, UUID.fromString(mBluetoothId), mInternalListener,mIdentifyType);
            //rpc连接失败 需要释放rpc代理
        }

    }

  
}
