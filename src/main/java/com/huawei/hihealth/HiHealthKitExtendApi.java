/*
 * Bridges app calls to a remote health service reached over AIDL, as one process-wide instance
 * obtained through getInstance. Apart from getInstance, each public call that passes its argument
 * checks puts a task on one single-thread executor. That task first runs bindService, which binds
 * through the static out-of-band context and waits up to five seconds for onServiceConnected to
 * publish mApiAidl. It then makes the remote call with the context's out-of-band data and a Stub
 * listener that turns remote codes and payloads into the caller's callback, converting between
 * HiHealthData and HiHealthKitData on the way. mApiAidl, set on connect and cleared on disconnect,
 * and sContext, set once, are the state every task shares.
 */
package com.huawei.hihealth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hihealth.device.HiHealthDeviceInfo;
import com.huawei.hihealth.listener.ResultCallback;
import com.huawei.hihealthkit.auth.IAuthorizationListener;
import com.huawei.hihealthkit.auth.IDataAuthStatusListener;
import com.huawei.hihealthkit.context.OutOfBandContext;
import com.huawei.hihealthkit.context.OutOfBandData;
import com.huawei.hihealthkit.data.HiHealthData;
import com.huawei.hihealthkit.data.HiHealthPointData;
import com.huawei.hihealthkit.data.HiHealthSetData;
import com.huawei.hihealthkit.data.store.HiRealTimeListener;
import com.huawei.hihealthkit.data.store.HiSportDataCallback;
import com.huawei.hihealthkit.data.type.HiHealthDataType;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * huawei health kit extension api
 */

public class HiHealthKitExtendApi implements ServiceConnection {
    /**
     * Keys of the small JSON object that writeFileToWearable attaches to each chunk; the size key
     * is also read back by SequenceDataProxy to check the length of the joined sequence detail
     * string.
     */
    private static final String DATA_INFO_IS_FINISHED = "is_finished";
    private static final String DATA_INFO_SIZE = "size";
    /**
     * One day in milliseconds (24 * 60 * 60 * 1000). querySleepWakeTime multiplies it by 4, giving
     * a 345,600,000 ms (96 hour) limit on the query range.
     */
    private static final long DAYS_IN_MILLIS = 86_400_000L;
    /**
     * Fallback when the remote version cannot be read; saveSamples takes the single batch call
     * only when the reported version is strictly above this value.
     */
    private static final int DEFAULT_ABILITY_VERSION = 0;
    private static final int DEFAULT_LIST_SIZE = 10;
    /**
     * Chunk size for writeFileToWearable: 50 * 1024 = 51,200 bytes per remote write.
     */
    private static final int DEFAULT_TRANSMISSION_SIZE = 50 * 1024;
    /**
     * Zero is the success code the proxy compares against, and it is also passed as the data type
     * to filterResultCode there, so only an error code of exactly zero maps to zero through the
     * first branch.
     */
    private static final int DEFAULT_VALUE = 0;
    private static final int GET_ABILITY_WAIT_TIME = 200;
    private static final String KEY_READ_TYPES = "readTypes";
    /**
     * Map key whose string value is split across result pages; SequenceDataProxy joins the pieces
     * in arrival order before decompressing them.
     */
    private static final String KEY_SEQUENCE_DETAIL = "detail_data";
    private static final String KEY_WRITE_TYPES = "writeTypes";
    /**
     * Upper bound on list length for saveSamples and deleteSamples; a list of 21 items is rejected
     * with code 2 before any conversion or remote call.
     */
    private static final int MAX_SAMPLES_SIZE = 20;
    /**
     * Serialises bindService, so only one bind attempt and its wait are in progress at a time.
     */
    private static final Object LOCK = new Object();
    /**
     * Monitor shared by bindService, which waits on it, and onServiceConnected, which publishes
     * mApiAidl and calls notifyAll under it.
     */
    private static final Object BIND_LOCK = new Object();
    /**
     * Remote result value the heart rate and RRI listeners compare against; a match is reported to
     * the caller as 0 and anything else as 4.
     */
    private static final int READ_HEART_RATE_SUCCESS = 100000;
    /**
     * Seconds saveSamplesOnce waits on its latch before reporting whatever code and message it has
     * collected so far.
     */
    private static final int SAVE_WAIT_TIME = 3;
    /**
     * Holds 1; used both as the "finished" value of the isFinished flag and as a list capacity.
     */
    private static final int SECOND_INDEX = 1;
    private static final String TAG = "HiHealthKitExtend";
    /**
     * Milliseconds bindService waits for onServiceConnected before giving up and leaving mApiAidl
     * null.
     */
    private static final int TIME_BIND_SERVICE = 5000;
    /**
     * Static and volatile so every task sees the context stored by getInstance; it supplies the
     * package manager, the bindService call and the out-of-band data sent with every remote
     * request.
     */
    private static volatile OutOfBandContext sContext;
    /**
     * Remote interface used by every task. It is written only in onServiceConnected (under
     * BIND_LOCK) and cleared in onServiceDisconnected; tasks re-check it for null right after
     * bindService and report code 1 when it is missing.
     */
    private IHiHealthKitEx mApiAidl;
    /**
     * Latch and flag used by saveSamplesOneByOne while it blocks on one remote save;
     * onServiceDisconnected counts the latch down when the flag is set so the blocked task is
     * released if the service goes away mid-save.
     */
    private CountDownLatch mLatch;
    private volatile boolean mIsWorking = false;
    /**
     * One worker thread: tasks run strictly in submission order, so a five-second bind wait or a
     * blocking save delays every later call. Remote listener callbacks arrive on binder threads,
     * not on this executor.
     */
    private ExecutorService mSingleThreadPool = Executors.newSingleThreadExecutor();

    /**
     * Collects divided sequence data and writes the uncompressed details to the output stream
     */
    class SequenceDataProxy extends IDataReadResultListener.Stub {
        /**
         * Every non-empty page received so far, in arrival order. The first entry carries the
         * metadata map and the expected total detail length. The list is never cleared, so each
         * query needs its own proxy; the OutputStream variant of execQuery creates a fresh one per
         * call.
         */
        final List<HiHealthKitData> allData = new ArrayList<>(DEFAULT_LIST_SIZE);
        /**
         * Destination for the decompressed detail; handleSequenceDetails closes it once
         * decompression has been attempted, so the caller must not expect to keep writing to it
         * afterwards.
         */
        private OutputStream outputStream;
        private ResultCallback callback;

        SequenceDataProxy(OutputStream outputStream, ResultCallback callback) {
            this.outputStream = outputStream;
            this.callback = callback;
        }

        /**
         * Null-safe close that only logs an IOException, so the finally block in
         * handleSequenceDetails always completes and the proxy still reports a result.
         */
        private void closeStream(Closeable closeable) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        }

        /**
         * Builds the single HiHealthSetData returned to the caller from the first page's type,
         * map, times and device fields. It removes the detail key from that page's map first, so
         * the returned map holds only metadata while the detail itself has gone to the output
         * stream. Because it mutates the same map that handleSequenceDetails reads, it must run
         * after that method.
         */
        private List handleMetaData() {
            List<HiHealthData> sequenceList = new ArrayList<>(SECOND_INDEX);
            HiHealthKitData hiHealthKitData = allData.get(0);
            Map recData = hiHealthKitData.getMap();
            recData.remove(KEY_SEQUENCE_DETAIL);
            HiHealthSetData hiHealthSetData = new HiHealthSetData(hiHealthKitData.getType(), recData,
                    hiHealthKitData.getStartTime(), hiHealthKitData.getEndTime());
            setDeviceInfo(hiHealthKitData, hiHealthSetData);
            sequenceList.add(hiHealthSetData);

            return sequenceList;
        }

        /**
         * Joins the detail fragments of all pages and compares the joined length with the size
         * value of the first page. For example, fragments of 30,000 and 12,000 characters with
         * size 42,000 pass; with size 42,001 the method returns false and nothing is decompressed.
         * On a match the joined string is decompressed into the output stream.
         */
        private boolean handleSequenceDetails() {
            StringBuilder sequenceDetails = new StringBuilder();
            for (HiHealthKitData hiHealthKitData : allData) {
                Map recData1 = hiHealthKitData.getMap();
                if (recData1.containsKey(KEY_SEQUENCE_DETAIL)) {
                    // Pages without the detail key add nothing; a page that has it must hold a
                    // String there or the cast throws.
                    sequenceDetails.append((String) recData1.get(KEY_SEQUENCE_DETAIL));
                }
            }
            if (sequenceDetails.length() != allData.get(0).getLong(DATA_INFO_SIZE)) {
                return false;
            }
            // Once decompression is attempted the stream is closed, and false is returned if
            // decompression throws an IOException.
            try {
                // Writes the decompressed detail into the caller's stream; any IOException turns
                // into a false result, which onResult reports as code 4.
                HiZipUtil.uncompress(sequenceDetails.toString(), outputStream);
            } catch (IOException e) {
                Log.e(TAG, "uncompress sequence details IOException");
                return false;
            } finally {
                closeStream(outputStream);
            }
            return true;
        }

        /**
         * Adds a page to allData when it is non-null and non-empty and returns true only when
         * isFinished equals 1. A null or empty final page still ends collection, so the last call
         * can carry no data.
         */
        private boolean packageDivideData(final List<HiHealthKitData> recData, int isFinished) {
            if (recData != null && !recData.isEmpty()) {
                allData.addAll(recData);
            }
            return (isFinished == SECOND_INDEX);
        }

        /**
         * Called once per page by the remote service. A non-zero error code is reported
         * immediately through filterResultCode; otherwise pages are collected until the finished
         * flag arrives. Then the joined detail is checked and decompressed, and the caller
         * receives code 0 with a one-element list holding the metadata set.
         */
        @Override
        public void onResult(List recData, int errorCode, int isFinished) {
            // Maps the error through filterResultCode with data type 0: 1, 1001 and 1002 pass
            // through unchanged, and any other non-zero code (for example 7) becomes 4.
            if (errorCode != DEFAULT_VALUE) {
                notifyCallback(callback, filterResultCode(errorCode, DEFAULT_VALUE), null);
                return;
            }

            if (!packageDivideData(recData, isFinished)) {
                return;
            }

            if (!allData.isEmpty()) {
                new StringBuilder().append("data size =").append(allData.size()).append(", error code = ")
                    .append(errorCode);

                // A length mismatch or a decompression failure is reported as code 4 with no data.
                if (!handleSequenceDetails()) {
                    Log.e(TAG, "sequenceDetail unmatched size");
                    callback.onResult(4, null);
                    return;
                }

                // Must follow handleSequenceDetails, which still needs the detail key this call
                // removes.
                List sequenceSet = handleMetaData();

                callback.onResult(0, sequenceSet);
                return;
            }
            // Reached when the query finished with no pages at all; errorCode is 0 here, so
            // filterResultCode(0, 0) returns 0 and the caller gets success with null data.
            notifyCallback(callback, filterResultCode(errorCode, DEFAULT_VALUE), null);
        }
    }

    /**
     * Stores only the first non-null context; later contexts are ignored. Since the holder class
     * is initialised on its first use here, the constructor runs after sContext was assigned when
     * the first call passes a context. If the first call passes null, the constructor's bind does
     * nothing and later tasks bind once a context is set.
     */
    public static synchronized HiHealthKitExtendApi getInstance(OutOfBandContext context) {
        if (sContext == null && context != null) {
            sContext = context;
        }

        return Instance.INSTANCE;
    }

    /**
     * Queues an early bind so the connection can already be up when the first real request reaches
     * the executor.
     */
    private HiHealthKitExtendApi() {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
            }
        });
    }

    /**
     * Converts the samples and asks the remote service to delete them, passing the remote code and
     * list on to the callback. Binding happens before validation, so even a null list waits for
     * the bind. The arrays only carry values out of the listener, which forwards errorCode and the
     * list the same way whether or not errorCode is 0.
     */
    public void deleteSamples(final List<HiHealthData> recData, final ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(callback, 1, "deleteSamples mApiAidl is null");
                    Log.w(TAG, "deleteSamples mApiAidl is null");
                    return;
                }

                // A null list or more than 20 items is reported as code 2 without contacting the
                // service.
                if (recData == null || recData.size() > MAX_SAMPLES_SIZE) {
                    callback.onResult(2, "too much datas!");
                    return;
                }

                // Defaults to 4 until the listener overwrites it with the remote code.
                final int[] code = {4};
                final Object[] message = new Object[1];

                try {
                    // Items that are neither set nor point data are dropped here, so the remote
                    // call may receive fewer entries than the caller passed.
                    List<HiHealthKitData> hiHealthKitDataList = changeIntoKitData(recData);
                    mApiAidl.deleteSamples(sContext.getOutOfBandData(), hiHealthKitDataList, new
                        IDataOperateListener.Stub() {
                            @Override
                            public void onResult(int errorCode, List recData) {
                                if (errorCode == 0) {
                                    code[0] = 0;
                                    message[0] = recData;
                                } else {
                                    code[0] = errorCode;
                                    message[0] = recData;
                                }
                                notifyCallback(callback, code[0], message[0]);
                            }
                        });
                } catch (RemoteException e) {
                    notifyCallback(callback, 4, "RemoteException");
                } catch (Exception e) {
                    notifyCallback(callback, 4, "Exception");
                }
            }
        });
    }

    /**
     * Runs a detail query and converts each non-null page by the query's sample type, reporting it
     * as code 0. The callback can fire once per page. A null page before any data is reported
     * through filterResultCode, so an error code equal to the sample type becomes 0, 1, 1001 and
     * 1002 pass through, and others become 4.
     */
    public void execQuery(HiHealthDataQuery query, int timeout, ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(callback, 1, "execQuery mApiAidl is null");
                    Log.w(TAG, "execQuery mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.execQuery(sContext.getOutOfBandData(), query, timeout,
                            new IDataReadResultListener.Stub() {
                                // Set after the first data delivery so a later null page cannot
                                // send an error after results were already handed over.
                                boolean isResultSent;

                                @Override
                                public void onResult(List recData, int errorCode, int isFinished) {
                                    if (recData != null) {
                                        new StringBuilder().append("datas size =")
                                            .append(recData.size())
                                            .append(", error code = ")
                                            .append(errorCode);
                                        List<HiHealthData> ret = new ArrayList<>(DEFAULT_LIST_SIZE);

                                        // When errorCode equals the sample type, every converted
                                        // item's type is overwritten with that value.
                                        processExecQueryResult(errorCode, query.getSampleType(), recData, ret);
                                        isResultSent = true;
                                        // Data pages are always reported as code 0, whatever
                                        // errorCode the remote sent with them.
                                        callback.onResult(0, ret);
                                    } else if (!isResultSent) {
                                        notifyCallback(callback, filterResultCode(errorCode, query.getSampleType()),
                                                null);
                                    }
                                }
                            });
                } catch (RemoteException e) {
                    Log.e(TAG, "exec query RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "exec query Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    /**
     * Reads one integer profile value: onSuccess forwards the first list element with code 0, and
     * a null or empty list, onFailure, or a thrown exception all give code 1 with "failed". The
     * remote error code is not passed on.
     */
    public void getBirthday(final ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(callback, 1, "getBirthday mApiAidl is null");
                    Log.w(TAG, "getBirthday mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.getBirthday(sContext.getOutOfBandData(), new ICommonListener.Stub() {
                        @Override
                        public void onSuccess(int errorCode, List recData) throws RemoteException {
                            if (recData != null && recData.size() > 0) {
                                // The first element must be an Integer for this unboxing cast to
                                // succeed.
                                int value = (int) recData.get(0);
                                notifyCallback(callback, 0, value);
                            } else {
                                notifyCallback(callback, 1, "failed");
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, List recData) throws RemoteException {
                            notifyCallback(callback, 1, "failed");
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "get birthday RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "get birthday Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    /**
     * Forwards the remote errorCode unchanged, with the count taken from the first list element. A
     * null list or a null first element gives a count of 0.
     */
    public void getCount(HiHealthDataQuery query, ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(callback, 1, "getCount mApiAidl is null");
                    Log.w(TAG, "getCount mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.getCount(sContext.getOutOfBandData(), query, new IDataReadResultListener.Stub() {
                        @Override
                        public void onResult(List recData, int errorCode, int isFinished) {
                            if (recData != null) {
                                Integer count = (Integer) recData.get(0);
                                callback.onResult(errorCode, count != null ? count : 0);
                            } else {
                                callback.onResult(errorCode, 0);
                            }
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "getCount RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "getCount Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    /**
     * Reports code 0 with the remote list only when the remote errorCode is 0 and the list is
     * non-null. Every other remote result, exception or RemoteException gives 4, and a missing
     * binding gives 1.
     */
    public void getDataAuthStatus(final int dataType, final IAuthorizationListener listener) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    listener.onResult(1, "getDataAuthStatus mApiAidl is null");
                    Log.w(TAG, "getDataAuthStatus mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.getDataAuthStatus(sContext.getOutOfBandData(), dataType, new IDataOperateListener.Stub() {
                        @Override
                        public void onResult(int errorCode, List recData) throws RemoteException {
                            if (errorCode == 0 && recData != null) {
                                listener.onResult(0, recData);
                            } else {
                                listener.onResult(4, null);
                            }
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "getDataAuthStatus RemoteException");
                    listener.onResult(4, "fail");
                } catch (Exception e) {
                    Log.e(TAG, "getDataAuthStatus Exception");
                    listener.onResult(4, "fail");
                }
            }
        });
    }

    /**
     * Asks for the grant state of the given write and read types and passes the two returned
     * arrays to the listener. Only remote code 0 with a non-null map is a success; anything else
     * gives 4 with null arrays.
     */
    public void getDataAuthStatusEx(final int[] writeTypes,
        final int[] readTypes, final IDataAuthStatusListener listener) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    listener.onResult(1, "getDataAuthStatusEx mApiAidl is null", null, null);
                    Log.w(TAG, "getDataAuthStatusEx mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.getDataAuthStatusEx(sContext.getOutOfBandData(), writeTypes, readTypes,
                        new IBaseCallback.Stub() {
                            @Override
                            public void onResult(int errorCode, Map resMap) throws RemoteException {
                                if (errorCode == 0 && resMap != null) {
                                    // A value of any type other than int[] (or a missing key) is
                                    // passed to the listener as null rather than failing the call.
                                    int[] tempWriteTypes = resMap.get(KEY_WRITE_TYPES) instanceof int[]
                                        ? (int[]) resMap.get(KEY_WRITE_TYPES) : null;
                                    int[] tempReadTypes = resMap.get(KEY_READ_TYPES) instanceof int[]
                                        ? (int[]) resMap.get(KEY_READ_TYPES) : null;
                                    listener.onResult(0, "success", tempWriteTypes, tempReadTypes);
                                } else {
                                    listener.onResult(4, "fail", null, null);
                                }
                            }
                        });
                } catch (RemoteException e) {
                    Log.e(TAG, "getDataAuthStatusEx RemoteException");
                    listener.onResult(4, "fail", null, null);
                } catch (Exception e) {
                    Log.e(TAG, "getDataAuthStatusEx Exception");
                    listener.onResult(4, "fail", null, null);
                }
            }
        });
    }

    /**
     * Both listener methods forward to the same callback: onResult sends the remote code with no
     * data, and onChange sends the status as the code with the device data string. The callback
     * can therefore fire more than once for one request.
     */
    public void getDeviceList(final ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(callback, 1, "getDeviceList mApiAidl is null");
                    Log.w(TAG, "getDeviceList mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.getDeviceList(sContext.getOutOfBandData(), new IRealTimeDataCallback.Stub() {
                        @Override
                        public void onResult(int errCode) throws RemoteException {
                            notifyCallback(callback, errCode, null);
                        }

                        @Override
                        public void onChange(int status, String recData) throws RemoteException {
                            notifyCallback(callback, status, recData);
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "getDeviceList RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "getDeviceList Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    /**
     * Same flow as getBirthday: the first list element, cast to int, is sent with code 0, and
     * every failure path gives 1 with "failed".
     */
    public void getGender(final ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(callback, 1, "getGender mApiAidl is null");
                    Log.w(TAG, "getGender mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.getGender(sContext.getOutOfBandData(), new ICommonListener.Stub() {
                        @Override
                        public void onSuccess(int errorCode, List recData) throws RemoteException {
                            if (recData != null && recData.size() > 0) {
                                int value = (int) recData.get(0);
                                notifyCallback(callback, 0, value);
                            } else {
                                notifyCallback(callback, 1, "failed");
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, List recData) throws RemoteException {
                            notifyCallback(callback, 1, "failed");
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "get gender RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "getGender Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    /**
     * Same flow as getBirthday for the height value: the first element is unboxed to int and sent
     * with code 0, and all failure paths give 1.
     */
    public void getHeight(final ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(callback, 1, "getHeight mApiAidl is null");
                    Log.w(TAG, "getHeight mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.getHeight(sContext.getOutOfBandData(), new ICommonListener.Stub() {
                        @Override
                        public void onSuccess(int errorCode, List recData) throws RemoteException {
                            if (recData != null && recData.size() > 0) {
                                int value = (int) recData.get(0);
                                new StringBuilder().append("getHeight height: ").append(value);
                                notifyCallback(callback, 0, value);
                            } else {
                                notifyCallback(callback, 1, "failed");
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, List recData) throws RemoteException {
                            notifyCallback(callback, 1, "failed");
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "getHeight RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "getHeight Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    /**
     * A null parameter or callback returns at once without queuing a task or calling back.
     * Otherwise the remote code and result string are passed through unchanged.
     */
    public void getSwitch(final String parameter, final ResultCallback callback) {
        if (parameter == null || callback == null) {
            return;
        }
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(callback, 1, "getSwitch mApiAidl is null");
                    Log.w(TAG, "getSwitch mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.getSwitch(sContext.getOutOfBandData(), parameter, new ICommonCallback.Stub() {
                        @Override
                        public void onResult(int errCode, String result) {
                            new StringBuilder().append("getSwitch onResult errCode = ").append(errCode);
                            notifyCallback(callback, errCode, result);
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "getSwitch RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "getSwitch Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    /**
     * Same flow as getBirthday except the first element is unboxed as a float, so the remote list
     * must carry a Float there.
     */
    public void getWeight(final ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(callback, 1, "getWeight mApiAidl is null");
                    Log.w(TAG, "getWeight mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.getWeight(sContext.getOutOfBandData(), new ICommonListener.Stub() {
                        @Override
                        public void onSuccess(int errorCode, List recData) throws RemoteException {
                            if (recData != null && recData.size() > 0) {
                                float value = (float) recData.get(0);
                                new StringBuilder().append("getWeight onSuccess weight: ").append(value);
                                notifyCallback(callback, 0, value);
                            } else {
                                notifyCallback(callback, 1, "failed");
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, List recData) throws RemoteException {
                            notifyCallback(callback, 1, "failed");
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "get weight RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "get weight Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    /**
     * Obtains the extension binder by asking the service's interceptor binder for its "KIT_EXTEND"
     * entry and wrapping it as IHiHealthKitEx. If sContext is null or any step throws, no binder
     * is published and a waiting bindService runs until its timeout.
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        IHiHealthKitEx binder = null;
        try {
            int uid = Binder.getCallingUid();
            if (sContext == null) {
                return;
            }
            PackageManager pm = sContext.getPackageManager();
            if (pm != null) {
                String name = pm.getNameForUid(uid);
                new StringBuilder().append("getCallingUid uid:").append(uid).append(" packageName:").append(name);
            }
            // Any exception here, including an interceptor that is null or of the wrong type, is
            // caught below and leaves binder null.
            IBinder extendBinder = IBinderInterceptor.Stub.asInterface(service)
                .getServiceBinder("KIT_EXTEND");
            new StringBuilder().append("binder: ").append(extendBinder);
            binder = IHiHealthKitEx.Stub.asInterface(extendBinder);
        } catch (Exception e) {
            Log.w(TAG, "onServiceConnected Exception");
        }
        // Publishing under BIND_LOCK pairs with the check-then-wait in bindService, so the waiting
        // task either sees mApiAidl already set or is woken by notifyAll.
        synchronized (BIND_LOCK) {
            if (binder == null) {
                Log.w(TAG, "onServiceConnected error !");
            } else {
                mApiAidl = binder;
                BIND_LOCK.notifyAll();
            }
        }
    }

    /**
     * Releases a saveSamplesOneByOne task blocked on its latch, so the loop ends instead of
     * waiting forever. That task still holds code 4 for the pending item, stops and reports it.
     * mApiAidl is then cleared so the next task binds again.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (mLatch != null && mIsWorking) {
            mLatch.countDown();
        }
        mApiAidl = null;
    }

    /**
     * Sends a message addressed by className to the wearable and passes the remote code and result
     * string straight to the callback.
     */
    public void pushMsgToWearable(String className, String message, final ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    Log.e(TAG, "pushMsgToWearable:mApiAidl is null");
                    notifyCallback(callback, 1, "failed");
                    return;
                }
                try {
                    mApiAidl.pushMsgToWearable(sContext.getOutOfBandData(), className, message, new ICommonCallback
                        .Stub() {
                        @Override
                        public void onResult(int errCode, String result) throws RemoteException {
                            callback.onResult(errCode, result);
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "pushMsgToWearable RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "pushMsgToWearable Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    /**
     * Sleep and wake query limited to four days. Every page is converted as set data regardless of
     * sample type, and the remote errorCode is passed on with it. There is no guard against a
     * later null page, so the callback can fire once per page, including an error after data.
     */
    public void querySleepWakeTime(HiHealthDataQuery query, int timeout, ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(callback, 1, "querySleepWakeTime mApiAidl is null");
                    Log.w(TAG, "querySleepWakeTime mApiAidl is null");
                    return;
                }
                long startTime = query.getStartTime();
                long endTime = query.getEndTime();
                // The limit is strict: a range of exactly 345,600,000 ms is accepted, 345,600,001
                // ms is rejected with code 1, and the check runs only after the bind wait.
                if (endTime - startTime > 4 * DAYS_IN_MILLIS) {
                    notifyCallback(callback, 1,
                        "querySleepWakeTime, the period of time should be less than 96 hours.");
                    Log.w(TAG, "The period of time should be less than 96 hours.");
                    return;
                }
                try {
                    mApiAidl.querySleepWakeTime(sContext.getOutOfBandData(), query, timeout,
                            new IDataReadResultListener.Stub() {
                                @Override
                                public void onResult(List recData, int errorCode, int isFinished) {
                                    if (recData != null) {
                                        new StringBuilder().append("datas size =")
                                            .append(recData.size())
                                            .append(", error code = ")
                                            .append(errorCode);
                                        List streams = new ArrayList<>(DEFAULT_LIST_SIZE);
                                        handleSetData(recData, streams);
                                        callback.onResult(errorCode, streams);
                                    } else {
                                        notifyCallback(callback, errorCode, null);
                                    }
                                }
                            });
                } catch (RemoteException e) {
                    Log.e(TAG, "querySleepWakeTime RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "getSwitch Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    /**
     * Reads a payload from the wearable into the caller's stream. On remote code 0 the returned
     * bytes are written first and then the code and result are reported; a write failure reports 1
     * and skips the result. The stream is not closed here, and each callback appends to it.
     */
    public void readFromWearable(final String inputType, final String inputDescription,
        final OutputStream outputStream, final ResultCallback readCallback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(readCallback, 1, "failed");
                    return;
                }
                try {
                    mApiAidl.readFromWearable(sContext.getOutOfBandData(), inputType, inputDescription, new
                        IReadCallback.Stub() {
                            @Override
                            public void onResult(int errCode, String result, byte[] data) throws RemoteException {
                                if (errCode == 0) {
                                    try {
                                        if (outputStream != null && data != null) {
                                            outputStream.write(data);
                                        }
                                    } catch (IOException e) {
                                        notifyCallback(readCallback, 1, "failed");
                                        return;
                                    }
                                    readCallback.onResult(errCode, result);
                                } else {
                                    readCallback.onResult(errCode, result);
                                }
                            }
                        });
                } catch (RemoteException e) {
                    Log.e(TAG, "readFromWearable RemoteException");
                    notifyCallback(readCallback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "readFromWearable Exception");
                    notifyCallback(readCallback, 1, "failed");
                }
            }
        });
    }

    /**
     * Duplicate types are removed before the task is queued, into new arrays, so later changes to
     * the caller's arrays do not affect the request. Null input becomes an empty array. Success
     * needs remote code 0 and a non-null map, whose contents are ignored; anything else gives 4.
     */
    public void requestAuthorization(final int[] writeTypes, final int[] readTypes,
        final IAuthorizationListener listener) {
        final int[] writeRefer = removeDuplicateElements(writeTypes);
        final int[] readRefer = removeDuplicateElements(readTypes);
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    listener.onResult(1, "requestAuthorization mApiAidl is null");
                    Log.w(TAG, "requestAuthorization mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.requestAuthorization(sContext.getOutOfBandData(), writeRefer, readRefer,
                            new IBaseCallback.Stub() {
                                @Override
                                public void onResult(int errorCode, Map resMap) throws RemoteException {
                                    if (errorCode == 0 && resMap != null) {
                                        listener.onResult(0, "success");
                                    } else {
                                        listener.onResult(4, "remote fail");
                                    }
                                }
                            });
                } catch (RemoteException e) {
                    Log.e(TAG, "requestAuthorization RemoteException");
                    listener.onResult(4, "requestAuthorization fail");
                } catch (Exception e) {
                    Log.e(TAG, "requestAuthorization Exception");
                    listener.onResult(4, "requestAuthorization fail");
                }
            }
        });
    }

    /**
     * Converts one sample by its runtime type and saves it, passing the remote code and list back
     * unchanged. A null sample or any other HiHealthData subclass gives 4 with "unknown data type"
     * without contacting the service.
     */
    public void saveSample(final HiHealthData recData, final ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    Log.w(TAG, "saveSample mApiAidl is null");
                    notifyCallback(callback, 1, "saveSample mApiAidl is null");
                    return;
                }

                try {
                    HiHealthKitData hiHealthKitData = new HiHealthKitData();
                    if (recData instanceof HiHealthSetData) {
                        convertToSet((HiHealthSetData) recData, hiHealthKitData);
                    } else if (recData instanceof HiHealthPointData) {
                        convertToPoint((HiHealthPointData) recData, hiHealthKitData);
                    } else {
                        Log.e(TAG, "saveSample, unknown data type");
                        callback.onResult(4, "unknown data type");
                        return;
                    }
                    String.valueOf(hiHealthKitData.getStartTime());
                    mApiAidl.saveSample(sContext.getOutOfBandData(), hiHealthKitData, new
                        IDataOperateListener.Stub() {
                            @Override
                            public void onResult(int errorCode, List recData) {
                                callback.onResult(errorCode, recData);
                            }
                        });
                } catch (RemoteException e) {
                    Log.e(TAG, "save sample RemoteException");
                    callback.onResult(4, null);
                } catch (Exception e) {
                    Log.e(TAG, "save sample Exception");
                    callback.onResult(4, null);
                }
            }
        });
    }

    /**
     * Chooses between one batch remote save and a blocking save per item. The batch path needs an
     * ability version above 0, read by a fresh remote call each time, and every sample of the same
     * type. An empty list fails isSameDataType and goes one by one; the loop runs zero times, so
     * the callback gets the initial code 4 with null message.
     */
    public void saveSamples(final List<HiHealthData> recData, final ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(callback, 1, "saveSamples mApiAidl is null");
                    Log.w(TAG, "saveSamples mApiAidl is null");
                    return;
                }

                if (recData == null || recData.size() > MAX_SAMPLES_SIZE) {
                    callback.onResult(2, "too much datas!");
                    return;
                }

                final int[] code = {4};
                final Object[] message = new Object[1];

                // The type check below looks at the caller's list, while the save uses this
                // converted list, which may be shorter if some items were neither set nor point
                // data.
                List<HiHealthKitData> hiHealthKitDataList = changeIntoKitData(recData);

                if (getAbilityVersion(sContext.getOutOfBandData()) > DEFAULT_ABILITY_VERSION
                        && isSameDataType(recData)) {
                    saveSamplesOnce(hiHealthKitDataList, callback, code, message);
                } else {
                    saveSamplesOneByOne(hiHealthKitDataList, callback, code, message);
                }
            }
        });
    }

    /**
     * Sends a command string to the device. onResult reports the remote code with no data, and
     * onChange reports the change type as the code with its data string, so the callback can fire
     * repeatedly.
     */
    public void sendDeviceCommand(final String options, final ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(callback, 1, "sendDeviceCommand mApiAidl is null");
                    Log.w(TAG, "sendDeviceCommand mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.sendDeviceCommand(sContext.getOutOfBandData(), options, new IRealTimeDataCallback.Stub() {
                        @Override
                        public void onResult(int errCode) throws RemoteException {
                            new StringBuilder().append("sendDeviceCommand onResult errCode = ").append(errCode);
                            notifyCallback(callback, errCode, null);
                        }

                        @Override
                        public void onChange(int changeType, String data) throws RemoteException {
                            notifyCallback(callback, changeType, data);
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "sendDeviceCommand RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "sendDeviceCommand Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    /**
     * Same forwarding pattern as sendDeviceCommand: the final code and each change are relayed as
     * separate callback calls.
     */
    public void startReadingAtrial(final ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(callback, 1, "startReadingAtrial mApiAidl is null");
                    Log.w(TAG, "startReadingAtrial mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.startReadingAtrial(sContext.getOutOfBandData(), new IRealTimeDataCallback.Stub() {
                        @Override
                        public void onResult(int errCode) throws RemoteException {
                            new StringBuilder().append("startReadingAtrial onResult errCode = ").append(errCode);
                            notifyCallback(callback, errCode, null);
                        }

                        @Override
                        public void onChange(int changeType, String data) throws RemoteException {
                            notifyCallback(callback, changeType, data);
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "startReadingAtrial RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "startReadingAtrial Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    /**
     * Starts a live reading stream. Both onResult and onChange map a value equal to
     * READ_HEART_RATE_SUCCESS to 0 and any other value to 4; the data string from onChange is
     * forwarded unchanged.
     */
    public void startReadingHeartRate(final HiRealTimeListener listener) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    listener.onResult(1);
                    Log.w(TAG, "startReadingHeartRate mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.startReadingHeartRate(sContext.getOutOfBandData(), new IRealTimeDataCallback.Stub() {
                        @Override
                        public void onResult(int result) throws RemoteException {
                            new StringBuilder().append("startReadingHeartRate onResult:").append(result);
                            if (result == READ_HEART_RATE_SUCCESS) {
                                listener.onResult(0);
                            } else {
                                listener.onResult(4);
                            }
                        }

                        @Override
                        public void onChange(int changeType, String data) throws RemoteException {
                            if (changeType == READ_HEART_RATE_SUCCESS) {
                                listener.onChange(0, data);
                            } else {
                                listener.onChange(4, data);
                            }
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "startReadingHeartRate RemoteException");
                    listener.onResult(4);
                } catch (Exception e) {
                    Log.e(TAG, "startReadingHeartRate Exception");
                    listener.onResult(4);
                }
            }
        });
    }

    /**
     * onResult uses the same success constant as the heart rate stream, while onChange treats a
     * change type of 0 as success and any other value as 4.
     */
    public void startReadingRri(final HiRealTimeListener listener) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    listener.onResult(1);
                    Log.w(TAG, "startReadingRri mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.startReadingRRI(sContext.getOutOfBandData(), new IRealTimeDataCallback.Stub() {
                        @Override
                        public void onResult(int result) throws RemoteException {
                            new StringBuilder().append("startReadingRRI onResult:").append(result);
                            if (result == READ_HEART_RATE_SUCCESS) {
                                listener.onResult(0);
                            } else {
                                listener.onResult(4);
                            }
                        }

                        @Override
                        public void onChange(int changeType, String data) throws RemoteException {
                            if (changeType == 0) {
                                listener.onChange(0, data);
                            } else {
                                listener.onChange(4, data);
                            }
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "startReadingRRI RemoteException");
                    listener.onResult(4);
                } catch (Exception e) {
                    Log.e(TAG, "startReadingRRI Exception");
                    listener.onResult(4);
                }
            }
        });
    }

    /**
     * A null callback is only logged and the call returns without queuing. The remote result code
     * and each sport state and bundle are passed through unchanged; stopRealTimeSportData makes
     * the matching unregister call.
     */
    public void startRealTimeSportData(final HiSportDataCallback callback) {
        if (callback == null) {
            Log.w(TAG, "startRealTimeSportData callback is null");
            return;
        }
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    Log.w(TAG, "fetchRealTimeSportData mApiAidl is null");
                    callback.onResult(1);
                    return;
                }

                try {
                    mApiAidl.registerRealTimeSportCallback(sContext.getOutOfBandData(), new ISportDataCallback.Stub() {
                        @Override
                        public void onResult(int resultCode) throws RemoteException {
                            new StringBuilder().append("startRealTimeSportData onResult errCode = ").append(resultCode);
                            callback.onResult(resultCode);
                        }

                        @Override
                        public void onDataChanged(int sportState, Bundle data) {
                            new StringBuilder().append("startRealTimeSportData onDataChanged sportState = ")
                                .append(sportState);
                            new StringBuilder().append("startRealTimeSportData onDataChanged bundle = ")
                                .append(data);
                            callback.onDataChanged(sportState, data);
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "startRealTimeSportData RemoteException");
                    callback.onResult(1);
                } catch (Exception e) {
                    Log.e(TAG, "startRealTimeSportData Exception");
                    callback.onResult(1);
                }
            }
        });
    }

    /**
     * Mirror of startReadingAtrial through the stop call: the final code and any change updates go
     * to the same callback.
     */
    public void stopReadingAtrial(final ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(callback, 1, "stopReadingAtrial mApiAidl is null");
                    Log.w(TAG, "stopReadingAtrial mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.stopReadingAtrial(sContext.getOutOfBandData(), new IRealTimeDataCallback.Stub() {
                        @Override
                        public void onResult(int errCode) throws RemoteException {
                            new StringBuilder().append("stopReadingAtrial onResult errCode = ").append(errCode);
                            notifyCallback(callback, errCode, null);
                        }

                        @Override
                        public void onChange(int changeType, String data) throws RemoteException {
                            notifyCallback(callback, changeType, data);
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "stopReadingAtrial RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "stopReadingAtrial Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    /**
     * Mirror of startReadingHeartRate: both result and change values map to 0 only when they equal
     * READ_HEART_RATE_SUCCESS, otherwise 4.
     */
    public void stopReadingHeartRate(final HiRealTimeListener listener) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    listener.onResult(1);
                    Log.w(TAG, "stopReadingHeartRate mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.stopReadingHeartRate(sContext.getOutOfBandData(), new IRealTimeDataCallback.Stub() {
                        @Override
                        public void onResult(int result) throws RemoteException {
                            new StringBuilder().append("stopReadingHeartRate onResult:").append(result);
                            if (result == READ_HEART_RATE_SUCCESS) {
                                listener.onResult(0);
                            } else {
                                listener.onResult(4);
                            }
                        }

                        @Override
                        public void onChange(int changeType, String data) throws RemoteException {
                            if (changeType == READ_HEART_RATE_SUCCESS) {
                                listener.onChange(0, data);
                            } else {
                                listener.onChange(4, data);
                            }
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "stopReadingHeartRate RemoteException");
                    listener.onResult(4);
                } catch (Exception e) {
                    Log.e(TAG, "stopReadingHeartRate Exception");
                    listener.onResult(4);
                }
            }
        });
    }

    /**
     * Mirror of startReadingRri: onResult compares with the success constant, onChange with 0.
     */
    public void stopReadingRri(final HiRealTimeListener listener) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    listener.onResult(1);
                    Log.w(TAG, "stopReadingRri mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.stopReadingRRI(sContext.getOutOfBandData(), new IRealTimeDataCallback.Stub() {
                        @Override
                        public void onResult(int result) throws RemoteException {
                            new StringBuilder().append("stopReadingRRI onResult:").append(result);
                            if (result == READ_HEART_RATE_SUCCESS) {
                                listener.onResult(0);
                            } else {
                                listener.onResult(4);
                            }
                        }

                        @Override
                        public void onChange(int changeType, String data) throws RemoteException {
                            if (changeType == 0) {
                                listener.onChange(0, data);
                            } else {
                                listener.onChange(4, data);
                            }
                        }
                    });
                } catch (RemoteException e) {
                    Log.e(TAG, "stopReadingRRI RemoteException");
                    listener.onResult(4);
                } catch (Exception e) {
                    Log.e(TAG, "stopReadingRRI Exception");
                    listener.onResult(4);
                }
            }
        });
    }

    /**
     * Unregisters the live sport callback and reports only the remote result code; the message
     * string is not passed on. A null callback returns without queuing.
     */
    public void stopRealTimeSportData(final HiSportDataCallback callback) {
        if (callback == null) {
            Log.w(TAG, "stopRealTimeSportData callback is null");
            return;
        }
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    Log.w(TAG, "stopRealTimeSportData mApiAidl is null");
                    callback.onResult(1);
                    return;
                }

                try {
                    mApiAidl.unregisterRealTimeSportCallback(sContext.getOutOfBandData(), new
                        ICommonCallback.Stub() {
                            @Override
                            public void onResult(int resultCode, String msg) throws RemoteException {
                                new StringBuilder().append("stopRealTimeSportData resultCode = ").append(resultCode);
                                callback.onResult(resultCode);
                            }
                        });
                } catch (RemoteException e) {
                    Log.e(TAG, "stopRealTimeSportData RemoteException");
                    callback.onResult(1);
                } catch (Exception e) {
                    Log.e(TAG, "stopRealTimeSportData Exception");
                    callback.onResult(1);
                }
            }
        });
    }

    /**
     * With a stream, the data is sent in chunks through writeFileToWearable; without one, a single
     * write with no data and no size metadata is sent. Note the argument order: tag is sent as the
     * inputType field and type as inputDescription.
     */
    public void writeToWearable(final String tag, final String type, final InputStream inputStream,
        final ResultCallback writeCallback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(writeCallback, 1, "failed");
                    return;
                }
                if (inputStream != null) {
                    writeFileToWearable(inputStream, tag, type, writeCallback);
                } else {
                    writeToWearable(tag, type, null, null, writeCallback);
                }
            }
        });
    }

    /**
     * Overwrites the type of every element in place; each element must be a HiHealthData or the
     * cast throws.
     */
    private void alterDataType(List list, int dataType) {
        for (Object data : list) {
            ((HiHealthData) data).setType(dataType);
        }
    }

    /**
     * Returns at once when already bound; otherwise issues an explicit bind and waits on BIND_LOCK
     * for up to five seconds. Connection callbacks arrive on the main thread, so this wait must
     * stay off it; every caller runs on the executor. LOCK is held for the whole wait.
     */
    private void bindService() {
        synchronized (LOCK) {
            if (mApiAidl != null) {
                return;
            }

            // Action, class name and package are all set, so the intent can resolve only to that
            // one service component.
            Intent serviceCur = new Intent("com.huawei.health.action.KIT_SERVICE");
            serviceCur.setClassName("com.huawei.health",
                    "com.huawei.hihealthservice.HiHealthService");
            serviceCur.setPackage("com.huawei.health");

            try {
                if (sContext != null) {
                    // A null context means no binding is possible; the method returns without
                    // waiting, and the task then finds mApiAidl null.
                    sContext.bindService(serviceCur, this, Context.BIND_AUTO_CREATE);
                } else {
                    return;
                }
            } catch (SecurityException e) {
                // A refused bind is only logged; the method still goes on to wait the full
                // timeout, after which mApiAidl is usually still null.
                Log.e(TAG, "bindService exception" + e.getMessage());
            }

            synchronized (BIND_LOCK) {
                try {
                    // Checked inside BIND_LOCK because onServiceConnected may already have run
                    // between the bind call and this point; waiting then would miss the notify and
                    // waste the whole timeout.
                    if (mApiAidl != null) {
                        return;
                    }
                    // Returns on notifyAll or after the timeout; callers distinguish the two only
                    // by checking mApiAidl afterwards.
                    BIND_LOCK.wait(TIME_BIND_SERVICE);
                } catch (InterruptedException e) {
                    Log.e(TAG, "bindService() InterruptedException = "+ e.getMessage());
                }
            }
            new StringBuilder().append("bindService bind over").append(" mApiAidl is ")
                    .append(mApiAidl);
        }
    }

    /**
     * Converts each sample by its runtime type, preserving order. Null entries and other
     * subclasses are skipped, so [set, point, other] yields two kit items.
     */
    private List<HiHealthKitData> changeIntoKitData(final List<HiHealthData> recData) {
        List<HiHealthKitData> kitDataList = new ArrayList<>();

        for (HiHealthData data : recData) {
            HiHealthKitData kitData = new HiHealthKitData();

            if (data instanceof HiHealthSetData) {
                convertToSet((HiHealthSetData) data, kitData);
                kitDataList.add(kitData);
            }
            if (data instanceof HiHealthPointData) {
                convertToPoint((HiHealthPointData) data, kitData);
                kitDataList.add(kitData);
            }
        }

        new StringBuilder().append("origin data length = ").append(recData.size()).append(" after convert length = ")
            .append(kitDataList.size());

        return kitDataList;
    }

    /**
     * Copies the device's unique code, name and model into string keys of the kit data;
     * setDeviceInfo reads the same three keys back, so the key names must stay in step.
     */
    private void convertDeviceInfo(final HiHealthData recData, HiHealthKitData kitData) {
        if (recData == null || kitData == null) {
            return;
        }
        HiHealthDeviceInfo deviceInfo = recData.getSourceDevice();
        if (deviceInfo != null) {
            kitData.putString("device_uniquecode", deviceInfo.getDeviceUniqueCode());
            kitData.putString("device_name", deviceInfo.getDeviceName());
            kitData.putString("device_model", deviceInfo.getDeviceModel());
        }
    }

    /**
     * Copies times, type, single value and device fields; point data carries no map.
     */
    private void convertToPoint(HiHealthPointData recData, HiHealthKitData kitData) {
        if (recData == null || kitData == null) {
            Log.e(TAG, "convertToPoint fail input null");
            return;
        }
        kitData.setStartTime(recData.getStartTime());
        kitData.setEndTime(recData.getEndTime());
        kitData.setType(recData.getType());
        kitData.setValue(recData.getValue());
        convertDeviceInfo(recData, kitData);
    }

    /**
     * Copies times, type, the value map and device fields; set data carries no single value.
     */
    private void convertToSet(HiHealthSetData setData, HiHealthKitData kitData) {
        if (setData == null || kitData == null) {
            Log.e(TAG, "convertToSet input null");
            return;
        }
        kitData.setStartTime(setData.getStartTime());
        kitData.setEndTime(setData.getEndTime());
        kitData.setType(setData.getType());
        kitData.setMap(setData.getMap());
        convertDeviceInfo(setData, kitData);
    }

    /**
     * Counts down until zero, so a thread awaiting the latch is released immediately whatever
     * count remained.
     */
    private void countLatchToZero(CountDownLatch latch) {
        while (latch.getCount() > 0) {
            latch.countDown();
        }
    }

    /**
     * Three-way mapping checked in order: a code equal to the data type becomes 0; codes 0, 1,
     * 1001 and 1002 pass through; anything else becomes 4. With data type 5: (5) gives 0, (1001)
     * gives 1001, (3) gives 4. The first test wins, so with data type 1 a code of 1 gives 0.
     */
    private int filterResultCode(int resultCode, int dataType) {
        if (resultCode == dataType) {
            return 0;
        } else if (resultCode != 0 && resultCode != 1
                && resultCode != 1001 && resultCode != 1002) {
            return 4;
        } else {
            return resultCode;
        }
    }

    /**
     * Synchronous remote call on the executor thread. Any failure, including a null mApiAidl,
     * falls back to 0, which sends saveSamples down the one-by-one path.
     */
    private int getAbilityVersion(OutOfBandData data) {
        int abilityVersion = DEFAULT_ABILITY_VERSION;

        try {
            abilityVersion = mApiAidl.getAbilityVersion(data);
            new StringBuilder().append("getAbilityVersion  version = ").append(abilityVersion);
        } catch (RemoteException e) {
            Log.e(TAG, "getAbilityVersion RemoteException");
        } catch (Exception e) {
            Log.e(TAG, "getAbilityVersion Exception");
        }
        return abilityVersion;
    }

    /**
     * Builds one HiHealthPointData per kit entry, choosing the double or int value by the query's
     * sample type (see the comment below), and attaches device info when a unique code is present.
     * A null list adds nothing.
     */
    private void handlePointData(List data, List streams, int dataType) {
        if (data == null) {
            return;
        }

        new StringBuilder().append("handlePointData size = ").append(data.size());
        for (HiHealthKitData mData : (List<HiHealthKitData>) data) {
            // type 2104 carries a double value, all other point types an int value
            HiHealthPointData pointData = new HiHealthPointData(mData.getType(), mData.getStartTime(),
                    mData.getEndTime(),
                    dataType == 2104 ? mData.getDoubleValue() : mData.getIntValue(), 0);
            setDeviceInfo(mData, pointData);
            streams.add(pointData);
        }
    }

    /**
     * Builds one HiHealthSetData per kit entry from its type, map and times, with device info
     * attached when present; a null list adds nothing.
     */
    private void handleSetData(List data, List streams) {
        if (data == null) {
            return;
        }

        new StringBuilder().append("handleSetData size = ").append(data.size());
        for (HiHealthKitData mData : (List<HiHealthKitData>) data) {
            HiHealthSetData hiHealthSetData = new HiHealthSetData(mData.getType(), mData.getMap(),
                    mData.getStartTime(), mData.getEndTime());
            setDeviceInfo(mData, hiHealthSetData);
            streams.add(hiHealthSetData);
        }
    }

    /**
     * An empty list gives false; otherwise the first element's type is the reference.
     */
    private boolean isSameDataType(List<HiHealthData> datas) {
        if (datas.isEmpty()) {
            return false;
        }
        int dataType = datas.get(0).getType();

        for (HiHealthData data : datas) {
            if (dataType != data.getType()) {
                Log.w(TAG, "datatypes are not the same");
                return false;
            }
        }

        return true;
    }

    /**
     * Drops the notification when no callback was given; the status and data are otherwise passed
     * through unchanged.
     */
    private void notifyCallback(ResultCallback callback, int status, Object data) {
        if (callback != null) {
            callback.onResult(status, data);
        }
    }

    /**
     * Converts kit entries by the category of the query's sample type: SEQUENCE, SESSION and SET
     * all become set data, and POINT becomes point data. Any other category adds nothing, so the
     * caller receives code 0 with an empty list.
     */
    private void processExecQueryResult(int errorCode, int dataType, final List datas, List streams) {
        switch (HiHealthDataType.getCategory(dataType)) {
            case SEQUENCE:
            case SESSION:
            case SET:
                handleSetData(datas, streams);
                break;
            case POINT:
                handlePointData(datas, streams, dataType);
                break;
            default:
                break;
        }

        // An error code equal to the sample type relabels every result: with sample type 7 and
        // error code 7, each converted item's type is set to 7.
        if (errorCode == dataType) {
            alterDataType(streams, errorCode);
        }
    }

    /**
     * Keeps the first occurrence of each value in its original order: [3, 1, 3, 2, 1] becomes [3,
     * 1, 2]. Null or empty input gives an empty array, never null.
     */
    private int[] removeDuplicateElements(int[] types) {
        if (types == null || types.length == 0) {
            return new int[0];
        }

        List<Integer> tmpList = new ArrayList<>(DEFAULT_LIST_SIZE);
        for (int type : types) {
            if (!tmpList.contains(type)) {
                tmpList.add(type);
            }
        }

        int len = tmpList.size();
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            result[i] = tmpList.get(i);
        }

        return result;
    }

    /**
     * Sends all samples in one remote call and waits up to three seconds on a latch sized to the
     * item count. Each success callback lowers the count by one and an error clears it at once. So
     * with three items and a single success callback the full three seconds pass before code 0 is
     * reported; a thrown call also waits it out.
     */
    private void saveSamplesOnce(List<HiHealthKitData> datas, final ResultCallback callback, final int[] code,
        final Object[] message) {
        final CountDownLatch latch = new CountDownLatch(datas.size());

        try {
            mApiAidl.saveSamples(sContext.getOutOfBandData(), datas, new IDataOperateListener.Stub() {
                @Override
                public void onResult(int errorCode, List recData) {
                    new StringBuilder().append("saveSamples result errorCode ").append(errorCode);
                    code[0] = errorCode;
                    message[0] = recData;
                    // On a non-zero code the latch is driven to zero so the waiting task reports
                    // the failure without delay; the next check then finds the count already at
                    // zero.
                    if (errorCode != 0) {
                        countLatchToZero(latch);
                    }
                    if (latch != null && latch.getCount() > 0) {
                        latch.countDown();
                    }
                }
            });
        } catch (RemoteException e) {
            Log.e(TAG, "save samples RemoteException");
            code[0] = 4;
            message[0] = "RemoteException";
        } catch (Exception e) {
            Log.e(TAG, "save samples Exception");
            code[0] = 4;
            message[0] = "Exception";
        } finally {
            try {
                latch.await(SAVE_WAIT_TIME, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Log.e(TAG, "save samples interrupted exception");
                code[0] = 4;
                message[0] = "InterruptedException";
            }

            // Reports once, from the finally block, with whatever the listener or the exception
            // handlers left in the arrays; the default stays 4 if no callback arrived in time.
            callback.onResult(code[0], message[0]);
        }
    }

    /**
     * Saves the samples one at a time, blocking after each remote call until its listener or a
     * disconnect counts the latch down. The first non-zero code stops the loop. With three items
     * where the second returns 7, the third is never sent and the callback gets 7 with the second
     * item's list.
     */
    private void saveSamplesOneByOne(List<HiHealthKitData> datas, final ResultCallback callback, final int[] code,
        final Object[] message) {
        try {
            for (HiHealthKitData data : datas) {
                // The latch lives in a field so onServiceDisconnected can release it; mIsWorking
                // tells that method a save is in progress.
                mLatch = new CountDownLatch(1);
                mIsWorking = true;
                // Reset before each save, so an item whose callback never arrives (released by a
                // disconnect instead) is reported as 4.
                code[0] = 4;
                String.valueOf(data.getStartTime());

                mApiAidl.saveSample(sContext.getOutOfBandData(), data, new IDataOperateListener.Stub() {
                    @Override
                    public void onResult(int errorCode, List recData) {
                        new StringBuilder().append("enter saveSample errorCode = ").append(errorCode);
                        code[0] = errorCode;
                        message[0] = recData;
                        if (mLatch != null) {
                            mLatch.countDown();
                        }
                    }
                });

                try {
                    // Waits without a timeout; an interruption is only logged, and the loop then
                    // judges the item by whatever code is present.
                    mLatch.await();
                } catch (InterruptedException e) {
                    Log.e(TAG, "saveSample InterruptedException");
                }

                mIsWorking = false;
                mLatch = null;

                if (code[0] != 0) {
                    break;
                }
            }
        } catch (RemoteException e) {
            Log.e(TAG, "save sample RemoteException");
            code[0] = 4;
            message[0] = "RemoteException";
        } catch (Exception e) {
            Log.e(TAG, "save sample Exception");
            code[0] = 4;
            message[0] = "Exception";
        } finally {
            // Called exactly once per batch, after success, the first failure or an exception.
            if (callback != null) {
                callback.onResult(code[0], message[0]);
            }
        }
    }

    /**
     * Only a non-empty unique code creates a device; name and model are copied as found and may be
     * null.
     */
    private void setDeviceInfo(HiHealthKitData data, HiHealthData hiHealthData) {
        String deviceUniquecode = data.getString("device_uniquecode");
        if (TextUtils.isEmpty(deviceUniquecode)) {
            return;
        }
        String deviceName = data.getString("device_name");
        String deviceModel = data.getString("device_model");
        hiHealthData.setSourceDevice(new HiHealthDeviceInfo(deviceUniquecode, deviceName, deviceModel));
    }

    /**
     * Splits the stream into chunks of DEFAULT_TRANSMISSION_SIZE (50 * 1024 = 51,200 bytes). Each
     * chunk is sent with the total size and a finished flag, and only the final chunk is
     * flagged finished. For example, 120,000 bytes go as 51,200, 51,200 and 17,600, the last with
     * is_finished true.
     */
    private void writeFileToWearable(InputStream inputStream, String type, String description,
        final ResultCallback readCallback) {
        try {
            // available() is taken as the whole payload size, and readFully then insists on
            // exactly that many bytes, so a stream that reports less than its real length sends
            // only the reported part.
            int total = inputStream.available();
            int size = total;
            boolean isFinished = false;
            // Reused for every full chunk; it is refilled only after the previous writeToWearable
            // call has returned.
            byte[] data = new byte[DEFAULT_TRANSMISSION_SIZE];
            while (!isFinished) {
                // The test is strict, so a remainder of exactly 51,200 bytes goes out as the
                // single final chunk. An empty stream sends one zero-length chunk marked finished.
                if (total > DEFAULT_TRANSMISSION_SIZE) {
                    total -= readFully(inputStream, data);
                } else {
                    isFinished = true;
                    data = new byte[total];
                    total -= readFully(inputStream, data);
                }
                JSONObject sizeAndFinish = new JSONObject();
                // The size is the original total, not the chunk length, so the receiver sees the
                // same value with every chunk.
                sizeAndFinish.put(DATA_INFO_SIZE, size);
                sizeAndFinish.put(DATA_INFO_IS_FINISHED, isFinished);
                // Each chunk is a separate remote call with its own callback, so a three-chunk
                // transfer normally reports three results.
                writeToWearable(type, description, data, sizeAndFinish.toString(), readCallback);
            }
        } catch (IOException e) {
            // After reporting the failure a further write with no data and no size metadata is
            // still sent, which can produce another callback.
            notifyCallback(readCallback, 1, "failed");
            writeToWearable(type, description, null, null, readCallback);
        } catch (JSONException e) {
            notifyCallback(readCallback, 1, "failed");
            writeToWearable(type, description, null, null, readCallback);
        } finally {
            try {
                // The stream is always closed here, even after a failure, and a close error is
                // ignored.
                inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Keeps reading until the buffer is full, because a single read may return fewer bytes than
     * asked for. End of stream before that throws IOException. The return value is always
     * buffer.length, and a zero-length buffer returns 0 without reading.
     */
    private int readFully(InputStream inputStream, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int count = inputStream.read(buffer, offset, buffer.length - offset);
            if (count < 0) {
                throw new IOException("unexpected end of stream");
            }
            offset += count;
        }
        return offset;
    }

    /**
     * Packs type, description and the size metadata string into one JSON object and sends it with
     * the bytes. Each remote reply goes straight to the callback. Any JSON, remote or other
     * exception gives code 1 with "failed" instead.
     */
    private void writeToWearable(String type, String description, byte[] data, String size,
        final ResultCallback callback) {
        try {
            JSONObject infoJson = new JSONObject();
            infoJson.put("inputType", type);
            infoJson.put("inputDescription", description);
            // Under org.json a null value removes the key, so calls made without metadata send
            // JSON with no sizeAndFinish field.
            infoJson.put("sizeAndFinish", size);
            mApiAidl.writeToWearable(sContext.getOutOfBandData(), infoJson.toString(), data, new IWriteCallback.Stub() {
                @Override
                public void onResult(int errCode, String errMsg) throws RemoteException {
                    callback.onResult(errCode, errMsg);
                }
            });
        } catch (JSONException e) {
            notifyCallback(callback, 1, "failed");
        } catch (RemoteException e) {
            notifyCallback(callback, 1, "failed");
        } catch (Exception e) {
            notifyCallback(callback, 1, "failed");
        }
    }

    /**
     * Query variant for split sequence data: a new SequenceDataProxy gathers the pages, writes the
     * decompressed detail to outputStream, closes it and returns the metadata through the
     * callback.
     */
    public void execQuery(final HiHealthDataQuery query, final int timeout, final OutputStream outputStream,
        final ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(callback, 1, "execQuery mApiAidl is null");
                    Log.w(TAG, "execQuery mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.execQuery(sContext.getOutOfBandData(), query, timeout,
                            new SequenceDataProxy(outputStream, callback));
                } catch (RemoteException e) {
                    Log.e(TAG, "exec query ecgData RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "exec query ecgData Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    /**
     * Same page handling as the detail execQuery, but through the remote aggregate query;
     * conversion still follows the query's sample type, and the flag again stops an error from
     * following delivered data.
     */
    public void execQuery(HiHealthAggregateQuery query, int timeout, ResultCallback callback) {
        mSingleThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                bindService();
                if (mApiAidl == null) {
                    notifyCallback(callback, 1, "execQuery mApiAidl is null");
                    Log.w(TAG, "execQuery mApiAidl is null");
                    return;
                }

                try {
                    mApiAidl.execAggregateQuery(sContext.getOutOfBandData(), query, timeout,
                        new IDataReadResultListener.Stub() {
                            boolean isResultSent;

                            @Override
                            public void onResult(List recData, int errorCode, int isFinished) {
                                if (recData != null) {
                                    new StringBuilder().append("execQuery, datas size =")
                                        .append(recData.size())
                                        .append(", error code = ")
                                        .append(errorCode);
                                    List<HiHealthData> ret = new ArrayList<>(DEFAULT_LIST_SIZE);

                                    processExecQueryResult(errorCode, query.getSampleType(), recData, ret);
                                    isResultSent = true;
                                    callback.onResult(0, ret);
                                } else if (!isResultSent) {
                                    notifyCallback(callback, filterResultCode(errorCode, query.getSampleType()),
                                        null);
                                }
                            }
                        });
                } catch (RemoteException e) {
                    Log.e(TAG, "execQuery, RemoteException");
                    notifyCallback(callback, 1, "failed");
                } catch (Exception e) {
                    Log.e(TAG, "execQuery, Exception");
                    notifyCallback(callback, 1, "failed");
                }
            }
        });
    }

    /**
     * Holder class: the JVM initialises it, and so runs the private constructor, on the first read
     * of INSTANCE, which happens in getInstance after sContext has been stored. Class
     * initialisation is thread-safe, so only one instance is ever created.
     */
    private static class Instance {
        public static final HiHealthKitExtendApi INSTANCE = new HiHealthKitExtendApi();
    }
}
