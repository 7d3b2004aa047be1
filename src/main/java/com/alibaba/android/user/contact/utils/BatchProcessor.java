/*
 * Splits a list into consecutive slices of at most batchNum items, hands each slice to a Procedure
 * on a Doraemon worker thread, and reports the merged outcome to a BatchListener on the main
 * looper. Each slice's procedure reports back through success(), which counts down the shared
 * latch and collects results, or through error(), which records the failure and drains the latch.
 * parallelProcess starts every slice and then waits once, while serialProcess waits for each slice
 * before starting the next.
 */
package com.alibaba.android.user.contact.utils;

import android.os.SystemClock;

import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.selrovel.photokit.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class BatchProcessor<T, F> {

    static String TAG = "BatchProcessor";
    /**
     * Set by error(). A non-null code when the run ends selects onFail over onSuccess, and no
     * method here resets it.
     */
    String errorCode = null;
    String errorMessage = null;
    /**
     * Replaced by each run: one count per slice in parallel mode, and a new count of one per slice
     * in serial mode.
     */
    CountDownLatch latch = null;

    /**
     * A synchronized list, as success() may be called from several threads.
     */
    List<F> results = Collections.synchronizedList(new ArrayList<F>());

    public interface BatchListener<F> {
        //batchNum<=0会直接返回result为null
        //不需要data时返回result为null
        void onSuccess(List<F> result);

        void onFail(String errorCode, String errorMessage);
    }

    public interface Procedure<T> {
        void run(List<T> slice);
    }

    /**
     * Stores the failure and counts the latch all the way down, so the waiting worker wakes at
     * once instead of waiting out 60 seconds. If no run has created a latch yet, only the codes
     * are stored.
     */
    public void error(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        if (latch != null) {
            while (latch.getCount() > 0) {
                latch.countDown();
            }
        }
    }

    /**
     * @param data      参数分批处理
     * @param batchNum  每批最多处理个数
     * @param procedure 处理
     * @param listener  外部回调
     */
    public void parallelProcess(final List<T> data, final int batchNum, final Procedure<T> procedure, final BatchListener<F> listener) {
        if (listener == null) {
            return;
        }

        // Null or empty data is answered with a null result on the caller's thread, before any
        // worker starts.
        if (data == null || data.size() == 0) {
            listener.onSuccess(null);
            return;
        }

        // Outside release mode a non-positive batch size throws; in release mode it is reported as
        // success with null.
        if (batchNum <= 0) {
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                throw new IllegalArgumentException("The batch cannot be less than or equals zero!");
            } else {
                listener.onSuccess(null);
            }
            return;
        }

        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(TAG);
        thread.setPriority(Priority.IMMEDIATE);
        thread.start(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                // Ceiling division gives the slice count: 25 items with batchNum 10 give (25+9)/10
                // = 3 slices, [0,10), [10,20) and [20,25). The latch is built before any procedure
                // runs, so a slice that reports synchronously is still counted.
                int batchN = (data.size() + batchNum - 1) / batchNum;
                latch = new CountDownLatch(batchN);
                for (int i = 0; i < data.size(); i = i + batchNum) {
                    int end = (i + batchNum) > data.size() ? data.size() : i + batchNum;
                    List<T> slice = data.subList(i, end);
                    procedure.run(slice);
                }
                try {
                    // Waits until every slice has reported or 60 s pass. The return value is
                    // ignored, so a timeout without an error still ends in onSuccess with whatever
                    // results arrived.
                    latch.await(60 * 1000, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    UserTraceUtil.traceContact(TAG, StringUtils.getAppendString("[BatchProcessor]parallelProcess:  latch InterruptedException | ",e.getMessage() ));
                }
                // Whole seconds, so 2500 ms is logged as 2 s.
                long cost = (SystemClock.elapsedRealtime() - start) / 1000;
                UserTraceUtil.traceContact(TAG, StringUtils.getAppendString("[BatchProcessor]parallelProcess competed: ", String.valueOf(data.size()),
                        " | costs time: ", String.valueOf(cost),"s"));
                // Both outcomes are posted to the main looper, so the listener is called on that
                // looper's thread rather than on the worker.
                if (errorCode == null) {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (results != null) {
                                listener.onSuccess(results);
                            }
                        }
                    });
                } else {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(errorCode, errorMessage);
                        }
                    });
                }
            }
        });
    }

    /**
     * @param data      参数分批处理
     * @param batchNum  每批最多处理个数
     * @param procedure 处理
     * @param listener  外部回调
     */
    public void serialProcess(final List<T> data, final int batchNum, final Procedure<T> procedure, final BatchListener<F> listener) {
        if (listener == null) {
            return;
        }

        if (data == null || data.size() == 0) {
            listener.onSuccess(null);
            return;
        }

        if (batchNum <= 0) {
            if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                throw new IllegalArgumentException("The batch cannot be less than or equals zero!");
            } else {
                listener.onSuccess(null);
            }
            return;
        }

        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        thread.addThread2Group(TAG);
        thread.setPriority(Priority.IMMEDIATE);
        thread.start(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                for (int i = 0; i < data.size(); i = i + batchNum) {
                    // A new single-count latch per slice makes the loop wait until that slice
                    // calls success() or error(), or 60 s pass, before it takes the next slice.
                    latch = new CountDownLatch(1);
                    int end = (i + batchNum) > data.size() ? data.size() : i + batchNum;
                    List<T> slice = data.subList(i, end);
                    procedure.run(slice);
                    // An error only drains this slice's latch. The loop carries on with the
                    // remaining slices, and the run still ends in onFail.
                    try {
                        latch.await(60 * 1000, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        UserTraceUtil.traceContact(TAG, StringUtils.getAppendString("[BatchProcessor]serialProcess:  latch InterruptedException | ", e.toString()));
                    }
                }
                long cost = (SystemClock.elapsedRealtime() - start) / 1000;
                UserTraceUtil.traceContact(TAG, StringUtils.getAppendString("[BatchProcessor]serialProcess competed: ", String.valueOf(data.size()),
                        " | costs time: ", String.valueOf(cost),"s"));
                if (errorCode == null) {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (results != null) {
                                listener.onSuccess(results);
                            }
                        }
                    });
                } else {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFail(errorCode, errorMessage);
                        }
                    });
                }
            }
        });
    }

    /**
     * The procedure calls this once per finished slice. It counts down the current latch and
     * appends the slice's results, ignoring a null list.
     */
    public void success(List<F> result) {
        if (latch != null) {
            latch.countDown();
        }
        if (result != null) {
            results.addAll(result);
        }
    }
}
