package com.alibaba.doraemon.impl.health.monitor;

import android.content.Context;

import com.alibaba.doraemon.health.monitor.CallStatistics;
import com.alibaba.doraemon.health.monitor.Monitor;
import com.alibaba.doraemon.health.monitor.SystemResListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the calls made on system resources (sensor register/unregister, alarm set/cancel, wake
 * lock acquire/release), one list per type, and tells the listeners of that type about each one.
 * Callers that touch such a resource report it through {@link #recordCall}.
 */
public class MonitorImpl implements Monitor {

    private static final int[] TYPES = {TYPE_SYSTEMRES_SENSOR, TYPE_SYSTEMRES_ALARM, TYPE_SYSTEMRES_WACKLOCK};
    /** Oldest records are dropped past this many per type. */
    private static final int MAX_RECORDS = 200;

    private final Context mContext;
    private final List<CallStatistics.Record>[] mRecords;
    private final List<SystemResListener>[] mListeners;

    @SuppressWarnings("unchecked")
    public MonitorImpl(Context context) {
        mContext = context;
        mRecords = new List[TYPES.length];
        mListeners = new List[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            mRecords[i] = new ArrayList<CallStatistics.Record>();
            mListeners[i] = new CopyOnWriteArrayList<SystemResListener>();
        }
    }

    @Override
    public CallStatistics getSystemResStatistics(int type) {
        CallStatistics statistics = new CallStatistics();
        statistics.mType = type;
        for (int i = 0; i < TYPES.length; i++) {
            if ((type & TYPES[i]) != 0) {
                synchronized (mRecords[i]) {
                    statistics.mRecords.addAll(mRecords[i]);
                }
            }
        }
        return statistics;
    }

    @Override
    public void clearSystemResStatistics(int type) {
        for (int i = 0; i < TYPES.length; i++) {
            if ((type & TYPES[i]) != 0) {
                synchronized (mRecords[i]) {
                    mRecords[i].clear();
                }
            }
        }
    }

    @Override
    public void addSystemResListener(int type, SystemResListener listener) {
        if (listener == null) {
            return;
        }
        for (int i = 0; i < TYPES.length; i++) {
            if ((type & TYPES[i]) != 0 && !mListeners[i].contains(listener)) {
                mListeners[i].add(listener);
            }
        }
    }

    @Override
    public void removeSystemResListener(int type, SystemResListener listener) {
        for (int i = 0; i < TYPES.length; i++) {
            if ((type & TYPES[i]) != 0) {
                mListeners[i].remove(listener);
            }
        }
    }

    /**
     * Records one call on a system resource. The caller site is taken from the current stack.
     *
     * @param type   one TYPE_SYSTEMRES_ flag
     * @param method the system method called, e.g. "acquire"
     * @param params its arguments as text
     */
    public void recordCall(int type, String method, String... params) {
        CallStatistics.Record record = new CallStatistics.Record();
        record.mMethod = method;
        record.mParams = params;
        record.mCallTime = System.currentTimeMillis();
        StackTraceElement[] stack = new Throwable().getStackTrace();
        record.mCaller = stack.length > 1 ? stack[1].toString() : null;
        for (int i = 0; i < TYPES.length; i++) {
            if (type == TYPES[i]) {
                synchronized (mRecords[i]) {
                    mRecords[i].add(record);
                    if (mRecords[i].size() > MAX_RECORDS) {
                        mRecords[i].remove(0);
                    }
                }
                for (SystemResListener listener : mListeners[i]) {
                    listener.onSystemResCall(type, record);
                }
            }
        }
    }
}
