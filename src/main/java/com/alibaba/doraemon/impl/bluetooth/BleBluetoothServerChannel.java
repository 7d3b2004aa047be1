/*
 * Serves one GATT server channel towards the device given at construction. Incoming characteristic
 * writes are reassembled into Packets by NfcDataPack and handed to listeners. Outgoing Packets are
 * encoded, split into chunks and queued in mWait2Read. Chunks leave the queue either as
 * indications sent by doRead, which write starts and onNotificationSent continues one chunk at a
 * time, or as responses to the client's characteristic reads. Connection callbacks update mState,
 * and setState posts listener notifications to the main thread. write, doRead, setState and the
 * read-request handler share the object lock that guards the queue.
 */
package com.alibaba.doraemon.impl.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.bluetooth.BluetoothMagician;
import com.alibaba.doraemon.impl.nfcprotocol.MemoryPool;
import com.alibaba.doraemon.impl.nfcprotocol.NfcDataPack;
import com.alibaba.doraemon.impl.nfcprotocol.NotMagicNumberException;
import com.alibaba.doraemon.impl.nfcprotocol.Packet;
import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * API level 18 is where the BLE GATT server classes this type extends and calls first appear.
 */
@TargetApi(18)
public class BleBluetoothServerChannel extends BluetoothGattServerCallback
                                      implements BluetoothChannel {

    /**
     * When set, every method that checks it forwards its receiver and boxed arguments to
     * ipc$dispatch and skips its own body, returning whatever dispatch yields where a result is
     * expected.
     */
    public static transient volatile IpChange $ipChange;

    private static final String TAG = "BleServerChannel";

	/**
	 * A zero-length value shared by every acknowledgement and by read responses when nothing is
	 * queued.
	 */
	private static final byte[] EMPTY_RESPONSE =  new byte[0];
    /**
     * Holds the last state passed to setState: 0 before any change, 3 connected, 4 disconnected, 6
     * closed. It is volatile because notifyCurrentState reads it on the main thread without the
     * lock.
     */
    private volatile int mState;
    /**
     * Copy-on-write, so listeners can be added or removed while a state post or a packet delivery
     * loop is iterating the list.
     */
    private List<Listener> mListenerList;

    /**
     * A 10 KiB reassembly buffer for incoming bytes, kept in write mode between write requests;
     * after compact, the undecoded tail bytes sit at its start.
     */
    private ByteBuffer mReadBuffer;

    /**
     * Holds the encoded form of the packet being split; it is touched only inside the synchronized
     * write.
     */
    private ByteBuffer mWriteBuffer;
    /**
     * Outgoing chunks in send order, guarded by the object lock; both doRead and
     * onCharacteristicReadRequest drain it.
     */
    private Queue<byte[]> mWait2Read;
    private byte[] mWriteByte;

    private BluetoothDevice mBluetoothDevice;
    private BluetoothGattServer mBluetoothGateServer;
    /**
     * When not null, outgoing chunks are indicated on this characteristic instead of on
     * mReadCharacteristic.
     */
    private BluetoothGattCharacteristic mCustomCharacteristic;

    private BluetoothGattCharacteristic mReadCharacteristic;

    /**
     * Encodes outgoing Packets and decodes incoming ones from mReadBuffer.
     */
    private NfcDataPack  mNfcDataPack;
    private UUID mUUID;
    /**
     * A main-looper handler, so every listener state callback runs on the main thread.
     */
    private Handler mHandler;

    /**
     * The first listener is registered here without the state post that addEventListener makes, so
     * it learns the state only from later setState calls.
     */
    public BleBluetoothServerChannel(Listener listener,
                                     BluetoothGattServer bluetoothGateServer,
                                     BluetoothDevice    bluetoothDevice,
                                     BluetoothGattCharacteristic   readCharacteristic,
                                     BluetoothGattCharacteristic customCharacteristic,
                                     UUID uuid) {
    	mWait2Read     = new LinkedList<byte[]>();
    	mListenerList= new CopyOnWriteArrayList<Listener>();
    	mWriteByte = new byte[20];
        mListenerList.add(listener);
        mReadBuffer = ByteBuffer.allocate(10*1024);
    	mNfcDataPack = new NfcDataPack();
        mBluetoothGateServer = bluetoothGateServer;
        mBluetoothDevice     = bluetoothDevice;
        mReadCharacteristic= readCharacteristic;
		mCustomCharacteristic = customCharacteristic;
		mUUID = uuid;
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status,
                                        int newState) {

        if (($ipChange != null)) {
            $ipChange.ipc$dispatch("onConnectionStateChange.(Landroid/bluetooth/BluetoothDevice;II)V", new Object[] { this, device, new Integer(status), new Integer(newState) });
            return;
        }

    	super.onConnectionStateChange(device, status, newState);

        // Only connected and disconnected change the state; any other newState, such as
        // connecting, leaves it as it was.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
        	// connected
        	setState(3);
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
        	// disconnected
        	setState(4);
        }
    }


    @Override
    public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset,
                                        BluetoothGattDescriptor descriptor) {

        if (($ipChange != null)) {
            $ipChange.ipc$dispatch("onDescriptorReadRequest.(Landroid/bluetooth/BluetoothDevice;IILandroid/bluetooth/BluetoothGattDescriptor;)V", new Object[] { this, device, new Integer(requestId), new Integer(offset), descriptor });
            return;
        }

    	super.onDescriptorReadRequest(device, requestId, offset, descriptor);
		// Descriptor reads are answered with success and an empty value, whatever the descriptor
		// and offset.
		mBluetoothGateServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, EMPTY_RESPONSE);

    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId,
                                         BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded,
                                         int offset, byte[] value) {

        if (($ipChange != null)) {
            $ipChange.ipc$dispatch("onDescriptorWriteRequest.(Landroid/bluetooth/BluetoothDevice;ILandroid/bluetooth/BluetoothGattDescriptor;ZZI[B)V", new Object[] { this, device, new Integer(requestId), descriptor, new Boolean(preparedWrite), new Boolean(responseNeeded), new Integer(offset), value });
            return;
        }

        super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value);
		// Descriptor writes, such as a client enabling indications, are acknowledged with success;
		// the written value is neither stored nor checked.
		mBluetoothGateServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, EMPTY_RESPONSE);
    }

    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
                                            BluetoothGattCharacteristic characteristic) {

        if (($ipChange != null)) {
            $ipChange.ipc$dispatch("onCharacteristicReadRequest.(Landroid/bluetooth/BluetoothDevice;IILandroid/bluetooth/BluetoothGattCharacteristic;)V", new Object[] { this, device, new Integer(requestId), new Integer(offset), characteristic });
            return;
        }

		super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
		// The lock keeps this request and doRead from taking the same head chunk. Each read hands
		// out one whole queued chunk and removes it, without using offset. An empty queue yields
		// an empty value.
		synchronized (this) {
			if (mWait2Read.isEmpty()) {
				mBluetoothGateServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, EMPTY_RESPONSE);
			}
			else {
				byte[] toRead = mWait2Read.poll();
				mBluetoothGateServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, toRead);
			}
		}
    }

    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                                             BluetoothGattCharacteristic characteristic, boolean preparedWrite,
                                             boolean responseNeeded, int offset, byte[] value) {

        if (($ipChange != null)) {
            $ipChange.ipc$dispatch("onCharacteristicWriteRequest.(Landroid/bluetooth/BluetoothDevice;ILandroid/bluetooth/BluetoothGattCharacteristic;ZZI[B)V", new Object[] { this, device, new Integer(requestId), characteristic, new Boolean(preparedWrite), new Boolean(responseNeeded), new Integer(offset), value });
            return;
        }

		super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);

		// The UUID to accept comes from the BLUETOOTH artifact: its custom UUID when set, else its
		// write UUID. With no BleCharacteristic, uuid stays null, the equals below is false, and
		// the value is ignored but still acknowledged.
		BluetoothMagician magician = (BluetoothMagician)Doraemon.getArtifact("BLUETOOTH");
		UUID uuid = null;
		BleCharacteristic bleCharacteristic = magician.getBleCharacteristic();
		if (bleCharacteristic != null) {
			if (bleCharacteristic.getCustomCharacteristicUUID() != null) {
				uuid = UUID.fromString(bleCharacteristic.getCustomCharacteristicUUID());
			}
			else {
				uuid = UUID.fromString(bleCharacteristic.getWriteCharacteristicUUID());
			}
		}

		if (characteristic.getUuid().equals(uuid)) {
			if (value != null) {
				// Example: with 10,200 undecoded bytes held, remaining is 40, so a 60-byte value
				// clears the buffer and is then stored from the start. A value over 10,240 bytes
				// still fails the next check and is dropped.
				if (value.length > mReadBuffer.remaining()) {
					// pending bytes can no longer form a packet, start over
					mReadBuffer.clear();
				}
				if (value.length <= mReadBuffer.remaining()) {
					mReadBuffer.put(value);
					// flip switches to read mode, so decode consumes from the start up to the
					// bytes just added.
					mReadBuffer.flip();

					try {
						Packet recPacket =  null;
						// Decoding loops until it returns null, so one write can yield several
						// packets. Each packet is delivered to every listener synchronously inside
						// this callback, in arrival order.
						while((recPacket = mNfcDataPack.decode(mReadBuffer)) != null) {
							for (Listener listener : mListenerList) {
								listener.onRead(this, recPacket);
							}
						}
					} catch (NotMagicNumberException e) {
						e.printStackTrace();
					}

					// compact moves the unread bytes to the front and returns to write mode, so a
					// packet split across writes is completed by the next one.
					mReadBuffer.compact();
				}
			}
		}

		// Every write that gets this far is acknowledged with success and an empty value, whether
		// or not its UUID matched.
		mBluetoothGateServer.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, EMPTY_RESPONSE);
    }

    @Override
    public void onNotificationSent(BluetoothDevice device, int status) {

        if (($ipChange != null)) {
            $ipChange.ipc$dispatch("onNotificationSent.(Landroid/bluetooth/BluetoothDevice;I)V", new Object[] { this, device, new Integer(status) });
            return;
        }

    	super.onNotificationSent(device, status);
    	// Each completed notification triggers the next queued chunk, so chunks go out one at a
    	// time, each after the previous one is sent.
    	doRead();
    }


    /**
     * Synchronized, so stop and a concurrent connection callback cannot interleave the closed
     * check and the assignment.
     */
    private synchronized void setState(final int state) {

        if (($ipChange != null)) {
            $ipChange.ipc$dispatch("setState.(I)V", new Object[] { this, new Integer(state) });
            return;
        }

        // once closed, the state no longer changes
        if(mState == 6) {
            return;
        }
        mState = state;
    	// The runnable reports the value set here, so each change is delivered in order. State 6
    	// has no case in notifyState, so closing notifies no one.
    	mHandler.post(new Runnable() {
            public static transient volatile IpChange $ipChange;

			@Override
			public void run() {

                if (($ipChange != null)) {
                    $ipChange.ipc$dispatch("run.()V", new Object[] { this });
                    return;
                }

				// The list is read when the runnable runs, so a listener added after this change
				// but before the post runs also receives it.
				for (Listener listener : mListenerList) {
	                notifyState(listener, state);
	            }
			}
    	});
    }

    /**
     * Reads mState when called. For addEventListener's post, that happens on the main thread after
     * every earlier posted change, because the handler runs posts in order.
     */
    private void notifyCurrentState(Listener listener) {

        if (($ipChange != null)) {
            $ipChange.ipc$dispatch("notifyCurrentState.(Lcom/alibaba/doraemon/impl/bluetooth/BluetoothChannel$Listener;)V", new Object[] { this, listener });
            return;
        }

        notifyState(listener, mState);
    }

    /**
     * Only 3, 4 and 5 produce a callback; 0, 6, any other value or a null listener do nothing.
     * Each callback names the channel kind ble_server and this channel's UUID string.
     */
    private void notifyState(Listener listener, int state) {
        if (listener != null) {
            if (state == 3) {
            	listener.onDeviceConnected(this, "ble_server", mUUID.toString());
            }
            else if (state == 4) {
            	listener.onDeviceDisconnected(this, "ble_server", mUUID.toString());
            }
            else if(state == 5) {
            	listener.onDeviceConnectionFailed(this, "ble_server", mUUID.toString(), "connect failed");
            }
        }
    }

    /**
     * Returns the UUID given at construction, the same value whose string goes out with each
     * connection callback.
     */
    @Override
    public UUID getUUID() {

        if (($ipChange != null)) {
            return (UUID) $ipChange.ipc$dispatch("getUUID.()Ljava/util/UUID;", new Object[] { this });
        }

		return mUUID;
    }

    /**
     * The body is empty; connection state here comes only through onConnectionStateChange.
     */
    @Override
    public void findAndConnectDevice() {

        if (($ipChange != null)) {
            $ipChange.ipc$dispatch("findAndConnectDevice.()V", new Object[] { this });
            return;
        }

    }

    /**
     * Only marks the channel closed. setState then ignores every later change, so no further
     * connection events reach listeners, while write and read requests keep working on the queue.
     */
    @Override
    public void stop() {

        if (($ipChange != null)) {
            $ipChange.ipc$dispatch("stop.()V", new Object[] { this });
            return;
        }

        // closed
        setState(6);
   }

    /**
     * Encodes one packet and queues it as chunks under the lock, then starts sending if the queue
     * was empty before.
     */
    @Override
     public synchronized void write(Packet packet) {

            if (($ipChange != null)) {
                $ipChange.ipc$dispatch("write.(Lcom/alibaba/doraemon/impl/nfcprotocol/Packet;)V", new Object[] { this, packet });
                return;
            }

		mWriteBuffer = mNfcDataPack.encode(packet);

        byte[] btmp = null;

		// only trigger a notification if nothing is pending already
		boolean needDoRead = (mWait2Read.size() == 0);
		// The do-while runs at least once, so an empty encoding still queues one zero-length
		// chunk.
		do {


            // A tail under 20 bytes gets an array of exactly its size; for example, 12 remaining
            // bytes become one 12-byte chunk and end the loop. Otherwise a pooled fixed-length
            // array is filled completely.
            if (20 > mWriteBuffer.remaining()){
                btmp = new byte[mWriteBuffer.remaining()];
                mWriteBuffer.get(btmp, 0, mWriteBuffer.remaining());
    			mWait2Read.add(btmp);
            }
	        else {
    			btmp = MemoryPool.obtainFixedLenByteArray();
                mWriteBuffer.get(btmp, 0, btmp.length);
                mWait2Read.add(btmp);
	        }
		} while (mWriteBuffer.remaining() > 0);
		// Every byte has been copied into the queued arrays, so the encoded buffer can go back to
		// the pool.
		MemoryPool.recycleByteBuffer(mWriteBuffer);

		if (needDoRead) {
			doRead();
		}
    }

	/**
	 * Sends the head chunk to the device on the custom characteristic when set, else on the read
	 * characteristic. confirm=true asks the client to confirm each one, and onNotificationSent
	 * then calls here again for the next chunk.
	 */
	private synchronized void doRead() {

        if (($ipChange != null)) {
            $ipChange.ipc$dispatch("doRead.()V", new Object[] { this });
            return;
        }

		if (mWait2Read.size() != 0) {
			byte[] toRead = mWait2Read.peek();
			boolean sent;
			if (mCustomCharacteristic != null) {
				mCustomCharacteristic.setValue(toRead);
				sent = mBluetoothGateServer.notifyCharacteristicChanged(mBluetoothDevice, mCustomCharacteristic, true);
			}
			else {
				mReadCharacteristic.setValue(toRead);
				sent = mBluetoothGateServer.notifyCharacteristicChanged(mBluetoothDevice, mReadCharacteristic, true);
			}
			// The chunk leaves the queue only when the send is accepted; otherwise it stays at the
			// head for the next doRead or read request.
			if (sent) {
				mWait2Read.poll();
			}
		}
	}

    @Override
    public void addEventListener(final Listener listener) {

        if (($ipChange != null)) {
            $ipChange.ipc$dispatch("addEventListener.(Lcom/alibaba/doraemon/impl/bluetooth/BluetoothChannel$Listener;)V", new Object[] { this, listener });
            return;
        }

        // The listener can receive packets from the very next write request; its state callback
        // arrives later, through the main-thread post.
        mListenerList.add(listener);
        // deliver the current state to the new listener
        mHandler.post(new Runnable() {
            public static transient volatile IpChange $ipChange;

			@Override
			public void run() {

                if (($ipChange != null)) {
                    $ipChange.ipc$dispatch("run.()V", new Object[] { this });
                    return;
                }

	            notifyCurrentState(listener);
			}
		});

    }

    @Override
    public void removeEventListener(final Listener listener) {

        if (($ipChange != null)) {
            $ipChange.ipc$dispatch("removeEventListener.(Lcom/alibaba/doraemon/impl/bluetooth/BluetoothChannel$Listener;)V", new Object[] { this, listener });
            return;
        }

        // Removal affects later iterations only; a posted state runnable or decode loop already
        // iterating its snapshot may still call this listener.
        mListenerList.remove(listener);
    }

    /**
     * Calls the superclass implementation of a callback, selected by the hash of its name.
     */
    public static Object ipc$super(BleBluetoothServerChannel channel, String methodName, Object... args) {
        try {
            // Each case unboxes the arguments in call order and forwards them to the matching
            // super$ helper. A name with no case throws InstantReloadException, giving the name
            // and its hash.
            switch (methodName.hashCode()) {
                case -1929671730:
                    channel.super$onNotificationSent((BluetoothDevice) args[0], ((Number) args[1]).intValue());
                    break;
                case -851826413:
                    channel.super$onConnectionStateChange((BluetoothDevice) args[0], ((Number) args[1]).intValue(),
                            ((Number) args[2]).intValue());
                    break;
                case -682523993:
                    channel.super$onCharacteristicReadRequest((BluetoothDevice) args[0], ((Number) args[1]).intValue(),
                            ((Number) args[2]).intValue(), (BluetoothGattCharacteristic) args[3]);
                    break;
                case -428698175:
                    channel.super$onCharacteristicWriteRequest((BluetoothDevice) args[0], ((Number) args[1]).intValue(),
                            (BluetoothGattCharacteristic) args[2], ((Boolean) args[3]).booleanValue(),
                            ((Boolean) args[4]).booleanValue(), ((Number) args[5]).intValue(), (byte[]) args[6]);
                    break;
                case 423762303:
                    channel.super$onDescriptorReadRequest((BluetoothDevice) args[0], ((Number) args[1]).intValue(),
                            ((Number) args[2]).intValue(), (BluetoothGattDescriptor) args[3]);
                    break;
                case 828241129:
                    channel.super$onDescriptorWriteRequest((BluetoothDevice) args[0], ((Number) args[1]).intValue(),
                            (BluetoothGattDescriptor) args[2], ((Boolean) args[3]).booleanValue(),
                            ((Boolean) args[4]).booleanValue(), ((Number) args[5]).intValue(), (byte[]) args[6]);
                    break;
                default:
                    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s",
                            methodName, Integer.valueOf(methodName.hashCode()),
                            "com/alibaba/doraemon/impl/bluetooth/BleBluetoothServerChannel"));
            }
            return null;
        } catch (Throwable e) {
            // Throwables from the super call or the casts propagate unchanged through rethrow$,
            // without wrapping.
            throw rethrow$(e);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is unchecked at run time, so the original throwable is thrown as it is
        // while the compiler sees it as unchecked.
        throw (T) thrown;
    }

    /**
     * The super$ helpers expose the BluetoothGattServerCallback versions to the static ipc$super,
     * which cannot use super itself.
     */
    private void super$onNotificationSent(BluetoothDevice device, int status) {
        super.onNotificationSent(device, status);
    }

    private void super$onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        super.onConnectionStateChange(device, status, newState);
    }

    private void super$onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
                                                   BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
    }

    private void super$onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                                                    BluetoothGattCharacteristic characteristic, boolean preparedWrite,
                                                    boolean responseNeeded, int offset, byte[] value) {
        super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);
    }

    private void super$onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset,
                                               BluetoothGattDescriptor descriptor) {
        super.onDescriptorReadRequest(device, requestId, offset, descriptor);
    }

    private void super$onDescriptorWriteRequest(BluetoothDevice device, int requestId,
                                                BluetoothGattDescriptor descriptor, boolean preparedWrite,
                                                boolean responseNeeded, int offset, byte[] value) {
        super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value);
    }

}
