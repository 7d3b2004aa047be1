/*
 * Keeps a Pinger running in the background and, about once per second, posts a progress update
 * that calls the listener's onPingUpdate on the UI thread. stop ends the loop and cancels the
 * Pinger.
 */
package com.alibaba.android.rimet.adapter.httpdns.mtr;

import android.os.AsyncTask;

import com.alibaba.android.rimet.adapter.httpdns.mtr.callback.OnPingListener;

public class PingAsyncTask extends AsyncTask<MTRConfig, Void, Void> {
    private final OnPingListener listener;
    private boolean stopped = true;
    private Pinger pinger;

    public PingAsyncTask(OnPingListener listener) {
        this.listener = listener;
    }

    public boolean isStopped() {
        return stopped;
    }

    public synchronized boolean stop() {
        stopped = true;

        if (pinger != null) {
            pinger.cancel();
        }
        // doInBackground holds this monitor except while inside wait, so this method can enter
        // only during the wait. notifyAll then wakes the loop, which publishes one more update and
        // exits because stopped is true.
        notifyAll();
        return super.cancel(true);
    }

    @Override
    public synchronized Void doInBackground(MTRConfig... params) {
        stopped = false;
        pinger = new Pinger(params[0]);
        pinger.ping();
        try {
            while (!stopped) {
                wait(1000);
                publishProgress();
            }
            pinger.cancel();
        } catch (InterruptedException e) {
            pinger.cancel();
        }
        return null;
    }

    @Override
    public void onProgressUpdate(Void... data) {
        listener.onPingUpdate();
    }

}
