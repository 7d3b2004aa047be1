/*
 * Holds a single-instance helper for probing candidate device-description URLs. DetectRunnable
 * skips URLs already matched by a listed device and makes an HTTP request to each remaining one.
 * Each reachable URL goes to DlnaDevs.searchDevDesUrl with the RCS source, and state is then reset
 * to IDLE. The instance owns a single-thread executor that close shuts down, and freeInstIf clears
 * the static reference before closing it. startDetectRender returns early unless state is IDLE,
 * and otherwise only logs.
 */
package com.yunos.tvhelper.youku.dlna.biz.devs;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.youku.multiscreen.Client;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DlnaDetectDevs {

    ExecutorService executor = Executors.newSingleThreadExecutor();
    public static DlnaDetectDevs mInst = null;
    private DetectSate state = DetectSate.IDLE;

    public enum DetectSate {
        IDLE,
        RUN,
        FINSH,
    }

    public class DetectRunnable implements Runnable {
        ArrayList<String> urls;

        public DetectRunnable(ArrayList<String> urls) {
            this.urls = urls;
        }

        @Override
        public void run() {

            // A null or empty list returns at once and leaves state as it was.
            if (urls == null || urls.size() == 0) {
                return;
            }
            for (String url : urls) {
                if (isDevKnown(url)) {
                    continue;
                }
                // Each reachable URL is sent on its own as a one-element list.
                if (isUrlReachable(url)) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(url);
                    DlnaDevs.getInst().searchDevDesUrl(DlnaPublic.DlnaDiscoverSource.RCS, list);
                }
            }
            state = DetectSate.IDLE;
        }
    }

    public static void createInst() {
        if (null == mInst) {
            mInst = new DlnaDetectDevs();
        }
    }

    /**
     * Returns true only for HTTP 200. Any other code, or an IOException from parsing, connecting
     * or reading the response, gives false, and the finally block disconnects whenever a
     * connection was opened.
     */
    private boolean isUrlReachable(String url) {
        HttpURLConnection urlConn = null;
        try {
            URL u = new URL(url);
            urlConn = (HttpURLConnection) u.openConnection();
            // The connect and the read of the response code are each bounded at 2 s (2 * 1000 ms).
            urlConn.setConnectTimeout(2 * 1000);
            urlConn.setReadTimeout(2 * 1000);
            urlConn.connect();
            if (urlConn.getResponseCode() == 200) {//如果得到的响应为正常
                return true;
            }
            return false;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return false;
    }

    private boolean isDevKnown(String url) {
        // No listed devices means the URL is unknown; otherwise this is an exact, case-sensitive
        // match on each device's description URL.
        if (DlnaDevs.getInst().devs() == null || DlnaDevs.getInst().devs().size() == 0) {
            return false;
        }
        for (Client client : DlnaDevs.getInst().devs()) {
            if (client.getDevDesUrl().equals(url)) {
                return true;
            }
        }
        return false;
    }

    public static void freeInstIf() {
        if (null != mInst) {
            // mInst is nulled before close, so getInst already returns null while shutdown runs.
            DlnaDetectDevs tmp = mInst;
            mInst = null;
            tmp.close();
        }
    }

    public static DlnaDetectDevs getInst() {
        return mInst;
    }

    public void close() {
        // shutdown lets an already-submitted task finish but rejects any new submissions.
        if (!this.executor.isTerminated()) {
            this.executor.shutdown();
        }
    }

    public void startDetectRender() {
        if (state != DetectSate.IDLE) {
            LogEx.i("", " startDetectRender is running not need start ");
            return;
        }

        LogEx.i("", " multiscreen not support dev detect");
    }
}
