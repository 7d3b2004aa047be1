/*
 * Runs one Tracer on an AsyncTask background thread and polls it until it finishes or a time
 * budget runs out. It then reports to an OnTraceListener: onTraceFail comes from the background
 * thread when tracing throws, and otherwise onTraceSuccess comes from onPostExecute.
 */
package com.alibaba.android.rimet.adapter.httpdns.mtr;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.alibaba.android.rimet.adapter.httpdns.mtr.callback.OnTraceListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.TimeUnit;

public final class TraceAsyncTask extends AsyncTask<MTRConfig, Void, Void> {
    private static transient IpChange $ipChange;
    private final OnTraceListener listener;
    /**
     * Written on the background thread and read in onPostExecute on another, hence volatile.
     */
    private volatile boolean failed;

    public TraceAsyncTask(@NonNull OnTraceListener onTraceListener) {
        this.listener = onTraceListener;
    }

    @Override
    public Void doInBackground(MTRConfig... configs) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36248")) {
            return (Void) change.ipc$dispatch("36248", new Object[]{this, configs});
        }
        try {
            Tracer tracer = new Tracer(configs[0]);
            tracer.trace();
            // Milliseconds despite the name: 10 seconds gives 10000 ms, so at most 20 polls of 500
            // ms.
            long timeoutSecond = configs[0].getTimeoutSecond() * 1000L;
            // onPostExecute checks only the failed flag, so a loop that ends by running out of
            // time still leads to onTraceSuccess.
            while (!tracer.isFinished() && timeoutSecond > 0) {
                publishProgress(new Void[0]);
                TimeUnit.MILLISECONDS.sleep(500);
                timeoutSecond -= 500;
            }
            return null;
        } catch (Exception e) {
            // Runs on the background thread. The flag keeps onPostExecute from calling
            // onTraceSuccess after this failure.
            this.failed = true;
            this.listener.onTraceFail();
            MTRUtils.trace("mtr report " + e.getMessage());
            return null;
        }
    }

    @Override
    public void onPostExecute(Void result) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "36278")) {
            change.ipc$dispatch("36278", new Object[]{this, result});
            return;
        }
        if (this.failed) {
            return;
        }
        // A listener exception is printed instead of being thrown on the main thread.
        try {
            this.listener.onTraceSuccess();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
