/*
 * Runs a network diagnosis against one host in two phases. start queues a setup callable on a
 * private single-thread executor that resolves the host and a local address and launches a
 * TraceAsyncTask. That task has this controller as its listener, so its success launches a
 * PingAsyncTask with the same two addresses. The trace callable writes the shared targetAddress
 * and localAddress fields and the ping callable reads them; both run on the one executor thread,
 * so the write comes first. Ping progress is logged per hop from Hops, and stop cancels everything
 * and clears Hops.
 */
package com.alibaba.android.rimet.adapter.httpdns.mtr;

import android.os.AsyncTask;

import com.alibaba.android.rimet.adapter.httpdns.mtr.callback.OnPingListener;
import com.alibaba.android.rimet.adapter.httpdns.mtr.callback.OnTraceListener;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;

import java.net.InetAddress;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class MTRDetectController implements OnTraceListener, OnPingListener {

    private PingAsyncTask pingTask;
    private TraceAsyncTask traceTask;

    private Future<Void> traceFuture;
    private Future<Void> pingFuture;

    /**
     * Incremented by each start; a delayed stop callback keeps the value it saw and acts only if
     * that value still matches, so an older run's timer cannot end a newer run.
     */
    private volatile int runId;

    private InetAddress targetAddress;
    private InetAddress localAddress;

    /**
     * Interface fields are implicitly static final, so the single instance is created when
     * getInstance first touches this holder.
     */
    private interface InstanceHolder {
        MTRDetectController instance = new MTRDetectController();
    }

     public static MTRDetectController getInstance() {
        return InstanceHolder.instance;
    }

    private MTRDetectController() {
    }


    @Override
    public void onTraceSuccess() {
        MTRUtils.trace("trace success");
        startPing();
    }

    @Override
    public void onTraceFail() {
        MTRUtils.trace("trace fail");
    }

    @Override
    public void onPingUpdate() {
        for (Hop hop : Hops.getHops()) {
            MTRUtils.trace("mtr ping: " + hop.toString() + " sent: " + hop.getSentCount() + " loss: "
                    + hop.getLossPct());
        }
    }

    /**
     * One worker thread named mtr-tp runs the setup callables in submission order, so a ping setup
     * never overlaps a trace setup.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(new ThreadGroup("mtr-tp"), r);
            t.setName("mtr-tp");
            if (t.getPriority() != Thread.NORM_PRIORITY) {
                t.setPriority(Thread.NORM_PRIORITY);
            }
            return t;
        }
    });

    private void startTrace(final String host) {
        try {
            traceTask = new TraceAsyncTask(this);
            Callable<Void> callable = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    localAddress = MTRUtils.getLocalIpAddress();
                    try {
                        targetAddress = InetAddress.getByName(host);
                    } catch (Exception e) {
                        // Reports the failure before rethrowing, so the future completes
                        // exceptionally and no ping phase starts.
                        onTraceFail();
                        throw e;
                    }
                    MTRConfig config = new MTRConfig(targetAddress, localAddress, 0, 3, 5, 30, 56, false);
                    traceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, config);
                    return null;
                }
            };
            traceFuture = executor.submit(callable);
        } catch (Exception e) {
            Logger.e("Diagnosis", e);
        }

    }

    private void startPing() {
        try {
            pingTask = new PingAsyncTask(this);

            Callable<Void> callable = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    MTRConfig config = new MTRConfig(targetAddress, localAddress, 1.0f, 0, 0,
                            0, 56, true);
                    pingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, config);
                    return null;
                }
            };
            pingFuture = executor.submit(callable);

        } catch (Exception e) {
            Logger.e("Diagnosis", e);
        }
    }

    /**
     * Stopping first cancels the previous run's futures, tasks and ping processes before the new
     * trace is queued. Example: start A sets runId to 1 and start B sets it to 2; when A's timer
     * fires it sees 1 != 2 and leaves B running, while B's timer still stops B.
     */
    public void start(String host, long time) {
        stop();
        startTrace(host);
        final int id = ++runId;
        ThreadManager.postDelayed(0, new Runnable() {
            @Override
            public void run() {
                if (id == runId) {
                    stop();
                }
            }
        }, time);
    }

    /**
     * Futures are cancelled before the tasks, so a setup callable that is still queued never runs
     * and launches a task. pingTask.stop wakes its wait loop before the cancel. Hops is reset
     * last, so the next run begins with an empty hop list.
     */
    public void stop() {
        if (traceFuture != null) {
            boolean success = traceFuture.cancel(true);
            MTRUtils.trace("cancel pre trace " + success);
        }

        if (pingFuture != null) {
            boolean success = pingFuture.cancel(true);
            MTRUtils.trace("cancel pre ping " + success);
        }

        if (traceTask != null) {
            boolean success = traceTask.cancel(true);
            MTRUtils.trace("cancel pre trace task " + success);
        }

        if (pingTask != null) {
            pingTask.stop();
            boolean success = pingTask.cancel(true);
            MTRUtils.trace("cancel pre ping task " + success);
        }

        PingKiller.killall();
        Hops.resetHops();
    }

}
