/*
 * Declares the calls an app makes on the Huawei Health service through the kit extension: data
 * queries and counts, sample saves and deletes, authorization requests, user profile reads,
 * wearable messaging and real-time readings. A caller obtains an instance through
 * Stub.asInterface, issues a call with its OutOfBandData, and waits for the result on the callback
 * it passed. Only getAbilityVersion returns a value directly; every other method is void and
 * answers through its listener or callback.
 */
package com.huawei.hihealth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hihealthkit.context.OutOfBandData;

import java.util.List;

/**
 * Binder interface of the Huawei Health kit extension ("KIT_EXTEND"), the calls HiHealthKitExtendApi
 * makes on the Huawei Health service. Every call names the app it is made for (OutOfBandData) and
 * answers through a binder callback.
 *
 * Only the local side is here: Stub marks an implementation as a binder and asInterface finds a
 * local one. The wire layout of the vendor's service is not part of the project, so a binder from
 * another process yields null and the kit calls report the service as unavailable.
 */
public interface IHiHealthKitEx extends IInterface {
    /**
     * The only synchronous call; its int comes back as the return value instead of through a
     * callback.
     */
    int getAbilityVersion(OutOfBandData data) throws RemoteException;

    /**
     * The two arrays list the data types the app wants to write and to read; the outcome arrives
     * on the IBaseCallback.
     */
    void requestAuthorization(OutOfBandData data, int[] writeTypes, int[] readTypes, IBaseCallback callback)
            throws RemoteException;

    /**
     * Asks about a single data type; getDataAuthStatusEx asks about a whole write set and read set
     * in one call.
     */
    void getDataAuthStatus(OutOfBandData data, int dataType, IDataOperateListener listener) throws RemoteException;

    void getDataAuthStatusEx(OutOfBandData data, int[] writeTypes, int[] readTypes, IBaseCallback callback)
            throws RemoteException;

    /**
     * The listener can get several onResult calls for one query, so a caller has to gather chunks
     * until the finished flag arrives.
     */
    void execQuery(OutOfBandData data, HiHealthDataQuery query, int timeout, IDataReadResultListener listener)
            throws RemoteException;

    void execAggregateQuery(OutOfBandData data, HiHealthAggregateQuery query, int timeout,
            IDataReadResultListener listener) throws RemoteException;

    /**
     * Unlike execQuery, getCount takes no timeout argument.
     */
    void getCount(OutOfBandData data, HiHealthDataQuery query, IDataReadResultListener listener)
            throws RemoteException;

    void querySleepWakeTime(OutOfBandData data, HiHealthDataQuery query, int timeout,
            IDataReadResultListener listener) throws RemoteException;

    /**
     * A single sample goes here; saveSamples takes several at once and answers on the same kind of
     * listener.
     */
    void saveSample(OutOfBandData data, HiHealthKitData sample, IDataOperateListener listener)
            throws RemoteException;

    /**
     * The List is raw, so nothing at compile time checks the type of its elements.
     */
    void saveSamples(OutOfBandData data, List samples, IDataOperateListener listener) throws RemoteException;

    void deleteSamples(OutOfBandData data, List samples, IDataOperateListener listener) throws RemoteException;

    void getBirthday(OutOfBandData data, ICommonListener listener) throws RemoteException;

    void getGender(OutOfBandData data, ICommonListener listener) throws RemoteException;

    void getHeight(OutOfBandData data, ICommonListener listener) throws RemoteException;

    void getWeight(OutOfBandData data, ICommonListener listener) throws RemoteException;

    /**
     * The parameter string names the switch to read; the answer comes back on the ICommonCallback.
     */
    void getSwitch(OutOfBandData data, String parameter, ICommonCallback callback) throws RemoteException;

    void getDeviceList(OutOfBandData data, IRealTimeDataCallback callback) throws RemoteException;

    void sendDeviceCommand(OutOfBandData data, String options, IRealTimeDataCallback callback)
            throws RemoteException;

    void pushMsgToWearable(OutOfBandData data, String className, String message, ICommonCallback callback)
            throws RemoteException;

    void readFromWearable(OutOfBandData data, String inputType, String inputDescription, IReadCallback callback)
            throws RemoteException;

    void writeToWearable(OutOfBandData data, String info, byte[] content, IWriteCallback callback)
            throws RemoteException;

    /**
     * The readings come in start and stop pairs, and each call takes its own IRealTimeDataCallback
     * for its own result.
     */
    void startReadingAtrial(OutOfBandData data, IRealTimeDataCallback callback) throws RemoteException;

    void stopReadingAtrial(OutOfBandData data, IRealTimeDataCallback callback) throws RemoteException;

    void startReadingHeartRate(OutOfBandData data, IRealTimeDataCallback callback) throws RemoteException;

    void stopReadingHeartRate(OutOfBandData data, IRealTimeDataCallback callback) throws RemoteException;

    void startReadingRRI(OutOfBandData data, IRealTimeDataCallback callback) throws RemoteException;

    void stopReadingRRI(OutOfBandData data, IRealTimeDataCallback callback) throws RemoteException;

    /**
     * Registration takes the ISportDataCallback, while unregisterRealTimeSportCallback takes only
     * an ICommonCallback for its own result.
     */
    void registerRealTimeSportCallback(OutOfBandData data, ISportDataCallback callback) throws RemoteException;

    void unregisterRealTimeSportCallback(OutOfBandData data, ICommonCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IHiHealthKitEx {
        /**
         * asInterface queries with this same string, so it has to match the one attachInterface
         * registers in the constructor.
         */
        private static final String DESCRIPTOR = "com.huawei.hihealth.IHiHealthKitEx";

        public Stub() {
            // Registers this object under DESCRIPTOR, so a later queryLocalInterface on this
            // binder returns the object itself.
            attachInterface(this, DESCRIPTOR);
        }

        public static IHiHealthKitEx asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // For a binder object in this process that attached this descriptor, the lookup
            // returns the attached interface.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against an object of some other interface being
            // registered under the same descriptor.
            if (iin instanceof IHiHealthKitEx) {
                return (IHiHealthKitEx) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            // A Stub is itself the Binder, so it serves as its own binder.
            return this;
        }
    }
}
